/*
 * Confirms M_A's rating prompt. It closes the dialog, opens the store listing for the package id
 * in the preferencs string resource through a view intent, then marks the app rated.
 */
package seldavio.lovecounter.love_h;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;

import seldavio.lovecounter.R;

/**
 * Değerlendirme butonuna basıldığında Play Store'a yönlendirme.
 */
class RateClickListener extends DebouncedClickListener {
    final M_A activity;
    final Dialog dialog;

    RateClickListener(M_A activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSingleClick(View v) {
        if (dialog != null) dialog.dismiss();
        activity.startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getString(R.string.preferencs))
        ));
        // Marking the app rated stops onStart from showing the rating prompt again. It runs after
        // startActivity, which throws if no app handles the URL, and that would skip this line.
        AppPrefs.setAppRated(activity);
    }
}
