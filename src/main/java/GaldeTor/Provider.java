package GaldeTor;

import java.util.List;

public interface Provider extends PageSource {
	List<Record> getSchemaRows() throws Exception;
	TableSchema getSchema() throws Exception;
	/** Drops the loaded page so that the next loadResults reads the next one. */
	void reset() throws Exception;
	Exception getLastError();
}
