package app.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.t2_2;
import androidx.core.content.ContextCompat;

/**
 * RestrictedAPI lint is suppressed for the whole class, which covers the t2_2 call.
 */
@SuppressLint({"RestrictedAPI"})
public final class AppCompatResources {

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        // Drawables come through t2_2, while colours go through ContextCompat.
        return t2_2.h().j(context, resId);
    }
}
