/*
 * Reports the result of a deleteCounter call on LoveDatabase to a BooleanListener. Each outcome
 * first closes the database that deleteItem opened, then passes true on success or false on error.
 * The error case also shows an error toast.
 */
package app.dialog;

import android.content.Context;

import app.love.db.LoveDatabase;
import app.love.db.StatusCallback;

import seldavio.lovecounter.R;

class SaveCallback implements StatusCallback {
    final LoveDatabase database;
    final BooleanListener listener;
    final Context context;

    SaveCallback(LoveDatabase database, BooleanListener listener, Context context) {
        this.database = database;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSuccess(String string) {
        this.database.closeDatabase();

        if (this.listener != null) {
            this.listener.onValueChanged(true);
        }

    }

    @Override
    public void onError(String string) {
        this.database.closeDatabase();

        if (this.listener != null) {
            this.listener.onValueChanged(false);
        }
        DialogHelper.showErrorToast(this.context, this.context.getResources().getString(R.string.hataolustu));

    }
}
