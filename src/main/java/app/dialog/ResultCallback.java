package app.dialog;

public interface ResultCallback {
    /**
     * Receives the chosen SignItem once the dialog finishes.
     */
    void onResult(SignItem signItem);
}
