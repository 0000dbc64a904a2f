/*
 * Immutable duration kept as a value in its own TimeUnit, with factories, null-tolerant predicates
 * and conversions. Equality and hashing use the span converted to nanoseconds, so 1 second equals
 * 1000 milliseconds and both hash alike. compareTo instead converts both sides to the finer of the
 * two units before comparing.
 */
package app.timing;

import java.util.concurrent.TimeUnit;

public class TimeSpan implements Comparable<TimeSpan> {

	/**
	 * Long.MAX_VALUE days; TimeUnit conversions saturate rather than overflow, so toMillis on this
	 * span yields Long.MAX_VALUE.
	 */
	public static final TimeSpan INFINITE = ofDays(Long.MAX_VALUE);
	public static final TimeSpan NEGATIVE_MILLIS = TimeSpan.of(-1, TimeUnit.MILLISECONDS);
	public static final TimeSpan NEGATIVE_SECONDS = TimeSpan.of(-1, TimeUnit.SECONDS);
	public static final TimeSpan ZERO = TimeSpan.of(0, TimeUnit.MILLISECONDS);

	private final long value;
	private final TimeUnit unit;

	TimeSpan(long value, TimeUnit unit) {
		this.value = value;
		this.unit = Preconditions.checkNotNull(unit, "timeUnit");
	}

	/**
	 * Narrows by clamping instead of wrapping: 3,000,000,000 becomes Integer.MAX_VALUE rather than
	 * a negative int.
	 */
	public static int toIntClamped(long millis) {
		if (millis > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		if (millis < Integer.MIN_VALUE) {
			return Integer.MIN_VALUE;
		}
		return (int) millis;
	}

	public static <T extends TimeSpan> T orElse(T span, T other) {
		return span != null ? span : other;
	}

	/**
	 * A null span becomes NEGATIVE_MILLIS, so isPositive and isNonNegative both return false for
	 * it.
	 */
	public static TimeSpan orNone(TimeSpan span) {
		return orElse(span, NEGATIVE_MILLIS);
	}

	public static boolean isNonNegative(TimeSpan span) {
		return span != null && span.getValue() >= 0;
	}

	public static boolean isPositive(TimeSpan span) {
		return span != null && span.getValue() > 0;
	}

	/**
	 * Picks the lower-ranked unit, keeping this span's unit on a tie; SECONDS against MILLISECONDS
	 * yields MILLISECONDS.
	 */
	private TimeUnit finerUnit(TimeUnit other) {
		return unitRank() <= rankOf(other) ? getUnit() : other;
	}

	public static TimeSpan of(long value, TimeUnit unit) {
		return new TimeSpan(value, unit);
	}

	public static TimeSpan ofDays(long value) {
		return TimeSpan.of(value, TimeUnit.DAYS);
	}

	public static TimeSpan ofMillis(long value) {
		return TimeSpan.of(value, TimeUnit.MILLISECONDS);
	}

	public static TimeSpan ofMinutes(long value) {
		return TimeSpan.of(value, TimeUnit.MINUTES);
	}

	public static TimeSpan ofSeconds(long value) {
		return TimeSpan.of(value, TimeUnit.SECONDS);
	}

	private int unitRank() {
		return rankOf(unit);
	}

	// Orders units from finest (1) to coarsest (7).
	private int rankOf(TimeUnit unit) {
		switch (unit) {
			case NANOSECONDS:
				return 1;
			case MICROSECONDS:
				return 2;
			case MILLISECONDS:
				return 3;
			case SECONDS:
				return 4;
			case MINUTES:
				return 5;
			case HOURS:
				return 6;
			case DAYS:
				return 7;
			// Reached only for a TimeUnit constant not listed above.
			default:
				throw new IllegalStateException();
		}
	}

	/**
	 * TimeUnit.sleep returns at once for zero or negative values, so ZERO and the NEGATIVE_ spans
	 * do not block.
	 */
	public void sleep() throws InterruptedException {
		unit.sleep(value);
	}

	public long toMillis() {
		return unit.toMillis(value);
	}

	public int toIntMillis() {
		return toIntClamped(toMillis());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof TimeSpan)) return false;
		TimeSpan span = (TimeSpan) o;
		return convert(TimeUnit.NANOSECONDS) == span.convert(TimeUnit.NANOSECONDS);
	}

	@Override
	public int compareTo(TimeSpan o) {
		// Using the finer unit avoids truncation: 1500 ms against 1 s compares 1500 with 1000 in
		// milliseconds, whereas in seconds both would be 1.
		TimeUnit finer = finerUnit(o.getUnit());
		return Long.compare(convert(finer), o.convert(finer));
	}

	@Override
	public int hashCode() {
		int hc = 17;
		hc = HashCodes.appendHash(hc, convert(TimeUnit.NANOSECONDS));
		return hc;
	}

	public long convert(TimeUnit timeUnit) {
		Preconditions.checkNotNull(timeUnit, "timeUnit");
		return timeUnit.convert(value, unit);
	}

	public long getValue() {
		return value;
	}

	public TimeUnit getUnit() {
		return unit;
	}

	@Override
	public String toString() {
		return String.format("%d %s", value, unit);
	}
}
