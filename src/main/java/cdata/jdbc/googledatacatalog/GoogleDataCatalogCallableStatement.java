/*
 * Provides the callable statement type by forwarding the SQL text, the owning connection and the
 * three result-set options to the base class, which holds all of the behaviour.
 */
package cdata.jdbc.googledatacatalog;

import GaldeTor.AbstractCallableStatement;
import GaldeTor.AbstractConnection;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * GoogleDataCatalog implementation of java.sql.CallableStatement.
 *  
 */
public class GoogleDataCatalogCallableStatement extends AbstractCallableStatement implements CallableStatement {

    public GoogleDataCatalogCallableStatement(String sql, AbstractConnection connection, 
            int resultSetType, int resultSetConcurrency, int resultSetHoldability) 
            throws SQLException {
        // The argument order must match the base constructor: type, then concurrency, then
        // holdability.
        super(sql, connection, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
