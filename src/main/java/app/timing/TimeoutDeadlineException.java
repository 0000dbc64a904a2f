/*
 * Checked timeout exception recording an expected and an actual duration as Timeout values, with
 * both shown in its message.
 */
package app.timing;

import java.util.concurrent.TimeoutException;

public class TimeoutDeadlineException extends TimeoutException {

	private final Timeout deadline;
	private final Timeout actual;

	public TimeoutDeadlineException(Timeout deadline, Timeout actual) {
		super(String.format("Timeout deadline: %s, actual: %s", deadline, actual));
		this.actual = actual;
		this.deadline = deadline;
	}

	public static TimeoutDeadlineException of(long deadlineMillis, long actualMillis) {
		return new TimeoutDeadlineException(
				Timeout.ofMillis2(clampNonNegative(deadlineMillis)),
				Timeout.ofMillis2(clampNonNegative(actualMillis)));
	}

	/**
	 * Example: -5 becomes 0, so ofMillis2 only ever receives a non-negative value.
	 */
	private static long clampNonNegative(long millis) {
		return millis >= 0 ? millis : 0;
	}
}
