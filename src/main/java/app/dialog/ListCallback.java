/*
 * Delivers one list of T to the caller in a single call.
 */
package app.dialog;

import java.util.List;

public interface ListCallback<T> {
    void onResult(List<T> items);
}
