package app.dialog;

import java.util.List;

/**
 * One page of a feed: the loaded items, whether another page exists and the offset to ask for it.
 * The first list is null when the page has no separate head part.
 */
public interface PagedCallback {
    /**
     * head may be null, while items carries the page itself.
     */
    void onPage(List<Object> head, List<Object> items, boolean hasNext, int next);
}
