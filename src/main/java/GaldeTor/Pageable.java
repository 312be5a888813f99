package GaldeTor;

/** The pager a connector hands the next page's token to. */
public interface Pageable {
    String getPageToken() throws Exception;
    void setPageToken(String token);
    boolean hasMorePages() throws Exception;
}
