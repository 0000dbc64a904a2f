package app.timing;

import java.text.SimpleDateFormat;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Represents a deadline as a given point in time, in epoch milliseconds.
 * Overdueness is defined as the present moment being later (larger) than
 * the deadline. In other words, deadlines exactly equal to now are not overdue.
 **/

public class Deadline {

	/**
	 * The sentinel constants are matched by value in of(), so deadlines of Long.MAX_VALUE or 0
	 * millis are always these shared instances.
	 */
	public static Deadline FOREVER = new Deadline(Long.MAX_VALUE);
	public static Deadline EXPIRED = new Deadline(0);

	/**
	 * SimpleDateFormat is not thread-safe and this instance is shared by every deadline, so
	 * concurrent formatDeadline calls can interfere.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	private final long deadlineMillis;
	/**
	 * Despite its name, this holds the time of the last refresh, and isOverdue and remainingMillis
	 * measure against it.
	 */
	private volatile long createdAtMillis;
	private volatile boolean frozen;

	private Deadline(long deadlineMillis) {
		this.deadlineMillis = deadlineMillis;
		refresh();
	}

	/**
	 * Creates a deadline that lies the given duration after the given time in millis.
	 * A duration that is null or not positive, or a result that overflows, yields Deadline.FOREVER.
	 *
	 * @param currentTimeMillis the point in time the duration is added to
	 */
	public static Deadline after(long currentTimeMillis, TimeSpan duration) {
		if (TimeSpan.isPositive(duration)) {
			// A huge duration can wrap the sum negative, and that case is turned into FOREVER
			// below.
			long newMillis = currentTimeMillis + duration.toMillis();
			if (newMillis < 0) {
				// The sum overflowed, so the deadline lies too far in the future to be expressed.
				return FOREVER;
			}
			return of(newMillis);
		}
		return FOREVER;
	}

	public static Deadline fromNow(TimeSpan timeSpan) {
		return after(System.currentTimeMillis(), timeSpan);
	}

	public static Deadline of(long deadlineMillis) {
		if (deadlineMillis == Long.MAX_VALUE) {
			return FOREVER;
		}
		if (deadlineMillis == 0) {
			return EXPIRED;
		}
		return new Deadline(deadlineMillis);
	}

	private void refresh() {
		if (!frozen) {
			createdAtMillis = System.currentTimeMillis();
		}
	}

	/**
	 * The unit argument is ignored, and the text reports the remaining time, which is positive
	 * while the deadline has not passed yet.
	 */
	public String describe(TimeUnit unit) {
		return String.format("Deadline: %s, %s overdue", formatDeadline(), remaining());
	}

	/**
	 * Pretty prints the deadline using DATE_FORMAT.
	 */
	public String formatDeadline() {
		return DATE_FORMAT.format(deadlineMillis);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Deadline deadline = (Deadline) o;
		return deadlineMillis == deadline.deadlineMillis;
	}

	public boolean isBefore(long timeMillis) {
		return deadlineMillis < timeMillis;
	}

	public boolean isOverdue() {
		refresh();
		// Strict comparison: a deadline equal to the refreshed time is not overdue.
		return deadlineMillis < createdAtMillis;
	}

	public Deadline earlierOf(Deadline other) {
		// On a tie this deadline is returned.
		return deadlineMillis <= other.deadlineMillis ? this : other;
	}

	@Override
	public int hashCode() {
		return Objects.hash(deadlineMillis);
	}

	public long remainingMillis() {
		refresh();
		// For FOREVER this stays near Long.MAX_VALUE, and for EXPIRED it is a large negative
		// value.
		return deadlineMillis - createdAtMillis;
	}

	public TimeSpan remaining() {
		return TimeSpan.ofMillis(remainingMillis());
	}

	@Override
	public String toString() {
		return formatDeadline();
	}

}
