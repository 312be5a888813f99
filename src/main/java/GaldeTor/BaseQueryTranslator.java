/*
 * Turns a parsed query's WHERE and ORDER BY into service filters and sort orders through three
 * subclass hooks, with translate as the entry point. tableProperties must be set before translate,
 * since translate copies it into table. CONTAINS calls go to applyFilter when both arguments
 * resolve, else to translateFunctionCondition. buildPath then fills request paths from the
 * collected filters.
 */
package GaldeTor;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.URLEncoder;
import java.util.*;
import java.util.regex.*;

/** Sends the WHERE and ORDER BY the service takes; the rest stays in unsupportedConditions for the engine. */
public abstract class BaseQueryTranslator {
	static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]+)}");
	protected Hashtable<String, FilterEntry> filters = new Hashtable<>();
	protected TableDescription table;
	protected TableDescription tableProperties;
	protected List<UnsupportedCondition> unsupportedConditions = new ArrayList<>();
	protected int pageSize = 100;
	protected String operation = "SELECT";

	public abstract boolean translateCondition(Condition condition, ArrayList<FilterEntry> entries, boolean nested) throws ConnectorException;
	public abstract boolean applyOrderBy(OrderItem orderItem) throws ConnectorException;
	public abstract boolean applyFilter(ComparisonOperator operator, Operand field, Operand value, boolean nested, Condition condition) throws ConnectorException;

	public void translate(QueryStatement query) throws ConnectorException {
		table = tableProperties;
		if (query.where != null) translateCondition(query.where, new ArrayList<>(), false);
		// Items on expressions, or on columns the table does not describe, are skipped here rather
		// than queued as unsupported.
		if (query.orderBy != null) for (OrderItem o : query.orderBy) if (o.getColumn() != null && table.getColumn(o.getColumn()) != null) applyOrderBy(o);
	}

	protected boolean translateContains(ComparisonCondition comparison) throws ConnectorException {
		NodeList<Condition> args = ((FunctionCall) comparison.getLeft()).getArguments();
		// Only a call with two plain value arguments, the first naming a column, can become a
		// filter; anything else is queued as unsupported.
		if (args.size() == 2 && args.get(0) instanceof ValueNode col && col.getColumnName() != null && args.get(1) instanceof ValueNode) {
			Operand field = new Operand(), value = new Operand();
			field.metadata = table.getColumn(col.getColumnName());
			// Arguments that need a row fail here and leave rawValue null, so the call is queued
			// as unsupported instead.
			try { value.rawValue = args.get(1).eval(null); } catch (Exception e) { /* not a constant */ }
			if (field.metadata != null && value.rawValue != null) {
				field.rawValue = StringUtils.defaultIfEmpty(field.metadata.getProperty("other:internalname"), field.metadata.getName());
				return applyFilter(ComparisonOperator.CONTAINS, field, value, false, comparison);
			}
		}
		return translateFunctionCondition(comparison);
	}

	protected boolean translateFunctionCondition(ComparisonCondition comparison) {
		unsupportedConditions.add(new UnsupportedCondition(comparison, ClauseType.Where));
		return false;
	}

	/** The path of the first part whose {placeholders} the filters fill (filtersInPath) or that has none; an unfilled one names a needed column. */
	protected String buildPath(Hashtable<String, FilterEntry> filters, String[] pathParts, boolean encode, boolean unused, boolean filtersInPath, boolean unused2) throws ConnectorException {
		String missing = null;
		for (String part : pathParts) {
			Matcher m = PLACEHOLDER.matcher(part.trim());
			StringBuilder sb = new StringBuilder();
			missing = null;
			// With filtersInPath false, the first placeholder counts as missing; e.g. parts
			// {"/v1/{name}", "/v1/entries"} with no name filter skip the first part and return the
			// second.
			while (missing == null && m.find()) {
				FilterEntry f = filtersInPath ? filters.get(m.group(1).toLowerCase()) : null;
				if (f == null) missing = m.group(1);
				else m.appendReplacement(sb, Matcher.quoteReplacement(encode ? URLEncoder.encode(String.valueOf(f.value), UTF_8).replace("%2F", "/").replace("%40", "@") : String.valueOf(f.value)));
			}
			if (missing == null) return m.appendTail(sb).toString();
		}
		// When every part fails, missing is the unfilled name from the last part, shown by its
		// column's name if the table has one.
		ColumnInfo c = table.getColumn(missing);
		String name = c == null ? missing : c.getName();
		throw new QueryException("The column " + name + " is required: give it in the WHERE clause as " + name + " = 'value'.");
	}
}
