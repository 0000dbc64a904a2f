/*
 * Handles the outcome of deleting a counter for AllCounterAct, closing the database opened for the
 * delete either way. On success it removes the row at the captured position from the activity's
 * items and adapter, then hands the list to the adapter again after 500 ms; on failure it shows an
 * error toast.
 */
package seldavio.lovecounter.love_h;

import android.os.Handler;

import app.love.db.LoveDatabase;
import app.love.db.StatusCallback;

import app.dialog.DialogHelper;

import seldavio.lovecounter.R;

class DeleteCallback implements StatusCallback {
    final AllCounterAct activity;
    final LoveDatabase db;
    final int position;

    DeleteCallback(AllCounterAct activity, LoveDatabase loveDatabase, int i) {
        this.activity = activity;
        this.db = loveDatabase;
        this.position = i;
    }


    @Override
    public void onSuccess(String message) {
        this.db.closeDatabase();
        // Removal is by the position captured when the menu opened, so items must still be in that
        // order.
        this.activity.items.remove(this.position);
        try {
            this.activity.adapter.notifyItemRemoved(this.position);
        } catch (NoClassDefFoundError e) {
            DialogHelper.showErrorToast(activity.context, activity.getResources().getString(R.string.hataolustu));
        }

        Handler handler = new Handler();
        handler.postDelayed(() -> {
            refreshList();
        }, 500);
        LoveFragment.firstLoad = true;
    }

    private void refreshList() {
        this.activity.adapter.setItems(this.activity.items);
    }

    @Override
    public void onFailure(String error) {
        this.db.closeDatabase();
        DialogHelper.showErrorToast(activity.context, activity.getResources().getString(R.string.hataolustu));
    }
}
