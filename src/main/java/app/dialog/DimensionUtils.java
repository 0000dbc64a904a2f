/*
 * Converts dp to pixels with the current display density and truncates the result, so 3 dp at
 * density 2.5 gives 7.
 */
package app.dialog;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtils {
    public static int toPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
