package app.notification;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * History of the reminder notifications the app has posted, kept as a JSON array in its own
 * preferences file. Entries are local ("app"), deletable, and point at their note id (0 for a
 * counter reminder).
 */
public class NotificationRepository {
    private final SharedPreferences preferences;

    public NotificationRepository(Context context) {
        // A preferences file of its own, separate from the app preferences.
        preferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
    }

    /**
     * A corrupt stored value reads as an empty list, and the next add or delete then overwrites
     * it.
     */
    private JSONArray load() {
        try {
            return new JSONArray(preferences.getString("items", "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * The entry is dated now as yyyy-MM-dd HH:mm:ss, so entries sort by date as text.
     */
    public void addNotification(String title, String content, int noteId) {
        JSONArray items = load();
        try {
            JSONObject item = new JSONObject();
            item.put("title", title);
            item.put("content", content);
            item.put("post_id", noteId);
            // Locale.ENGLISH keeps the digits ASCII whatever the device language, so the text
            // order of the dates matches their time order.
            item.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
            // New entries are appended, so the list is stored and returned oldest first.
            items.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply() writes to disk in the background; reads from these preferences see the new value
        // at once.
        preferences.edit().putString("items", items.toString()).apply();
    }

    public List<NotificationItem> getNotifications() {
        List<NotificationItem> notifications = new ArrayList<>();
        JSONArray items = load();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            NotificationItem notification = new NotificationItem();
            notification.setTitle(item.optString("title"));
            notification.setContent(item.optString("content"));
            notification.setPostId(item.optInt("post_id"));
            notification.setDate(item.optString("date"));
            // Every stored entry comes back as local and deletable; only local entries are stored
            // here.
            notification.setIslem("app");
            notification.setIsDeleted(1);
            notifications.add(notification);
        }
        return notifications;
    }

    /**
     * Removes every entry with this title and date.
     */
    public void deleteNotification(String title, String date) {
        // Title and date act as the key. The date has one-second resolution, so two entries with
        // the same title added in the same second are both removed.
        JSONArray items = load();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (!(item.optString("title").equals(title) && item.optString("date").equals(date))) {
                kept.put(item);
            }
        }
        preferences.edit().putString("items", kept.toString()).apply();
    }
}
