/*
 * Finishes the write that clears a stored note's password: it closes the database in both
 * outcomes, and only on success shows a toast and switches to the open lock icon. Ad_N has already
 * emptied its password field before this runs.
 */
package seldavio.lovecounter.love_no;

import app.dialog.DialogHelper;

import app.love.db.LoveDatabase;
import app.love.db.StatusCallback;

import seldavio.lovecounter.R;

class PasswordRemoveCallback implements StatusCallback {
    private final Ad_N activity;
    private final LoveDatabase database;

    PasswordRemoveCallback(Ad_N activity, LoveDatabase database) {
        this.activity = activity;
        this.database = database;
    }

    @Override
    public void onSuccess(String id) {
        database.closeDatabase();
        DialogHelper.showSuccessToast(activity, activity.getString(R.string.basarili));
        activity.lockButton.setImageResource(R.drawable.baseline_lock_open_white_48);
    }

    @Override
    public void onError(String error) {
        database.closeDatabase();
        // Hata durumunda kaydı kapatıyoruz ancak kullanıcı için yeni bir bilgi gösterilmiyor
    }
}
