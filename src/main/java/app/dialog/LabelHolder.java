/*
 * Mutable pair of a text label and an integer count, starting as null and zero.
 */
package app.dialog;

public class LabelHolder {
	private String label;
	private int count;

	public int getCount() {
		return count;
	}

	public String getLabel() {
		return label;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
