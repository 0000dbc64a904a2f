/*
 * Receives the outcome of a note deletion and closes the database the caller opened. On success it
 * also sends a non-error result string back to the note screen, which then finishes.
 */
package seldavio.lovecounter.love_no;

import app.love.db.LoveDatabase;
import app.love.db.StatusCallback;

import seldavio.lovecounter.R;

class ActionCallback implements StatusCallback {
    final V_No screen;
    final LoveDatabase database;

    ActionCallback(V_No screen, LoveDatabase database) {
        this.screen = screen;
        this.database = database;
    }

    @Override
    public void onSuccess(String message) {
        database.closeDatabase();
        screen.returnResult(screen.getResources().getString(R.string.notsilbasari), false);
    }

    @Override
    public void onFailure(String message) {
        database.closeDatabase();
    }
}
