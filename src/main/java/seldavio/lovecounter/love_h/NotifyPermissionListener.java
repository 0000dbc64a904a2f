/*
 * Handles the single OK button of M_A's notification prompt. It closes the dialog, then on Android
 * 13 (API 33) and later asks for POST_NOTIFICATIONS with request code 101.
 */
package seldavio.lovecounter.love_h;

import android.Manifest;
import android.app.Dialog;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

import app.dialog.DebouncedClickListener;

/**
 * Bildirim izni dialog listener.
 */
class NotifyPermissionListener extends DebouncedClickListener {
    final M_A activity;
    final Dialog dialog;

    NotifyPermissionListener(M_A activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSingleClick(View v) {
        // The dismiss has no null check here, so the dialog must be non-null.
        dialog.dismiss();
        // Below API 33 no request is made, and only the dismiss happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
        }
    }
}
