/*
 * Builds the app's dialogs, date picker, top-of-screen banners and tooltips through static
 * helpers, and passes user choices back through callback interfaces. The create methods inflate a
 * layout into a Dialog with a transparent window, fill and tint its views, and return it without
 * showing it, so the caller decides when to call show. The show methods display at once. Banners
 * are built with CookieBar on the context cast to an Activity, and fall back to a plain Toast when
 * that throws. Private handlers turn click and date events into the boolean, integer or string
 * values the callbacks receive.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import model.EmailSender;
import seldavio.lovecounter.R;

import org.aviran.cookiebar2.CookieBar;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

public class DialogHelper {

    /**
     * Shows a non-cancelable AlertDialog at once, so back presses and outside touches do not close
     * it and the user has to press a button. The positive button reports true and the negative one
     * reports false. AlertDialog dismisses itself after either button, so the handlers never call
     * dismiss.
     */
    public static void showConfirmDialog(Context context, String title, String message, BooleanListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        builder.setCancelable(false);
        CharSequence styledTitle = DialogHelper2.createStyledTitle(context, title);
        builder.setTitle(styledTitle);
        // The message goes through the same styling helper as the title, so both get the same
        // look.
        CharSequence styledMessage = DialogHelper2.createStyledTitle(context, message);
        builder.setMessage(styledMessage);
        builder.setPositiveButton(context.getResources().getString(R.string.tamam), (dialogInterface, which) -> onConfirmClick(listener, dialogInterface, which))
                .setNegativeButton(context.getResources().getString(R.string.vazgec), (dialogInterface, which) -> onCancelClick(listener, dialogInterface, which))
                .show();
    }

    /**
     * Returns an unshown dialog with up to three buttons. The callback receives 1 for ok, 0 for
     * cancel and 2 for the neutral button, and each button also dismisses the dialog. A title,
     * message or cancel text that is null or empty hides its view. The ok and neutral texts are
     * only checked for emptiness, so pass an empty string, not null, to hide them. An iconRes,
     * cardColorRes or iconColorRes of 0 means that part is left as the layout defines it, or
     * hidden in the icon's case.
     */
    public static Dialog createMessageDialog(Context context, String title, String message, String okText, String cancelText, String notrText, int iconRes, boolean useTint, int cardColorRes, int iconColorRes, ButtonChoiceCallback callback) {
        Dialog dialog = new Dialog(context, R.style.MyAlertDialogStyle);
        dialog.setContentView(R.layout.dialog);
        dialog.setCancelable(false);
        // With a transparent window only the card is drawn, not the default dialog frame around
        // it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CardView cardView = dialog.findViewById(R.id.congratulation_card);
        ImageView imageView = dialog.findViewById(R.id.image_icon);
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        Button notrBtn = dialog.findViewById(R.id.notr_btn);
        TextView titleView = dialog.findViewById(R.id.title);
        TextView messageView = dialog.findViewById(R.id.message);

        if (title != null && !title.isEmpty()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(Html.fromHtml(title));
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (message != null && !message.isEmpty()) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(Html.fromHtml(message));
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (!okText.isEmpty()) {
            okBtn.setVisibility(View.VISIBLE);
            okBtn.setText(Html.fromHtml(okText));
        } else {
            okBtn.setVisibility(View.GONE);
        }

        if (!notrText.isEmpty()) {
            notrBtn.setVisibility(View.VISIBLE);
            notrBtn.setText(Html.fromHtml(notrText));
        } else {
            notrBtn.setVisibility(View.GONE);
        }

        if (cancelText != null && !cancelText.isEmpty()) {
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText(Html.fromHtml(cancelText));
        } else {
            cancelBtn.setVisibility(View.GONE);
        }

        // With an icon present, 15 dp of padding is converted to pixels and applied on every side.
        if (iconRes != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(iconRes);
            int paddingPx = ScreenUtil.dpToPx(context, 15);
            imageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        } else {
            imageView.setVisibility(View.GONE);
        }

        if (cardColorRes != 0) {
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, cardColorRes));
        }
        // This tints the image view's background shape, not the icon. The icon itself is tinted
        // only when useTint is set, and always with the fixed dark color.
        if (iconColorRes != 0) {
            imageView.getBackground().setColorFilter(ContextCompat.getColor(context, iconColorRes), PorterDuff.Mode.SRC_ATOP);
        }

        okBtn.setTypeface(AppPrefs.createTypeface(context));
        cancelBtn.setTypeface(AppPrefs.createTypeface(context));
        notrBtn.setTypeface(AppPrefs.createTypeface(context));

        if (useTint) {
            imageView.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.yumusaksiyah), PorterDuff.Mode.SRC_ATOP);
        }

        titleView.setTextColor(ContextCompat.getColor(context, R.color.yumusaksiyah));
        messageView.setTextColor(ContextCompat.getColor(context, R.color.yumusaksiyah));

        // The callback runs before dismiss, so it still sees the dialog as showing. A null
        // callback only closes the dialog.
        okBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (callback != null) {
                    callback.onChoice(1);
                }
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (callback != null) {
                    callback.onChoice(0);
                }
                dialog.dismiss();
            }
        });

        notrBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (callback != null) {
                    callback.onChoice(2);
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Returns an unshown dialog with a fixed color scheme: dark cancel button, green ok button and
     * light card. It sets no click listeners, so the binder must wire the buttons and fill the
     * message. The binder gets null in the neutral-button slot because this layout has no such
     * button.
     */
    public static Dialog createIconDialog(Context context, int iconRes, String title, DialogBinder binder) {
        Dialog dialog = new Dialog(context, R.style.MyAlertDialogStyle);
        dialog.setContentView(R.layout.dialog_2);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CardView cardView = dialog.findViewById(R.id.congratulation_card);
        TextView titleView = dialog.findViewById(R.id.title);
        TextView messageView = dialog.findViewById(R.id.message);
        ImageView imageView = dialog.findViewById(R.id.image_icon);
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        Button okBtn = dialog.findViewById(R.id.ok_btn);

        if (iconRes != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(iconRes);
            int paddingPx = ScreenUtil.dpToPx(context, 20);
            imageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        } else {
            // Without an icon, the title gets 15 dp of horizontal padding and 30 dp of vertical
            // padding to fill the space.
            imageView.setVisibility(View.GONE);
            int paddingPx = ScreenUtil.dpToPx(context, 15);
            int paddingVerticalPx = ScreenUtil.dpToPx(context, 30);
            titleView.setPadding(paddingPx, paddingVerticalPx, paddingPx, paddingVerticalPx);
        }

        cancelBtn.setTextColor(ContextCompat.getColor(context, R.color.light_color1));
        cancelBtn.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.ColorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        okBtn.setTextColor(ContextCompat.getColor(context, R.color.light_color1));
        okBtn.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.SRC_ATOP);
        cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_color2));
        // Both lookups can return null, for example when iconRes was 0 and the layout sets no
        // image, so the tint is applied only when there is something to tint.
        if (imageView.getBackground() != null) {
            imageView.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.light_color2), PorterDuff.Mode.SRC_ATOP);
        }
        if (imageView.getDrawable() != null) {
            imageView.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.ColorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        }

        if (title != null && !title.isEmpty()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(Html.fromHtml(title));
            // getDimension already returns pixels, so the size is applied in PX units; using SP
            // here would scale it a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_17));
        } else {
            titleView.setVisibility(View.GONE);
            // A hidden title still holds a single space instead of empty text.
            titleView.setText(" ");
        }

        // The binder runs after all styling, so anything it changes overrides the colors set
        // above.
        if (binder != null) {
            binder.bindDialog(dialog, imageView, cancelBtn, okBtn, null, messageView, cardView);
        }

        return dialog;
    }

    /**
     * Returns an unshown result dialog sized to fractions of the screen. A 1080 by 2340 pixel
     * screen gives 1080 / 1.2 = 900 wide and 2340 / 1.3 = 1800 high. colorHex goes to
     * Color.parseColor, which throws IllegalArgumentException for a string it cannot parse. The
     * callback fills in the totals, images and progress bar and wires both buttons, since this
     * method sets no listeners.
     */
    public static Dialog createFinishDialog(Context context, String title, String colorHex, FinishDialogCallback callback) {
        Dialog dialog = new Dialog(context, R.style.MyAlertDialogStyle);
        dialog.setContentView(R.layout.g_finish_d);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout allLayout = dialog.findViewById(R.id.all_layout);
        // The float division is truncated toward zero by the int cast.
        int width = (int) (ScreenUtil.getScreenWidth(context) / 1.2F);
        int height = (int) (ScreenUtil.getScreenHeight(context) / 1.3F);
        allLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        CardView cardView = dialog.findViewById(R.id.all_cardview);
        TextView titleView = dialog.findViewById(R.id.text_title);
        TextView tvSuccessRate = dialog.findViewById(R.id.text_toplam);
        TextView tvTotal = dialog.findViewById(R.id.text_total);
        TextView tvTotalTrue = dialog.findViewById(R.id.text_total_true);
        TextView tvTotalFalse = dialog.findViewById(R.id.text_total_false);
        TextView tvMonthPoint = dialog.findViewById(R.id.text_month_point);
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        ImageView imageCup = dialog.findViewById(R.id.image_cup);
        ImageView imageBack = dialog.findViewById(R.id.image_back);
        ImageView imageSad = dialog.findViewById(R.id.image_sad);
        ImageView pointImageView = dialog.findViewById(R.id.point_image);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar4);

        // These three image lookups call getDrawable with no null check, so the layout has to give
        // each of them an image.
        pointImageView.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.light_color2), PorterDuff.Mode.SRC_ATOP);
        imageCup.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.light_color2), PorterDuff.Mode.SRC_ATOP);
        imageBack.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.light_color2), PorterDuff.Mode.SRC_ATOP);
        cardView.setCardBackgroundColor(Color.parseColor(colorHex));

        tvSuccessRate.setTextColor(Color.parseColor(colorHex));
        tvTotal.setTextColor(Color.parseColor(colorHex));

        okBtn.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.light_color1), PorterDuff.Mode.SRC_ATOP);

        // An empty or null title keeps whatever text the layout defines.
        if (title != null && !title.isEmpty()) {
            titleView.setText(Html.fromHtml(title));
        }

        if (callback != null) {
            callback.bindViews(dialog, cancelBtn, okBtn, tvTotal, tvTotalTrue, tvTotalFalse, tvMonthPoint, imageCup, imageBack, tvSuccessRate, imageSad, progressBar, allLayout);
        }

        return dialog;
    }

    /**
     * Returns an unshown, cancelable dialog that asks for an email address. Its name field is
     * hidden. Cancel dismisses the dialog and reports an empty string. A valid address is sent
     * through EmailSender and then reported. An invalid one shows an error banner and leaves the
     * dialog open. Closing it with back or an outside touch calls no callback.
     */
    public static Dialog createEmailDialog(Context context, String description, int iconRes, StringCallback callback) {
        Dialog dialog = new Dialog(context, R.style.MyAlertDialogStyle);
        dialog.setContentView(R.layout.dialog_f_s_n);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CardView cardView = dialog.findViewById(R.id.congratulation_card);
        TextView tvDescription = dialog.findViewById(R.id.text_desc);
        ImageView imageView = dialog.findViewById(R.id.image_dialog);
        TextInputLayout textInputNameLayout = dialog.findViewById(R.id.et_name_input);
        TextInputLayout textInputEmailLayout = dialog.findViewById(R.id.et_mail_input);
        TextInputEditText etName = dialog.findViewById(R.id.et_name);
        textInputNameLayout.setVisibility(View.GONE);
        TextInputEditText etEmail = dialog.findViewById(R.id.et_mail);
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        Button okBtn = dialog.findViewById(R.id.ok_btn);

        textInputNameLayout.setHintTextColor(ContextCompat.getColorStateList(context, R.color.uvv_gray));
        textInputEmailLayout.setHintTextColor(ContextCompat.getColorStateList(context, R.color.uvv_gray));

        if (iconRes != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(iconRes);
        } else {
            imageView.setVisibility(View.GONE);
        }

        cancelBtn.setTextColor(ContextCompat.getColor(context, R.color.light_color1));
        cancelBtn.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.theme_red2), PorterDuff.Mode.SRC_ATOP);
        okBtn.setTextColor(ContextCompat.getColor(context, R.color.light_color1));
        okBtn.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.theme_green2), PorterDuff.Mode.SRC_ATOP);

        etName.setTextColor(ContextCompat.getColor(context, R.color.yumusaksiyah));
        etEmail.setTextColor(ContextCompat.getColor(context, R.color.yumusaksiyah));
        tvDescription.setTextColor(ContextCompat.getColor(context, R.color.yumusaksiyah));

        cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_color2));

        if (description != null && !description.isEmpty()) {
            tvDescription.setText(Html.fromHtml(description));
        }

        cancelBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Here the dialog is dismissed before the callback runs, the same order as on the
                // ok path.
                dialog.dismiss();
                if (callback != null) {
                    callback.onValueSelected("");
                }
            }
        });

        // A non-empty stored hint replaces the hint from the layout.
        String emailHint = AppPrefs.getEmailHint(context);
        if (!emailHint.isEmpty()) {
            textInputEmailLayout.setHint(emailHint);
        }

        okBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Throws NullPointerException if the field has no Editable, before any check reads
                // the text.
                Objects.requireNonNull(etEmail.getText());
                if (etEmail.getText().toString().isEmpty()) {
                    DialogHelper.showErrorToast(context, context.getResources().getString(R.string.bosyokemail));
                    return;
                } else if (etEmail.getText().toString().contains(" ") || !DailyNotifyApi.isValidEmail(etEmail.getText().toString())) {
                    DialogHelper.showErrorToast(context, context.getResources().getString(R.string.gecersiz_email));
                    return;
                }

                // The send is started before the dialog closes and before the callback is told the
                // address.
                new EmailSender(context).send(etEmail.getText().toString());

                dialog.dismiss();
                if (callback != null) {
                    callback.onValueSelected(etEmail.getText().toString());
                }
            }
        });

        return dialog;
    }

    /**
     * Returns an unshown start dialog. A non-zero icon replaces the layout's image, and only the
     * error-outline icon gets 20 dp of padding. The binder fills the description and wires the
     * buttons.
     */
    public static Dialog createStartDialog(Context context, int iconRes, DialogBinder binder) {
        Dialog dialog = new Dialog(context, R.style.MyAlertDialogStyle);
        dialog.setContentView(R.layout.d_start);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CardView cardView = dialog.findViewById(R.id.congratulation_card);
        TextView descriptionView = dialog.findViewById(R.id.text_desc);
        ImageView imageView = dialog.findViewById(R.id.image_cup);
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        Button okBtn = dialog.findViewById(R.id.ok_btn);

        if (iconRes != 0) {
            imageView.setImageResource(iconRes);
            if (iconRes == R.drawable.baseline_error_outline_white_48) {
                int paddingPx = ScreenUtil.dpToPx(context, 20);
                imageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            }
        }

        if (binder != null) {
            binder.bindDialog(dialog, imageView, cancelBtn, okBtn, null, descriptionView, cardView);
        }

        // This is set after the binder runs, so it overrides any card color the binder chose.
        cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_color1));

        return dialog;
    }

    /**
     * Opens a date picker at once. It starts on today's date unless initialDate parses with
     * dateFormat, and only a ParseException falls back to today.
     */
    public static void showDatePicker(Context context, SimpleDateFormat dateFormat, String initialDate, StringCallback callback) {
        Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);

        try {
            Date date = dateFormat.parse(initialDate);
            Objects.requireNonNull(date);
            cal.setTime(date);
            mYear = cal.get(Calendar.YEAR);
            mMonth = cal.get(Calendar.MONTH);
            mDay = cal.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            // Default values from current date
        }

        // The callback receives the date from onDateSet as day-month-year with dashes, whatever
        // pattern dateFormat uses.
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                context, R.style.DateDialogTheme,
                (view, year, monthOfYear, dayOfMonth) -> onDateSet(callback, view, year, monthOfYear, dayOfMonth),
                mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Shows a red banner at the top for 3000 ms that closes itself and cannot be swiped away. An
     * empty message shows nothing. If the context is not an Activity, the cast throws inside the
     * try and a short Toast is shown instead.
     */
    public static void showErrorToast(Context context, String message) {
        if (!message.isEmpty()) {
            try {
                CookieBar.build((Activity) context)
                        .setCustomView(R.layout.toastlayout)
                        .setCustomViewInitializer(view -> styleErrorToast(context, message, view))
                        .setEnableAutoDismiss(true)
                        .setSwipeToDismiss(false)
                        .setCookiePosition(Gravity.TOP)
                        .setDuration(3000L)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same as the error banner but green and lasting 2500 ms.
     */
    public static void showSuccessToast(Context context, String message) {
        if (!message.isEmpty()) {
            try {
                CookieBar.build((Activity) context)
                        .setCustomView(R.layout.toastlayout)
                        .setCustomViewInitializer(view -> styleSuccessToast(context, message, view))
                        .setEnableAutoDismiss(true)
                        .setSwipeToDismiss(false)
                        .setCookiePosition(Gravity.TOP)
                        .setDuration(2500L)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * For type "pretklf" the toast does not dismiss itself, unlike every other toast here; that
     * type and "backup" also show the action button.
     */
    public static void showCookieToast(Context context, String message, int colorRes, String buttonText, long duration, String type, BooleanListener listener) {
        // duration is in milliseconds. colorRes tints both the message and the action button.
        // Tapping the message reports true, tapping the button reports false, and either tap
        // closes the banner.
        if (!message.isEmpty()) {
            try {
                CookieBar.build((Activity) context)
                        .setCustomView(R.layout.toastlayout)
                        .setCustomViewInitializer(view -> styleCookieToast(context, colorRes, message, buttonText, type, listener, view))
                        .setEnableAutoDismiss(!type.equals("pretklf"))
                        .setSwipeToDismiss(false)
                        .setCookiePosition(Gravity.TOP)
                        .setDuration(duration)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a tooltip below the anchor using the custom layout, with its text in textView7; the
     * duration is that of its animation. A touch outside closes it.
     */
    public static void showTooltip(Context context, View anchor, String message, long duration) {
        // The tooltip's animation padding of 3 dp is converted to pixels by the library's helper.
        // Touches inside the tooltip do not close it.
        new SimpleTooltip.Builder(context)
                .anchorView(anchor)
                .text(message)
                .gravity(Gravity.BOTTOM)
                .dismissOnOutsideTouch(true)
                .animated(true)
                .arrowColor(Color.WHITE)
                .animationDuration(duration)
                .animationPadding(SimpleTooltipUtils.pxFromDp(3.0F))
                .contentView(R.layout.tooltip_custom, R.id.textView7)
                .dismissOnInsideTouch(false)
                .modal(true)
                .build()
                .show();
    }
    /**
     * The dialog and button arguments are unused; only the listener is told the choice.
     */
    private static void onConfirmClick(BooleanListener listener, DialogInterface dialogInterface, int which) {
        if (listener != null) listener.onValueChanged(true);
    }

    private static void onCancelClick(BooleanListener listener, DialogInterface dialogInterface, int which) {
        if (listener != null) listener.onValueChanged(false);
    }

    /**
     * The picker's month is zero-based, so 1 is added, and the month and day are zero-padded to
     * two digits. A monthOfYear of 0 and a day of 7 give "07-01-" followed by the year.
     */
    private static void onDateSet(StringCallback callback, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String mYearString = String.valueOf(year);
        String mDayString = String.valueOf(dayOfMonth);
        String mMonthString = String.valueOf(monthOfYear + 1);
        if (mMonthString.length() == 1) {
            mMonthString = "0" + mMonthString;
        }
        if (mDayString.length() == 1) {
            mDayString = "0" + mDayString;
        }
        String dateString = mDayString + "-" + mMonthString + "-" + mYearString;
        if (callback != null) {
            callback.onValueSelected(dateString);
        }
    }

    /**
     * The margin is 1.2 times the screen density, truncated to whole pixels. A density of 3.0
     * gives 3.6, which becomes 3 px on each side.
     */
    private static void styleErrorToast(Context context, String message, View view) {
        TextView tvMessage = view.findViewById(R.id.tv_message);
        tvMessage.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.theme_red), PorterDuff.Mode.SRC_ATOP);
        int margin = (int) (ScreenUtil.getDensity(context) * 1.2f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = margin;
        lp.bottomMargin = margin;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        tvMessage.setLayoutParams(lp);
        tvMessage.setText(Html.fromHtml(message));
    }

    private static void styleSuccessToast(Context context, String message, View view) {
        TextView tvMessage = view.findViewById(R.id.tv_message);
        tvMessage.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.theme_green), PorterDuff.Mode.SRC_ATOP);
        int margin = (int) (ScreenUtil.getDensity(context) * 1.2f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = margin;
        lp.bottomMargin = margin;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        tvMessage.setLayoutParams(lp);
        tvMessage.setText(Html.fromHtml(message));
    }

    /**
     * The button's listeners are attached even when the button is hidden, which happens for every
     * type except "pretklf" and "backup". Both listeners dismiss the banner through the
     * Activity-cast context.
     */
    private static void styleCookieToast(Context context, int colorRes, String message, String buttonText, String type, BooleanListener listener, View view) {
        TextView tvMessage = view.findViewById(R.id.tv_message);
        Button customCookieBtnSave = view.findViewById(R.id.custom_cookie_btn_save);
        tvMessage.getBackground().setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_ATOP);
        customCookieBtnSave.getBackground().setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_ATOP);
        int margin = (int) (ScreenUtil.getDensity(context) * 1.2f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = margin;
        lp.bottomMargin = margin;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        tvMessage.setLayoutParams(lp);
        tvMessage.setText(Html.fromHtml(message));
        if (type.equals("pretklf") || type.equals("backup")) {
            customCookieBtnSave.setText(Html.fromHtml(buttonText));
            customCookieBtnSave.setVisibility(View.VISIBLE);
        } else {
            customCookieBtnSave.setVisibility(View.GONE);
        }
        customCookieBtnSave.setOnClickListener(new SaveButtonListener(listener, context));
        tvMessage.setOnClickListener(new MessageClickListener(listener, context));
    }

    /**
     * Sets the fall-down layout animation, then calls notifyDataSetChanged so that every child is
     * laid out again. scheduleLayoutAnimation makes that next layout pass play the animation. If
     * no adapter is set, requireNonNull throws NullPointerException.
     */
    @SuppressLint("NotifyDataSetChanged")
    public static void animateRecyclerView(RecyclerView r) {
        r.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(r.getContext(), R.anim.layout_animation_fall_down));
        Objects.requireNonNull(r.getAdapter()).notifyDataSetChanged();
        r.scheduleLayoutAnimation();
    }
}
