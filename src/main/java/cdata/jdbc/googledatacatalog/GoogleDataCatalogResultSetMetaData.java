/*
 * Supplies JDBC result-set metadata by passing the connection, column descriptions and format info
 * unchanged to BaseResultSetMetaData, adding no behaviour of its own.
 */
package cdata.jdbc.googledatacatalog;

import GaldeTor.ColumnInfo;
import GaldeTor.AbstractConnection;
import GaldeTor.ResultSetMetaInfo;
import GaldeTor.BaseResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class GoogleDataCatalogResultSetMetaData extends BaseResultSetMetaData implements ResultSetMetaData {
    /**
     * Package-private, so only classes in this package can create instances.
     */
    GoogleDataCatalogResultSetMetaData(AbstractConnection connection, ColumnInfo[] columns, ResultSetMetaInfo schemaFormat) throws SQLException {
        super(connection, columns, schemaFormat);
    }
}
