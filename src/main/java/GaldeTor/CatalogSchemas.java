/*
 * Holds a fixed set of XML script texts in memory, each describing a table, system table or stored
 * operation, and looks them up by resource name. The static initializer builds every script once,
 * when the class loads, and puts all 17 into one table registered under a single catalog key.
 * Nothing in this class adds or removes entries after that. Callers get an instance from
 * getDefault or forCatalog, which point it at the shared table for that catalog, and then query it
 * with getResource, hasResource and listResources. Lookups ignore case because both the stored
 * keys and the requested names are upper-cased.
 */
package GaldeTor;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class contains In-Memory schemas.
 */
public class CatalogSchemas {

  /**
   * Maps an upper-cased catalog name to that catalog's table of resources, where each key is an
   * upper-cased file-style name such as TABLES.RSD and each value is the full script text. The
   * static initializer fills it with one entry, and every instance returned for that catalog reads
   * from this same inner table.
   */
  private static Hashtable<String, Hashtable<String, String>> catalogs = new Hashtable<String, Hashtable<String, String>>();

  /**
   * Resource table this instance answers from. It starts as an empty table of its own. forCatalog
   * replaces it with the shared table when the catalog key exists. If the key is missing it stays
   * empty, so getResource returns null for every name and listResources returns a zero-length
   * array.
   */
  private Hashtable<String, String> resources = new Hashtable<String, String>();

  static {
    // This local table becomes the value stored under the catalog key. Every resource built below
    // is put into it.
    Hashtable<String, String> resources = new Hashtable<String, String>();
    // The table is registered before it is filled. This works because the map holds a reference to
    // the table, so the puts further down show up under the catalog key. Upper-casing here, giving
    // GOOGLEDATACATALOG, matches the upper-casing in hasCatalog and forCatalog, so any casing of
    // the name finds the entry.
    catalogs.put("GoogleDataCatalog".toUpperCase(), resources);
    String resource = null;
    // One builder is reused for all scripts. After each script is turned into a String and stored,
    // setLength(0) empties it, and that reset must come before the next script's first append.
    StringBuilder sb = new StringBuilder();
    // Schemas script: a search-backed table whose info header restricts results to dataset and
    // data_stream entries through other:defaultType.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // other:get names catalog:search and other:isSearchEndpoint is true. The Tables and
    // TagTemplates scripts use the same endpoint and differ only in their defaultType expression
    // and columns. other:xPath names the path in the JSON response where the rows are read.
    sb.append("   <rsb:info title=\"Schemas\" desc=\"To view the list of schemas\" other:get=\"catalog:search\" other:xPath=\"/json/results\"  other:isSearchEndpoint=\"true\"  other:defaultType=\"( type=dataset OR type=data_stream )\">");
    // For each column, other:filtername gives the search qualifier used when the column is
    // filtered, and other:supportedoperators lists the comparisons it allows. DatasetName allows
    // only contains, while Type, ProjectId and EntryGroup allow only =.
    sb.append("    <attr  name=\"DatasetName\"    xs:type=\"string\"   readonly=\"true\"   other:filterable=\"true\"   other:supportedoperators=\"contains\"           other:filtername=\"name\"                                                         other:internalname=\"datasets\"      desc=\"Dataset Name in the project.\" />");
    sb.append("    <attr  name=\"Type\"           xs:type=\"string\"   readonly=\"true\"   other:filterable=\"true\"   other:supportedoperators=\"=\"                  other:filtername=\"type\"         values=\"dataset, data_stream\"                   other:internalname=\"type\"          desc=\"Type of dataset.\" />");
    sb.append("    <attr  name=\"ProjectId\"      xs:type=\"string\"   readonly=\"true\"   other:filterable=\"true\"   other:supportedoperators=\"=\"                  other:filtername=\"projectid\"                                                    other:internalname=\"projects\"      desc=\"The project which the dataset created in.\" />");
    // Region is the only Schemas column declared not filterable, so it has no filtername or
    // operators, only an internalname.
    sb.append("    <attr  name=\"Region\"         xs:type=\"string\"   readonly=\"true\"   other:filterable=\"false\"                                                                                                                                other:internalname=\"locations\"     desc=\"Cloud location of the dataset.\" />");
    sb.append("    <attr  name=\"EntryGroup\"     xs:type=\"string\"   readonly=\"true\"   other:filterable=\"true\"   other:supportedoperators=\"=\"                  other:filtername=\"system\"       values=\"bigquery, cloud_pubsub, data_catalog\"   other:internalname=\"entryGroups\"   desc=\"Entry group of data asset.\" />");
    // OrganizationId has a filtername and other:mirror but no internalname, unlike the columns
    // above it.
    sb.append("    <attr  name=\"OrganizationId\" xs:type=\"string\"   readonly=\"true\"   other:filterable=\"true\"   other:supportedoperators=\"=\"                  other:filtername=\"orgid\"                                                        other:mirror=\"true\"                desc=\"The Organization which the dataset created in.\" />");

    // input elements declare parameters that can be filtered or sorted on but are not listed as
    // attr columns. The two time inputs accept =, <, <=, > and >=, and UpdatedTime is also marked
    // orderable under last_modified_timestamp.
    sb.append("        <input name=\"CreatedTime\"    xs:type=\"datetime\"                   other:filterable=\"true\"   other:supportedoperators=\"=, <, <=, >, >=\"    other:filtername=\"createtime\"                                                                                      desc=\"Filter by Dataset created time.\" />");
    sb.append("    <input name=\"UpdatedTime\"    xs:type=\"datetime\"                   other:filterable=\"true\"   other:supportedoperators=\"=, <, <=, >, >=\"    other:filtername=\"updatetime\"    other:orderby=\"true\"   other:orderbyname=\"last_modified_timestamp\"                desc=\"Filter by Dataset updated time.\" />");
    sb.append("    <input name=\"DisplayName\"    xs:type=\"string\"                     other:filterable=\"true\"   other:supportedoperators=\"contains\"           other:filtername=\"displayname\"                                                                                     desc=\"Display name of dataset.\" />");
    sb.append("    <input name=\"Description\"    xs:type=\"string\"                     other:filterable=\"true\"   other:supportedoperators=\"=\"                  other:filtername=\"description\"                                                                                     desc=\"Description of the dataset.\" />");
    // LastAccessed has no type and no filter settings. It is declared only as a sort key,
    // last_access_timestamp.
    sb.append("    <input name=\"LastAccessed\"                                                                                                                                                 other:orderby=\"true\"   other:orderbyname=\"last_access_timestamp\"                  desc=\"To sort the response by last accessed datetime.\" />");
    sb.append("  </rsb:info>");
    // Body of each data table script: a GET section that calls googledatacatalogadoSelect and
    // pushes every row it yields. The same body is repeated in every data table below.
    sb.append("   <rsb:script method=\"GET\">");
    sb.append("    <rsb:call op=\"googledatacatalogadoSelect\">");
    sb.append("      <rsb:push/>");
    sb.append("    </rsb:call>");
    sb.append("  </rsb:script>");
    sb.append("</rsb:script>");
    resource = sb.toString();
    // Keys are stored in upper case so that getResource, which upper-cases its argument, matches
    // them.
    resources.put("SCHEMAS.RSD", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // Sys_Connect declares no columns. Its body only pushes the googledatacatalogadoTestConnection
    // operation.
    sb.append("<rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\"></rsb:info>");
    sb.append("<rsb:push op=\"googledatacatalogadoTestConnection\" />");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("SYS_CONNECT.RSD", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // Sys_Indexes declares index metadata columns plus a TableName input. Its body pushes
    // coreListIndexes instead of calling the select operation.
    sb.append("  <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">");
    sb.append("    <attr name=\"IndexName\"                    desc=\"The name of the index.\" />");
    sb.append("    <attr name=\"ColumnName\"                   desc=\"The name of the column.\" />");
    sb.append("    <attr name=\"CatalogName\"                  desc=\"The name of the catalog.\" />");
    sb.append("    <attr name=\"SchemaName\"                   desc=\"The name of the schema.\" />");
    sb.append("    <attr name=\"TableName\"                    desc=\"The name of the table.\" />");
    sb.append("    <attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>");
    sb.append("    <attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />");
    sb.append("    <attr name=\"Type\"                         desc=\"The type of the column.\" />");
    sb.append("    <attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />");
    sb.append("        <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />");
    sb.append("  </rsb:info>");
    sb.append("  <rsb:push op=\"coreListIndexes\" />");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("SYS_INDEXES.RSD", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // TableColumns reads one resource addressed by the {resourcename} placeholder rather than the
    // search endpoint. Rows come from the schema columns path, and other:subXPath points at the
    // enclosing JSON object.
    sb.append("  <rsb:info title=\"TableColumns\" desc=\"To view the columns in the table or view\" other:get=\"{resourcename}\" other:xPath=\"/json/schema/columns\"  other:subXPath=\"/json\">");
    // ResourceName is key, required and declared as referencing Tables.ResourceName. A value from
    // the Tables listing is what supplies the {resourcename} path for this table.
    sb.append("    <attr name=\"ResourceName\" xs:type=\"string\" readonly=\"true\"  key=\"true\" req=\"true\" other:filterable=\"true\" references=\"Tables.ResourceName\"  other:mirror=\"true\"               desc=\"Resource name of the table.\" />");
    sb.append("    <attr name=\"DataSetName\"  xs:type=\"string\" readonly=\"true\"                                                                                  other:internalname=\"datasets\"     desc=\"The dataset name.\" />");
    sb.append("    <attr name=\"TableName\"    xs:type=\"string\" readonly=\"true\"                                                                                  other:internalname=\"tables\"       desc=\"Table name in the dataset.\" />");
    sb.append("    <attr name=\"ColumnName\"   xs:type=\"string\" readonly=\"true\"                                                                                  other:internalname=\"column\"       desc=\"Columns in the table.\" />");
    sb.append("    <attr name=\"Description\"  xs:type=\"string\" readonly=\"true\"                                                                                  other:internalname=\"description\"  desc=\"Description of the columns.\" />");
    sb.append("    <attr name=\"Mode\"         xs:type=\"string\" readonly=\"true\"                                                                                  other:internalname=\"mode\"         desc=\"Column mode.\" />");
    // DataType maps to columns_type, an internal name that differs from the column name, unlike
    // most of its neighbours.
    sb.append("    <attr name=\"DataType\"     xs:type=\"string\" readonly=\"true\"                                                                                  other:internalname=\"columns_type\" desc=\"Column Datatype.\" />");
    sb.append("  </rsb:info>");
    // Sets baseTableType to type=table before the GET section runs. Among these scripts, only
    // TableColumns does this.
    sb.append("  <rsb:set attr=\"baseTableType\" value=\"type=table\" />");
    sb.append("  <rsb:script method=\"GET\">");
    sb.append("    <rsb:call op=\"googledatacatalogadoSelect\">");
    sb.append("      <rsb:push/>");
    sb.append("    </rsb:call>");
    sb.append("  </rsb:script>");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("TABLECOLUMNS.RSD", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // TableProperties also fetches a single {resourcename}, but reads from the response root, so
    // each resource gives one row of table-level fields.
    sb.append("  <rsb:info title=\"TableProperties\" desc=\"To view the properties of the table\" other:get=\"{resourcename}\" other:xPath=\"/json\">");
    sb.append("    <attr name=\"ResourceName\"     xs:type=\"string\"   readonly=\"true\" key=\"true\" req=\"true\" references=\"Tables.ResourceName\"  other:filterable=\"true\"  other:mirror=\"true\"                                    desc=\"Resource name of the table.\" />");
    sb.append("    <attr name=\"DataSetName\"      xs:type=\"string\"   readonly=\"true\"                                                                                  other:internalname=\"datasets\"                          desc=\"The dataset name.\" />");
    sb.append("    <attr name=\"TableName\"        xs:type=\"string\"   readonly=\"true\"                                                                                  other:internalname=\"tables\"                            desc=\"Table Name in the dataset.\" />");
    // These internal names are slash-separated paths into nested JSON objects. For example,
    // TableCreatedTime is read from sourceSystemTimestamps and then createTime.
    sb.append("    <attr name=\"TableSourceType\"  xs:type=\"string\"   readonly=\"true\"                                                                                  other:internalname=\"bigqueryTableSpec/tableSourceType\" desc=\"Table datasource.\" />");
    sb.append("    <attr name=\"TableCreatedTime\" xs:type=\"datetime\" readonly=\"true\"                                                                                  other:internalname=\"sourceSystemTimestamps/createTime\" desc=\"Table created time.\" />");
    sb.append("    <attr name=\"TableUpdatedTime\" xs:type=\"datetime\" readonly=\"true\"                                                                                  other:internalname=\"sourceSystemTimestamps/updateTime\" desc=\"Table updated time.\" />");
    sb.append("    <attr name=\"TableExpiryTime\"  xs:type=\"datetime\" readonly=\"true\"                                                                                  other:internalname=\"sourceSystemTimestamps/expireTime\" desc=\"Table expiry time.\" />");
    sb.append("  </rsb:info>");
    sb.append("  <rsb:script method=\"GET\">");
    sb.append("    <rsb:call op=\"googledatacatalogadoSelect\">");
    sb.append("      <rsb:push/>");
    sb.append("    </rsb:call>");
    sb.append("  </rsb:script>");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("TABLEPROPERTIES.RSD", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // Tables script: same search endpoint as Schemas, but other:defaultType limits results to
    // table or view entries.
    sb.append("   <rsb:info title=\"Tables\" desc=\"To view the list of tables and views\" other:get=\"catalog:search\" other:xPath=\"/json/results\" other:isSearchEndpoint=\"true\"  other:defaultType=\"(type=table OR type=view)\">");
    sb.append("    <attr name=\"DataSetName\"    xs:type=\"string\"    readonly=\"true\"  other:filterable=\"true\"  other:supportedoperators=\"contains\"           other:filtername=\"name\"                                                       other:internalname=\"datasets\"               desc=\"Dataset name in the project.\" />");
    // TableName, Region and ResourceName are declared not filterable, with an empty operator list,
    // so they are output columns only.
    sb.append("    <attr name=\"TableName\"      xs:type=\"string\"    readonly=\"true\"  other:filterable=\"false\" other:supportedoperators=\"\"                                                                                                 other:internalname=\"tables\"                 desc=\"Tables in the dataset.\" />");
    sb.append("    <attr name=\"Type\"           xs:type=\"string\"    readonly=\"true\"  other:filterable=\"true\"  other:supportedoperators=\"=\"                  other:filtername=\"type\"        values=\"table, view\"                           other:internalname=\"type\"                   desc=\"Table type of either table or view.\" />");
    sb.append("    <attr name=\"ProjectId\"      xs:type=\"string\"    readonly=\"true\"  other:filterable=\"true\"  other:supportedoperators=\"=\"                  other:filtername=\"projectid\"                                                  other:internalname=\"projects\"               desc=\"The project which the table created in.\" />");
    sb.append("    <attr name=\"Region\"         xs:type=\"string\"    readonly=\"true\"  other:filterable=\"false\" other:supportedoperators=\"\"                                                                                                 other:internalname=\"locations\"              desc=\"The cloud location of the table.\" />");
    sb.append("    <attr name=\"EntryGroup\"     xs:type=\"string\"    readonly=\"true\"  other:filterable=\"true\"  other:supportedoperators=\"=\"                  other:filtername=\"system\"      values=\"bigquery, cloud_pubsub, data_catalog\"  other:internalname=\"entryGroups\"            desc=\"The source dataset type.\" />");
    // ResourceName maps to relativeResourceName. This is the value that TableColumns,
    // TableProperties and TableTagsDetails reference as Tables.ResourceName.
    sb.append("    <attr name=\"ResourceName\"   xs:type=\"string\"    readonly=\"true\"  other:filterable=\"false\" other:supportedoperators=\"\"                                                                                                 other:internalname=\"relativeResourceName\"   desc=\"Resource name of the table.\" />");
    sb.append("    <attr name=\"OrganizationId\" xs:type=\"string\"    readonly=\"true\"  other:filterable=\"true\"  other:supportedoperators=\"=\"                  other:filtername=\"orgid\"                                                      other:mirror=\"true\"                         desc=\"The Organization which the dataset created in.\" />");
    // TagName and SearchColumn are filter-only inputs with the tag and column qualifiers. Tables
    // is the only script here that declares them.
    sb.append("    <input name=\"TagName\"       xs:type=\"string\"                     other:filterable=\"true\"  other:supportedoperators=\"contains\"           other:filtername=\"tag\"                                                                                                    desc=\"Filter by tagname in the tables.\" />");
    sb.append("    <input name=\"CreatedTime\"   xs:type=\"datetime\"                   other:filterable=\"true\"  other:supportedoperators=\"=, <, <=, >, >=\"    other:filtername=\"createtime\"                                                                                             desc=\"Filter by table created time.\" />");
    sb.append("    <input name=\"UpdatedTime\"   xs:type=\"datetime\"                   other:filterable=\"true\"  other:supportedoperators=\"=, <, <=, >, >=\"    other:filtername=\"updatetime\"     other:orderby=\"true\"  other:orderbyname=\"last_modified_timestamp\"                       desc=\"Filter by table updated time.\" />");
    // The two literals joined with + form one append argument, giving the same text as a single
    // literal. The break falls inside the whitespace padding of the DisplayName element.
    sb.append("    <input name=\"DisplayName\"   xs:type=\"string\"                     other:filterable=\"true\"  other:supportedoperators=\"=, contains\"        other:filtername=\"displayname\"                                        "
        + "                                                    desc=\"Display name of the table.\" />");
    sb.append("    <input name=\"SearchColumn\"  xs:type=\"string\"                     other:filterable=\"true\"  other:supportedoperators=\"=, contains\"        other:filtername=\"column\"                                                                                                 desc=\"Search columns in the list of tables by column name.\" />");
    sb.append("    <input name=\"Description\"   xs:type=\"string\"                     other:filterable=\"true\"  other:supportedoperators=\"=\"                  other:filtername=\"description\"                                                                                            desc=\"Description of the table.\" />");
    sb.append("    <input name=\"LastAccessed\"                                                                                                                                                other:orderby=\"true\"  other:orderbyname=\"last_access_timestamp\"                         desc=\"Sort the response by last accessed datetime.\" />");
    sb.append("  </rsb:info>");
    sb.append("  <rsb:script method=\"GET\" >");
    sb.append("    <rsb:call op=\"googledatacatalogadoSelect\" >");
    sb.append("      <rsb:push/>");
    sb.append("    </rsb:call>");
    sb.append("  </rsb:script>");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("TABLES.RSD", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // TableTagsDetails appends /tags to the resource path and reads rows from the fields of each
    // tag, so one row is produced per tag field rather than per tag.
    sb.append("   <rsb:info title=\"TableTagsDetails\" desc=\"To view the list of tags added to the table\"  other:get=\"{resourcename}/tags\" other:xPath=\"/json/tags/fields/*/\"  other:subXPath=\"/json/tags\" >");
    // ResourceName here is filterable and references Tables.ResourceName, but unlike TableColumns
    // it is not marked key or required.
    sb.append("    <attr name=\"ResourceName\"     xs:type=\"string\" readonly=\"true\"  other:filterable=\"true\"           references=\"Tables.ResourceName\"  other:mirror=\"true\" desc=\"The ResourceName.\" />");

    // The tab escapes sit inside the whitespace between attributes, so they only pad the element.
    sb.append("     <attr name=\"TagTemplateName\"  xs:type=\"string\" readonly=\"true\"  other:internalname=\"tagTemplates\"                       \t                            desc=\"The TagTemplate name.\" />");
    sb.append("    <attr name=\"TableColumnName\"  xs:type=\"string\" readonly=\"true\"  other:internalname=\"column\"                                \t                            desc=\"If the TagTemplate added for a column in the table, the column name will be added here.\" />");
    sb.append("    <attr name=\"TagFieldName\"     xs:type=\"string\" readonly=\"true\"  other:internalname=\"displayName\"                                \t                    desc=\"TagField column name.\" />");
    sb.append("    <attr name=\"TagFieldValue\"    xs:type=\"string\" readonly=\"true\"  other:internalname=\"fieldvalue\"                                \t                        desc=\"TagField column value.\" />");
    sb.append("  </rsb:info>");
    sb.append("  <rsb:script method=\"GET\" >");
    sb.append("    <rsb:call op=\"googledatacatalogadoSelect\" >");
    sb.append("      <rsb:push/>");
    sb.append("    </rsb:call>");
    sb.append("  </rsb:script>");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("TABLETAGSDETAILS.RSD", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // TagTemplateColumns fetches one tag template by {resourcename} and gives one row per entry
    // under fields.
    sb.append("   <rsb:info title=\"TagTemplateColumns\" desc=\"To view the list of columns in the TagTemplate.\" other:get=\"{resourcename}\" other:xPath=\"/json/fields/*/\" >");
    // ResourceName references TagTemplates.ResourceName, so values come from the TagTemplates
    // listing below.
    sb.append("    <attr name=\"ResourceName\"    xs:type=\"string\" readonly=\"true\"  key=\"true\"  req=\"true\" references=\"TagTemplates.ResourceName\"  other:filterable=\"true\"  other:mirror=\"true\"  desc=\"Resourcename of Tagtemplate.\" />");
    sb.append("    <attr name=\"TagTemplateName\" xs:type=\"string\" readonly=\"true\"                                                                 other:internalname=\"tagTemplates\"             desc=\"The TagTemplate name.\" />");
    sb.append("    <attr name=\"ColumnName\"      xs:type=\"string\" readonly=\"true\"                                                                 other:internalname=\"displayname\"              desc=\"The TagTemplate column name.\" />");
    sb.append("    <attr name=\"ColumnType\"      xs:type=\"string\" readonly=\"true\"                                                                 other:internalname=\"type/primitiveType\"       desc=\"The TagTemplate column type.\" />");
    sb.append("  </rsb:info>");
    sb.append("  <rsb:script method=\"GET\">");
    sb.append("    <rsb:call op=\"googledatacatalogadoSelect\">");
    sb.append("      <rsb:push/>");
    sb.append("    </rsb:call>");
    sb.append("  </rsb:script>");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("TAGTEMPLATECOLUMNS.RSD", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // TagTemplateIAMPolicy appends :getIamPolicy to the template's resource name and produces one
    // row per entry in the bindings array.
    sb.append("   <rsb:info title=\"TagTemplateIAMPolicy\" desc=\"To view the TagTemplates permission in the project\" other:get=\"{resourcename}:getIamPolicy\" other:xPath=\"/json/bindings\">");
    sb.append("    <attr name=\"ResourceName\"    xs:type=\"string\" readonly=\"true\"  key=\"true\"  req=\"true\" references=\"TagTemplates.ResourceName\" other:filterable=\"true\"  other:mirror=\"true\"  desc=\"ResourceName of the TagTemplate.\" />");
    sb.append("    <attr name=\"TagTemplateName\" xs:type=\"string\" readonly=\"true\"                                                                other:internalname=\"tagTemplates\"             desc=\"The TagTemplate Name.\" />");
    sb.append("    <attr name=\"Role\"            xs:type=\"string\" readonly=\"true\"                                                                other:internalname=\"role\"                     desc=\"User role for the TagTemplate.\" />");
    // Users is read from the members field of each binding.
    sb.append("    <attr name=\"Users\"           xs:type=\"string\" readonly=\"true\"                                                                other:internalname=\"members\"                  desc=\"Users access in the TagTemplate.\" />");
    sb.append("  </rsb:info>  ");
    sb.append("  <rsb:script method=\"GET\">");
    sb.append("    <rsb:call op=\"googledatacatalogadoSelect\">");
    sb.append("      <rsb:push/>");
    sb.append("    </rsb:call>");
    sb.append("  </rsb:script>");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("TAGTEMPLATEIAMPOLICY.RSD", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // TagTemplates uses the search endpoint with defaultType type=tag_template, and its Type
    // column lists tag_template as the only value.
    sb.append("   <rsb:info title=\"TagTemplates\" desc=\"To view the list of TagTemplates in the project\" other:get=\"catalog:search\" other:xPath=\"/json/results\"   other:isSearchEndpoint=\"true\"  other:defaultType=\"type=tag_template\">");
    // Name is the only Tag Templates column that allows both = and contains.
    sb.append("    <attr name=\"Name\"           xs:type=\"string\"     readonly=\"true\"  other:filterable=\"true\"   other:supportedoperators=\"=, contains\"        other:filtername=\"name\"                             other:internalname=\"tagTemplates\"               desc=\"TagTemplate name in the project.\" />");
    sb.append("    <attr name=\"Type\"           xs:type=\"string\"     readonly=\"true\"  other:filterable=\"true\"   other:supportedoperators=\"=\"                  other:filtername=\"type\"      values=\"tag_template\"  other:internalname=\"type\"                       desc=\"TagTemplate type.\" />");
    sb.append("    <attr name=\"ProjectId\"      xs:type=\"string\"     readonly=\"true\"  other:filterable=\"true\"   other:supportedoperators=\"=\"                  other:filtername=\"projectid\"                        other:internalname=\"projects\"                   desc=\"The project which the TagTemplate created.\" />");
    sb.append("    <attr name=\"Location\"       xs:type=\"string\"     readonly=\"true\"  other:filterable=\"false\"  other:supportedoperators=\"\"                                                                       other:internalname=\"locations\"                  desc=\"The cloud location of the project.\" />");
    sb.append("    <attr name=\"ResourceName\"   xs:type=\"string\"     readonly=\"true\"  other:filterable=\"false\"  other:supportedoperators=\"\"                                                                       other:internalname=\"relativeResourceName\"       desc=\"The TagTemplate ResourceName.\" />");
    sb.append("    <attr name=\"OrganizationId\" xs:type=\"string\"     readonly=\"true\"  other:filterable=\"true\"   other:supportedoperators=\"=\"                  other:filtername=\"orgid\"                            other:mirror=\"true\"                             desc=\"The Organization which the TagTemplate created.\" />");

    sb.append("        <input name=\"CreatedTime\"   xs:type=\"datetime\"                    other:filterable=\"true\"   other:supportedoperators=\"=, <, <=, >, >=\"    other:filtername=\"createtime\"                                                                       desc=\"Filter by TagTemplate created time.\" />");
    sb.append("    <input name=\"UpdatedTime\"   xs:type=\"datetime\"                    other:filterable=\"true\"  other:supportedoperators=\"=, <, <=, >, >=\"     other:filtername=\"updatetime\"     other:orderby=\"true\"  other:orderbyname=\"last_modified_timestamp\" desc=\"Filter by table updated time.\" />");
    sb.append("    <input name=\"DisplayName\"   xs:type=\"string\"                      other:filterable=\"true\"   other:supportedoperators=\"=, contains\"        other:filtername=\"displayname\"                                                                      desc=\"Display name of the TagTemplate.\" />");
    sb.append("    <input name=\"LastAccessed\"                                                                                                                                                  other:orderby=\"true\"  other:orderbyname=\"last_access_timestamp\"   desc=\"Sort the response by last accessed datetime.\" />");
    sb.append("      </rsb:info>");
    sb.append("  <rsb:script method=\"GET\">");
    sb.append("    <rsb:call op=\"googledatacatalogadoSelect\">");
    sb.append("      <rsb:push/>");
    sb.append("    </rsb:call>");
    sb.append("  </rsb:script>");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("TAGTEMPLATES.RSD", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // GetOAuthAccessToken is an operation script (.RSB) whose info block declares inputs and
    // outputs rather than table columns.
    sb.append("  <rsb:info title=\"GetOAuthAccessToken\" description=\"Obtains the OAuth access token to be used for authentication with various Google services.\">");
    sb.append("    <input name=\"AuthMode\"       desc=\"The type of authentication mode to use.\" values=\"APP, WEB\" default=\"WEB\" required=true/>");
    sb.append("    <input name=\"Verifier\"       desc=\"The verifier code returned by Google after permissions have been granted for the app to connect.  WEB AuthMode only.\" />");
    sb.append("    <input name=\"Scope\"          desc=\"The scope of access to Google APIs.  By default, access to all APIs used by this data provider will be specified.\" default=\"https://www.googleapis.com/auth/cloud-platform\" required=true />");
    sb.append("    <input name=\"CallbackURL\"    desc=\"Determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console (including the HTTP or HTTPS schemes, capitalization, and trailing '/').\" />");
    sb.append("    <input name=\"Prompt\"         desc=\"This field indicates the prompt to present the user. It accepts one of the following values: NONE, CONSENT, SELECT ACCOUNT. The default is SELECT_ACCOUNT, so a given user will be prompted to select the account to connect to. If it is set to CONSENT, the user will see a consent page every time, even if they have previously given consent to the application for a given set of scopes. Lastly, if it is set to NONE, no authentication or consent screens will be displayed to the user.\"  default=\"SELECT_ACCOUNT\" required=\"true\"/>");
    sb.append("    <input name=\"AccessType\"     desc=\"Indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to OFFLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"OFFLINE\" required=true />");
    sb.append("    <input name=\"State\"          desc=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Google authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />");
    sb.append("    <output name=\"OAuthAccessToken\"  desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.'/>");
    sb.append("    <output name=\"OAuthRefreshToken\" desc='A token that may be used to obtain a new access token.'/>");
    sb.append("    <output name=\"ExpiresIn\"         desc='The remaining lifetime on the access token.'/>    ");
    sb.append("  </rsb:info>");
    // grant_type CODE, together with Operation googleauthGetOAuthAccessToken, selects the code
    // exchange. RefreshOAuthAccessToken sets the same Operation but with grant_type REFRESH.
    sb.append("  <rsb:set attr=\"grant_type\" value=\"CODE\" />");
    sb.append("  <rsb:set attr=\"Operation\" value=\"googleauthGetOAuthAccessToken\" />");
    // The operation's results are bound to the item named toout and pushed as the output.
    // ignoreprefix is set to ggl on this call.
    sb.append("  <rsb:call op=\"googledatacatalogadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">");
    sb.append("    <rsb:push item=\"toout\" />");
    sb.append("  </rsb:call>");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("GETOAUTHACCESSTOKEN.RSB", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // GetOAuthAuthorizationURL has the same inputs as GetOAuthAccessToken except that AuthMode and
    // Verifier are absent. Its only output is URL.
    sb.append("  <rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Obtains the OAuth authorization URL for authentication with various Google services.\">  ");
    sb.append("    <input name=\"Scope\"          desc=\"The scope of access to Google APIs.  By default, access to all APIs used by this data provider will be specified.\" default=\"https://www.googleapis.com/auth/cloud-platform\" required=true/>");
    sb.append("    <input name=\"CallbackURL\"    desc=\"Determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console (including the HTTP or HTTPS schemes, capitalization, and trailing '/').\" />");
    sb.append("    <input name=\"Prompt\"         desc=\"This field indicates the prompt to present the user. It accepts one of the following values: NONE, CONSENT, SELECT ACCOUNT. The default is SELECT_ACCOUNT, so a given user will be prompted to select the account to connect to. If it is set to CONSENT, the user will see a consent page every time, even if they have previously given consent to the application for a given set of scopes. Lastly, if it is set to NONE, no authentication or consent screens will be displayed to the user.\"  default=\"SELECT_ACCOUNT\" required=\"true\"/>");
    sb.append("    <input name=\"AccessType\"     desc=\"Indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to OFFLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"OFFLINE\" required=true />");
    sb.append("    <input name=\"State\"          desc=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Google authorization server and back. Uses include redirecting the user to the correct resource in your site, nonces, and cross-site-request-forgery mitigations.\" />");
    sb.append("    <output name=\"URL\"           desc='The URL to complete user authentication.'/>    ");
    sb.append("  </rsb:info>");
    // Sets response_type instead of grant_type, and the Operation value names the authorization
    // URL step.
    sb.append("  <rsb:set attr=\"response_type\" value=\"CODE\" />");
    sb.append("  <rsb:set attr=\"Operation\" value=\"googleauthGetOAuthAuthorizationURL\" />");
    sb.append("  <rsb:call op=\"googledatacatalogadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">");
    sb.append("    <rsb:push item=\"toout\" />");
    sb.append("  </rsb:call>");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("GETOAUTHAUTHORIZATIONURL.RSB", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // The refresh script needs only the refresh token as input and declares no refresh-token
    // output, since the caller already holds one.
    sb.append("  <rsb:info title=\"Refresh OAuth Access Token\" description=\"Obtains the OAuth access token to be used for authentication with various Google services.\">");
    sb.append("    <input name=\"OAuthRefreshToken\"  desc=\"The refresh token returned from the original authorization code exchange.\" required=true />");
    sb.append("    <output name=\"OAuthAccessToken\"  desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.'/>");
    sb.append("    <output name=\"ExpiresIn\"         desc='The remaining lifetime on the access token.'/>");
    sb.append("  </rsb:info>");
    // REFRESH is the only difference in set attributes from GetOAuthAccessToken. Both call the
    // same OAuth operation.
    sb.append("  <rsb:set attr=\"grant_type\" value=\"REFRESH\" />");
    sb.append("  <rsb:set attr=\"Operation\" value=\"googleauthGetOAuthAccessToken\" />");
    sb.append("  <rsb:call op=\"googledatacatalogadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">");
    sb.append("    <rsb:push item=\"toout\" />");
    sb.append("  </rsb:call>\t");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("REFRESHOAUTHACCESSTOKEN.RSB", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // Hidden system procedure, marked other:ishidden, that pushes coreInstallLicense with a
    // product key and a file location.
    sb.append("  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">");
    sb.append("    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>");
    sb.append("    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>");
    sb.append("  </rsb:info>");
    sb.append("  <rsb:push op=\"coreInstallLicense\"/>");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("SYS_ACTIVATELICENSE.RSB", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    sb.append("  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">");
    // CacheType lists All, Tables, Views, TableColumns, Procedures and ProcedureParameters. Name
    // narrows the clearing to one table or procedure.
    sb.append("    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />");
    sb.append("    <input name=\"Name\" desc=\"The table or procedure name.\"/>");
    sb.append("  </rsb:info>");
    sb.append("  <rsb:push op=\"coreClearMetadataCache\"/>");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("SYS_CLEARMETADATACACHE.RSB", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // Pushes the same coreInstallLicense operation as SYS_ACTIVATELICENSE but takes a name and
    // email instead of a product key. Only the declared inputs differ.
    sb.append("  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">");
    sb.append("    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>");
    sb.append("    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>");
    sb.append("    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>");
    sb.append("  </rsb:info>");
    sb.append("  <rsb:push op=\"coreInstallLicense\"/>");
    sb.append("</rsb:script>");
    resource = sb.toString();
    resources.put("SYS_INSTALLTRIALLICENSE.RSB", resource);
    sb.setLength(0);
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
    // Internal table, marked other:isinternal, with no body. It only declares NextPageToken as an
    // extension column sized 255 and tagged api_call.
    sb.append("  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">");
    sb.append("    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />");
    sb.append("  </rsb:info>");
    sb.append("</rsb:script>");
    resource = sb.toString();
    // Last entry: the catalog table now holds 11 .RSD and 6 .RSB scripts.
    resources.put("SYS_EXTENSIONCOLUMNS.RSD", resource);
  }

  /**
   * Private, so instances come only from getDefault and forCatalog, and each instance's table is
   * the one forCatalog assigns.
   */
  private CatalogSchemas() {
  }

  /**
   * Returns the resource content.
   * 
   * @param name Resource name.
   * @return <code>String</code> schema contents.
   */
  public String getResource(String name) {
    // Stays null when the name is null, empty or not a stored key, so null is the single result
    // for every not-found case.
    String resource = null;
    // The null and empty check comes before toUpperCase and the Hashtable lookup. Without it a
    // null name would throw, since Hashtable rejects null keys.
    if (name != null && name.length() > 0) {
      // Upper-casing makes the lookup ignore case. For example, tables.rsd and Tables.Rsd both
      // become TABLES.RSD and return the Tables script. A name without the extension, such as
      // Tables, matches nothing and gives null.
      String key = name.toUpperCase();
      // Checking containsKey before get is redundant for the result, because get would also return
      // null for a missing key.
      if (resources.containsKey(key)) {
        resource = resources.get(key);
      }
    }
    return resource;
  }

  /**
   * Verifies if a resource is available
   * 
   * @param name Resource name.
   * @return True if resource exists; otherwise false.
   */
  public boolean hasResource(String name) {
    // Delegates to getResource, so it follows the same rules. Null, empty or unknown names give
    // false, and any casing of a stored key gives true, for example
    // hasResource("sys_connect.rsd").
    return (getResource(name) != null);
  }

  /**
   * Returns the resources that exist in this catalog.
   * 
   * @return <code>String[]</code> array of resources
   */
  public String[] listResources() {
    // Hashtable enumeration order is not insertion order, so callers should not rely on the
    // array's order.
    Enumeration<String> keys = resources.keys();
    // The array is sized from the table's current count. For the default catalog that is 17, and
    // for an unknown catalog it is 0, which gives an empty array.
    String[] list = new String[resources.size()];
    int i = 0;
    while (keys.hasMoreElements()) {
      // Returns the stored upper-case keys with their extensions, such as TABLES.RSD, which can be
      // passed straight back to getResource.
      list[i++] = keys.nextElement();
    }
    return list;
  }

  /**
   * Returns the default catalog.
   * 
   * @return <code>CatalogSchemas</code> object.
   */
  public static CatalogSchemas getDefault() throws ConnectorException {
    // Looks up the single catalog the static initializer registers. forCatalog upper-cases the
    // name, so this matches the key GOOGLEDATACATALOG.
    return forCatalog("GoogleDataCatalog");
  }

  /**
   * Verifies if a catalog is available.
   * 
   * @param name Catalog name.
   * @return True if catalog exists; otherwise false.
   */
  public static boolean hasCatalog(String name) {
    // The name must not be null, because calling toUpperCase on null throws NullPointerException.
    // Any casing of the registered name returns true.
    String key = name.toUpperCase();
    return catalogs.containsKey(key);
  }

  /**
   * Returns the requested catalog.
   * 
   * @param catalogName Catalog name.
   * @return <code>CatalogSchemas</code> requested catalog.
   * @throws ConnectorException
   */
  public static CatalogSchemas forCatalog(String catalogName) throws ConnectorException {
    // Upper-cased to match the key stored by the static initializer. A null catalogName throws
    // NullPointerException here.
    String key = catalogName.toUpperCase();
    // A new instance is created on every call, but all instances for the same catalog read one
    // shared table, so none of them holds a separate copy of the scripts.
    CatalogSchemas schemas = new CatalogSchemas();
    // An unknown catalog does not throw. The instance keeps its own empty table, so getResource
    // returns null and hasResource returns false for every name.
    if (catalogs.containsKey(key)) {
      schemas.resources = catalogs.get(key);
    }
    // Always returns a non-null instance. Use hasCatalog beforehand to tell a known catalog from
    // an empty result.
    return schemas;
  }
}
