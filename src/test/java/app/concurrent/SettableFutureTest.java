/*
 * JUnit checks that a SettableFuture settles only once. The first result wins, and later complete
 * or cancel calls return false. A failure reaches get() as an ExecutionException that wraps the
 * cause. A cancelled future makes get() throw CancellationException. A timed get on a future that
 * is still pending throws TimeoutDeadlineException and leaves the future not done.
 */
package app.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.timing.TimeoutDeadlineException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class SettableFutureTest {

	@Test
	public void completesOnceAndWakesWaiter() throws Exception {
		SettableFuture<String> future = new SettableFuture<>(null);
		// Completes from another thread, so the timed get below has to wait to be woken.
		new Thread(() -> future.complete("done")).start();
		assertEquals("done", future.get(5, TimeUnit.SECONDS));
		assertFalse(future.complete("again"));
		assertFalse(future.cancel());
		// The untimed get returns the stored first value at once.
		assertEquals("done", future.get());
	}

	@Test
	public void errorCancelAndTimeoutPaths() throws Exception {
		SettableFuture<String> failed = new SettableFuture<>(null);
		failed.completeExceptionally(new IllegalStateException("boom"));
		try {
			failed.get();
			// Reached only if get() did not throw, which fails the test.
			throw new AssertionError();
		} catch (ExecutionException e) {
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
		SettableFuture<String> cancelled = new SettableFuture<>(null);
		assertTrue(cancelled.cancel());
		assertTrue(cancelled.isCancelled() && cancelled.isDone());
		try {
			cancelled.get();
			throw new AssertionError();
		} catch (CancellationException expected) {
		}
		SettableFuture<String> pending = new SettableFuture<>(null);
		try {
			pending.get(20, TimeUnit.MILLISECONDS);
			throw new AssertionError();
		} catch (TimeoutDeadlineException expected) {
		}
		// A timed-out wait leaves the future pending.
		assertFalse(pending.isDone());
	}
}
