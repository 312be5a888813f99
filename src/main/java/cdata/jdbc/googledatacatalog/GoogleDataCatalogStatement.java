/*
 * Creates JDBC statements for a connection, forwarding the caller's result-set type, concurrency
 * and holdability to BaseStatement.
 */
package cdata.jdbc.googledatacatalog;

import GaldeTor.AbstractConnection;
import GaldeTor.BaseStatement;

import java.sql.SQLException;
import java.sql.Statement;

public class GoogleDataCatalogStatement extends BaseStatement implements Statement {
    public GoogleDataCatalogStatement(AbstractConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        // A fixed 2 is passed to the base constructor ahead of the three JDBC settings.
        super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
