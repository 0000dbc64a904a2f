package app.dialog;

/**
 * Receives one int: the button chosen in a dialog, a picked color, or a count after filtering.
 * onResult and onResultCount are other names for onChoice.
 */
public interface ButtonChoiceCallback {
    void onChoice(int value);

    /**
     * Implementers only need onChoice, because all three entry points end there.
     */
    default void onResult(int value) {
        onChoice(value);
    }

    default void onResultCount(int value) {
        onChoice(value);
    }
}
