/*
 * Wraps one physical connection for a pool, hands out a single logical connection on it and tells
 * registered listeners about close and error events. getConnection creates the logical wrapper on
 * first use and returns that same one until close, which closes the logical connection, then the
 * physical one, and drops all listeners. Access to the listener list is synchronized on the list
 * itself, while close also locks this object for the two connections.
 */
package cdata.jdbc.googledatacatalog;

import GaldeTor.LogicalConnection;
import GaldeTor.SQLExceptions;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * The interface for a PooledConnection object in the GoogleDataCatalog JDBC driver.
 *
 * Recommended that GoogleDataCatalogPooledConnection instantiation happen via 
 * 'javax.sql.ConnectionPoolDataSource'
 **/
public class GoogleDataCatalogPooledConnection implements PooledConnection {

    /**
     * Null after close; getConnection then reports an error event and throws.
     */
    private Connection physicalConnection = null;
    /**
     * Created on the first getConnection and reused afterwards; the wrapper receives this object
     * as its owner.
     */
    private Connection logicalConnection = null;
    /**
     * Each access holds the list's own lock, so the loop in fireConnectionEvent never sees a
     * concurrent add or remove.
     */
    private final Vector<ConnectionEventListener> eventListeners
                                                   = new Vector<ConnectionEventListener>();

    /**
     * Constructor for GoogleDataCatalogPooledConnection
     *
     * @param pConnection - physical connection
     * @exception java.sql.SQLException - connection exception
     */
    GoogleDataCatalogPooledConnection(Connection pConnection) throws SQLException {
        physicalConnection = pConnection;
        logicalConnection = null;
    }


    /**
     * Create/get logical connection.
     *
     * @return  Connection      Logical connection
     * @throws  SQLException    Connection error occurred
     */
    @Override
    public Connection getConnection() throws SQLException {
        if (physicalConnection == null) {
            // State 2 delivers connectionErrorOccurred to every registered listener before the
            // exception is thrown.
            fireConnectionEvent(2,
                                new Exception("Invalid physical connection."));
            throw SQLExceptions.create("Invalid physical connection.");
        }
        
        if (logicalConnection == null) {
            logicalConnection = new LogicalConnection(physicalConnection, this);
        }
        return logicalConnection;
    }

    /* (non-Javadoc)
     * @see javax.sql.PooledConnection#addConnectionEventListener(javax.sql.ConnectionEventListener)
     */
    @Override
    public void addConnectionEventListener(ConnectionEventListener listener)
    {
        synchronized(eventListeners) {
            eventListeners.add(listener);
        }
    }

    /* (non-Javadoc)
     * @see javax.sql.PooledConnection#close()
     */
    @Override
    public void close() throws SQLException
    {
        synchronized(this){
            // The logical connection is closed first because it wraps the physical one.
            if(null != logicalConnection){
                logicalConnection.close();
                logicalConnection = null;
            }
            if (null != physicalConnection)  {
                physicalConnection.close();
                physicalConnection = null;
            }
        }
        // Cleared after both connections are closed, so no listener receives later events from
        // this instance.
        synchronized(eventListeners){
            eventListeners.clear();
        }
    }


    /* (non-Javadoc)
     * @see javax.sql.PooledConnection#removeConnectionEventListener(javax.sql.ConnectionEventListener)
     */
    @Override
    public void removeConnectionEventListener(ConnectionEventListener listener)
    {
        synchronized(eventListeners){
                eventListeners.remove(listener);
        }
    }


    /* (non-Javadoc)
     * @see javax.sql.PooledConnection#addStatementEventListener(javax.sql.StatementEventListener)
     */
    @Override
    public void addStatementEventListener(StatementEventListener listener) {
        // Statement event listeners are not supported; registering or removing one always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /* (non-Javadoc)
     * @see javax.sql.PooledConnection#removeStatementEventListener(javax.sql.StatementEventListener)
     */
    @Override
    public void removeStatementEventListener(StatementEventListener listener) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * State 1 maps to connectionClosed and 2 to connectionErrorOccurred; any other value sends
     * nothing. Each listener gets its own event carrying the exception after SQLExceptions.wrap.
     */
    public void fireConnectionEvent(int state, Exception ex)
    {
        synchronized(eventListeners){
            for (int i = 0; i < eventListeners.size(); i++) {
                ConnectionEventListener listener = eventListeners.elementAt(i);
                // Null entries, which Vector permits, are skipped.
                if (listener != null) {
                    ConnectionEvent event = new ConnectionEvent(this, SQLExceptions.wrap(ex));
                    switch (state) {
                        case 1:
                            listener.connectionClosed(event);
                            break;
                        case 2:
                            listener.connectionErrorOccurred(event);
                            break;
                    }
                }
            }
        }
    }
}
