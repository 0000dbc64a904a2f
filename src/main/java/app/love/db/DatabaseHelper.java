/*
 * Creates seven tables with CREATE TABLE IF NOT EXISTS, and onUpgrade runs the same statements
 * again. Because a table that already exists is skipped, changing the columns of a statement here
 * reaches only fresh installs. A table that already exists keeps its old columns after an upgrade.
 */
package app.love.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables LoveDatabase reads and writes. An upgrade only adds the tables that are
 * missing, so stored rows are kept.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The name, factory and version go straight to SQLiteOpenHelper. When the stored version is
     * lower than the version given here, onUpgrade is called on first open.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The notes table. Like most tables here, its key is an autoincrement _id, so a deleted id
        // is never reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS tablenotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "note_title TEXT, note_desc TEXT, note_date TEXT, note_update TEXT, note_color INTEGER, "
                + "note_textcolor INTEGER, note_view INTEGER, note_bolum INTEGER, note_password TEXT, "
                + "password_ipucu TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tablecounter (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "counter_title TEXT, counter_desc TEXT, counter_date TEXT, counter_color INTEGER, "
                + "counter_size INTEGER, counter_font TEXT, counter_created TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tablephoto (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "photo_note_id INTEGER, photo_bolum TEXT, photo_type TEXT, photo_path TEXT, photo_date TEXT)");
        // Reminders refer to a note or a counter by a plain integer column with no foreign key.
        // Deleting a note or a counter therefore leaves its reminder rows in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS tablereminder (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "reminder_note_id INTEGER, reminder_counter_id INTEGER, reminder_date TEXT, "
                + "reminder_again INTEGER, reminder_bolum TEXT, reminder_type TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tablestory (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "story_id TEXT, text_title TEXT, text_desc TEXT, text_name TEXT, text_partner_name TEXT, "
                + "text_date TEXT, text_created TEXT)");
        // Unlike the other keyed tables, its key column is timelove_id rather than _id. Its color
        // is stored as TEXT, while the note and counter tables use INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS table_timelove (timelove_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "timelove_title TEXT, timelove_desc TEXT, timelove_created TEXT, timelove_date TEXT, "
                + "timelove_color TEXT, timelove_img_url TEXT)");
        // No key is declared, so SQLite uses its hidden rowid and the same title and date pair can
        // be stored more than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS table_photo_time (timelove_title TEXT, timelove_created TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Running the create statements again adds only the tables that are missing.
        onCreate(db);
    }
}
