package cdata.jdbc.googledatacatalog;

import GaldeTor.SQLExceptions;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * A <code>ConnectionPoolDataSource</code> implementation that produces a
 * <code>GoogleDataCatalogPooledConnection</code> object.
 * 
 */
public class GoogleDataCatalogConnectionPoolDataSource extends
        GoogleDataCatalogDataSource implements ConnectionPoolDataSource {

    /**
     * Default construction does nothing.
     */
    public GoogleDataCatalogConnectionPoolDataSource() {
        // do nothing constructor
    }

    /**
     * Constructs a GoogleDataCatalogConnectionPoolDataSource by connection string.
     * 
     * @param url
     *            jdbc connection string for use
     */
    public GoogleDataCatalogConnectionPoolDataSource(String url) {
        super(url);
    }


    /* (non-Javadoc)
     * @see javax.sql.ConnectionPoolDataSource#getPooledConnection()
     */
    @Override
    public PooledConnection getPooledConnection() throws SQLException {
        // Same as getPooledConnection(String, String) with no user or password.
        return this.getPooledConnection(null, null);
    }

    /* (non-Javadoc)
     * @see javax.sql.ConnectionPoolDataSource#getPooledConnection(java.lang.String, java.lang.String)
     */
    @Override
    public PooledConnection getPooledConnection(String user, String password) throws SQLException {
        // A null connection from the driver becomes an SQLException instead of a pooled connection
        // that wraps null.
        Connection physicalConnection = this.getConnection(user, password);
        if (physicalConnection != null)
            return new GoogleDataCatalogPooledConnection(physicalConnection);
        throw SQLExceptions.create("Invalid physical connection.");
    }
}
