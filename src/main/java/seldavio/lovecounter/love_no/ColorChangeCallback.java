/*
 * Closes the database that ButtonClickListener.applyTextColor opened once the text color write
 * ends, in both outcomes; the new color is already on screen, so neither outcome changes anything
 * visible.
 */
package seldavio.lovecounter.love_no;

import app.love.db.LoveDatabase;
import app.love.db.StatusCallback;

class ColorChangeCallback implements StatusCallback {
    private final ButtonClickListener listener;
    private final LoveDatabase database;

    ColorChangeCallback(ButtonClickListener listener, LoveDatabase database) {
        this.listener = listener;
        this.database = database;
    }

    @Override
    public void onSuccess(String id) {
        database.closeDatabase();
    }

    @Override
    public void onError(String error) {
        database.closeDatabase();
        // Hata durumunda da kaydı kapatıyoruz ancak kullanıcı için yeni bir bilgi gösterilmiyor
    }
}
