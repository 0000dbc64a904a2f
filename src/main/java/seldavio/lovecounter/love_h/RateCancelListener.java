/*
 * Dismisses M_A's rating prompt on a debounced click without recording a rating, so onStart keeps
 * prompting at later multiples of 20.
 */
package seldavio.lovecounter.love_h;

import android.app.Dialog;
import android.view.View;

import app.dialog.DebouncedClickListener;

/**
 * Değerlendirme iptal butonuna basıldığında dialog kapatma.
 */
class RateCancelListener extends DebouncedClickListener {
    final M_A activity;
    final Dialog dialog;

    RateCancelListener(M_A activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSingleClick(View v) {
        // A null dialog is tolerated.
        if (dialog != null) dialog.dismiss();
    }
}
