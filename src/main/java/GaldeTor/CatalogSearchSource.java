/*
 * Reads search and listing responses from a data catalog REST endpoint and flattens each record
 * into row fields. initialize loads the table properties, which decide whether requests are sent
 * as JSON POST bodies. configureRequest then builds the URL, the XPath for the result and the
 * next-page token, and the HTTP method. For each record, emitFields splits resource path strings
 * into name/value fields and derives a short "type". For the "TableTagsDetails" table it also
 * picks which value field holds a tag, and caches that choice per template and field in the state
 * store. mapInternalNames uses the fields of the last record to remap column names.
 */
package GaldeTor;

import java.util.Enumeration;
import java.util.Hashtable;

public class CatalogSearchSource extends BaseConnector
{
    /**
     * Record values that hold slash-separated resource paths; they are parsed in this order, so a
     * later path overwrites an earlier one that has the same segment name.
     */
    private final String[] keys =
    {
        "linkedResource", "relativeresourcename", "resourcename", "template"
    };
    /**
     * Holds the fields of the record being emitted; it is replaced for each record and read by
     * mapInternalNames.
     */
    private Hashtable<String, String> rowFields;
    private boolean isTableTags;
    private boolean postRequest;
    private StateStore stateStore;

    public CatalogSearchSource()
    {
    }

    @Override
    public void initialize(ConnectorContext context)
        throws ConnectorException
    {
        super.initialize(context);
        stateStore = StateStoreUtil.getStateStore(context);
        tableInfo = ProviderUtil.loadTableInfo(context, tableName, true);
        requestBuilder.tableProperties = tableInfo;
        // The "other:isSearchEndpoint" table property selects a JSON query body; the value is
        // parsed as a boolean and defaults to false when it is absent.
        postRequest = StringUtils.toBoolean(tableInfo.getProperty("other:isSearchEndpoint"), false);
        requestBuilder.useJsonQuery(postRequest);
        isTableTags = StringUtils.equalsIgnoreCase("TableTagsDetails", tableName);
    }

    @Override
    public void configureRequest()
        throws ConnectorException
    {
        url = "https://datacatalog.googleapis.com/v1/" + StringUtils.normalizePath(requestBuilder.buildGetRequest());
        xPath = StringUtils.defaultIfEmpty(tableInfo.getProperty("other:xPath"), "/json");
        String subXPath = tableInfo.getProperty("other:subXPath");
        if(!StringUtils.isEmpty(subXPath))
            xPaths.addSubXPath(subXPath);
        // The next page token is read from this path and handed to the pager by handleToken.
        xPaths.put("token", "/json/nextPageToken");
        // Search endpoints and the "tagtemplateiampolicy" table are sent as POST with the request
        // parameters as JSON; every other table uses GET.
        if (postRequest || StringUtils.equalsIgnoreCase(tableName, "tagtemplateiampolicy"))
        {
            httpMethod = "post";
            requestOptions.put("postdata", requestBuilder.buildJson(requestParams));
        } else
        {
            httpMethod = "get";
        }
    }

    @Override
    public void mapInternalNames()
        throws ConnectorException
    {
        super.mapInternalNames();
        for (ColumnInfo info : columnSet.getColumns())
        {
            String intname = info.getProperty("other:internalname");
            if (StringUtils.isEmpty(intname))
                continue;
            // rowFields is null until the first emitFields call, so no column is remapped
            // before a record has been parsed.
            if (rowFields != null && rowFields.containsKey(intname))
                columnMap.put(info.getName(), columnMap.get(intname.toLowerCase()));
        }

    }

    @Override
    public void handleToken(Record resultData)
        throws ConnectorException
    {
        // The token is set only while on the last fetched page, and only when the response
        // actually returned one.
        if (currentPage == lastPage && !StringUtils.isEmpty(resultData.getValue("token")))
            pager.setPageToken(resultData.getValue("token"));
    }

    @Override
    public void emitFields(Record resultData)
        throws ConnectorException
    {
        // A fresh map for each record, so fields from the previous record never leak into this
        // row.
        rowFields = new Hashtable<>();
        fillFieldMap(resultData);
        Enumeration<String> list = rowFields.keys();
        while (list.hasMoreElements())
        {
            String key = list.nextElement();
            // Fields are written in the hash table's enumeration order, not in parse order.
            rowWriter.writeField(key, rowFields.get(key));
        }
        rowWriter.endRow();
    }

    private void fillFieldMap(Record resultData)
        throws ConnectorException
    {
        for (int i = 0; i < keys.length; i++)
        {
            String key = keys[i];
            String nodeValue = resultData.getValue(key);
            if (StringUtils.isEmpty(nodeValue))
                continue;
            if (nodeValue.startsWith("/"))
                nodeValue = nodeValue.substring(1);
            // resource paths alternate between a name and its value
            String segments[] = StringUtils.split(nodeValue, "/");
            // Pairs even segments with the next one: "projects/p1/locations/us/entryGroups/g"
            // gives projects=p1, locations=us, entryGroups=g; a trailing odd segment is ignored
            // and "@" is stripped from values.
            for (int j = 0; j < segments.length - 1; j += 2)
            {
                if (StringUtils.isEmpty(segments[j]))
                    continue;
                rowFields.put(segments[j], segments[j + 1].replace("@", ""));
            }
        }

        String resourceType = resultData.getValue("searchResultSubtype");
        if (!StringUtils.isEmpty(resourceType))
        {
            String shortval[] = StringUtils.split(resourceType, ".");
            // Keeps the text after the last dot, so "entry.table" becomes type "table".
            rowFields.put("type", shortval[shortval.length - 1]);
        }
        if (isTableTags)
        {
            // The cache key joins the parsed "tagTemplates" value and the tag field name; string
            // concatenation turns a missing template into the text "null".
            String templateAndFieldName = rowFields.get("tagTemplates") + "_" + resultData.getValue("tagfieldname");
            String stateStoredTagFieldName = (String)StateStoreUtil.get(stateStore, templateAndFieldName);
            if (StringUtils.isEmpty(stateStoredTagFieldName))
            {
                String matchingFieldName = stateStoredTagFieldName;
                // On first sight of a template and field, the first non-empty of stringvalue,
                // doublevalue, enumvalue_displayname and boolvalue is chosen and stored, so later
                // records with that key read the same field.
                if (!StringUtils.isEmpty(resultData.getValue("stringvalue")))
                    matchingFieldName = "stringvalue";
                else
                if (!StringUtils.isEmpty(resultData.getValue("doublevalue")))
                    matchingFieldName = "doublevalue";
                else
                if (!StringUtils.isEmpty(resultData.getValue("enumvalue_displayname")))
                    matchingFieldName = "enumvalue_displayname";
                else
                if (!StringUtils.isEmpty(resultData.getValue("boolvalue")))
                    matchingFieldName = "boolvalue";
                StateStoreUtil.put(stateStore, templateAndFieldName, matchingFieldName);
                rowFields.put("tagfieldvalue", resultData.getValue(matchingFieldName));
            } else
            {
                rowFields.put("tagfieldvalue", resultData.getValue((String)StateStoreUtil.get(stateStore, templateAndFieldName)));
            }
        }
    }
}
