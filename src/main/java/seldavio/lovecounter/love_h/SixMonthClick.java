/*
 * Listener for the first plan button: it stores Sku1 as the selected SKU and this plan's year
 * count on the activity, then, only when online, asks it to fetch product details and open
 * checkout.
 */
package seldavio.lovecounter.love_h;

import android.content.Context;
import android.view.View;

import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;

class SixMonthClick extends DebouncedClickListener {
    final PreActNew activity;
    final int year;
    final Context context;

    SixMonthClick(PreActNew activity, int year, Context context) {
        this.activity = activity;
        this.year = year;
        this.context = context;
    }

    @Override
    public void onSingleClick(View v) {
        activity.SkuS = activity.Sku1;
        activity.year1 = year;

        if (AppPrefs.isNetworkAvailable(context)) {
            activity.querySkuDetails(activity.SkuS);
        }
    }
}
