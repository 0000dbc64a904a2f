/*
 * Helpers for equality that treats two nulls as equal, and for folding hash codes, with a null
 * object counting as 0.
 */
package app.timing;

public final class HashCodes {

	public static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean arrayEquals(Object[] a, Object[] b) {
		if (a == null) {
			return b == null;
		}
		if (b == null || a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (!equal(a[i], b[i])) {
				return false;
			}
		}
		return true;
	}

	public static int hashCombine(int hc1, int hc2) {
		// Example: hashCombine(17, 5) = 17 * 37 + 5 = 634; int overflow wraps silently.
		return hc1 * 37 + hc2;
	}

	public static int appendHash(int prior, Object object) {
		return hashCombine(prior, object != null ? object.hashCode() : 0);
	}

	public static int appendBoolean(int prior, boolean val) {
		return hashCombine(prior, val ? 1 : 0);
	}

}
