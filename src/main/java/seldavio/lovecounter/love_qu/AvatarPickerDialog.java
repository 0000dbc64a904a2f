/*
 * Shows a bottom sheet for picking an avatar from a grid and entering a name, drawn straight onto
 * the activity window's decor view rather than inside a fragment container. ActionSheetBuilder
 * puts the column count and the outside-touch flag into the fragment arguments, stores the items
 * and initial text in static fields, and calls show, which posts an add-to-back-stack transaction.
 * When the fragment creates its view, it builds the overlay and the sheet, attaches them to the
 * decor view and animates them in. A grid tap checks the entered name and any premium lock, then
 * reports to ActionSheetListener, whose callback can dismiss the sheet. onDestroyView animates the
 * sheet out, removes it after a delay and reports whether a selection happened.
 */
package seldavio.lovecounter.love_qu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import app.dialog.AppPrefs;
import app.dialog.BooleanListener;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.ScreenUtil;

import app.ui.resources.StyleableAttrIds;

import model.ListItem;

import seldavio.lovecounter.R;

public class AvatarPickerDialog extends Fragment implements View.OnClickListener {
    /**
     * Static, so the item list and initial text are shared by every instance and must be set
     * through the builder before create is called.
     */
    private static List<ListItem> items;
    private static String initialText;
    private ActionSheetListener listener;
    /**
     * Starts true so the first show call goes ahead. Set to false while showing and back to true
     * by dismiss, which keeps show and dismiss from running twice.
     */
    private boolean dismissed = true;
    /**
     * Stays true unless a grid item or an onClick item is handled, and is passed to onDismissed as
     * its cancelled argument.
     */
    private boolean resultFlag = true;
    private View rootView;
    private ViewGroup decorView;
    private LinearLayout sheetContainer;
    private View overlay;
    ActionSheetStyle style;
    RecyclerView recyclerView;
    LevelAdapter adapter;
    GridLayoutManager layoutManager;

    /**
     * The 300 ms fade matches the 300 ms delay before removeOverlay in onDestroyView.
     */
    private Animation createFadeInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300L);
        return animation;
    }

    private Animation createFadeOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300L);
        animation.setFillAfter(true);
        return animation;
    }

    public static ActionSheetBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new ActionSheetBuilder(context, fragmentManager);
    }

    /**
     * Builds the sheet body and adds it to sheetContainer, so createRootView must run first. It
     * sizes the sheet, themes the header, sets up the name field and wires the grid adapter and
     * the exit button.
     */
    private void createContentView() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        LinearLayout body = new LinearLayout(requireActivity());
        body.setLayoutParams(params);
        body.setOrientation(LinearLayout.VERTICAL);

        int height = ScreenUtil.getScreenHeight(requireActivity());

        View rootView = ((LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.actionsheet, null);
        // The sheet takes the screen height divided by 1.2, cast to int: a 2400 px screen gives a
        // 2000 px sheet.
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height / 1.2f)));
        // Bottom padding equal to the navigation bar height keeps the last grid row above the bar.
        rootView.setPadding(0, 0, 0, ScreenUtil.getNavigationBarHeight(getContext()));

        View allLayout = (LinearLayout) rootView.findViewById(R.id.all_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        EditText nameForm = rootView.findViewById(R.id.EditText01);
        TextView shapeText = rootView.findViewById(R.id.text_shape_ek);
        ImageView exitBttn = rootView.findViewById(R.id.btn_exit);
        LinearLayout topBar = rootView.findViewById(R.id.ust_bar);
        TextInputLayout tInputText = rootView.findViewById(R.id.input_layout_name);

        tInputText.setHintTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.uvv_gray));

        Drawable newIcon = exitBttn.getDrawable();
        topBar.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.light_color1));

        shapeText.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.light_color2));
        allLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.light_color2));
        nameForm.setTextColor(Color.BLACK);
        newIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        exitBttn.setImageDrawable(newIcon);

        // With no initial text the name stays editable. With a preset name the field is locked,
        // and the text is set in a post so it is applied after layout.
        if (initialText == null || initialText.isEmpty()) {
            nameForm.setEnabled(true);
        } else {
            tInputText.post(() -> restoreText(tInputText, nameForm));
            nameForm.setEnabled(false);
        }

        // Avatars per row, as set on the builder.
        layoutManager = new GridLayoutManager(requireActivity(), getArguments().getInt("columns"));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter runs in "game" mode, and each tap goes through onItemSelected with this
        // sheet's name field.
        adapter = new LevelAdapter(requireActivity(), items, "game", (view, position) -> onItemSelected(nameForm, view, position));
        recyclerView.setAdapter(adapter);
        exitBttn.setOnClickListener(new DebouncedClickListener() {
            public void onSingleClick(View v) {
                // Leaving through back press pops the back-stack entry that showFragment added,
                // which destroys the view and runs the exit animation.
                requireActivity().onBackPressed();
            }
        });
        body.addView(rootView);
        sheetContainer.addView(body);
    }

    private Animation createSlideInAnimation() {
        // Moves from one full sheet height below its resting place (1.0 of its own height) up to
        // 0.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200L);
        return animation;
    }

    private Animation createSlideOutAnimation() {
        // setFillAfter holds the sheet off-screen until the delayed removal in onDestroyView.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(200L);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * The root is a full-screen frame holding a tap-catching dim overlay with id 10, and above it
     * a bottom-aligned, wrap-content container for the sheet. In these layout params, -1 is
     * MATCH_PARENT and -2 is WRAP_CONTENT.
     */
    private View createRootView() {
        FrameLayout layout = new FrameLayout(requireActivity());
        layout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.overlay = new View(requireActivity());
        this.overlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // Alpha 136 of 255 makes black about 53% opaque.
        this.overlay.setBackgroundColor(Color.argb(136, 0, 0, 0));
        this.overlay.setId(10);
        this.overlay.setOnClickListener(this);
        this.sheetContainer = new LinearLayout(requireActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.gravity = Gravity.BOTTOM;
        this.sheetContainer.setLayoutParams(params);
        this.sheetContainer.setOrientation(LinearLayout.VERTICAL);
        layout.addView(this.overlay);
        layout.addView(this.sheetContainer);
        return layout;
    }

    private boolean isCancelableOnTouchOutside() {
        return getArguments().getBoolean("cancelable_ontouchoutside");
    }

    private static void restoreText(TextInputLayout tInputText, EditText nameForm) {
        tInputText.setFocusableInTouchMode(true);
        nameForm.setText(initialText);
    }

    /**
     * Passed to the listener as finishCallback. Only true dismisses; false leaves the sheet open.
     */
    private void onResultDismiss(boolean flag) {
        if (flag) dismiss();
    }

    /**
     * A selection needs both a non-blank trimmed name and a non-empty image path; otherwise an
     * error toast is shown. A path containing "premium" opens another activity for non-premium
     * users and gives no callback. resultFlag becomes false once validation passes, even when no
     * callback is made.
     */
    private void onItemSelected(EditText nameForm, View view, final int position) {
        String text = nameForm.getText().toString().trim();
        if (!text.isEmpty() && !items.get(position).getImagePath().isEmpty()) {
            if (listener != null) {
                boolean isPremiumLock = items.get(position).getImagePath().contains("premium");
                boolean clickable = true;
                if (isPremiumLock) {
                    if (!AppPrefs.isPremium(requireActivity())) {
                        AppPrefs.openGameActivity(requireActivity());
                        clickable = false;
                    }
                }

                if (clickable)
                    listener.onItemSelected(AvatarPickerDialog.this, position, items.get(position).getImagePath(), text, flag -> onResultDismiss(flag));
            }
            resultFlag = false;
        } else {
            DialogHelper.showErrorToast(requireActivity(), getResources().getString(R.string.kullaniciadigirin));
        }
    }

    /**
     * Pops the back stack and also removes this fragment in its own transaction.
     * commitAllowingStateLoss lets this run after state is saved, and a NullPointerException here
     * is only logged.
     */
    private void dismissFragment() {
        try {
            requireActivity().getSupportFragmentManager().popBackStack();
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs 300 ms after the exit animations start; the fill-after settings hold the faded,
     * slid-out frame until then.
     */
    private void removeOverlay() {
        this.decorView.removeView(this.rootView);
    }

    /**
     * Adding to the back stack with a null name is what lets back press close the sheet.
     */
    private void showFragment(FragmentManager fragmentManager, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Holds look values read from the theme, with defaults for anything the theme leaves out. The
     * divider, header, cancel and selected backgrounds share one gray ColorDrawable instance.
     */
    private static class ActionSheetStyle {
        Context context;
        Drawable background;
        Drawable cancelBackground;
        Drawable dividerDrawable;
        Drawable headerDrawable;
        Drawable pressedBackground;
        Drawable selectedBackground;
        float textSize;
        int cornerRadius;
        int hintColor;
        int itemMargin;
        int itemPadding;
        int textColor;

        public ActionSheetStyle(Context context) {
            super();
            this.context = context;
            this.background = new ColorDrawable(0);
            this.pressedBackground = new ColorDrawable(Color.BLACK);
            ColorDrawable item = new ColorDrawable(Color.GRAY);
            this.dividerDrawable = item;
            this.headerDrawable = item;
            this.cancelBackground = item;
            this.selectedBackground = item;
            // -1 is 0xFFFFFFFF, which is opaque white.
            this.textColor = -1;
            this.hintColor = Color.BLACK;
            this.itemPadding = dpToPx(20);
            this.itemMargin = dpToPx(2);
            this.cornerRadius = dpToPx(10);
            this.textSize = dpToPx(16);
        }

        /**
         * Converts with the device density and truncates, so 20 dp at density 2.0 gives 40 px and
         * 2 dp at 1.5 gives 3 px.
         */
        private int dpToPx(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.context.getResources().getDisplayMetrics());
        }
    }

    public static class ActionSheetBuilder {
        Context context;
        FragmentManager fragmentManager;
        private ActionSheetListener listener;
        /**
         * Default fragment tag and column count, used unless the builder changes them.
         */
        private String tag = "actionSheet";
        private boolean cancelableOnTouchOutside;
        private int columns = 4;

        public ActionSheetBuilder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Bundle buildArguments() {
            Bundle arguments = new Bundle();
            arguments.putBoolean("cancelable_ontouchoutside", this.cancelableOnTouchOutside);
            arguments.putInt("columns", this.columns);
            return arguments;
        }

        public ActionSheetBuilder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        /**
         * Writes the shared static item list straight away rather than when create runs.
         */
        public ActionSheetBuilder setItems(List<ListItem> items_very) {
            items = items_very;
            return this;
        }

        public ActionSheetBuilder setColumns(int columns) {
            this.columns = columns;
            return this;
        }

        public ActionSheetBuilder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Also writes a static field, so a later builder call overwrites the text for any open
         * sheet.
         */
        public ActionSheetBuilder setInitialText(String text) {
            initialText = text;
            return this;
        }

        /**
         * Creates and immediately shows the fragment. The cancelable flag and the column count
         * travel in the arguments; items and initial text go through static fields.
         */
        public AvatarPickerDialog create() {
            // Fragment.instantiate builds the fragment through its no-argument constructor and
            // attaches the arguments bundle, so the column count and outside-touch flag survive
            // recreation. The listener does not, as it is set on the instance.
            AvatarPickerDialog fragment = (AvatarPickerDialog) Fragment.instantiate(this.context, AvatarPickerDialog.class.getName(), this.buildArguments());
            fragment.setListener(this.listener);
            fragment.show(this.fragmentManager, this.tag);
            return fragment;
        }
    }

    public interface ActionSheetListener {
        /**
         * finishCallback lets the receiver decide whether the sheet closes. The onClick path
         * passes null here, along with empty src and name.
         */
        void onItemSelected(AvatarPickerDialog dialog, int index, String src, String name, BooleanListener finishCallback);

        void onDismissed(AvatarPickerDialog dialog, boolean cancelled);
    }


    public void setListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing if the sheet is already showing or the manager has saved its state. The
     * transaction is posted to the current thread's Handler instead of being committed inline.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        if (this.dismissed && !fragmentManager.isStateSaved()) {
            this.dismissed = false;
            new Handler().post(() -> this.showFragment(fragmentManager, tag));
        }
    }

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        if (saveInstance != null) {
            // Reads the same key onSaveInstanceState writes, so the double-show guard survives recreation.
            this.dismissed = saveInstance.getBoolean("extra_dismissed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
        // Hides any open keyboard before the sheet covers the screen.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = requireActivity().getCurrentFocus();
            if (view != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Order matters: createContentView fills the sheetContainer that createRootView creates,
        // and the root must exist before it is added to the decor view and animated.
        this.style = this.createStyle();
        this.rootView = this.createRootView();
        this.decorView = (ViewGroup) requireActivity().getWindow().getDecorView();
        this.createContentView();
        this.decorView.addView(this.rootView);
        this.overlay.startAnimation(this.createFadeInAnimation());
        this.sheetContainer.startAnimation(this.createSlideInAnimation());
        // The visible sheet lives on the decor view, so the fragment's own view is whatever the
        // superclass returns.
        return super.onCreateView(inflater, container, saveInstance);
    }

    @Override
    public void onDestroyView() {
        this.sheetContainer.startAnimation(this.createSlideOutAnimation());
        this.overlay.startAnimation(this.createFadeOutAnimation());
        // Removal is delayed by the fade-out length so the exit animation can finish first.
        this.rootView.postDelayed(this::removeOverlay, 300L);
        if (this.listener != null) {
            // resultFlag is true when the sheet closes without a handled selection.
            this.listener.onDismissed(this, resultFlag);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("extra_dismissed", this.dismissed);
    }

    @Override
    public void onClick(View v) {
        // Ids 10 and 100 return early. Any other id becomes an item index by subtracting 101, so
        // id 103 reports index 2 and then dismisses.
        if (v.getId() != 10 || this.isCancelableOnTouchOutside()) {
            if (v.getId() == 100 || v.getId() == 10) {
                return;
            }
            if (this.listener != null) {
                this.listener.onItemSelected(this, v.getId() - 100 - 1, "", "", null);
                this.dismiss();
            }
            resultFlag = false;
        }
    }

    /**
     * Safe to call more than once: only the first call after showing does anything, and the
     * removal is posted rather than done inline.
     */
    public void dismiss() {
        if (this.dismissed) {
            return;
        }
        this.dismissed = true;
        new Handler().post(this::dismissFragment);
    }

    /**
     * Reads the actionSheetStyle theme attribute into an ActionSheetStyle built with its defaults.
     * Each color and dimension lookup passes the current default as its fallback.
     */
    private ActionSheetStyle createStyle() {
        ActionSheetStyle style = new ActionSheetStyle(requireActivity());
        // Each index into StyleableAttrIds.attrIds6 fills the field named beside it. Missing
        // drawables keep the defaults, and the TypedArray is recycled before returning.
        TypedArray ta = requireActivity().getTheme().obtainStyledAttributes((AttributeSet) null, StyleableAttrIds.attrIds6, R.attr.actionSheetStyle, 0);
        Drawable drawable = ta.getDrawable(0);
        if (drawable != null) {
            style.background = drawable;
        }

        Drawable pressedBackground = ta.getDrawable(3);
        if (pressedBackground != null) {
            style.pressedBackground = pressedBackground;
        }

        Drawable dividerDrawable = ta.getDrawable(11);
        if (dividerDrawable != null) {
            style.dividerDrawable = dividerDrawable;
        }

        Drawable headerDrawable = ta.getDrawable(7);
        if (headerDrawable != null) {
            style.headerDrawable = headerDrawable;
        }

        Drawable cancelBackground = ta.getDrawable(6);
        if (cancelBackground != null) {
            style.cancelBackground = cancelBackground;
        }

        Drawable selectedBackground = ta.getDrawable(8);
        if (selectedBackground != null) {
            style.selectedBackground = selectedBackground;
        }

        style.textColor = ta.getColor(5, style.textColor);
        style.hintColor = ta.getColor(10, style.hintColor);
        style.itemPadding = (int) ta.getDimension(1, (float) style.itemPadding);
        style.itemMargin = (int) ta.getDimension(9, (float) style.itemMargin);
        style.cornerRadius = (int) ta.getDimension(4, (float) style.cornerRadius);
        style.textSize = (float) ta.getDimensionPixelSize(2, (int) style.textSize);
        ta.recycle();
        return style;
    }
}
