/*
 * Exposes procedure results as a JDBC ResultSet by handing the result info and connection to
 * BaseProcedureResultSet, with nothing added.
 */
package cdata.jdbc.googledatacatalog;

import GaldeTor.ResultSetInfo;
import GaldeTor.AbstractConnection;
import GaldeTor.BaseProcedureResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GoogleDataCatalogSPResultSet extends BaseProcedureResultSet implements ResultSet {
    GoogleDataCatalogSPResultSet(ResultSetInfo resultSetInfo, AbstractConnection connection) throws SQLException {
        super(resultSetInfo, connection);
    }
}
