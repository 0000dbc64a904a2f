/*
 * Category header that restyles its title after the framework binds the row, but only when its
 * style is 10. The restyle applies the app font, 12sp text and a theme red color. Any other style
 * keeps the default look, including 0 before setStyle is ever called, so setStyle must run before
 * binding.
 */
package seldavio.lovecounter.love_k;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import seldavio.lovecounter.R;

import app.dialog.AppPrefs;

public class CustomPreferenceCategory extends PreferenceCategory {
    private int style;

    public CustomPreferenceCategory(Context context) {
        super(context);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (style == 10) {
            applyTitleStyle(holder.itemView);
            return;
        }
    }

    private void applyTitleStyle(View view) {
        TextView title = view.findViewById(android.R.id.title);
        Typeface typeface = AppPrefs.createTypeface(view.getContext());
        title.setTypeface(typeface);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_red2));
    }

    /**
     * Only 20 is kept as given; any other argument becomes 10. Example: setStyle(5) stores 10, so
     * the title is restyled.
     */
    public void setStyle(int i) {
        if (i == 20) {
            style = 20;
            return;
        }
        style = 10;
    }
}
