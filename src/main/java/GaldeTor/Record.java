package GaldeTor;

/** Named values of the service or a local op, names without regard to case. */
public interface Record {
	/** A multi-valued field's values joined with commas; null when there is none. */
	String getValue(String name) throws ConnectorException;
	String[] getNames();
	int getValueCount(String name);
}
