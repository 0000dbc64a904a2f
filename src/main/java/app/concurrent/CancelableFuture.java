/*
 * Cancellable future contract adding a cancel listener setter and cancelled-state query.
 */
package app.concurrent;

public interface CancelableFuture extends Cancellable {

    void setCancelListener(Cancellable listener);

    boolean isCancelled();
}
