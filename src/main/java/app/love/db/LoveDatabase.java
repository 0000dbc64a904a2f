/*
 * Stores and reads a relationship app's notes, counters, photos, reminders, an "admin" story and
 * timeline entries, all through one writable SQLite handle. Callers build the object, call
 * openDatabase before anything else and closeDatabase when done. Most writes report their outcome
 * through the passed listener or callback instead of a return value. Photo and reminder rows point
 * at their owner by id, and the photo section string "note" or "counter" says which kind of owner.
 * Deleting a note or counter also removes its reminders and photos. getTimelineItems builds
 * milestone and anniversary entries from preferences, merges them with stored rows and sorts them
 * newest first.
 */
package app.love.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import model.BackgroundSpec;

import app.photo.Item;

import model.TimelineItem;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import app.dialog.ActionItem;
import app.dialog.AppPrefs;
import app.dialog.BooleanListener;
import app.dialog.ButtonChoiceCallback;
import app.dialog.LongListener;
import app.dialog.Logger;
import app.dialog.StoragePaths;

import model.Note;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.App;

import alarm.AlarmScheduler;
import reminder.Reminder;

public class LoveDatabase {

    /**
     * Null until openDatabase runs. Every query, insert, update and delete below uses it without a
     * null check, so calling any of them first throws NullPointerException; closeDatabase is the
     * only method that checks.
     */
    private SQLiteDatabase database;
    DatabaseHelper dbHelper;
    /**
     * One shared formatter with pattern "yyyy-MM-dd HH:mm:ss" in the default locale, used for
     * story timestamps and for parsing reminder dates. SimpleDateFormat keeps internal state, so
     * calls that use it should stay on one thread.
     */
    SimpleDateFormat dateFormat;

    public LoveDatabase(Context context) {
        // Only creates the helper for the database named "Loves" at schema version 6; nothing is
        // opened until openDatabase.
        dbHelper = new DatabaseHelper(context, "Loves", null, 6);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public void openDatabase(){
        // getWritableDatabase opens the file, creating or upgrading the schema through the helper
        // when needed. Every read and write in this class then goes through this one handle.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns the photo row in section "counter" whose photo_note_id equals the counter id, or
     * null when none exists. Only the first row the cursor returns is used, so any further counter
     * photos with the same id are ignored.
     */
    private BackgroundSpec getCounterPhoto(long counter_id){

        Cursor cursor = database.query("tablephoto",
                null,
                "photo_note_id=" + counter_id + " AND photo_bolum=?", new String[]{"counter"},
                null,
                null,
                null);

        BackgroundSpec photo = new BackgroundSpec();

        // When nothing matches, the BackgroundSpec built above is discarded and null is returned.
        // Callers check for null before attaching or deleting a photo.
        if(cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        else{
            cursor.moveToFirst();

            long photo_id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            long photo_note_id = cursor.getLong(cursor.getColumnIndexOrThrow("photo_note_id"));
            String photo_bolum = cursor.getString(cursor.getColumnIndexOrThrow("photo_bolum"));
            String photo_type = cursor.getString(cursor.getColumnIndexOrThrow("photo_type"));
            String photo_path = cursor.getString(cursor.getColumnIndexOrThrow("photo_path"));
            String photo_date = cursor.getString(cursor.getColumnIndexOrThrow("photo_date"));

            photo.setId(photo_id);
            photo.setNoteId(photo_note_id);
            photo.setSection(photo_bolum);
            photo.setType(photo_type);
            photo.setPath(photo_path);
            photo.setDate(photo_date);

            cursor.close();
        }
        return photo;
    }

    /**
     * Collects every section "note" photo whose photo_note_id equals the note id, highest _id
     * first. It returns an empty list, never null, when there are none, so callers can test size()
     * directly.
     */
    private ArrayList<BackgroundSpec> getNotePhotos(long note_id){

        Cursor cursor = database.query("tablephoto",
                null,
                "photo_note_id=" + note_id + " AND photo_bolum=?", new String[]{"note"},
                null,
                null,
                "_id DESC");

        ArrayList<BackgroundSpec> photos = new ArrayList<>();

        if(cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long photo_id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    long photo_note_id = cursor.getLong(cursor.getColumnIndexOrThrow("photo_note_id"));
                    String photo_bolum = cursor.getString(cursor.getColumnIndexOrThrow("photo_bolum"));
                    String photo_type = cursor.getString(cursor.getColumnIndexOrThrow("photo_type"));
                    String photo_path = cursor.getString(cursor.getColumnIndexOrThrow("photo_path"));
                    String photo_date = cursor.getString(cursor.getColumnIndexOrThrow("photo_date"));

                    BackgroundSpec photo = new BackgroundSpec();

                    photo.setId(photo_id);
                    photo.setNoteId(photo_note_id);
                    photo.setSection(photo_bolum);
                    photo.setType(photo_type);
                    photo.setPath(photo_path);
                    photo.setDate(photo_date);

                    photos.add(photo);

                } while (cursor.moveToNext());

            }
            cursor.close();
        }
        return photos;
    }

    /**
     * Removes every reminder row whose reminder_counter_id matches. Rows that belong to notes keep
     * their own counter column, so they are untouched unless that column happens to hold the same
     * value.
     */
    private void deleteRemindersByCounterId(Context context,  long counter_id ){
        database.delete(
            "tablereminder",
            "reminder_counter_id=" + counter_id,
            null
        );
    }

    /**
     * Removes every reminder row whose reminder_note_id matches the given note id.
     */
    private void deleteRemindersByNoteId(Context context, long note_id ){
        database.delete(
                "tablereminder",
                "reminder_note_id=" + note_id,
                null
        );
    }

    /**
     * Deletes the note row first. Only when that removes at least one row does it go on to the
     * note's reminders, then its photos, and then report onSuccess. With an unknown id nothing
     * else is touched and the callback gets onFailure.
     */
    public void deleteNote(Context context, long note_id, StatusCallback callback){

        long result = database.delete(
                "tablenotes",
                "_id=" + note_id,
                null);

        // delete returns the number of rows removed, so 0 means no note had this id.
        if(result != -1 && result != 0){//successful

            deleteRemindersByNoteId(context, note_id);

            // Photos live in their own table, so they are still found after the note row is gone.
            List<BackgroundSpec> photo = getNotePhotos(note_id);

            if(photo.size() != 0){
                for(int i = 0; i < photo.size(); i++){
                    BackgroundSpec spec = photo.get(i);
                    if(spec != null){
                        // Only photos of type "image" pass their path, which makes deletePhoto
                        // also remove the file on storage. Any other type passes null and loses
                        // only its row.
                        boolean isFile = spec.getType().equals("image") ? true : false;
                        deletePhoto(context, spec.getId(), isFile ? spec.getPath() : null, null);
                    }
                }
            }

            if(callback != null){
                callback.onSuccess("true");
            }
        }
        else{//unsuccessful
            if(callback != null){
                callback.onFailure("false");
            }
        }
    }

    /**
     * Returns every note, highest _id first. Each note costs two extra queries, one for its
     * reminder and one for its photos, so the work grows with the number of notes.
     */
    public List<Note> getAllNotes() {
        List<Note> noteList = new ArrayList<>();

        Cursor cursor = database.query("tablenotes",
                null,
                null,
                null,
                null,
                null,
                "_id DESC");

        if(cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long note_id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    String note_title = cursor.getString(cursor.getColumnIndexOrThrow("note_title"));
                    String note_desc = cursor.getString(cursor.getColumnIndexOrThrow("note_desc"));
                    String note_date = cursor.getString(cursor.getColumnIndexOrThrow("note_date"));
                    String note_update = cursor.getString(cursor.getColumnIndexOrThrow("note_update"));
                    String note_password = cursor.getString(cursor.getColumnIndexOrThrow("note_password"));
                    String password_ipucu = cursor.getString(cursor.getColumnIndexOrThrow("password_ipucu"));
                    int note_color = cursor.getInt(cursor.getColumnIndexOrThrow("note_color"));
                    int note_textcolor = cursor.getInt(cursor.getColumnIndexOrThrow("note_textcolor"));
                    int note_view = cursor.getInt(cursor.getColumnIndexOrThrow("note_view"));
                    // note_bolum is read here and stored as the note's section; getNoteById does
                    // not read this column.
                    int note_bolum = cursor.getInt(cursor.getColumnIndexOrThrow("note_bolum"));

                    Note note = new Note();

                    note.setId(note_id);
                    note.setTitle(note_title);
                    note.setDescription(note_desc);
                    note.setDate(note_date);
                    note.setUpdated(note_update);
                    note.setPassword(note_password);
                    note.setPasswordHint(password_ipucu);
                    note.setColor(note_color);
                    note.setTextColor(note_textcolor);
                    note.setView(note_view);
                    note.setSection(note_bolum);

                    // getReminderByNoteId returns only the first matching reminder, so a note
                    // shows at most one reminder even if several rows point to it.
                    Reminder reminder = getReminderByNoteId(note_id);
                    if(reminder != null){
                        note.setReminder(reminder);//reminder
                    }

                    ArrayList<BackgroundSpec> photos = getNotePhotos(note_id);
                    // Photos are set only when the list is non-empty, so a note without photos
                    // keeps whatever default Note starts with.
                    if(photos.size() != 0){
                        note.setPhotos(photos);//photos
                    }

                    noteList.add(note);

                } while (cursor.moveToNext());

                cursor.close();
            }
        }
        return noteList;
    }

    /**
     * Looks up one note by _id and returns null when no row matches. Unlike getAllNotes, it
     * attaches photos but leaves the section and the reminder unset.
     */
    public Note getNoteById(long note_id){

        Cursor cursor = database.query("tablenotes",
                null,
                "_id=" + note_id,
                null,
                null,
                null,
                null);

        if(cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        else{
            cursor.moveToFirst();

            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            String note_title = cursor.getString(cursor.getColumnIndexOrThrow("note_title"));
            String note_desc = cursor.getString(cursor.getColumnIndexOrThrow("note_desc"));
            String note_date = cursor.getString(cursor.getColumnIndexOrThrow("note_date"));
            String note_update = cursor.getString(cursor.getColumnIndexOrThrow("note_update"));
            String note_password = cursor.getString(cursor.getColumnIndexOrThrow("note_password"));
            String password_ipucu = cursor.getString(cursor.getColumnIndexOrThrow("password_ipucu"));
            int note_color = cursor.getInt(cursor.getColumnIndexOrThrow("note_color"));
            int note_textcolor = cursor.getInt(cursor.getColumnIndexOrThrow("note_textcolor"));
            int note_view = cursor.getInt(cursor.getColumnIndexOrThrow("note_view"));

            ArrayList<BackgroundSpec> photos = getNotePhotos(id);

            Note note = new Note();

            note.setId(id);
            note.setTitle(note_title);
            note.setDescription(note_desc);
            note.setDate(note_date);
            note.setUpdated(note_update);
            note.setPassword(note_password);
            note.setPasswordHint(password_ipucu);
            note.setColor(note_color);
            note.setTextColor(note_textcolor);
            note.setView(note_view);
            if(photos.size() != 0){
                note.setPhotos(photos);//photos
            }

            cursor.close();

            return  note;
        }
    }

    /**
     * Reads one counter by _id, or returns null. The columns go to Item setters as follows:
     * counter_date to caption, counter_color to order, counter_size to count, counter_font to url
     * and counter_created to name. Any code that reads a counter back must use the same mapping.
     */
    public Item getCounterById(long counter_id){

        Cursor cursor = database.query("tablecounter",
                null,
                "_id=" + counter_id,
                null,
                null,
                null,
                null);

        if(cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        else{
            cursor.moveToFirst();

            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            String counter_title = cursor.getString(cursor.getColumnIndexOrThrow("counter_title"));
            String counter_desc = cursor.getString(cursor.getColumnIndexOrThrow("counter_desc"));
            String counter_date = cursor.getString(cursor.getColumnIndexOrThrow("counter_date"));
            int counter_color = cursor.getInt(cursor.getColumnIndexOrThrow("counter_color"));
            int counter_size = cursor.getInt(cursor.getColumnIndexOrThrow("counter_size"));
            String counter_font = cursor.getString(cursor.getColumnIndexOrThrow("counter_font"));
            String counter_created = cursor.getString(cursor.getColumnIndexOrThrow("counter_created"));

            // Attaches the counter's first "counter"-section photo when one exists.
            BackgroundSpec photo = getCounterPhoto(id);

            Item counter = new Item();

            counter.setId(id);
            counter.setTitle(counter_title);
            counter.setDescription(counter_desc);
            counter.setCaption(counter_date);
            counter.setOrder(counter_color);
            counter.setCount(counter_size);
            counter.setUrl(counter_font);
            counter.setName(counter_created);

            if(photo != null){
                counter.setPhoto(photo);
                Logger.logError("Databaseeeee", photo.getPath());
            }

            cursor.close();

            return  counter;
        }
    }

    /**
     * Returns counters with the highest _id first. In limitless mode it returns all of them and
     * reports 0 to the callback. In paged mode it returns one slice and reports the total row
     * count, so the caller can tell whether more pages remain.
     */
    public List<Item> getCounters(int currentPage, int itemPerPage, boolean isLimitless, ButtonChoiceCallback callback){

        List<Item> counterList = new ArrayList<>();
        Cursor cursor = null;
        long countItem = 0;

        if(isLimitless){
            cursor = database.query("tablecounter",
                    null,
                    null,
                    null,
                    null,
                    null,
                    "_id DESC");
        }
        else{
            // SQLite reads "LIMIT a,b" as offset a and count b, so currentPage is a row offset and
            // not a page number. For example, currentPage 20 and itemPerPage 10 skip the 20 newest
            // counters and return the next 10.
            cursor = database.query("tablecounter",
                    null,
                    null,
                    null,
                    null,
                    null,
                    "_id DESC LIMIT " + currentPage  + ","+ itemPerPage);
            // Counts every row in tablecounter, ignoring the page, so the callback sees the full
            // total.
            countItem = DatabaseUtils.queryNumEntries(database,"tablecounter",null,null);
        }

        if(cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    long counter_id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    String counter_title = cursor.getString(cursor.getColumnIndexOrThrow("counter_title"));
                    String counter_desc = cursor.getString(cursor.getColumnIndexOrThrow("counter_desc"));
                    String counter_date = cursor.getString(cursor.getColumnIndexOrThrow("counter_date"));
                    int counter_color = cursor.getInt(cursor.getColumnIndexOrThrow("counter_color"));
                    int counter_size = cursor.getInt(cursor.getColumnIndexOrThrow("counter_size"));
                    String counter_font = cursor.getString(cursor.getColumnIndexOrThrow("counter_font"));
                    String counter_created = cursor.getString(cursor.getColumnIndexOrThrow("counter_created"));

                    // Each row costs one more query to fetch its counter photo.
                    BackgroundSpec photo = getCounterPhoto(counter_id);

                    Item counter = new Item();

                    counter.setId(counter_id);
                    counter.setTitle(counter_title);
                    counter.setDescription(counter_desc);
                    counter.setCaption(counter_date);
                    counter.setOrder(counter_color);
                    counter.setCount(counter_size);
                    counter.setUrl(counter_font);
                    counter.setName(counter_created);

                    if(photo != null){
                        counter.setPhoto(photo);
                        Logger.logError("DataBaseeeee", "Photo : nulllll degil");
                    }
                    else {
                        Logger.logError("DataBaseeeee", "Photo : nulllll");
                    }

                    counterList.add(counter);

                } while (cursor.moveToNext());

                cursor.close();
            }
        }
        // The long count is cast to int before it reaches the callback. It stays 0 when
        // isLimitless was true because the count query only runs in paged mode.
        if(callback != null){
            callback.onResult((int)countItem);
        }
        return counterList;
    }

    /**
     * Mirrors deleteNote for counters. The counter row is removed first, and only if a row was
     * deleted are its reminders and its "counter"-section photo removed and onSuccess reported.
     */
    public void deleteCounter(Context context, long counter_id, StatusCallback callback){

        long result = database.delete(
                "tablecounter",
                "_id=" + counter_id,
                null);

        if(result != -1 && result != 0){//successful

            deleteRemindersByCounterId(context, counter_id);

            // The photo lookup runs after the counter row is gone. That still works because
            // tablephoto is separate and is matched only by photo_note_id and section.
            BackgroundSpec photo = getCounterPhoto(counter_id);
            if(photo != null){
                // As in deleteNote, only type "image" passes its path so that the stored file is
                // deleted along with the row.
                boolean isFile = photo.getType().equals("image") ? true : false;
                deletePhoto(context, photo.getId(), isFile ? photo.getPath() : null, null);
            }

            if(callback != null){
                callback.onSuccess("true");
            }
        }
        else{//unsuccessful
            if(callback != null){
                callback.onFailure("false");
            }
        }
    }


    /**
     * Deletes from table_photo_time, the title-to-created-stamp table written by
     * insertTimelovePhotoTime, and not from table_timelove. It removes every row with that exact
     * title and only logs when something was deleted.
     */
    public void deleteTimeloveByTitle(String timelove_title){

        long result = database.delete(
                "table_photo_time",
                "timelove_title=?",
                new String[]{timelove_title});

        if(result != -1 && result != 0){//successful
            Logger.logError("DataBaseee", timelove_title);
        }
    }

    /**
     * Inserts a note and hands the new row id to the listener only on success. When insert fails
     * and returns -1, the listener is never called, so callers waiting on it get no signal.
     */
    public void insertNote(String title,
                               String desc,
                               String date,
                               String note_update,
                               int color,
                               int textcolor,
                               int view,
                               int bolum,
                               String password,
                               String hint,
                           LongListener listener){

        ContentValues cv = new ContentValues();
        cv.put("note_title", title);
        cv.put("note_desc", desc);
        cv.put("note_date", date);
        cv.put("note_update", note_update);
        cv.put("note_color", color);
        cv.put("note_textcolor", textcolor);
        cv.put("note_view", view);
        cv.put("note_password", password);
        cv.put("password_ipucu", hint);
        cv.put("note_bolum", bolum);

        long result = database.insert("tablenotes", null, cv);

        if(result != -1 && result != 0){//successful
            if(listener != null){
                listener.onValueChanged(result);
            }
        }

    }

    /**
     * Unlike insertNote, the listener is always called. It receives the new row id, -1 if insert
     * reports failure, or 0 if insert throws, because the exception is swallowed and result keeps
     * its initial value.
     */
    public void insertCounter(String title,
                           String desc,
                           String date,
                           int color,
                           int size,
                           String font,
                           String created,
                           LongListener listener){

        ContentValues cv = new ContentValues();
        cv.put("counter_title", title);
        cv.put("counter_desc", desc);
        cv.put("counter_date", date);
        cv.put("counter_color", color);
        cv.put("counter_size", size);
        cv.put("counter_font", font);
        cv.put("counter_created", created);

        long result = 0;
        try{
           result = database.insert("tablecounter", null, cv);
        }catch (Exception e){
        }

        if(listener != null){
            listener.onValueChanged(result);
        }

    }

    /**
     * Records a creation stamp for a title in table_photo_time, which getTimeloveCreated later
     * reads and deleteTimeloveByTitle removes. The insert result is not checked, and this method
     * does not look for an existing row with the same title.
     */
    public void insertTimelovePhotoTime(String lovetitle, String lovecreated){

        ContentValues cv = new ContentValues();
        cv.put("timelove_title", lovetitle);
        cv.put("timelove_created", lovecreated);

        database.insert("table_photo_time", null, cv);

    }

    /**
     * Deletes every row whose story_id is "admin", which is the only story_id insertStory writes.
     * The listener gets true when at least one row was removed and false otherwise.
     */
    public void deleteStory(BooleanListener listener){

        long result = database.delete(
                "tablestory",
                "story_id=?",
                new String[]{"admin"});

        if(result != -1 && result != 0){//successful
            if(listener != null){
                listener.onValueChanged(true);
            }
        }
        else{
            if(listener != null){
                listener.onValueChanged(false);
            }
        }
    }

    /**
     * Returns the "admin" story with the highest _id, or null when none exists. Because rows are
     * sorted by _id descending, the latest insertStory wins over earlier ones.
     */
    public ActionItem getAdminStory(){

        Cursor cursor = database.query("tablestory",
                null,
                "story_id=?", new String[]{"admin"},
                null,
                null,
                "_id DESC");

        ActionItem story = new ActionItem();

        if(cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        else{
            cursor.moveToFirst();

            long story_id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            String text_title = cursor.getString(cursor.getColumnIndexOrThrow("text_title"));
            String text_desc = cursor.getString(cursor.getColumnIndexOrThrow("text_desc"));
            String text_name = cursor.getString(cursor.getColumnIndexOrThrow("text_name"));
            String text_partner_name = cursor.getString(cursor.getColumnIndexOrThrow("text_partner_name"));
            String text_date = cursor.getString(cursor.getColumnIndexOrThrow("text_date"));
            String text_created = cursor.getString(cursor.getColumnIndexOrThrow("text_created"));

            story.setId(story_id);
            story.setTitle(text_title);
            story.setDescription(text_desc);
            story.setName(text_name);
            story.setPartnerName(text_partner_name);
            story.setDate(text_date);
            story.setCreated(text_created);

            cursor.close();
        }
        return story;
    }

    /**
     * Removes a photo row and, only when that row was actually deleted and photo_file is non-null,
     * the matching file. A missing file is skipped quietly, and the callback reports success from
     * the row deletion alone.
     */
    public void deletePhoto(Context context, long photo_id, String photo_file, StatusCallback callback){

        long result = database.delete(
                "tablephoto",
                "_id=" + photo_id,
                null);

        if(result != -1 && result != 0){//successful

            if(photo_file != null) {
                String sd = StoragePaths.getLoveCounterDir();
                // The gallery path is joined to photo_file by plain string concatenation, so any
                // separator between them has to come from the gallery path value itself.
                File file = new File(sd, StoragePaths.getGalleryPath() + photo_file);

                if (file.exists()) {
                    // The delete result is only logged; a failed file delete does not change the
                    // callback outcome.
                    boolean deleted = file.delete();
                    if (deleted) {
                        Logger.logError("DatabaseConnector", "file_deleted");
                    }
                }
            }
            if(callback != null){
                callback.onSuccess("true");
            }
        }
        else{//unsuccessful
            if(callback != null){
                callback.onFailure("false");
            }
        }

    }

    /**
     * Changes only note_date. The callback gets onSuccess when at least one row was updated and
     * onFailure when the id matched nothing.
     */
    public void updateNoteDate(long note_id, String note_date, StatusCallback callback){

        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("note_date", note_date);

        long result = database.update("tablenotes", cvUpdate, "_id=" + note_id, null);

        if(result != -1 && result != 0){//successful
            if(callback != null){
                callback.onSuccess("true");
            }
        }
        else{//unsuccessful
            if(callback != null){
                callback.onFailure("false");
            }
        }
    }

    /**
     * Overwrites only the title and description. Color, password and the other columns keep their
     * stored values, and success again means at least one row matched.
     */
    public void updateNote(long id, String title, String desc, StatusCallback callback){

        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("note_title", title);
        cvUpdate.put("note_desc", desc);

        long result = database.update("tablenotes", cvUpdate, "_id=" + id, null);

        if(result != -1 && result != 0){//successful
            if(callback != null){
                callback.onSuccess("true");
            }
        }
        else{//unsuccessful
            if(callback != null){
                callback.onFailure("false");
            }
        }
    }

    /**
     * Changes only note_textcolor, with the same success rule: at least one updated row.
     */
    public void updateNoteTextColor(long id, int textColor, StatusCallback callback){

        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("note_textcolor", textColor);

        long result = database.update("tablenotes", cvUpdate, "_id=" + id, null);

        if(result != -1 && result != 0){//successful
            if(callback != null){
                callback.onSuccess("true");
            }
        }
        else{//unsuccessful
            if(callback != null){
                callback.onFailure("false");
            }
        }
    }

    /**
     * Writes the password and its hint together, so a caller that wants to clear one must pass the
     * other's current value.
     */
    public void updateNotePassword(long id, String password, String hint, StatusCallback callback){

        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("note_password", password);
        cvUpdate.put("password_ipucu", hint);

        long result = database.update("tablenotes", cvUpdate, "_id=" + id, null);

        if(result != -1 && result != 0){//successful
            if(callback != null){
                callback.onSuccess("true");
            }
        }
        else{//unsuccessful
            if(callback != null){
                callback.onFailure("false");
            }
        }
    }

    /**
     * photo_note_id holds either a note id or a counter id, and photo_bolum tells which.
     * getNotePhotos reads "note", getCounterPhoto reads "counter", and the cascading deletes
     * remove files only for type "image". The listener gets the new row id only on success.
     */
    public void insertPhoto(long photo_note_id, String photo_bolum, String photo_type, String photo_path, String photo_date, LongListener listener){

        ContentValues cvals = new ContentValues();
        cvals.put("photo_note_id", photo_note_id);
        cvals.put("photo_bolum", photo_bolum);
        cvals.put("photo_type", photo_type);
        cvals.put("photo_path", photo_path);
        cvals.put("photo_date", photo_date);

        long result = database.insert("tablephoto", null, cvals);

        if(result != -1 && result != 0){//successful
            if(listener != null){
                listener.onValueChanged(result);
            }
        }
    }

    /**
     * Stores both owner ids on one reminder row, so callers pass the unused one as whatever
     * placeholder they use. The listener is always called, with the new row id or -1.
     * rescheduleAllReminders later uses that row _id as the alarm id.
     */
    public void insertReminder(long note_id, long counter_id, String reminder_date, long reminder_again, String reminder_bolum, String reminder_type, LongListener listener){

        ContentValues cvals = new ContentValues();
        cvals.put("reminder_note_id", note_id);
        cvals.put("reminder_counter_id", counter_id);
        cvals.put("reminder_date", reminder_date);
        cvals.put("reminder_again", reminder_again);
        cvals.put("reminder_bolum", reminder_bolum);
        cvals.put("reminder_type", reminder_type);

        long result = database.insert("tablereminder", null, cvals);

        if(listener != null){
            listener.onValueChanged(result);//result id insert
        }
        Logger.logError("Saveeeee", "InsertReminder2 Log_Id : " + note_id + " - " + result);

    }

    /**
     * Matches rows by reminder_note_id against the passed value and changes only reminder_date.
     * The listener always gets the number of rows updated, 0 when nothing matched.
     */
    public void updateReminderDate(long reminder_id, String reminder_date, LongListener listener){

        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("reminder_date", reminder_date);

        long result = database.update("tablereminder", cvUpdate, "reminder_note_id=" + reminder_id, null);

        if(listener != null){
            listener.onValueChanged(result);
        }

    }

    /**
     * Returns the first reminder whose reminder_note_id matches, or null when none does. Before
     * returning, it logs the reminder's summary.
     */
    public Reminder getReminderByNoteId(long note_id){

        Cursor cursor = database.query("tablereminder",
                null,
                "reminder_note_id=" + note_id,
                null,
                null,
                null,
                null);

        if(cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        else{
            cursor.moveToFirst();

            long reminder_id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            String reminder_date = cursor.getString(cursor.getColumnIndexOrThrow("reminder_date"));
            long reminder_note_id = cursor.getLong(cursor.getColumnIndexOrThrow("reminder_note_id"));
            long reminder_counter_id = cursor.getLong(cursor.getColumnIndexOrThrow("reminder_counter_id"));
            long reminder_again = cursor.getLong(cursor.getColumnIndexOrThrow("reminder_again"));
            String reminder_bolum = cursor.getString(cursor.getColumnIndexOrThrow("reminder_bolum"));
            String reminder_type = cursor.getString(cursor.getColumnIndexOrThrow("reminder_type"));

            Reminder reminder = new Reminder();

            reminder.setId(reminder_id);
            reminder.setNoteId(reminder_note_id);
            reminder.setDate(reminder_date);
            reminder.setRepeat(reminder_again);
            reminder.setSection(reminder_bolum);
            reminder.setType(reminder_type);
            reminder.setCounterId(reminder_counter_id);

            cursor.close();

            Logger.logError("Saveeeee_Database", reminder.getSummary());

            return  reminder;
        }
    }

    /**
     * Same mapping as getReminderByNoteId, but the lookup is by the reminder row's own _id.
     */
    public Reminder getReminderById(long reminder_id){

        Cursor cursor = database.query("tablereminder",
                null,
                "_id=" + reminder_id,
                null,
                null,
                null,
                null);

        if(cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        else{
            cursor.moveToFirst();

            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            String reminder_date = cursor.getString(cursor.getColumnIndexOrThrow("reminder_date"));
            long reminder_note_id = cursor.getLong(cursor.getColumnIndexOrThrow("reminder_note_id"));
            long reminder_counter_id = cursor.getLong(cursor.getColumnIndexOrThrow("reminder_counter_id"));
            long reminder_again = cursor.getLong(cursor.getColumnIndexOrThrow("reminder_again"));
            String reminder_bolum = cursor.getString(cursor.getColumnIndexOrThrow("reminder_bolum"));
            String reminder_type = cursor.getString(cursor.getColumnIndexOrThrow("reminder_type"));

            Reminder reminder = new Reminder();

            reminder.setId(id);
            reminder.setNoteId(reminder_note_id);
            reminder.setDate(reminder_date);
            reminder.setRepeat(reminder_again);
            reminder.setSection(reminder_bolum);
            reminder.setType(reminder_type);
            reminder.setCounterId(reminder_counter_id);

            cursor.close();

            Logger.logError("Saveeeee_Database", reminder.getSummary());

            return  reminder;
        }
    }

    /**
     * Always writes story_id "admin" and stamps text_created with the current time in dateFormat's
     * pattern. admin_name goes to text_name and admin_my_name to text_partner_name. The listener
     * is called only on success, with the new row id.
     */
    public void insertStory(String admin_story, String admin_title, String admin_name, String admin_my_name, String dateString, LongListener listener){

        ContentValues cv = new ContentValues();
        cv.put("story_id", "admin");
        cv.put("text_title", admin_title);
        cv.put("text_desc", admin_story);
        cv.put("text_name", admin_name);
        cv.put("text_partner_name", admin_my_name);
        cv.put("text_date", dateString);
        cv.put("text_created", dateFormat.format(new Date()));

        long result = database.insert("tablestory", null, cv);

        if(result != -1 && result != 0){//successful
            if(listener != null){
                listener.onValueChanged(result);
            }
        }

    }

    /**
     * Rewrites the story with the given _id and refreshes text_created to now. The listener always
     * gets the count of updated rows, 0 when the id is unknown.
     */
    public void updateStory(long id , String admin_story, String admin_title, String admin_name, String admin_my_name, String dateString, LongListener listener){

        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("text_title", admin_title);
        cvUpdate.put("text_desc", admin_story);
        cvUpdate.put("text_name", admin_name);
        cvUpdate.put("text_partner_name", admin_my_name);
        cvUpdate.put("text_date", dateString);
        cvUpdate.put("text_created", dateFormat.format(new Date()));

        long result = database.update("tablestory", cvUpdate, "_id=" + id, null);

        if(listener != null){
            listener.onValueChanged(result);
        }

    }

    /**
     * Walks every reminder row and, for each date still in the future, cancels and reschedules the
     * alarm keyed by the row _id. The callback reports success whenever the table had at least one
     * row, even if no alarm was set. An empty table reports onFailure.
     */
    public void rescheduleAllReminders(Context context, StatusCallback callback) {
        String getReminderQuery = "SELECT  * FROM tablereminder";
        int check = 0;
        // This cursor is read directly with rawQuery and does not go through the query helpers
        // above.
        Cursor cursor2 = database.rawQuery(getReminderQuery, null);
        if (cursor2 != null && cursor2.moveToFirst()) {
            do {
                long reminder_id = cursor2.getLong(cursor2.getColumnIndexOrThrow("_id"));
                String reminder_date = cursor2.getString(cursor2.getColumnIndexOrThrow("reminder_date"));
                try {
                    // Formatting and then parsing the current time drops milliseconds, so "now" is
                    // compared at the same one-second precision as stored dates.
                    String now = dateFormat.format(new Date());
                    Date nowDate = dateFormat.parse(now);
                    // Skips null, empty and the literal text "null", because none of these can be
                    // parsed as a date.
                    if (reminder_date != null && !reminder_date.isEmpty() && !reminder_date.equals("null")) {
                        Date reminderDate = dateFormat.parse(reminder_date);
                        if (nowDate != null && reminderDate != null) {
                            // Only strictly future reminders are rescheduled. A reminder exactly
                            // at or before now is left as it is.
                            if (nowDate.getTime() < reminderDate.getTime()) {
                                Calendar mycal = Calendar.getInstance();
                                mycal.setTime(Objects.requireNonNull(dateFormat.parse(reminder_date)));
                                // Cancelling first keeps a second alarm from stacking on the same
                                // reminder id when this method runs more than once.
                                new AlarmScheduler(context).cancel(reminder_id);
                                new AlarmScheduler(context).schedule(reminder_id, mycal);
                            }
                        }
                    }
                } catch (ParseException ex) {
                    ex.printStackTrace();
                    Logger.logError("GETALLREMINDER", Objects.requireNonNull(ex.getMessage()));
                }

            } while (cursor2.moveToNext());
            check = 1;
        }

        if(check == 1){//successful
            if(callback != null){
                callback.onSuccess("true");
            }
        }
        else{//unsuccessful
            if(callback != null){
                callback.onFailure("false");
            }
        }

    }

    /**
     * Builds the timeline in three passes that each append to result: a start-date entry plus day
     * milestones, yearly anniversaries when that preference is on, and stored user rows from
     * table_timelove. It then sorts everything newest first. The first two passes each catch their
     * own exceptions, so an unparsable start date drops the generated entries but still returns
     * the stored ones.
     */
    @SuppressLint("DefaultLocale")
    public ArrayList<TimelineItem> getTimelineItems(Context context){
        SimpleDateFormat startDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        SimpleDateFormat timeloveDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat resultFormatter = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        ArrayList<TimelineItem> result = new ArrayList<>();

        // Eleven fixed day milestones, checked in this order. Their positions also pick images
        // from theme_images below.
        Integer[] backdrop_days = {1, 5, 7, 10, 20, 30, 50, 75, 100, 150, 200};
        List<Integer> days_count = new ArrayList<>();
        Collections.addAll(days_count, backdrop_days);

        boolean isMilestonesExtent = AppPrefs.isShow100(context);

        if (isMilestonesExtent) {
            // With the extended preference on, this adds 300, 400 and so on up to 9900, which is
            // 97 more milestones, 108 in all.
            for (int i = 300; i < 10000; i += 100) {
                days_count.add(i);
            }
        }

        List<String> theme_images = new ArrayList<>();
        String gender = AppPrefs.getGender(context);
        String start_date = AppPrefs.getContactDate(context);
        String baseUrl = App.getTertiaryUrl();

        // Builds 20 URLs from the gender's folder, numbered 002 to 021, and then 29 URLs from
        // love1, numbered 001 to 029. That makes 49 entries, addressed by milestone position.
        for (int i = 2; i < 22; i++) {
            theme_images.add(baseUrl + "love" +
                    (gender.equals("man") ? "2" : "3") + "/" +
                    String.format("%03d", i) + "-love.png");
        }
        for (int i = 1; i < 30; i++) {
            theme_images.add(baseUrl + "love1/" +
                    String.format("%03d", i) + "-love.png");
        }
        // Fallback image, chosen by gender, used for the start entry and for anniversaries outside
        // the numbered range.
        String defaultImage = baseUrl + (gender.equals("man") ? "love2/007-love" : "love3/020-love") + ".png";
        try {
            Date startDate = startDateFormat.parse(start_date);
            // Formatting today without a time and parsing it back gives midnight today, so the day
            // difference is counted between two midnights.
            Date now = startDateFormat.parse(startDateFormat.format(new Date()));
            if (startDate != null && now != null) {
                // Whole days between start and today. For example, a start of 01-01-2024 and today
                // of 11-01-2024 give 864000000 ms divided by 86400000, which is 10.
                int numOfDays = (int) ((now.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24));

                // The start entry appears only when the start date is today or earlier; a future
                // start date gives a negative count and no entry.
                if (numOfDays >= 0) {
                    TimelineItem item = new TimelineItem();
                    item.setId(0);
                    item.setTitle("<font color = '#222222'>"
                            + context.getResources().getString(R.string.text001) + "</font>");
                    item.setDescription("<font color = '#FFFFFF'> "
                            + context.getResources().getString(R.string.text002) + "</font>");
                    item.setCreated(timeloveDateFormat.format(startDate));
                    item.setDisplayDate(resultFormatter.format(startDate));
                    item.setBackgroundColor("#861951");
                    item.setImageUrl(defaultImage);
                    item.setImageHeight(196);
                    item.setImageWidth(196);
                    item.setSource("system");
                    result.add(item);
                }

                Logger.logError("DataBaseee", String.valueOf(days_count.size()));

                int bg_image = 0;
                String tm_image;

                // runs until every milestone has been checked
                for (int i = 0; ; i++) {
                    // bg_image is the milestone position and rises by one each pass. The loop ends
                    // once every milestone has been checked, so i and bg_image always hold the
                    // same value.
                    if (bg_image < days_count.size()) {
                        int day_count = days_count.get(bg_image);
                        // Milestones not yet reached are skipped without leaving the loop. With
                        // numOfDays 12, only 1, 5, 7 and 10 produce entries.
                        if (numOfDays >= day_count) {//if today's date more than day count
                            // Day 1 always uses this fixed image, so theme_images index 0 is never
                            // taken by a milestone.
                            if (day_count == 1)//one days
                                tm_image = baseUrl + "love3/011-love.png";
                            else {
                                // Milestone position k uses theme_images[k], so day 5 uses index 1
                                // and day 10 uses index 3. Positions from 49 up, which only the
                                // extended list reaches, throw and fall back to a random index
                                // from 0 to 47, or to an empty URL if that also fails.
                                try { tm_image = theme_images.get(bg_image); }
                                catch (Exception ignored) {
                                    try { tm_image = theme_images.get(new Random().nextInt(theme_images.size() - 1)); }
                                    catch (Exception ignored1) { tm_image = ""; }
                                }
                            }
                            TimelineItem item = new TimelineItem();
                            item.setId(0);
                            Calendar c = Calendar.getInstance();
                            c.setTime(startDate);
                            // The milestone date is start plus day_count days. A 01-01-2024 start
                            // with the 100-day milestone gives 10-04-2024.
                            c.add(Calendar.DATE, day_count);

                            item.setDisplayDate(resultFormatter.format(c.getTime()));
                            item.setCreated(timeloveDateFormat.format(c.getTime()));

                            item.setTitle("<font color = '#222222'>"
                                    + formatDayCountText(context, day_count)+ "</font>");
                            item.setDescription("<font color = '#FFFFFF'>"
                                    + formatWeekCountText(context, day_count / 7) + "</font>");
                            item.setBackgroundColor("#861951");
                            item.setImageUrl(tm_image);
                            item.setImageHeight(196);
                            item.setImageWidth(196);
                            item.setSource("system");
                            result.add(item);
                        }
                    }
                    else {
                        Logger.logError("DataBaseee", "numOfDays : " + i);
                        break;
                    }
                    bg_image++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("DataBaseee", "Error : " + e.getMessage());
        }

        // Adds one entry per whole year since the start date that has already been reached this
        // year or earlier, with images and texts keyed by the year count.
        if (AppPrefs.isShowYil(context)) {
            try {
                SimpleDateFormat yearFormat = new SimpleDateFormat("dd-MM", Locale.getDefault());
                SimpleDateFormat yearOnlyFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
                String today = startDateFormat.format(new Date());
                Date todays = startDateFormat.parse(today);
                Date startDate = startDateFormat.parse(start_date);

                if (startDate != null && todays != null) {
                    String startYear = yearOnlyFormat.format(startDate);
                    String yearToday = yearOnlyFormat.format(new Date());
                    int start = Integer.parseInt(startYear);
                    int today_year = Integer.parseInt(yearToday);

                    for (int i = start; i <= today_year; i++) {
                        // Builds the start day and month in year i and parses it with the
                        // dd-MM-yyyy pattern. SimpleDateFormat is lenient by default, so a 29-02
                        // start in a non-leap year becomes 01-03.
                        String days_new = yearFormat.format(startDate) + "-" + i;
                        Date daysDate = startDateFormat.parse(days_new);
                        if (daysDate != null) {
                            // An anniversary later than today is skipped. With a start of
                            // 15-06-2020 and today of 10-03-2023, entries appear for 2021 and 2022
                            // but not 2023.
                            if (daysDate.getTime() <= todays.getTime()) {
                                TimelineItem item;

                                int dif_year = i - start;//year
                                // The start year itself gives 0 years and is skipped, because the
                                // start entry above already covers it.
                                if (dif_year <= 0) continue;

                                String images;
                                // Years 2 to 21 use the gender folder's image with the same
                                // three-digit number. Year 1 and years above 21 use the default
                                // image.
                                if (dif_year <= 1 || dif_year > 21) {
                                    images = defaultImage;
                                }
                                else {
                                    images = baseUrl + "love" + (gender.equals("man") ? "2" : "3")
                                            + "/" + String.format("%03d", dif_year) + "-love.png";
                                }

                                item = new TimelineItem();
                                item.setId(0);
                                item.setTitle("<font color = '#222222'>" + formatYearCountText(context, dif_year) + "</font>");
                                // The description counts months as years times 12, so 2 years show
                                // 24 months.
                                item.setDescription("<font color = '#FFFFFF'>" + formatMonthCountText(context, dif_year * 12) + "</font>");
                                item.setCreated(timeloveDateFormat.format((daysDate)));
                                item.setDisplayDate(resultFormatter.format(daysDate));
                                item.setBackgroundColor("#861951");
                                item.setImageUrl(images);
                                item.setImageHeight(196);
                                item.setImageWidth(196);
                                item.setSource("system");

                                result.add(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logError("DataBaseee", "Error2 : " + e.getMessage());
            }
        }

        // Stored rows are fetched by date and id, but the final sort below decides their position
        // in the list.
        String orderBy = "timelove_date DESC, timelove_id DESC";
        Cursor cursor = database.query("table_timelove", null, null, null, null, null, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int timelove_id = (int)cursor.getLong(cursor.getColumnIndexOrThrow("timelove_id"));
                    String timelove_title = cursor.getString(cursor.getColumnIndexOrThrow("timelove_title"));
                    String timelove_desc = cursor.getString(cursor.getColumnIndexOrThrow("timelove_desc"));
                    String timelove_created = cursor.getString(cursor.getColumnIndexOrThrow("timelove_created"));
                    String timelove_date = cursor.getString(cursor.getColumnIndexOrThrow("timelove_date"));
                    String timelove_color = cursor.getString(cursor.getColumnIndexOrThrow("timelove_color"));
                    String timelove_img_url = cursor.getString(cursor.getColumnIndexOrThrow("timelove_img_url"));

                    try {
                        Date dates = timeloveDateFormat.parse(timelove_date);
                        // Stored dates are expected in yyyy-MM-dd and shown as "dd MMMM yyyy". If
                        // parsing fails, the raw stored text is shown.
                        timelove_date = dates != null ? resultFormatter.format(dates) : "";
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Logger.logError("DtabaseConnector", e.getMessage());
                    }

                    // timelove_color must be a string Color.parseColor accepts, such as "#RRGGBB".
                    // It sets the background and chooses white or dark description text.
                    boolean isDarkBackground = isDarkColor(timelove_color);

                    TimelineItem item = new TimelineItem();
                    item.setId(timelove_id);
                    item.setTitle("<font color = '#222222'>" + timelove_title + "</font>");
                    item.setDescription("<font color = '" + (isDarkBackground ? "#ffffff" : "#222222") + "'>" + timelove_desc + "</font>");
                    item.setCreated(timelove_created);
                    item.setDisplayDate(timelove_date);
                    item.setBackgroundColor(timelove_color);
                    item.setImageUrl(timelove_img_url);
                    item.setImageHeight(256);//height
                    item.setImageWidth(256);//width
                    item.setSource("user");//user_type

                    result.add(item);

                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        // Generated and stored items are interleaved by each item's sort date, newest first.
        Collections.sort(result, (o1, o2) -> compareByDateDesc(o1, o2));//sort all date

        return result;
    }

    /**
     * Swapping the operands turns the natural order of getSortDate into descending order.
     */
    private static int compareByDateDesc(TimelineItem o1, TimelineItem o2) {
        return(o2.getSortDate().compareTo(o1.getSortDate()));
    }
    /**
     * Builds the "N days" title from two string resources around the number. The default, "de" and
     * "tr" cases put no space between the number and the second part, and "es" adds one.
     */
    private String formatDayCountText(Context context, int numOfDays) {
        String lang = AppPrefs.getLanguage2(context);
        String result = context.getResources().getString(R.string.text003_1) + " " + numOfDays
            + context.getResources().getString(R.string.text003_2);
        switch (lang){
            case "de":
                result = context.getResources().getString(R.string.text003_1) + " " + numOfDays
                        + context.getResources().getString(R.string.text003_2);
                break;
            case "tr":
                result = context.getResources().getString(R.string.text003_1) + " " + numOfDays
                        + context.getResources().getString(R.string.text003_2);
                break;
            case "es":
                result = context.getResources().getString(R.string.text003_1) + " " + numOfDays + " "
                        + context.getResources().getString(R.string.text003_2);
                break;
            default: break;
        }
        return result;
    }
    /**
     * Builds the weeks description. Most languages use prefix, number and suffix separated by
     * spaces, while "tr" drops the prefix and starts with the number.
     */
    private String formatWeekCountText(Context context, int numOfWeek) {
        String lang = AppPrefs.getLanguage2(context);
        String result = context.getResources().getString(R.string.text004_1) + " " + numOfWeek + " "
                + context.getResources().getString(R.string.text004_2);
        switch (lang){
            case "de":
                result = context.getResources().getString(R.string.text004_1) + " " + numOfWeek + " "
                        + context.getResources().getString(R.string.text004_2);
                break;
            case "tr":
                result = numOfWeek + " "
                        + context.getResources().getString(R.string.text004_2);
                break;
            case "es":
                result = context.getResources().getString(R.string.text004_1) + " " + numOfWeek + " "
                        + context.getResources().getString(R.string.text004_2);
                break;
            default: break;
        }
        return result;
    }
    /**
     * Builds the months description with no space before the suffix. "tr" drops the prefix and
     * starts with the number.
     */
    private String formatMonthCountText(Context context, int numOfMonth) {
        String lang = AppPrefs.getLanguage2(context);
        String result = context.getResources().getString(R.string.text005_1) + " " + numOfMonth
                + context.getResources().getString(R.string.text005_2);

        switch (lang){
            case "de":
                result = context.getResources().getString(R.string.text005_1) + " " + numOfMonth
                        + context.getResources().getString(R.string.text005_2);
                break;
            case "tr":
                result = numOfMonth
                        + context.getResources().getString(R.string.text005_2);
                break;
            case "es":
                result = context.getResources().getString(R.string.text005_1) + " " + numOfMonth
                        + context.getResources().getString(R.string.text005_2);
                break;
            default: break;
        }
        return result;
    }
    /**
     * Builds the years title. The default case puts a space before the suffix, while "de", "fr"
     * and "es" put none. "tr" drops the prefix and has no space.
     */
    private String formatYearCountText(Context context, int numOfYear) {
        String lang = AppPrefs.getLanguage2(context);
        String result = context.getResources().getString(R.string.text006_1) + " " + numOfYear + " "
                + context.getResources().getString(R.string.text006_2);

        switch (lang){
            case "de":
                result = context.getResources().getString(R.string.text006_1) + " " + numOfYear
                        + context.getResources().getString(R.string.text006_2);
                break;
            case "tr":
                result = numOfYear
                        + context.getResources().getString(R.string.text006_2);
                break;
            case "fr":
                result = context.getResources().getString(R.string.text006_1) + " " + numOfYear
                        + context.getResources().getString(R.string.text006_2);
                break;
            case "es":
                result = context.getResources().getString(R.string.text006_1) + " " + numOfYear
                        + context.getResources().getString(R.string.text006_2);
                break;

            default: break;
        }
        return result;
    }



    /**
     * Treats a color as dark when its relative luminance is below 0.5; getTimelineItems then
     * writes white description text on it.
     */
    boolean isDarkColor(String colorStr) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(Color.parseColor(colorStr)) < 0.5;
    }


    /**
     * Returns timelove_created for the first table_photo_time row with this exact title, or null
     * when none exists.
     */
    public String getTimeloveCreated(String timelove_title){

        Cursor cursor = database.query("table_photo_time",
                null,
                "timelove_title=?", new String[]{timelove_title},
                null,
                null,
                null);

        if(cursor.getCount() < 1) {
            cursor.close();
            return null;
        } else {
            cursor.moveToFirst();
            String timelove_created = cursor.getString(cursor.getColumnIndexOrThrow("timelove_created"));

            cursor.close();

            return timelove_created;
        }
    }

    /**
     * love_startTime is stored in timelove_date, which getTimelineItems parses as yyyy-MM-dd and
     * uses for display. The listener always gets the new row id or -1.
     */
    public void insertTimelove(String title, String desc, String created_time, String love_startTime, String bg_color, String img_url, LongListener listener){

        ContentValues cv = new ContentValues();
        cv.put("timelove_title", title);
        cv.put("timelove_desc", desc);
        cv.put("timelove_created", created_time);
        cv.put("timelove_date", love_startTime);
        cv.put("timelove_color", bg_color);
        cv.put("timelove_img_url", img_url);

        long result = database.insert("table_timelove", null, cv);

        if(listener != null){
            listener.onValueChanged(result);//last_id
        }

    }

    /**
     * Deletes the table_timelove row with this timelove_id. The listener always gets the count of
     * rows removed, 0 when the id is unknown.
     */
    public void deleteTimelove(Context context, long timelove_id, LongListener listener){

        long result = database.delete(
                "table_timelove",
                "timelove_id=" + timelove_id,
                null);

        if(listener != null){
            listener.onValueChanged(result);
        }

    }

    /**
     * Safe to call before openDatabase because of the null check. After it runs, the other methods
     * need openDatabase again.
     */
    public void closeDatabase(){
        if(database != null){
            database.close();
        }
    }

}
