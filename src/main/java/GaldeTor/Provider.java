package GaldeTor;

import java.util.List;

/** Gives the records of a table or procedure, a page at a time. */
public interface Provider extends PageSource {
    List<Record> getSchemaRows() throws Exception;
    TableSchema getSchema() throws Exception;
    String getPageToken() throws Exception;
    void setPageToken(String token);
    /** Drops the loaded page so that the next loadResults reads the next one. */
    void reset() throws Exception;
    Exception getLastError();
}
