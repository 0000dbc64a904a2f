/*
 * Preference row that shows a caller-supplied title, summary and icon in its own layout views,
 * hiding each view whose value is null, empty or zero. setContent stores the three values and
 * calls notifyChanged so the framework binds the row again. onBindViewHolder then passes the row
 * view to bindViews, which finds the title, desc and icon views by id and applies the app font
 * from AppPrefs. Before setContent runs, every value is unset and binding hides all three views.
 */
package seldavio.lovecounter.love_k;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import seldavio.lovecounter.R;

import app.dialog.AppPrefs;

public class CustomPreference extends Preference  {

    /**
     * A value of 0 means no icon and hides the icon view.
     */
    private int iconResId;
    private String summary;
    private String title;

    public CustomPreference(Context context) {
        super(context);
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        bindViews(holder.itemView);
    }

    /**
     * The view must contain views with ids title, desc and icon, because findViewById returns null
     * when an id is absent.
     */
    public void bindViews(View view) {
        TextView etitle = view.findViewById(R.id.title);
        TextView edesc = view.findViewById(R.id.desc);
        ImageView eicon = view.findViewById(R.id.icon);

        if (title != null && !title.isEmpty()) {
            etitle.setVisibility(View.VISIBLE);
            etitle.setSingleLine(false);
            etitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            // Title and summary are parsed as HTML, so markup in the strings renders as styling.
            etitle.setText(Html.fromHtml(title));
            Typeface typeface = AppPrefs.createTypeface(view.getContext());
            etitle.setTypeface(typeface);
        } else {
            etitle.setVisibility(View.GONE);
        }

        if (summary != null && !summary.isEmpty()) {
            edesc.setVisibility(View.VISIBLE);
            edesc.setText(Html.fromHtml(summary));
            edesc.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            Typeface typeface = AppPrefs.createTypeface(view.getContext());
            edesc.setTypeface(typeface);

        } else {
            edesc.setVisibility(View.GONE);
        }

        if (iconResId != 0) {
            eicon.setVisibility(View.VISIBLE);
            eicon.setImageResource(iconResId);
        } else {
            eicon.setVisibility(View.GONE);
        }

        // without a summary the title sits flush against the bottom next to the icon
        if (summary !=null) {
            // Example: setContent("Rate", null, icon) turns the summary into "" with a non-zero
            // icon, so the title's bottom padding becomes 0 while its other padding stays.
            if (summary.isEmpty() && iconResId != 0) {
                etitle.setPadding(etitle.getPaddingLeft(), etitle.getPaddingTop(), etitle.getPaddingRight(), 0);
            }
        }
    }


    public void setContent(String title, String summary, int iconResId) {
        this.title = title;
        this.summary = summary;
        this.iconResId = iconResId;

        // A null summary becomes "", so the padding rule in bindViews still applies. The desc view
        // is hidden either way.
        if (summary == null) {
            this.summary = "";
        }

        // Triggers a new bind, which makes the stored values visible.
        notifyChanged();
    }

}
