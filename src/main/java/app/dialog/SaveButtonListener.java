package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import u9.b_2;

/**
 * The save button reports false to the listener, then closes the toast for this Activity. The
 * context must be an Activity or the cast throws.
 */
class SaveButtonListener extends DebouncedClickListener {
    final BooleanListener listener;
    final Context context;

    SaveButtonListener(BooleanListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSingleClick(View v) {
        if (listener != null) listener.onValueChanged(false);
        b_2.e((Activity) context);
    }
}
