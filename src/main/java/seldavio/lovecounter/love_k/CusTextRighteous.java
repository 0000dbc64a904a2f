/*
 * A TextView that loads a typeface from the asset path stored in AppPrefs and applies it when
 * inflated.
 */
package seldavio.lovecounter.love_k;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.dialog.AppPrefs;

@SuppressLint("AppCompatCustomView")
public class CusTextRighteous extends TextView {
    private void applyTypeface() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), AppPrefs.getFontPath(getContext()));
        setTypeface(tf);
    }
    /**
     * Only the two-argument constructor is declared, so each instance reads the font path again at
     * creation.
     */
    public CusTextRighteous(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }
}
