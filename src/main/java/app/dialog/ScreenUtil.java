/*
 * Also hides the soft keyboard and formats numbers through AppPrefs. Every value is read again on
 * each call, so the results follow rotation and display changes.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen sizes in pixels and dp conversions, read from the current display metrics.
 */
public class ScreenUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel, where DimensionUtils truncates: 3 dp at density 2.5 is 7.5,
        // which gives 8 here.
        return Math.round(dp * getDensity(context));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * One column per 90 dp of screen width, at least one.
     */
    public static int getColumnCount(Context context) {
        // On a 1080 px screen at density 3, 90 dp is 270 px, which gives 4 columns. The max keeps
        // a screen narrower than 90 dp at 1 column instead of 0.
        return Math.max(1, getScreenWidth(context) / dpToPx(context, 90));
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        // Looks the name up among the platform's own dimension resources; an id of 0 means it was
        // not found, and then 0 is returned.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String formatNumber(int number) {
        return AppPrefs.formatNumber(String.valueOf(number));
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, a new unattached view stands in, so getWindowToken is never
        // called on null.
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
