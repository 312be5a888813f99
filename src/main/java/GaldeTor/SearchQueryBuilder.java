/*
 * Translates WHERE conditions and ORDER BY items into a search request. Each supported comparison
 * is stored in the filters table for the request path and, in JSON mode, is also written into
 * whereClause as query text. Project and org id values are collected for the request scope.
 * Conditions that can't be sent are recorded as unsupported so the engine applies them.
 * buildGetRequest and buildJson read the state that translation leaves.
 */
package GaldeTor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

public class SearchQueryBuilder
  extends BaseQueryTranslator
{
  /**
   * Query text for JSON mode; translateCondition records its length before each logical condition
   * and trims back to that length when one side or a whole OR is dropped.
   */
  public StringBuilder whereClause = new StringBuilder();
  /**
   * Comma-separated JSON-quoted values without brackets; buildJson wraps them in [ ] to form an
   * array.
   */
  private String projectIds;
  private String orgIds;
  private String orderBy;
  private boolean hasOrderBy;
  private boolean useJsonQuery;
  
  public String buildGetRequest()
    throws ConnectorException
  {
    String[] pathParts = StringUtils.split(tableProperties.getProperty("other:get"), ",");
    // A null split result means the table has no read path, and this is reported as an error.
    if (pathParts == null) {
      throw ErrorFactory.create("500", "{0} is not supported by this table", QueryHelper.describe(operation));
    }
    boolean filtersInPath = true;
    if (useJsonQuery)
    {
      filtersInPath = false;
      // Without a type filter, the table's default type is ANDed onto the query text, so the
      // search stays limited to that type.
      if (!filters.containsKey("type"))
      {
        if (whereClause.length() > 0) {
          whereClause.append(" AND ");
        }
        whereClause.append(tableProperties.getProperty("other:defaultType"));
      }
    }
    return buildPath(filters, pathParts, true, false, filtersInPath, false);
  }
  
  public boolean applyFilter(ComparisonOperator operator, Operand field, Operand value, boolean nested, Condition condition)
    throws ConnectorException
  {
    if ((StringUtils.toBoolean(field.metadata.getProperty("other:filterable"), false)) && 
      (QueryHelper.supportsOperator(field.metadata.getProperty("other:supportedoperators"), operator)))
    {
      if (useJsonQuery) {
        appendFilter(field, value.getValue(), operator, ComparisonCondition.toSymbol(operator));
      }
      // Stored under the lowercased column name, so a second filter on the same column replaces
      // the first; this happens in both modes.
      filters.put(field.metadata.getName().toLowerCase(), new FilterEntry(field.rawValue, value.rawValue, operator, field.metadata));
    }
    else
    {
      unsupportedConditions.add(new UnsupportedCondition(condition, ClauseType.Where));
      return false;
    }
    return true;
  }
  
  public boolean translateCondition(Condition condition, ArrayList<FilterEntry> entries, boolean nested)
    throws ConnectorException
  {
    if ((condition instanceof LogicalCondition))
    {
      LogicalCondition logical = (LogicalCondition)condition;
      LogicalOperator logicalOperator = logical.getOperator();
      // Snapshots of the text length, the recorded count, the filters and the id lists, used to
      // undo both sides if the OR is dropped.
      int clauseStart = whereClause.length(), recorded = unsupportedConditions.size();
      Hashtable<String, FilterEntry> sentFilters = new Hashtable<>(filters);
      String sentProjects = projectIds, sentOrgs = orgIds;
      whereClause.append("(");
      boolean leftTranslated = translateCondition(logical.getLeft(), entries, nested);
      int leftEnd = whereClause.length();
      // The connective and the parentheses are written only around two sides that both wrote
      // text. The result is true only when both sides translated.
      if ((logicalOperator == LogicalOperator.And) || (logicalOperator == LogicalOperator.Or)) {
        if (logicalOperator == LogicalOperator.And) {
          whereClause.append(" AND ");
        } else {
          whereClause.append(" OR ");
        }
      }
      int rightStart = whereClause.length();
      boolean rightTranslated = translateCondition(logical.getRight(), entries, nested);
      whereClause.append(")");
      // Example: with clauseStart 0, a left side writing " a:1 " gives leftEnd 6, and " AND "
      // gives rightStart 11. A right side that writes nothing leaves length 12. Deleting 6 to 11,
      // then the "(" at 0 and the final ")", leaves " a:1 ".
      if ((leftEnd == clauseStart + 1) || (whereClause.length() == rightStart + 1)) {
        whereClause.delete(leftEnd, rightStart).deleteCharAt(clauseStart).deleteCharAt(whereClause.length() - 1);
      }
      if ((logicalOperator == LogicalOperator.Or) && !(rightTranslated && leftTranslated && useJsonQuery))
      {
        // Half an OR sent alone would narrow the search, and a request path holds one value a
        // column: nothing of it is sent, and the engine applies it whole.
        whereClause.setLength(clauseStart);
        filters = sentFilters;
        projectIds = sentProjects;
        orgIds = sentOrgs;
        // Records made by either side are replaced by one record for the whole OR, so the engine
        // evaluates it as a single condition.
        unsupportedConditions.subList(recorded, unsupportedConditions.size()).clear();
        unsupportedConditions.add(new UnsupportedCondition(condition, ClauseType.Where));
      }
      return (rightTranslated) && (leftTranslated);
    }
    if ((condition instanceof UnaryCondition)) {
      // NOT is left to the engine: sending its operand would select the rows it excludes.
      unsupportedConditions.add(new UnsupportedCondition(condition, ClauseType.Where));
      return false;
    }
    ComparisonCondition comparison = (ComparisonCondition)condition;
    if ((comparison.getLeft() instanceof FunctionCall))
    {
      if (comparison.getOperatorText().toUpperCase().equals("CONTAINS")) {
        return translateContains(comparison);
      }
      return translateFunctionCondition(comparison);
    }
    ComparisonOperator operator = comparison.getOperator();
    Operand field = new Operand();
    Operand value = new Operand();
    // resolveOperands fills field and value from the comparison; if it returns false, the
    // comparison is left to the engine.
    boolean resolved = QueryHelper.resolveOperands(comparison, field, value, table, operator, "other:internalname");
    if (resolved) {
      return applyFilter(operator, field, value, nested, condition);
    }
    unsupportedConditions.add(new UnsupportedCondition(condition, ClauseType.Where));
    return false;
  }
  
  /**
   * Only a column marked other:orderby is sent. Each call overwrites orderBy and hasOrderBy, so
   * the last item handled decides what buildJson sends, and a later unsortable item clears it. For
   * example, a descending item on a column whose other:orderbyname is name gives "name desc".
   */
  public boolean applyOrderBy(OrderItem orderItem)
    throws ConnectorException
  {
    ColumnInfo columnInfo = table.getColumn(orderItem.getColumn());
    hasOrderBy = StringUtils.toBoolean(columnInfo.getProperty("other:orderby"), false);
    if (hasOrderBy) {
      orderBy = (StringUtils.defaultString(columnInfo.getProperty("other:orderbyname"), null) + " " + (orderItem.getDirection() == SortDirection.Asc ? "asc" : "desc"));
    }
    return hasOrderBy;
  }
  
  private void appendFilter(Operand field, String value, ComparisonOperator operator, String symbol)
    throws ConnectorException
  {
    String filterName = field.metadata.getProperty("other:filtername");
    // Timestamps are parsed and written again as yyyy-MM-dd'T'HH:mm:ss with no zone before being
    // compared.
    if (field.getDataType().getSqlType() == Types.TIMESTAMP)
    {
      String timestamp = DateParser.parse(value, false, true).toDateTime().format("yyyy-MM-dd'T'HH:mm:ss");
      if ((operator.equals(ComparisonOperator.BIGGER_EQUAL)) || (operator.equals(ComparisonOperator.SMALLER_EQUAL)))
      {
        // ">=" / "<=" become a strict comparison OR'ed with an equality test
        whereClause.append("( ").append(filterName).append(StringUtils.split(symbol, "=")[0]).append(timestamp).append(" OR ");
        // Splitting ">=" on "=" leaves ">", so filter f and time T give "( f>T OR f=T )".
        whereClause.append(filterName).append("=").append(timestamp).append(" )");
      }
      else
      {
        whereClause.append(" ").append(filterName).append(symbol).append(timestamp).append(" ");
      }
    }
    else
    {
      // Equality and CONTAINS are written with ":", except on the type, system and orgid filters,
      // which keep the operator's own symbol.
      if (((operator.equals(ComparisonOperator.CONTAINS)) || (operator.equals(ComparisonOperator.EQUAL))) && (!StringUtils.equalsIgnoreCase("type", filterName)) && (!StringUtils.equalsIgnoreCase("system", filterName)) && (!StringUtils.equalsIgnoreCase("orgid", filterName))) {
        symbol = ":";
      }
      whereClause.append(" ").append(filterName).append(symbol).append(value).append(" ");
      // A projectid or orgid value that containsToken doesn't find in its list is quoted and
      // appended to that list for the request scope.
      if ((StringUtils.equalsIgnoreCase(filterName, "projectid")) && (!StringUtils.containsToken(projectIds, value, true))) {
        projectIds = (StringUtils.isEmpty(projectIds) ? quoteJson(value) : projectIds + "," + quoteJson(value));
      }
      if ((StringUtils.equalsIgnoreCase(filterName, "orgid")) && (!StringUtils.containsToken(orgIds, value, true))) {
        orgIds = (StringUtils.isEmpty(orgIds) ? quoteJson(value) : orgIds + "," + quoteJson(value));
      }
    }
  }
  
  private static String quoteJson(String value)
  {
    String text = String.valueOf(value);
    StringBuilder sb = new StringBuilder(text.length() + 2);
    sb.append('"');
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if ((c == '"') || (c == '\\')) {
        sb.append('\\').append(c);
      } else if (c < 0x20) {
        sb.append(String.format("\\u%04x", (int)c));
      } else {
        sb.append(c);
      }
    }
    sb.append('"');
    return sb.toString();
  }
  
  /**
   * Outside JSON mode nothing is set, so the result is whatever an empty JsonBuilder prints. The
   * id lists are inserted raw inside brackets, relying on appendFilter having quoted each value.
   * The org scope is left out when no org id was collected.
   */
  public String buildJson(String pageToken)
    throws ConnectorException
  {
    JsonBuilder json = new JsonBuilder();
    if (useJsonQuery)
    {
      json.set("/json/query", whereClause.toString(), JsonValueType.STRING);
      if (!StringUtils.isEmpty(orgIds)) {
        json.set("/json/scope/includeOrgIds", "[" + orgIds + "]", JsonValueType.RAW);
      }
      json.set("/json/scope/includeProjectIds", "[" + projectIds + "]", JsonValueType.RAW);
      json.set("/json/pageSize", StringUtils.valueOf(pageSize));
      if (hasOrderBy) {
        json.set("/json/orderBy", orderBy, JsonValueType.STRING);
      }
      if (!StringUtils.isEmpty(pageToken)) {
        json.set("/json/pageToken", pageToken, JsonValueType.STRING);
      }
    }
    return json.toString();
  }
  
  public String getProjectIds()
  {
    return projectIds;
  }
  
  public void setProjectIds(String ids)
  {
    projectIds = ids;
  }
  
  public String getOrgIds()
  {
    return orgIds;
  }
  
  public void setOrgIds(String ids)
  {
    orgIds = ids;
  }
  
  /**
   * Read by applyFilter and buildGetRequest, so it has to be set before conditions are translated.
   */
  public void useJsonQuery(boolean enabled)
  {
    useJsonQuery = enabled;
  }
}
