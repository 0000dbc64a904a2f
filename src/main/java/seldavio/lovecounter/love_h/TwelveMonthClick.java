/*
 * Works like the first plan's listener but uses Sku5. The activity's SkuS and year1 are set before
 * the network check, so they change even offline, when no product query follows.
 */
package seldavio.lovecounter.love_h;

import android.content.Context;
import android.view.View;

import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;

class TwelveMonthClick extends DebouncedClickListener {
    final PreActNew activity;
    final int year;
    final Context context;

    TwelveMonthClick(PreActNew activity, int year, Context context) {
        this.activity = activity;
        this.year = year;
        this.context = context;
    }

    @Override
    public void onSingleClick(View v) {
        activity.SkuS = activity.Sku5;
        activity.year1 = year;
        if (AppPrefs.isNetworkAvailable(context)) {
            activity.querySkuDetails(activity.SkuS);
        }
    }
}
