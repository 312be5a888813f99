/*
 * Loads a page of records and tells whether more pages remain.
 */
package GaldeTor;

import java.util.List;

public interface PageSource {
	List<Record> loadResults() throws Exception;
	boolean hasMorePages() throws Exception;
}
