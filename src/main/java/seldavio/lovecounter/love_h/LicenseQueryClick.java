/*
 * Click listener for the license link; when the network is available it asks the activity to
 * restore purchases, and otherwise the tap does nothing.
 */
package seldavio.lovecounter.love_h;

import android.content.Context;
import android.view.View;

import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;

class LicenseQueryClick extends DebouncedClickListener {
    final PreActNew activity;
    final Context context;

    LicenseQueryClick(PreActNew activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSingleClick(View v) {
        if (AppPrefs.isNetworkAvailable(context)) {
            activity.restorePurchases();
        }
    }
}
