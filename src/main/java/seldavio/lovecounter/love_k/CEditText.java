/*
 * EditText that, in both constructors, builds a Typeface from the asset path AppPrefs returns and
 * applies it. A new Typeface is created from assets for every instance.
 */
package seldavio.lovecounter.love_k;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import app.dialog.AppPrefs;

@SuppressLint("AppCompatCustomView")
public class CEditText extends EditText {
    public CEditText(Context context) {
        super(context);
        applyCustomFont();
    }

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
    }

    private void applyCustomFont() {
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), AppPrefs.getFontPath(getContext()));
        setTypeface(customFont);
    }
}
