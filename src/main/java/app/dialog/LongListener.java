/*
 * Callback interface that receives a long value whenever it changes.
 */
package app.dialog;

public interface LongListener {
	public void onValueChanged(long newValue);
}
