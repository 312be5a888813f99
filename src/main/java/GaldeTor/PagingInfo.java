package GaldeTor;

/** The page size asked of the service and the page to start from. */
public class PagingInfo {
    final int pageSize;
    final String startToken;

    public PagingInfo(int pageSize, String startToken) { this.pageSize = pageSize; this.startToken = startToken; }
}
