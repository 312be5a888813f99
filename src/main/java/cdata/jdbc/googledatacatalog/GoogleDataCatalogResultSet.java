/*
 * Supplies the result set type by forwarding the result info and the owning connection to the base
 * class.
 */
package cdata.jdbc.googledatacatalog;

import GaldeTor.AbstractConnection;
import GaldeTor.AbstractResultSet;
import GaldeTor.ResultSetInfo;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * GoogleDataCatalog implementation of java.sql.ResultSet.
 *  
 */
public class GoogleDataCatalogResultSet extends AbstractResultSet implements ResultSet {

    /**
     * Package-private, so only classes in this package can create instances.
     */
    GoogleDataCatalogResultSet(ResultSetInfo resultSetInfo, AbstractConnection connection) throws SQLException {
        super(resultSetInfo, connection);
    }
}
