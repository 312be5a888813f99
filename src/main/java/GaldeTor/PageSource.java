package GaldeTor;

import java.util.List;

/** Something that gives records a page at a time. */
public interface PageSource {
    List<Record> loadResults() throws Exception;
    boolean hasMorePages() throws Exception;
}
