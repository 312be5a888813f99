package GaldeTor;

/** An error in the SQL: its syntax, or a name it uses. */
public class QueryException extends ConnectorException {
	public QueryException(String message) { super(message); }
}
