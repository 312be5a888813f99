/*
 * Gets or sets a page token and tells whether more pages follow.
 */
package GaldeTor;

public interface Pageable {
	String getPageToken() throws Exception;
	void setPageToken(String token);
	boolean hasMorePages() throws Exception;
}
