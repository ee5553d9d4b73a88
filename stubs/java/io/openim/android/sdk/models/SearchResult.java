// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): the result of a message search.
package io.openim.android.sdk.models;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {

    private int totalCount;
    private List<SearchResultItem> searchResultItems = new ArrayList<>();

    public int getTotalCount() {
        return totalCount;
    }

    public List<SearchResultItem> getSearchResultItems() {
        return searchResultItems;
    }
}
