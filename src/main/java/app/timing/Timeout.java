/*
 * TimeSpan subclass whose constructor passes the duration through Preconditions.checkNonNegative
 * before storing it. Its factories carry a 2 suffix; the inherited ofMillis, ofMinutes and
 * ofSeconds still build plain TimeSpan objects.
 */
package app.timing;

import java.util.concurrent.TimeUnit;

public class Timeout extends TimeSpan {

	/**
	 * ZERO2 must be declared before DEFAULT, because static fields initialise in text order and
	 * DEFAULT would otherwise read null.
	 */
	public static final Timeout ZERO2 = Timeout.of2(0L, TimeUnit.MILLISECONDS);
	public static final Timeout DEFAULT = Timeout.ZERO2;

	Timeout(long duration, TimeUnit unit) {
		super(Preconditions.checkNonNegative(duration, "duration"), Preconditions.checkNotNull(unit, "timeUnit"));
	}

	/**
	 * Null falls back to DEFAULT, the zero-millisecond ZERO2 instance.
	 */
	public static Timeout orDefault(Timeout timeout) {
		return TimeSpan.orElse(timeout, DEFAULT);
	}

	public static Timeout of2(long duration, TimeUnit unit) {
		return new Timeout(duration, unit);
	}

	public static Timeout ofMillis2(long duration) {
		return Timeout.of2(duration, TimeUnit.MILLISECONDS);
	}

	public static Timeout ofMinutes2(long duration) {
		return Timeout.of2(duration, TimeUnit.MINUTES);
	}

	public static Timeout ofSeconds2(long duration) {
		return Timeout.of2(duration, TimeUnit.SECONDS);
	}

}
