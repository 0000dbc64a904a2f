/*
 * Callback interface that receives a boolean value whenever it changes.
 */
package app.dialog;

public interface BooleanListener {
	public void onValueChanged(boolean newValue);
}
