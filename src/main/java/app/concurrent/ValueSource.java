/*
 * Empty marker type for the source passed to a SettableFuture.
 */
package app.concurrent;

public interface ValueSource<T> {
}
