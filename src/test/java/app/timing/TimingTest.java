/*
 * JUnit checks of the timing helpers: how Deadline.after handles null, zero and overflowing spans;
 * equality of TimeSpan across units; the defaults and argument checks of Timeout and Checks; and
 * the message of TimeoutDeadlineException.
 */
package app.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class TimingTest {

	@Test
	public void deadlineAfterRulesAndOverdue() {
		// A null or zero span means no deadline, and so does a sum past Long.MAX_VALUE, as the
		// next lines show.
		assertSame(Deadline.FOREVER, Deadline.after(1000, null));
		assertSame(Deadline.FOREVER, Deadline.after(1000, TimeSpan.ZERO));
		assertSame(Deadline.FOREVER, Deadline.after(Long.MAX_VALUE - 5, TimeSpan.ofSeconds(1)));
		assertSame(Deadline.EXPIRED, Deadline.of(0));
		// A base of 1000 plus a span of 5 s gives the deadline 6000, so both operands are counted
		// in milliseconds.
		assertEquals(Deadline.of(6000), Deadline.after(1000, TimeSpan.ofSeconds(5)));
		assertTrue(Deadline.of(1).isOverdue());
		assertFalse(Deadline.fromNow(TimeSpan.ofMinutes(1)).isOverdue());
		// earlierOf returns the very EXPIRED instance, not a copy.
		assertSame(Deadline.EXPIRED, Deadline.EXPIRED.earlierOf(Deadline.FOREVER));
	}

	@Test
	public void timeSpanComparesAcrossUnits() {
		// A span of 1000 ms and a span of 1 s are equal and share a hash code, so either can serve
		// as a map key.
		assertEquals(TimeSpan.ofMillis(1000), TimeSpan.ofSeconds(1));
		assertEquals(TimeSpan.ofMillis(1000).hashCode(), TimeSpan.ofSeconds(1).hashCode());
		assertTrue(TimeSpan.ofMillis(1500).compareTo(TimeSpan.ofSeconds(1)) > 0);
		// The infinite span is capped at Integer.MAX_VALUE when it is turned into an int.
		assertEquals(Integer.MAX_VALUE, TimeSpan.INFINITE.toIntMillis());
		assertFalse(TimeSpan.isNonNegative(TimeSpan.orNone(null)));
		assertEquals("2 SECONDS", TimeSpan.ofSeconds(2).toString());
	}

	@Test
	public void timeoutRejectsNegativeAndDefaults() {
		assertSame(Timeout.DEFAULT, Timeout.orDefault(null));
		assertEquals(120000, Timeout.ofMinutes2(2).toMillis());
		try {
			Timeout.ofMillis2(-1);
			throw new AssertionError("negative timeout accepted");
		} catch (IllegalArgumentException expected) {
		}
		try {
			Checks.checkNotBlank("  ", "name");
			throw new AssertionError("blank accepted");
		} catch (IllegalStateException expected) {
		}
		// The negative deadline of -5 is reported as 0 in the message, while the actual value of 5
		// is kept.
		assertEquals("Timeout deadline: 0 MILLISECONDS, actual: 5 MILLISECONDS",
				TimeoutDeadlineException.of(-5, 5).getMessage());
	}
}
