/*
 * Handles the confirm button of M_A's backup prompt. On a debounced click it closes the dialog,
 * then opens the Bac_A screen from the M_A activity it was given.
 */
package seldavio.lovecounter.love_h;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.dialog.DebouncedClickListener;

import seldavio.lovecounter.love_set.Bac_A;

/**
 * Yedekle butonuna basıldığında Bac_A aktivitesine geçiş.
 */
class BackupClickListener extends DebouncedClickListener {
    final M_A activity;
    final Dialog dialog;

    BackupClickListener(M_A activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSingleClick(View v) {
        if (dialog != null) dialog.dismiss();
        // Only the dismiss is guarded, so Bac_A still starts when the dialog is null.
        Intent i = new Intent(activity, Bac_A.class);
        activity.startActivity(i);
    }
}
