/*
 * Mutable box for a single String, which is null until setValue is called.
 */
package app.photo;

public class StringHolder {
    private String value;
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
