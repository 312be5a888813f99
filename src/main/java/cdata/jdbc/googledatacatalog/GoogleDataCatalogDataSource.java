package cdata.jdbc.googledatacatalog;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

/**
 * <em>JDBC DataSource implementation for GoogleDataCatalog.</em>
 */
public class GoogleDataCatalogDataSource implements
        Referenceable, DataSource {

    /**
     * getReference records this factory, so a JNDI lookup rebuilds the data source through
     * GoogleDataCatalogDataSourceObjectFactory.
     */
    private static final String objectFactoryClassName = GoogleDataCatalogDataSourceObjectFactory.class
            .getName();
    /**
     * REF_NAME_CLASS and REF_NAME_URL must match the names the object factory reads, "class" and
     * "_url".
     */
    public static final String REF_NAME_CLASS = "class"; //$NON-NLS-1$
    public static final String REF_NAME_URL = "_url"; //$NON-NLS-1$
    public static final String PROPERTY_NAME_USER = "user"; //$NON-NLS-1$
    public static final String PROPERTY_NAME_PWD = "password"; //$NON-NLS-1$
    private String url;
    private PrintWriter logWriter;

    /**
     * Constructor a GoogleDataCatalogDataSource with a default 'null' connection
     * string.
     */
    public GoogleDataCatalogDataSource() {
        // The url stays null until setUrl or setURL is called.
        this(null);
    }

    /**
     * Constructor a GoogleDataCatalogDataSource with an alternate connection string.
     * 
     * @param url
     *            connection string for the database
     */
    public GoogleDataCatalogDataSource(String url) {
        this.url = url;
    }

    /* (non-Javadoc)
     * @see javax.sql.DataSource#getConnection()
     */
    @Override
    public Connection getConnection() throws SQLException {
        return getConnection(null, null);
    }
    
    /* (non-Javadoc)
     * @see javax.sql.DataSource#getConnection(java.lang.String, java.lang.String)
     */
    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        // Each call opens a new connection through a new driver instance, using this data source's
        // url and the user and password given.
        Properties info = new Properties();
        if (username != null)
            info.setProperty(PROPERTY_NAME_USER, username);
        if (password != null)
            info.setProperty(PROPERTY_NAME_PWD, password);
        return new GoogleDataCatalogDriver().connect(this.url, info);
    }
    
    /**
     * Sets the runtime key for licensing in cases where the driver is packaged as a Java Library.
     * 
     * @param rtk the runtime key to use
     */
    public void setRTK(String rtk) {
    	// This is a static call on the driver class; nothing is kept on this data source.
    	GoogleDataCatalogDriver.setRTK(rtk);
    }
    



    /*
     * (non-Javadoc) @see javax.sql.CommonDataSource#getLogWriter()
     */
    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return logWriter;
    }

    /*
     * (non-Javadoc) @see javax.sql.CommonDataSource#setLogWriter(java.io.PrintWriter)
     */
    @Override
    public void setLogWriter(PrintWriter writer) throws SQLException {
        logWriter = writer;
    }

    /*
     * (non-Javadoc) @see javax.sql.CommonDataSource#setLoginTimeout(int)
     */
    @Override
    public void setLoginTimeout(int seconds) throws SQLException {

    }

    /*
     * (non-Javadoc) @see javax.sql.CommonDataSource#getLoginTimeout()
     */
    @Override
    public int getLoginTimeout() throws SQLException {
        return 0;
    }

    /*
     * (non-Javadoc) @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    /*
     * (non-Javadoc) @see java.sql.Wrapper#unwrap(java.lang.Class)
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return (T) this;
    }

    /*
     * (non-Javadoc) @see javax.naming.Referenceable#getReference()
     */
    @Override
    public Reference getReference() {
        // The object factory rejects a reference whose url is null or empty, so set the url before
        // binding.
        Reference ref = new Reference(this.getClass().getName(),
                objectFactoryClassName, null);
        ref.add(new StringRefAddr(REF_NAME_CLASS, this.getClass().getName()));
        ref.add(new StringRefAddr(REF_NAME_URL, url));
        return ref;
    }

    public String getUrl() {
        return url;
    }
    /**
     * setUrl sets the connection string
     *
     * @param urlString the connection string
     */
    public void setUrl(String urlString) {
        this.url = urlString;
    }
    /**
     * getURL/setURL and getUrl/setUrl share one field, so either spelling of the bean property
     * works.
     */
    public String getURL() {
        return url;
    }
    /**
     * setURL sets the connection string
     *
     * @param urlString the connection string
     */
    public void setURL(String urlString) {
        this.url = urlString;
    }

    @Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return null;
	}
}
