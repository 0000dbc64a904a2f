/*
 * TextView that, in both constructors, builds a Typeface from the asset path AppPrefs returns and
 * applies it. Unlike AppTextView, it also does this in the layout editor.
 */
package seldavio.lovecounter.love_k;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.dialog.AppPrefs;

@SuppressLint("AppCompatCustomView")
public class CTextView extends TextView {
    public CTextView(Context context) {
        super(context);
        applyCustomFont();
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
    }


    private void applyCustomFont() {
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), AppPrefs.getFontPath(getContext()));
        setTypeface(customFont);
    }
}
