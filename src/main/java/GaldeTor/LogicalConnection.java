package GaldeTor;

import cdata.jdbc.googledatacatalog.GoogleDataCatalogConnection;
import cdata.jdbc.googledatacatalog.GoogleDataCatalogPooledConnection;

import java.sql.Connection;

/** Handed out by a pooled connection, over the physical one's settings; close() only tells the pool, which hands it out again. */
public class LogicalConnection extends GoogleDataCatalogConnection {
	private final Connection physical;
	private final GoogleDataCatalogPooledConnection pooled;

	public LogicalConnection(Connection physical, GoogleDataCatalogPooledConnection pooled) {
		super(((AbstractConnection) physical).getSettings());
		this.physical = physical;
		this.pooled = pooled;
		setURL(((AbstractConnection) physical).getURL());
	}

	@Override public void close() { if (!Thread.holdsLock(pooled)) pooled.fireConnectionEvent(1, null); } // the pool closing itself tells no one
	@Override public boolean isClosed() { return ((AbstractConnection) physical).isClosed(); }
}
