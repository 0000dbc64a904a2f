/*
 * Finishes writing a stored note's new date from Ad_N.onReminderDateTimeSet. It closes the
 * database in both outcomes; on success it redraws the header from createdDate and marks the note
 * dirty, and on failure it shows an error toast.
 */
package seldavio.lovecounter.love_no;

import app.dialog.DialogHelper;

import app.love.db.LoveDatabase;
import app.love.db.StatusCallback;

import seldavio.lovecounter.R;

class SaveReminderCallback implements StatusCallback {
    private final Ad_N activity;
    private final LoveDatabase database;

    SaveReminderCallback(Ad_N activity, LoveDatabase database) {
        this.activity = activity;
        this.database = database;
    }

    @Override
    public void onSuccess(String id) {
        database.closeDatabase();
        activity.showDateTime(activity.createdDate);
        activity.dirty = true;
    }

    @Override
    public void onError(String error) {
        database.closeDatabase();
        DialogHelper.showErrorToast(activity, activity.getResources().getString(R.string.hataolustu));
    }
}
