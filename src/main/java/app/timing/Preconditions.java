/*
 * Argument checks that return their input unchanged, so a call can wrap an assignment; the
 * exception message starts with the given name.
 */
package app.timing;

public class Preconditions {

	public static <T> T checkNotNull(T reference, String name) {
		if (reference == null) {
			throw new NullPointerException(name + " is null");
		}
		return reference;
	}

	public static long checkNonNegative(long value, String name) {
		if (value < 0) {
			throw new IllegalArgumentException(name + " is negative: " + value);
		}
		return value;
	}
}
