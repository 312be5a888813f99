/*
 * Reports fixed product and driver version details, while the base class, built from the
 * connection, answers all other metadata queries.
 */
package cdata.jdbc.googledatacatalog;

import GaldeTor.AbstractConnection;
import GaldeTor.AbstractDatabaseMetaData;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * GoogleDataCatalog implementation of java.sql.DatabaseMetaData.
 *  
 */

public class GoogleDataCatalogDatabaseMetaData extends AbstractDatabaseMetaData implements DatabaseMetaData {

    /**
     * GoogleDataCatalog implementation of java.sql.DatabaseMetaData
     * 
     * @param connection
     *            a GoogleDataCatalog connection
     */
    public GoogleDataCatalogDatabaseMetaData(AbstractConnection connection) {
        super(connection);
    }
    

    /* (non-Javadoc)
     * @see java.sql.DatabaseMetaData#getDatabaseProductName()
     */
    @Override
    public String getDatabaseProductName() throws SQLException {
        // Returned as a constant; the server is not asked for its product name.
        return "Examplesoft JDBC Driver for Google Data Catalog 2023";
    }
    
    /* (non-Javadoc)
     * @see java.sql.DatabaseMetaData#getDatabaseProductVersion()
     */
    @Override
    public String getDatabaseProductVersion() throws SQLException {
        return "23.0.8770";
    }

	/**
	 * The major and minor values agree with the leading parts of the version string returned
	 * below, 23 and 0.
	 */
	@Override
	public int getDriverMajorVersion() {
		return 23;
	}

	@Override
	public int getDriverMinorVersion() {
		return 0;
	}

	@Override
	public String getDriverVersion() throws SQLException {
		return "23.0.8770.0";
	}
}
