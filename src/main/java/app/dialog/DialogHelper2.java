/*
 * Builds the app's dialogs, popup menus, tooltips and animated message cards, and routes each
 * choice to a callback supplied by the caller. Public show methods build the UI, and private
 * handlers passed in as lambdas turn the chosen item into an action, a saved preference or a
 * database delete. Text styling runs showTextEditMenu, then onTextOptionChosen, then
 * applyEditedText, saveTextColor or saveTextSize, and colors and sizes are written to the shared
 * preferences. Deleting runs showItemMenu, confirmDelete through showCustomDialog, then deleteItem
 * and SaveCallback. The static fields dialog, backspaceFlag and lastText are shared across calls
 * and with TextSizeListener.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.love.db.LoveDatabase;

import tooltip.DpConverter;
import tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_k.CEditText;
import seldavio.lovecounter.love_k.CTextView;
import seldavio.lovecounter.love_k.CustomButton;

public class DialogHelper2 {
    /**
     * Passes the adapter's item at the tapped index to the callback; a null callback makes the tap
     * a no-op. The list dialog closes on its own because it was built with setAdapter.
     */
    private static void notifyItemSelected(ArrayAdapter adapter, final StringCallback stringCallback,
                                           final DialogInterface dialogInterface, int index) {
        String selectedItem;

        selectedItem = (String) adapter.getItem(index);

        if (stringCallback != null) {
            stringCallback.onValueSelected(selectedItem);
        }
    }

    /**
     * Maps the tapped popup item to an action by comparing its title with resource strings.
     * R.string.sil gives "delete", R.string.bukisiyi gives "block", R.string.emoji_tepki gives
     * "phrase" and R.string.cevapyaz gives "reply", each sent with the row position.
     * R.string.kopyala copies the plain text of the HTML in s and needs no callback. Every path
     * returns false, so the click is never marked as consumed.
     */
    private static boolean onMenuItemClicked(Context ctx,
                                             final MenuActionCallback menuActionCallback,
                                             int position,
                                             final String s,
                                             MenuItem menuItem) {
        String action;
        if (menuItem.getTitle() != null && menuItem.getTitle().equals(ctx.getResources().getString(R.string.sil))) {
            if (menuActionCallback != null) {
                action = "delete";
            } else {
                return false;
            }
        } else if (menuItem.getTitle() != null && menuItem.getTitle().equals(ctx.getResources().getString(R.string.bukisiyi))) {
            if (menuActionCallback != null) {
                action = "block";
            } else {
                return false;
            }
        } else if (menuItem.getTitle() != null && menuItem.getTitle().equals(ctx.getResources().getString(R.string.emoji_tepki))) {
            if (menuActionCallback != null) {
                action = "phrase";
            } else {
                return false;
            }
        } else if (menuItem.getTitle() != null && menuItem.getTitle().equals(ctx.getResources().getString(R.string.kopyala))) {
            // Html.fromHtml drops the tags, so for example "<b>hi</b>" is copied as "hi".
            copyToClipboard(ctx, Html.fromHtml(s).toString());
            return false;
        } else if (menuItem.getTitle() != null && menuItem.getTitle().equals(ctx.getResources().getString(R.string.cevapyaz))) {
            if (menuActionCallback != null) {
                action = "reply";
            } else {
                return false;
            }
        } else {
            return false;
        }
        // Reached only after one of the four callback branches has set action, so
        // menuActionCallback is non-null here.
        menuActionCallback.onAction(action, position);

        return false;
    }

    /**
     * Last text size dialog built by onTextOptionChosen. TextSizeListener reads it to retitle that
     * dialog while the SeekBar moves.
     */
    static AlertDialog dialog;

    /**
     * Runs from the edit dialog's OK button. Empty input changes nothing; otherwise the text goes
     * to the optional text view and to the optional callback.
     */
    private static void applyEditedText(CEditText cEditText,
                                        TextView textView,
                                        final StringCallback stringCallback,
                                        DialogInterface dialogInterface, int i) {
        if (!cEditText.getText().toString().isEmpty()) {
            if (textView != null) {
                textView.setText(cEditText.getText().toString());
            }
            if (stringCallback != null) {
                stringCallback.onValueSelected(cEditText.getText().toString());
            }
        }
    }

    /**
     * Stores the picked color under the key's color preference: title_text uses title_text1_color,
     * and the other keys append _color. A key outside the seven cases stores nothing, but the view
     * is still recolored.
     */
    private static void saveTextColor(String key, final SharedPreferences sharedPreferences,
                                      TextView textView, int selectedColor) {
        switch (key) {
            case "title_text":
                sharedPreferences.edit().putInt("title_text1_color", selectedColor).apply();
                break;
            case "bottom_title":
                sharedPreferences.edit().putInt("bottom_title_color", selectedColor).apply();
                break;
            case "center_title":
                sharedPreferences.edit().putInt("center_title_color", selectedColor).apply();
                break;
            case "text_contact_date":
                sharedPreferences.edit().putInt("text_contact_date_color", selectedColor).apply();
                break;
            case "text_name":
                sharedPreferences.edit().putInt("text_name_color", selectedColor).apply();
                break;
            case "text_partner_name":
                sharedPreferences.edit().putInt("text_partner_name_color", selectedColor).apply();
                break;
            case "top_title":
                sharedPreferences.edit().putInt("top_title_color", selectedColor).apply();
                break;
        }
        if (textView != null) {
            textView.setTextColor(selectedColor);
        }
    }

    /**
     * Runs on OK in the size dialog. The SeekBar progress is stored under the key's size
     * preference and applied to the view. A progress of 0 falls back to the view's current
     * getTextSize value, for example 45 for a 45 px text. With a null view, nothing is stored and
     * nothing is applied.
     */
    private static void saveTextSize(String key, final SharedPreferences sharedPreferences,
                                     TextView textView, SeekBar changeTextSize,
                                     DialogInterface dialogInterface, int i) {
        switch (key) {
            case "title_text":
                if (textView != null) {
                    // title_text is saved under title_text1_size, the same prefix saveTextColor
                    // uses.
                    sharedPreferences.edit().putInt("title_text1_size", changeTextSize.getProgress() != 0 ? changeTextSize.getProgress() : (int) textView.getTextSize()).apply();
                } else {
                    sharedPreferences.edit().apply();
                }
                break;
            case "bottom_title":
                if (textView != null) {
                    sharedPreferences.edit().putInt("bottom_title_size", changeTextSize.getProgress() != 0 ? changeTextSize.getProgress() : (int) textView.getTextSize()).apply();
                } else {
                    sharedPreferences.edit().apply();
                }
                break;
            case "center_title":
                if (textView != null) {
                    sharedPreferences.edit().putInt("center_title_size", changeTextSize.getProgress() != 0 ? changeTextSize.getProgress() : (int) textView.getTextSize()).apply();
                } else {
                    sharedPreferences.edit().apply();
                }
                break;
            case "text_contact_date":
                if (textView != null) {
                    sharedPreferences.edit().putInt("text_contact_date_size", changeTextSize.getProgress() != 0 ? changeTextSize.getProgress() : (int) textView.getTextSize()).apply();
                } else {
                    sharedPreferences.edit().apply();
                }
                break;
            case "text_name":
                if (textView != null) {
                    sharedPreferences.edit().putInt("text_name_size", changeTextSize.getProgress() != 0 ? changeTextSize.getProgress() : (int) textView.getTextSize()).apply();
                } else {
                    sharedPreferences.edit().apply();
                }
                break;
            case "text_partner_name":
                if (textView != null) {
                    sharedPreferences.edit().putInt("text_partner_name_size", changeTextSize.getProgress() != 0 ? changeTextSize.getProgress() : (int) textView.getTextSize()).apply();
                } else {
                    sharedPreferences.edit().apply();
                }
                break;
            case "top_title":
                if (textView != null) {
                    sharedPreferences.edit().putInt("top_title_size", changeTextSize.getProgress() != 0 ? changeTextSize.getProgress() : (int) textView.getTextSize()).apply();
                } else {
                    sharedPreferences.edit().apply();
                }
                break;
        }
        if (textView != null) {
            // Applies the same value just stored, so the view and the saved preference agree.
            textView.setTextSize(changeTextSize.getProgress() != 0 ? changeTextSize.getProgress() : (int) textView.getTextSize());
        }

    }

    /**
     * Opens the follow-up dialog for the option picked in showTextEditMenu, matching the item text
     * against R.string.textchange, R.string.textcolor and R.string.textsize. Any other item does
     * nothing.
     */
    private static void onTextOptionChosen(ArrayAdapter arrayAdapter,
                                           Context ctx,
                                           final TextView textView,
                                           final StringCallback stringCallback,
                                           final String key,
                                           final SharedPreferences sharedPreferences,
                                           final DialogInterface dialogInterface,
                                           int i) {
        String selectedItem = (String) arrayAdapter.getItem(i);
        if (selectedItem != null && selectedItem.equals(ctx.getResources().getString(R.string.textchange))) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.CustomAlertDialog);
            builder.setTitle(createStyledTitle(ctx, ctx.getResources().getString(R.string.degistir)));
            builder.setIcon(R.drawable.baseline_edit_24);
            // Multi-line editor prefilled with the view's current text, or empty when there is no
            // view.
            final CEditText cEditText = new CEditText(ctx);
            cEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            cEditText.setSingleLine(false);
            cEditText.setText(textView != null ? textView.getText().toString() : "");
            builder.setView(cEditText);
            builder.setPositiveButton(ctx.getResources().getString(R.string.tamam), (dialog, which) -> applyEditedText(cEditText, textView, stringCallback, dialog, which));

            builder.setNegativeButton(ctx.getResources().getString(R.string.vazgec), null);
            builder.show();

        } else if (selectedItem != null && selectedItem.equals(ctx.getResources().getString(R.string.textcolor))) {
            // Extra colors are passed to ColorPickerDialog as the decimal string form of their
            // color ints.
            List<String> colorNumbers = new ArrayList<>();
            colorNumbers.add(String.valueOf(Color.WHITE));
            colorNumbers.add(String.valueOf(Color.GRAY));
            colorNumbers.add(String.valueOf(Color.DKGRAY));

            // The picker starts from the view's current color, or black when there is no view. The
            // pick is then saved and applied by saveTextColor.
            ColorPickerDialog.show(ctx,
                    textView != null ? textView.getCurrentTextColor() : Color.BLACK,
                    colorNumbers,
                    selectedColor -> saveTextColor(key,
                            sharedPreferences,
                            textView,
                            selectedColor));
        } else if (selectedItem != null && selectedItem.equals(ctx.getResources().getString(R.string.textsize))) {
            AlertDialog.Builder builderSize = new AlertDialog.Builder(ctx, R.style.CustomAlertDialog);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 20, 20, 20);
            // getTextSize is in pixels, and 15 is used when there is no view. Dividing by the
            // screen density gives the number shown, for example 45 px at density 3.0 is 15.
            float textSize = textView != null ? textView.getTextSize() : 15;
            ScrollView scrollView = new ScrollView(ctx);
            LinearLayout linearLayout = new LinearLayout(ctx);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            CTextView ctxv = new CTextView(ctx);
            ctxv.setText(textView != null ? textView.getText().toString() : "");
            ctxv.setGravity(Gravity.CENTER);
            // White text is previewed in black; any other color is kept as it is.
            ctxv.setTextColor(textView != null && textView.getCurrentTextColor() != Color.WHITE ? textView.getCurrentTextColor() : Color.BLACK);
            ctxv.setTextSize(textSize / ctx.getResources().getDisplayMetrics().density);
            ctxv.setLayoutParams(params);

            final SeekBar changeTextSize = new SeekBar(ctx);
            // Set before the listener is attached, so this first value does not trigger
            // TextSizeListener, which also needs dialog to be set. setMax(50) runs afterwards, so
            // a starting value above 50 ends up as 50.
            changeTextSize.setProgress((int) (textSize / ctx.getResources().getDisplayMetrics().density));
            changeTextSize.setMax(50);
            changeTextSize.setLayoutParams(params);

            // The title shows the starting size, for example "(15)" for 45 px at density 3.0.
            // TextSizeListener rewrites it as the bar moves.
            builderSize.setTitle(createStyledTitle(ctx, ctx.getResources().getString(R.string.textsize) + "(" + (int) (textSize / ctx.getResources().getDisplayMetrics().density) + ")"));
            changeTextSize.setOnSeekBarChangeListener(new TextSizeListener(ctx, ctxv));
            linearLayout.addView(ctxv);
            linearLayout.addView(changeTextSize);
            scrollView.addView(linearLayout);
            builderSize.setView(scrollView);
            builderSize.setNegativeButton(ctx.getResources().getString(R.string.vazgec), null);
            builderSize.setPositiveButton(ctx.getResources().getString(R.string.tamam), (dialog, which) -> saveTextSize(key,
                    sharedPreferences,
                    textView,
                    changeTextSize,
                    dialog,
                    which));
            // Stored in the static field before show, so TextSizeListener can reach this dialog.
            // Opening another size dialog replaces it.
            dialog = builderSize.create();
            dialog.show();
        }
    }

    /**
     * Sends the name at the tapped index, with -1 in place of a position. A null callback ignores
     * the tap.
     */
    private static void notifySelection(final MenuActionCallback menuActionCallback,
                                        final String[] list,
                                        DialogInterface dialogInterface,
                                        int index) {
        if (menuActionCallback != null) {
            menuActionCallback.onAction(list[index], -1);
        }
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Lists the given names with their color values through ColorAdapter. Tapping a row reports
     * colorNames at that index through notifySelection, and the cancel button only dismisses the
     * dialog.
     */
    public static void showColorChooser(Context context,
                                        View anchorView,
                                        String[] colorNames,
                                        Integer[] colorValues,
                                        final String title,
                                        final MenuActionCallback menuActionCallback) {
        ColorAdapter colorAdapter = new ColorAdapter(context, colorNames, colorValues, R.layout.list_dialog_item, "color");
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        builder.setTitle(createStyledTitle(context, title))
                .setAdapter(colorAdapter, (dialogInterface, position) -> notifySelection(menuActionCallback, colorNames, dialogInterface, position))

                .setNegativeButton(context.getResources().getString(R.string.vazgec), (dialog, which) -> dismissDialog(dialog, which))
                .setCancelable(true)
                .show();
    }

    /**
     * Wraps the text in a span that uses the font at AppPrefs.getFontPath, loaded from assets on
     * every call. A null string becomes an empty title.
     */
    public static SpannableString createStyledTitle(Context context, String string) {
        CustomTypefaceSpan customTypefaceSpan =
                new CustomTypefaceSpan(Typeface.createFromAsset(context.getAssets(), AppPrefs.getFontPath(context)));
        SpannableString sPLT = new SpannableString(string == null ? "" : string);
        sPLT.setSpan(customTypefaceSpan, 0, sPLT.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sPLT;
    }

    /**
     * Replaces whatever messageContainer holds with one rounded card holding the message, then
     * hands it to CardReveal for the animation. Sizes derive from w, the value DimensionUtils.toPx
     * gives for 100. If w is 200, the top margin is 200, the side margins 50, the corner radius
     * 40, the minimum height 71 and the text padding 13 by 6. color_back must be a string
     * Color.parseColor accepts. Any failure, including a bad color, is caught and logged, and no
     * new card is added.
     */
    public static void showAnimatedMessage(Context context,
                                           FrameLayout messageContainer,
                                           final String msg,
                                           final String color_back,
                                           final String color_text,
                                           int id,
                                           final LongListener longListener) {
        CardView cardView;
        final CTextView textView;
        try {
            cardView = new CardView(context);
            textView = new CTextView(context);

            textView.setText(Html.fromHtml(msg));

            int w = DimensionUtils.toPx(context, 100.0F);
            FrameLayout.LayoutParams cvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            cvParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            cvParams.topMargin = w;
            cvParams.leftMargin = w / 4;
            cvParams.rightMargin = w / 4;


            // INVISIBLE rather than GONE keeps the card in layout, so it is measured before
            // CardReveal reads its width.
            cardView.setVisibility(View.INVISIBLE);
            cardView.setRadius(w / 5f);
            cardView.setMinimumHeight((int) (w / 2.8F));
            cardView.setCardBackgroundColor(Color.parseColor(color_back));
            cardView.setLayoutParams(cvParams);


            FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tvParams.gravity = Gravity.CENTER;
            textView.setVisibility(View.INVISIBLE);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(w / 15, w / 30, w / 15, w / 30);
            textView.setTextColor(Color.WHITE);
            // The message text is fixed to two lines at 13 sp.
            textView.setLines(2);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setLayoutParams(tvParams);

            cardView.removeAllViews();
            cardView.addView(textView);

            // Clearing the container first means it holds only this one card.
            messageContainer.removeAllViews();
            messageContainer.addView(cardView);

            // Posted to the card's queue, so CardReveal runs on the main thread after this method
            // returns, once the card is in the container.
            cardView.post(new CardReveal(textView, msg, cardView, longListener, id));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("Mainnnnn", "Hata2 : " + e.getMessage());
        }
    }

    /**
     * Puts plain text on the clipboard with R.string.panoya as the clip label, and shows the same
     * string in a success toast.
     */
    public static void copyToClipboard(Context context, String string) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.panoya), string);
        clipboard.setPrimaryClip(clip);
        DialogHelper.showSuccessToast(context, context.getResources().getString(R.string.panoya));
    }

    /**
     * Both are shared by every license-number field. backspaceFlag is 1 from a delete key press
     * until the next text change, and lastText holds the last text that passed the group check.
     */
    static int backspaceFlag;
    static String lastText;

    /**
     * Builds a dialog from R.layout.custom_dialog with an icon, a title, a message, up to two
     * inputs and one button per LabelHolder. Each LabelHolder supplies the button label and,
     * through getCount, its background resource. A button press sends its label and both input
     * texts to the callback, then dismisses the dialog; closing with back when cancelable sends
     * nothing. Any exception while building shows an error toast instead.
     */
    public static void showCustomDialog(Context ctx,
                                        boolean b,
                                        int imageDrawableId,
                                        int iconBackgroundId,
                                        boolean showEditText1,
                                        boolean showEditText2,
                                        String textHint1,
                                        String textHint2,
                                        String title,
                                        String msg,
                                        List<LabelHolder> list,
                                        final TripleStringCallback tripleStringCallback) {
        try {
            final Dialog postsDialog = new Dialog(ctx);
            postsDialog.setContentView(R.layout.custom_dialog);
            postsDialog.setCancelable(b);
            postsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            ImageView img = postsDialog.findViewById(R.id.image_icon);
            // The icon is always tinted black, including a drawable passed in imageDrawableId.
            img.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            TextView tv = postsDialog.findViewById(R.id.title);
            TextView tv2 = postsDialog.findViewById(R.id.message);
            LinearLayout linearLayout = postsDialog.findViewById(R.id.buttons_layout);
            final EditText editText1 = postsDialog.findViewById(R.id.edittext24);
            final EditText editText2 = postsDialog.findViewById(R.id.edittext_pass);

            // The second input is capped at 4 characters whether or not it is shown.
            editText2.setFilters(new InputFilter[]
                    {new InputFilter.LengthFilter(4)});

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 gives each button an equal share of space along buttons_layout's
            // orientation.
            params.weight = 1;
            params.setMargins(16, 16, 16, 16);

            // Zero ids and empty titles, messages and hints leave whatever custom_dialog already
            // shows.
            if (imageDrawableId != 0) {
                img.setImageResource(imageDrawableId);
            }

            if (iconBackgroundId != 0) {
                img.setBackgroundResource(iconBackgroundId);
            }

            if (title != null && !title.isEmpty()) {
                tv.setText(title);
            }
            if (msg != null && !msg.isEmpty()) {
                tv2.setText(msg);
            }

            if (showEditText1) {
                editText1.setVisibility(View.VISIBLE);

                if (textHint1 != null && !textHint1.isEmpty()) {
                    editText1.setHint(textHint1);
                }
                if (textHint2 != null && !textHint2.isEmpty()) {
                    // textHint2 is set as the starting text, not as a hint.
                    editText1.setText(textHint2);
                }

                // The license formatter and its 30 character cap are added only when the title
                // equals R.string.lisansnumarasi.
                if (title.equals(ctx.getResources().getString(R.string.lisansnumarasi))) {

                    editText1.setFilters(new InputFilter[]
                            {new InputFilter.LengthFilter(30)});
                    // Formats the license number into dash-separated groups of four characters
                    editText1.addTextChangedListener(new TextWatcher() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Groups are split on dashes. Java's split drops trailing empty
                            // strings, so "ABCD-" yields the single group "ABCD".
                            String[] splited = editText1.getText().toString().split("-");

                            boolean valid = true;
                            for (String string : splited) {
                                if (string.length() > 4) {
                                    valid = false;
                                }
                            }

                            if (valid) {
                                // A new key listener replaces the old one on every valid change.
                                // It only flags the delete key and returns false, so the key still
                                // edits the text.
                                editText1.setOnKeyListener((view, keyCode, keyEvent) -> {
                                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                                        backspaceFlag = 1;
                                    }
                                    return false;
                                });

                                // After a change that is not a delete, a length of 4, 9 or 14
                                // (length plus 1 divisible by 5) with at most 3 groups gets a
                                // dash, and the cursor moves to the end. For example, "ABCD"
                                // becomes "ABCD-", while at length 19, with four groups, nothing
                                // is added.
                                if (backspaceFlag == 0) {
                                    if ((editText1.getText().length() + 1) % 5 == 0) {
                                        if (editText1.getText().toString().split("-").length <= 3) {
                                            // This setText re-enters onTextChanged; at length 5
                                            // the dash test fails, so that pass only updates
                                            // lastText.
                                            editText1.setText(editText1.getText() + "-");
                                            editText1.setSelection(editText1.getText().length());
                                        }
                                    }
                                    lastText = editText1.getText().toString();
                                } else {
                                    lastText = editText1.getText().toString();
                                    backspaceFlag = 0;
                                }
                            } else {
                                // A group longer than 4 rejects the change. For example, pasting
                                // "ABCDE" gives a 5-character group, and lastText is put back.
                                editText1.setText(lastText);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }

            } else {
                editText1.setVisibility(View.GONE);
            }

            if (showEditText2) {
                editText2.setVisibility(View.VISIBLE);
            } else {
                editText2.setVisibility(View.GONE);
            }

            // With a null list the dialog has no buttons.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    CustomButton btn = new CustomButton(ctx);
                    btn.setText(list.get(i).getLabel());
                    btn.setBackgroundResource(list.get(i).getCount());
                    btn.setTextColor(Color.WHITE);
                    btn.setLayoutParams(params);
                    linearLayout.addView(btn);

                    btn.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSingleClick(View view3) {
                            if (tripleStringCallback != null) {
                                // The input texts are read at press time, even for inputs hidden
                                // as GONE.
                                tripleStringCallback.onResult(btn.getText().toString(),
                                        editText1.getText().toString(), editText2.getText().toString());
                            }
                            postsDialog.dismiss();
                        }
                    });
                }
            }
            postsDialog.show();
        } catch (Exception e) {
            DialogHelper.showErrorToast(ctx, ctx.getResources().getString(R.string.hataolustu));
        }
    }

    /**
     * Shows a tooltip next to anchorView with the given text, gravity and layoutId. Touching
     * outside dismisses it, touching the tooltip itself does not, and cancelable is passed on as
     * given.
     */
    public static void showNoticeBar(Context context,
                                     View anchorView,
                                     String text,
                                     int gravity,
                                     boolean animated,
                                     int arrowColor,
                                     int layoutId,
                                     boolean cancelable) {

        new Tooltip.TooltipBuilder(context)
                .anchor(anchorView)
                .text(text)
                .gravity(gravity)
                .dismissOnOutsideTouch(true)
                .animated(animated)
                .arrowColor(arrowColor)
                .animationDuration(500L)
                .arrowSize(DpConverter.toPx(3.0F))
                .customLayout(layoutId, R.id.textView7)
                .dismissOnTouch(false)
                .cancelable(cancelable)
                .build()
                .show();
    }

    /**
     * Asks for delete confirmation through showCustomDialog, with a red R.string.hayir button and
     * a green R.string.evet button. The listener gets true only for the R.string.evet button and
     * false for the other, and nothing if the dialog is closed without pressing a button.
     */
    public static void confirmDelete(Context context, BooleanListener booleanListener) {
        List<LabelHolder> lh = new ArrayList<>();
        LabelHolder labelHolder;
        labelHolder = new LabelHolder();
        labelHolder.setLabel(context.getResources().getString(R.string.hayir));
        labelHolder.setCount(R.drawable.button_bg_red);
        lh.add(labelHolder);
        labelHolder = new LabelHolder();
        labelHolder.setLabel(context.getResources().getString(R.string.evet));
        labelHolder.setCount(R.drawable.button_bg_green);
        lh.add(labelHolder);
        showCustomDialog(context,
                true,
                R.drawable.ic_delete_black_36dp,
                R.drawable.button_oval_trans,
                false,
                false, "", "",
                context.getResources().getString(R.string.sil),
                context.getResources().getString(R.string.silmekistiyor),
                lh,
                (s, s2, s3) -> onDeleteConfirmed(context, booleanListener, s, s2, s3));
    }

    /**
     * Compares the pressed button's label with R.string.evet. s2 and s3 carry the input texts and
     * play no part here, since both inputs are hidden.
     */
    private static void onDeleteConfirmed(Context context, BooleanListener booleanListener, String s, String s2, String s3) {
        if (s.equals(context.getResources().getString(R.string.evet))) {
            if (booleanListener != null) {
                booleanListener.onValueChanged(true);
            }
        } else {
            if (booleanListener != null) {
                booleanListener.onValueChanged(false);
            }
        }
    }

    /**
     * Shows a list with R.string.sil and R.string.kopyala, with the given text as the title.
     * Delete asks for confirmation first, and copy puts text on the clipboard. A failure to show
     * the dialog gives an error toast.
     */
    public static void showItemMenu(Context context,
                                    final long id,
                                    int itemName,
                                    final String text,
                                    final BooleanListener booleanListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        builder.setTitle(createStyledTitle(context, text));
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(context, R.layout.menu_item);
        arrayAdapter.add(context.getResources().getString(R.string.sil));
        arrayAdapter.add(context.getResources().getString(R.string.kopyala));
        builder.setAdapter(arrayAdapter, (dialog, which) -> onItemMenuChosen(arrayAdapter, context, id, booleanListener, text, dialog, which));

        try {
            builder.show();
        } catch (Exception e) {
            DialogHelper.showErrorToast(context, "Error");
        }
    }

    private static void onItemMenuChosen(ArrayAdapter arrayAdapter,
                                         Context context,
                                         long id,
                                         BooleanListener booleanListener,
                                         String text,
                                         DialogInterface dialog,
                                         int which) {
        String s = (String) arrayAdapter.getItem(which);
        if (s != null && s.equals(context.getResources().getString(R.string.sil))) {
            // The listener is reached only through deleteItem, and only when the delete is
            // confirmed.
            confirmDelete(context, aBoolean -> deleteItem(context, id, booleanListener, aBoolean));

        } else if (s != null && s.equals(context.getResources().getString(R.string.kopyala))) {
            copyToClipboard(context, text);
        }
    }

    /**
     * A refusal does nothing, so booleanListener is not called. On confirmation the database is
     * opened here, and SaveCallback closes it when deleteCounter calls back.
     */
    private static void deleteItem(Context context, long id, BooleanListener booleanListener, boolean aBoolean) {
        if (aBoolean) {
            LoveDatabase db = new LoveDatabase(context);
            db.openDatabase();
            db.deleteCounter(context, id, new SaveCallback(db, booleanListener, context));
        }
    }

    /**
     * Shows listItems in order as a simple list. The icon is set only for a non-zero id and the
     * title only when it is non-null, and a tapped item's text goes to stringCallback.
     */
    public static void showListDialog(final Context context,
                                      String[] listItems,
                                      String title,
                                      int iconId,
                                      final StringCallback stringCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        if (title != null) {
            builder.setTitle(createStyledTitle(context, title));
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(context, R.layout.menu_item);
        for (String listItem : listItems) {
            arrayAdapter.add(listItem);
        }
        builder.setAdapter(arrayAdapter, (dialog, which) -> notifyItemSelected(arrayAdapter, stringCallback, dialog, which));

        try {
            builder.show();
        } catch (Exception e) {
            DialogHelper.showErrorToast(context, "Error");
        }
    }

    /**
     * Returns an indeterminate progress dialog that the back button cannot cancel. The caller must
     * show it and dismiss it.
     */
    public static ProgressDialog createLoadingDialog(Context ctx) {
        ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(ctx.getResources().getString(R.string.yukleniyor));
        return progressDialog;
    }

    /**
     * Popup of four items for the row at position: R.string.sil when delete is true, otherwise
     * R.string.bukisiyi, followed by R.string.emoji_tepki, R.string.kopyala and R.string.cevapyaz.
     * onMenuItemClicked maps a tap back to its action by title.
     */
    public static void showPopupMenu(Context context,
                                     View anchorView,
                                     boolean delete,
                                     final String s,
                                     int position,
                                     final MenuActionCallback menuActionCallback) {
        PopupMenu popupMenu = new PopupMenu(context, anchorView);
        popupMenu.getMenu().add(delete ? context.getResources().getString(R.string.sil) : context.getResources().getString(R.string.bukisiyi));
        popupMenu.getMenu().add(context.getResources().getString(R.string.emoji_tepki));
        popupMenu.getMenu().add(context.getResources().getString(R.string.kopyala));
        popupMenu.getMenu().add(context.getResources().getString(R.string.cevapyaz));

        popupMenu.setOnMenuItemClickListener(menuItem -> onMenuItemClicked(context, menuActionCallback, position, s, menuItem));
        popupMenu.show();
    }

    /**
     * Menu for editing one on-screen text identified by key, which also picks the preference names
     * used when saving, so key must not be null. The text-change item is left out for center_title
     * and text_contact_date, so those keys offer only color and size.
     */
    public static void showTextEditMenu(final Context context, final TextView textView, final String key, final StringCallback stringCallback) {
        final SharedPreferences sharedPreferences = AppPrefs.getPrefs(context);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        builder.setIcon(R.drawable.baseline_edit_24);
        builder.setTitle(createStyledTitle(context, textView != null ? textView.getText().toString() : ""));
        final ArrayAdapter arrayAdapter = new ArrayAdapter<>(context, R.layout.menu_item);
        if (!key.equals("center_title") && !key.equals("text_contact_date")) {
            arrayAdapter.add(context.getResources().getString(R.string.textchange));
        }
        arrayAdapter.add(context.getResources().getString(R.string.textcolor));
        arrayAdapter.add(context.getResources().getString(R.string.textsize));
        builder.setAdapter(arrayAdapter, (dialog, which) -> onTextOptionChosen(arrayAdapter,
                context,
                textView,
                stringCallback,
                key,
                sharedPreferences,
                dialog,
                which));

        try {
            builder.show();
        } catch (Exception e) {
            DialogHelper.showErrorToast(context, "Error");
        }

    }
}
