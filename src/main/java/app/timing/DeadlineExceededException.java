/*
 * Checked timeout exception that holds the missed Deadline; its message is that deadline's
 * description, including remaining time, taken when the exception is built.
 */
package app.timing;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DeadlineExceededException extends TimeoutException {
	private final Deadline deadline;

	private DeadlineExceededException(Deadline deadline) {
		super(deadline.describe(TimeUnit.MILLISECONDS));
		this.deadline = deadline;
	}

	public static DeadlineExceededException forDeadline(Deadline deadline) {
		return new DeadlineExceededException(deadline);
	}
}
