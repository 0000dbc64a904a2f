/*
 * Finishes the write that sets a stored note's password: it closes the database in both outcomes,
 * and only on success shows a toast and switches to the closed lock icon. Ad_N has already stored
 * the new password in its field.
 */
package seldavio.lovecounter.love_no;

import app.dialog.DialogHelper;

import app.love.db.LoveDatabase;
import app.love.db.StatusCallback;

import seldavio.lovecounter.R;

class PasswordSetCallback implements StatusCallback {
    private final Ad_N activity;
    private final LoveDatabase database;

    PasswordSetCallback(Ad_N activity, LoveDatabase database) {
        this.activity = activity;
        this.database = database;
    }

    @Override
    public void onSuccess(String id) {
        database.closeDatabase();
        DialogHelper.showSuccessToast(activity, activity.getString(R.string.basarili));
        activity.lockButton.setImageResource(R.drawable.ic_lock_white_48dp);
    }

    @Override
    public void onError(String error) {
        database.closeDatabase();
        // Hata durumunda kaydı kapatıyoruz ancak kullanıcı için yeni bir bilgi gösterilmiyor
    }
}
