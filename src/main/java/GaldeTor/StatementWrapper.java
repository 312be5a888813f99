package GaldeTor;

/** What the connection's statements answer to: the statement that holds the flags. */
public interface StatementWrapper {
	BaseStatement getStatement();
}
