package app.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * RestrictedAPI lint is suppressed for the whole class.
 */
@SuppressLint({"RestrictedAPI"})
public final class AppCompatResources {

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        // Drawables come through AppCompat, while colours go through ContextCompat.
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId);
    }
}
