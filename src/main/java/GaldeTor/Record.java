package GaldeTor;

/** One record the service or a local op gives: named values, names without regard to case. */
public interface Record {
    /** The value of a field; a multi-valued one joined with commas; null when there is none. */
    String getValue(String name) throws ConnectorException;
    String[] getNames();
    int getValueCount(String name);
}
