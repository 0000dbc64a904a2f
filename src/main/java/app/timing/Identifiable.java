/*
 * Contract for objects that expose a string identifier through getId.
 */
package app.timing;

public interface Identifiable {
	String getId();
}
