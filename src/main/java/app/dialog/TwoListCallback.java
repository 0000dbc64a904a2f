/*
 * Delivers two lists, each with its own element type, together in one call.
 */
package app.dialog;

import java.util.List;

public interface TwoListCallback<A, B> {
    void onResult(List<A> first, List<B> second);
}
