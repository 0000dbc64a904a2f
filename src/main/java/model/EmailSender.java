/*
 * Reads and writes the quiz game's local profile and counters in the app preferences obtained from
 * AppPrefs, using one key per value with a game_ prefix, and reports the device model and brand
 * from Build. Getters fall back to empty text, false or 0 for any key that was never written.
 * Pending results add up through addPendingStats. Level numbers come from points through a fixed
 * quadratic table capped at LEVEL_COUNT.
 */
package model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AppPrefs;

/**
 * Device details, the game e-mail and the quiz game's local stats (stars, points, answers, profile),
 * all kept in the app preferences. Each setter writes with apply().
 */
public class EmailSender {
    /**
     * Level n needs 50 * n * (n - 1) points: level 1 needs 0, level 2 needs 100, level 3 needs 300.
     */
    private static final int LEVEL_COUNT = 50;

    private final Context context;
    private final SharedPreferences prefs;

    public EmailSender(Context context) {
        this.context = context;
        this.prefs = AppPrefs.getPrefs(context);
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * The id comes from AppPrefs, not from Build.
     */
    public String getDeviceId() {
        return AppPrefs.getAndroidId(context);
    }

    /**
     * Stores the address the user gave for the game; AppPrefs.getEmail reads it back.
     */
    public void send(String email) {
        prefs.edit().putString("game_email", email).apply();
    }

    public String getUserName() {
        return prefs.getString("game_user_name", "");
    }

    public void setUserName(String userName) {
        prefs.edit().putString("game_user_name", userName).apply();
    }

    public String getAvatarUrl() {
        return prefs.getString("game_avatar_url", "");
    }

    public void setAvatarUrl(String url) {
        prefs.edit().putString("game_avatar_url", url).apply();
    }

    /**
     * The name of the month the month points belong to, as the server sends it.
     */
    public String getDisplayName() {
        return prefs.getString("game_month_name", "");
    }

    public void setMonthName(String monthName) {
        prefs.edit().putString("game_month_name", monthName).apply();
    }

    public boolean isProfileComplete() {
        return prefs.getBoolean("game_profile_complete", false);
    }

    /**
     * All six values go through one editor, so they are committed together rather than by six
     * separate apply() calls.
     */
    public void saveStats(boolean profileComplete, int totalTrue, int totalFalse, int totalPoint, int stars, int monthPoint) {
        prefs.edit().putBoolean("game_profile_complete", profileComplete)
                .putInt("game_total_true", totalTrue)
                .putInt("game_total_false", totalFalse)
                .putInt("game_total_point", totalPoint)
                .putInt("game_stars", stars)
                .putInt("game_month_point", monthPoint)
                .apply();
    }

    public int getStars() {
        return prefs.getInt("game_stars", 0);
    }

    public void setStars(int stars) {
        prefs.edit().putInt("game_stars", stars).apply();
    }

    /**
     * Read-modify-write: apply() updates the in-memory preferences at once, so calls made one
     * after another add up; for example, 3 stars plus 2 stores 5. A negative count subtracts.
     */
    public void addStars(int count) {
        setStars(getStars() + count);
    }

    public int getTotalTrue() {
        return prefs.getInt("game_total_true", 0);
    }

    public void setTotalTrue(int count) {
        prefs.edit().putInt("game_total_true", count).apply();
    }

    public int getTotalFalse() {
        return prefs.getInt("game_total_false", 0);
    }

    public void setTotalFalse(int count) {
        prefs.edit().putInt("game_total_false", count).apply();
    }

    public int getTotalPoint() {
        return prefs.getInt("game_total_point", 0);
    }

    public void setTotalPoint(int point) {
        prefs.edit().putInt("game_total_point", point).apply();
    }

    public int getMonthPoint() {
        return prefs.getInt("game_month_point", 0);
    }

    public void setMonthPoint(int point) {
        prefs.edit().putInt("game_month_point", point).apply();
    }

    /**
     * Results of games not yet sent to the server, as {points, true answers, false answers}.
     */
    public Integer[] getPendingStats() {
        // Index 0 holds points, not true answers, so this order differs from the order of
        // setPendingStats' parameters.
        return new Integer[]{prefs.getInt("game_pending_point", 0), prefs.getInt("game_pending_true", 0), prefs.getInt("game_pending_false", 0)};
    }

    public void setPendingStats(int trueCount, int falseCount, int point) {
        prefs.edit().putInt("game_pending_true", trueCount)
                .putInt("game_pending_false", falseCount)
                .putInt("game_pending_point", point)
                .apply();
    }

    public void addPendingStats(int trueCount, int falseCount, int point) {
        Integer[] pending = getPendingStats();
        // Each sum maps the array back to the setter's order: with pending {40, 4, 1} and a game
        // of 2 true, 1 false and 20 points, this stores true 6, false 2 and points 60.
        setPendingStats(pending[1] + trueCount, pending[2] + falseCount, pending[0] + point);
    }

    public boolean isTutorialShown() {
        return prefs.getBoolean("game_tutorial_shown", false);
    }

    public void setTutorialShown(boolean shown) {
        prefs.edit().putBoolean("game_tutorial_shown", shown).apply();
    }

    public String getNotificationId() {
        return prefs.getString("game_notification_id", "");
    }

    public void setNotificationId(String id) {
        prefs.edit().putString("game_notification_id", id).apply();
    }

    private static int getRequiredPoints(int level) {
        // Level 1 gives 0; level 50 gives 50 * 50 * 49 = 122500, the highest threshold the other
        // methods use.
        return 50 * level * (level - 1);
    }

    /**
     * The highest level whose required points the given points reach.
     */
    public int getLevelForPoints(int points) {
        int level = 1;
        // The loop stops at LEVEL_COUNT, so points above 122500 still give 50. For 250 points,
        // level 2 (needs 100) is reached but level 3 (needs 300) is not, so the result is 2; zero
        // or negative points give 1.
        while (level < LEVEL_COUNT && getRequiredPoints(level + 1) <= points) {
            level++;
        }
        return level;
    }

    /**
     * The rank is the same number as the level.
     */
    public int getRank(int points) {
        return getLevelForPoints(points);
    }

    /**
     * Builds a new list of 50 rows on each call, each named by its level number and carrying its
     * threshold, from 0 for level 1 up to 122500 for level 50.
     */
    public List<ListItem> getLevels() {
        List<ListItem> levels = new ArrayList<>();
        for (int level = 1; level <= LEVEL_COUNT; level++) {
            ListItem item = new ListItem();
            item.setLevel(level);
            item.setLevelName(String.valueOf(level));
            item.setRequiredPoints(getRequiredPoints(level));
            levels.add(item);
        }
        return levels;
    }
}
