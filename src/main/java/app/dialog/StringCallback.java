/*
 * Callback that receives one chosen String value.
 */
package app.dialog;

public interface StringCallback {
    void onValueSelected(String value);
}
