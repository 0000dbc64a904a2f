/*
 * Holds a result that is set only once. Whichever of complete, completeExceptionally or cancel
 * runs first under the object's lock sets done and records its outcome, and later calls return
 * false. Both get methods wait on the same monitor until notifyAll signals done, then
 * resultOrThrow turns the stored outcome into a return or an exception. The volatile fields let
 * isDone and isCancelled read state without taking the lock.
 */
package app.concurrent;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.timing.Preconditions;
import app.timing.TimeoutDeadlineException;

public class SettableFuture<T> implements Future<T>, Cancellable
{
    private volatile boolean done;
    private volatile boolean cancelled;
    private volatile T value;
    private volatile Exception error;

    public SettableFuture(ValueSource<T> source) {}

    /**
     * An exceptional completion surfaces as ExecutionException; a normal completion with null
     * makes get return null.
     */
    private T resultOrThrow() throws ExecutionException {
        if (error != null)          throw new ExecutionException(error);
        else if (cancelled)         throw new CancellationException();
        else                        return value;
    }

    public boolean complete(final T value) {
        synchronized (this) {
            if (done) { 
                return false; 
            }
            done = true;
            this.value = value;
            this.notifyAll();
            return true;
        }
    }
    public boolean completeExceptionally(Exception error) {
        synchronized (this) {
            if (done) { 
                return false; 
            }
            done = true;
            this.error = error;
            this.notifyAll();
            return true;
        }
    }
   
    public boolean cancel() { return cancel(true); }
    public boolean cancel(boolean interruptIfRunning) {
        synchronized (this) {
            if (done) {
                return false;
            }
            this.done = true;
            cancelled = true;
            notifyAll();
            return true;
        }
    }

    public synchronized T get() throws InterruptedException, ExecutionException {
        // A loop rather than a single wait, so a spurious wakeup goes back to waiting until done
        // is set.
        while (!done) { 
            wait(); 
        }
        return resultOrThrow();
    }
    public synchronized T get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutDeadlineException {
        Preconditions.checkNotNull(timeUnit,"Time unit");
        long millis = timeUnit.toMillis(timeout);
        long startTime = (millis <= 0) ? 0 : System.currentTimeMillis();
        // A non-positive timeout returns a result only if already done; otherwise it fails at once
        // without waiting.
        if ( done)           return resultOrThrow();
        else if (millis<=0)
            throw  TimeoutDeadlineException.of(millis,millis + Math.abs(millis));
        long waitms=millis;
        do{
            wait(waitms);
            if ( done)           return resultOrThrow();
            else
                waitms=millis - ( System.currentTimeMillis() - startTime);
        }while (waitms>0);
        throw  TimeoutDeadlineException.of(millis,millis + Math.abs(waitms));
    }
    
    public boolean isCancelled() { return cancelled; }
    public boolean isDone() { return done; }
}
