/*
 * Static guard helpers that throw IllegalStateException when a condition is false or an argument
 * is null or blank, naming the argument in the message.
 */
package app.timing;

public class Checks {
	public static void checkState(boolean expression, String errorMessage) {
		if (!expression) {
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * errorMessage is a format pattern whose single placeholder is filled from arg, and it is
	 * formatted only when the check fails.
	 */
	public static void checkStateFormat(boolean expression, String errorMessage, Object arg) {
		if (!expression) {
			throw new IllegalStateException(String.format(errorMessage, arg));
		}
	}

	public static void checkNotBlank(CharSequence sequence, String name) {
		if (Strings.isBlank(sequence)) {
			throw new IllegalStateException(name + " is blank");
		}
	}

	public static void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new IllegalStateException(name + " is null");
		}
	}


}
