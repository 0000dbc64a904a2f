/*
 * Blank means null, empty, or only characters Character.isWhitespace accepts; "  " is blank and "
 * a " is not.
 */
package app.timing;

public class Strings {

	public static boolean isBlank(CharSequence sequence) {
		if (sequence == null) {
			return true;
		}
		for (int i = 0; i < sequence.length(); i++) {
			if (!Character.isWhitespace(sequence.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
