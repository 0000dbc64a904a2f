/*
 * Switch preference whose style code picks how its row is bound. Style 0, the default, binds a
 * notification switch in the row's own layout. Non-premium users see it locked off with a Premium
 * tag. For premium users it shows the saved state from AppPrefs, and toggling it starts or stops
 * NotifiService and saves the choice. The other codes only change the standard title text.
 * setStyle stores 0, 20 or 10.
 */
package seldavio.lovecounter.love_k;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import seldavio.lovecounter.R;

import app.dialog.Logger;
import app.dialog.AppPrefs;
import app.dialog.PermissionHelper;

import seldavio.lovecounter.love_set.NotifiService;

public class CustomSwitchPreference extends SwitchPreference  {
    /**
     * Starts at 0, so a preference never given a style binds as the notification switch.
     */
    private int style;

    public CustomSwitchPreference(Context context) {
        super(context);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // A code with no case leaves the framework's default binding untouched.
        switch (style) {
            case 0:
                bindSwitchRow(holder.itemView);
                break;
            case 10:
                applyDefaultTitle(holder.itemView);
                break;
            case 20:
                applyRedTitle(holder.itemView);
                break;
            case 30:
                applyYellowTitle(holder.itemView);
                break;
            case 40:
                applyBlackTitle(holder.itemView);
                break;
            case 50:
                applyBlackTitleAlt(holder.itemView);
                break;
        }
    }

    private void applyRedTitle(View view) {
        int color2 = view.getContext().getResources().getColor(R.color.theme_red);
        TextView titleTextView = view.findViewById(android.R.id.title);
        titleTextView.setTextColor(color2);
    }

    @SuppressLint("RtlHardcoded")
    private void applyDefaultTitle(View view) {
        TextView title = view.findViewById(android.R.id.title);
        title.setSingleLine(false);
        // Adds 15 pixels of extra spacing between lines and keeps the current multiplier.
        title.setLineSpacing(15f, title.getLineSpacingMultiplier());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        Typeface typeface = AppPrefs.createTypeface(view.getContext());
        title.setTypeface(typeface);
        int color4 = ContextCompat.getColor(title.getContext(), R.color.yumusaksiyah);
        title.setTextColor(color4);
        // Gravity.LEFT is absolute rather than START, which is why the RtlHardcoded warning is
        // suppressed.
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    private void applyYellowTitle(View view) {
        TextView title = view.findViewById(android.R.id.title);
        title.setTextColor(Color.YELLOW);
    }

    private void applyBlackTitle(View view) {
        TextView title = view.findViewById(android.R.id.title);
        title.setTextColor(Color.BLACK);
    }

    private void applyBlackTitleAlt(View view) {
        TextView title = view.findViewById(android.R.id.title);
        title.setTextColor(Color.BLACK);
    }

    @SuppressLint("SetTextI18n")
    private void bindSwitchRow(View view) {
        // The row layout must contain a SwitchCompat with id switch1.
        SwitchCompat switchCompat = view.findViewById(R.id.switch1);

        Context context = view.getContext();
        switchCompat.setLineSpacing(15f, switchCompat.getLineSpacingMultiplier());
        switchCompat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        switchCompat.setTypeface(AppPrefs.createTypeface(view.getContext()));
        int color4 = ContextCompat.getColor(context, R.color.yumusaksiyah);
        switchCompat.setTextColor(color4);

        // Non-premium branch: the label gets a small Premium suffix, the gray color overrides the
        // one just set, and both the switch and the row are disabled and unchecked. No listener is
        // attached here, so the switch cannot change the saved setting.
        if (!AppPrefs.isPremium(context)) {
            String version = context.getResources().getString(R.string.notifishow);
            switchCompat.setText(Html.fromHtml(version + " <small>(Premium)</small>"));
            switchCompat.setTextColor(Color.GRAY);
            switchCompat.setEnabled(false);
            view.setEnabled(false);
            switchCompat.setChecked(false);

        } else {
            switchCompat.setText(view.getContext().getResources().getString(R.string.notifishow));
            view.setEnabled(true);
            switchCompat.setChecked(AppPrefs.isNotificationShown(context));

            // Every toggle goes through onSwitchChanged to toggleService, which starts or stops
            // the service and saves the result.
            switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(context, switchCompat, buttonView, isChecked));
        }
    }

    private void onSwitchChanged(Context context, SwitchCompat switchCompat, CompoundButton buttonView, boolean isChecked) {
        toggleService(context, switchCompat, isChecked);
    }

    /**
     * Turning the switch on requires PermissionHelper.hasImagePermission. Without it, the switch
     * is unchecked and the method returns before saving. With it, the service is started. Turning
     * it off always stops the service and saves false.
     */
    private void toggleService(Context context, SwitchCompat switchCompat, boolean isChecked) {
        if (isChecked) {
            //check permission.
            if (PermissionHelper.hasImagePermission(context)) {
                // From API 26 a background start must use startForegroundService. Older versions
                // use a plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(context, NotifiService.class);
                    ContextCompat.startForegroundService(context, intent);
                    Logger.logError("NotifiService", "test");
                } else {
                    context.startService(new Intent(context, NotifiService.class));
                }
            } else {
                switchCompat.setChecked(false);
                return;
            }
        } else {
            context.stopService(new Intent(context, NotifiService.class));
        }
        // When permission failed, setChecked(false) above runs this listener again and that
        // nested call stores false.
        AppPrefs.setNotificationShown(context, isChecked);
    }

    /**
     * Example mappings: 20 stays 20, 0 stays 0, and any other value, such as 30, becomes 10.
     */
    public void setStyle(int i) {
        if (i == 20) {
            style = 20;
            return;
        }
        style = i == 0 ? 0 : 10;
    }
}
