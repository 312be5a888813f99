/*
 * Contract for listing user-defined view names and fetching one by name.
 */
package cdata.jdbc.googledatacatalog;

import java.util.List;

public interface IUserDefinedViewsStore {
    List<String> listViews();
    String getView(String viewName);
}
