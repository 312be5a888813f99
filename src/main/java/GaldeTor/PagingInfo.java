/*
 * Holds the page token a paged read starts from, fixed when built.
 */
package GaldeTor;

public class PagingInfo {
	final String startToken;

	public PagingInfo(String startToken) { this.startToken = startToken; }
}
