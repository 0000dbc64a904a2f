/*
 * Callback that delivers three strings at once; its method does not use the type parameter.
 */
package app.dialog;

public interface TripleStringCallback<T> {
    void onResult(String first, String second, String message);
}
