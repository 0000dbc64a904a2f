/*
 * Reports a chosen action by its string name together with an int position.
 */
package app.dialog;

public interface MenuActionCallback {
    void onAction(String action, int position);
}
