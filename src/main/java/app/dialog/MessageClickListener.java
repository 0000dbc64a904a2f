/*
 * Handles a tap on a banner's message: it reports true to the listener if one is set, then
 * dismisses the banner through the context, which must be an Activity.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.aviran.cookiebar2.CookieBar;

class MessageClickListener extends DebouncedClickListener {
    final BooleanListener listener;
    final Context context;

    MessageClickListener(BooleanListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSingleClick(View v) {
        if (listener != null) listener.onValueChanged(true);
        CookieBar.dismiss((Activity) context);
    }
}
