package app.dialog;

public interface ResultCallback {
    /**
     * Receives the picker's choice once the sheet finishes.
     */
    void onResult(SelectionResult result);
}
