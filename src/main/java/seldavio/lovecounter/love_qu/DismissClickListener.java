/*
 * Debounced click listener that dismisses the dialog it was given; NotificationClickListener
 * attaches it to its dialog's button.
 */
package seldavio.lovecounter.love_qu;

import android.app.Dialog;
import android.view.View;

import app.dialog.DebouncedClickListener;

//Dialog kapatma tıklama dinleyicisi
class DismissClickListener extends DebouncedClickListener {
    final NotificationClickListener notificationListener;
    final Dialog dialog;
    DismissClickListener(NotificationClickListener notificationListener, Dialog dialog) {
        this.notificationListener = notificationListener; this.dialog = dialog;
    }
    /**
     * Only the dialog is dismissed; the stored notification listener is not touched here.
     */
    @Override
    public void onSingleClick(View v) { dialog.dismiss(); }
}
