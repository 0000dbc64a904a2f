/*
 * Single-method contract for cancelling something; cancel returns a boolean result.
 */
package app.concurrent;

public interface Cancellable { boolean cancel(); }
