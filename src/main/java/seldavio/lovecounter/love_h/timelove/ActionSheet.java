/*
 * Shows a bottom sheet for adding a time-love entry (title, description, date, colour and an
 * optional sticker) and saves it to LoveDatabase. Instead of placing a view in its container, the
 * fragment adds its own full-screen overlay to the activity's decor view. Builder.build creates
 * the fragment and calls showSheet, which posts a transaction adding it. onCreateView then builds
 * the style, the overlay and the form, and animates them in. A save or the exit button calls
 * dismiss, which posts the fragment's removal, and onDestroyView animates the overlay out and
 * detaches it. The form's choices live in static fields shared by every instance, so typed text
 * outlives a closed sheet until a save succeeds.
 */
package seldavio.lovecounter.love_h.timelove;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.love.db.LoveDatabase;
import app.ui.resources.StyleableAttrIds;

import com.squareup.picasso.Picasso;

import model.StickerItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.dialog.AppPrefs;
import app.dialog.ApiClient;
import app.dialog.BooleanListener;
import app.dialog.ColorPickerDialog;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.Logger;
import app.dialog.ScreenUtil;
import app.dialog.StringCallback;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.picasso.Callback;

public class ActionSheet extends Fragment implements View.OnClickListener {

	/**
	 * View id given to the backdrop so onClick can tell a tap outside the sheet from a button tap.
	 */
	private static final int LISTEN_BG_ID = 10;

	/**
	 * Offset for button ids in onClick: an id equal to it dismisses, and a larger id maps to
	 * listener index id minus offset minus one. For example, id 103 reports index 2.
	 */
	private static final int BTN_ID_OFFSET = 100;

	/**
	 * Theme-driven look of the sheet: the constructor fills defaults and createSheetStyle replaces
	 * each one the theme supplies.
	 */
	private static class SheetStyle {

		Context context;
		Drawable backgroundDrawable;
		Drawable cancelBackground;
		Drawable buttonBackground;
		Drawable titleBackground;
		Drawable separatorDrawable;
		Drawable cancelDrawable;
		int titleColor;
		int buttonTextColor;
		int sheetPadding;
		int buttonHeight;
		int separatorHeight;
		float cornerRadius;

		public SheetStyle(Context context) {
			super();
			this.context = context;
			backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
			cancelBackground = new ColorDrawable(Color.BLACK);
			// The four gray defaults share one drawable instance
			ColorDrawable grayDrawable = new ColorDrawable(Color.GRAY);
			buttonBackground = grayDrawable;
			titleBackground = grayDrawable;
			separatorDrawable = grayDrawable;
			cancelDrawable = grayDrawable;
			titleColor = Color.WHITE;
			buttonTextColor = Color.BLACK;
			sheetPadding = dpToPx(20);
			buttonHeight = dpToPx(2);
			separatorHeight = dpToPx(10);
			cornerRadius = dpToPx(16);
		}

		/**
		 * Converts dp to pixels at the display's density and truncates, so at density 1.5 a value
		 * of 2 dp gives 3 px.
		 */
		private int dpToPx(int size) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
		}

	}

	/**
	 * Callbacks to the host; every call in this class passes null as the BooleanListener.
	 */
	public interface SheetListener {
		void onDismissed(ActionSheet actionSheet, boolean dismissbyotherbutton);

		void onItemClicked(ActionSheet actionSheet, int index, BooleanListener startassociatedactivity);
	}

	/**
	 * Starts true so the first showSheet passes its guard; showSheet clears it, dismiss sets it
	 * again, and it is saved across recreation.
	 */
	private boolean dismissed = true;
	/**
	 * Passed to onDismissed; onClick sets it false after any tap that is neither the backdrop nor
	 * the cancel id.
	 */
	private boolean listenerNotified = true;
	private SheetListener listener;
	private View rootView;
	private LinearLayout sheetContainer;
	private ViewGroup decorView;
	private View backdropView;
	SheetStyle sheetStyle;
	SimpleDateFormat dateFormat;
	/**
	 * The static selections below are shared by all instances. -1 means nothing chosen for the
	 * index and the colour, and "" means nothing chosen for the strings.
	 */
	public static String selectedDate = "";
	public static int selectedIndex = -1;
	public static int selectedColor = -1;
	/**
	 * Needed because -1 is also the int value of opaque white (0xFFFFFFFF), so selectedColor alone
	 * cannot show that white was picked.
	 */
	private static boolean colorPicked = false;
	public static String titleText;
	public static String descriptionText;
	public static String selectedImageUrl = "";

	public void setListener(SheetListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignores the call while a sheet is already showing or after the manager has saved state. The
	 * transaction is posted to the current thread's looper rather than committed inline.
	 */
	public void showSheet(final FragmentManager manager, final String tag) {
		if (!dismissed || manager.isStateSaved()) {
			return;
		}

		dismissed = false;

		new Handler().post(() -> showFragment(manager, tag));
	}

	/**
	 * The back-stack entry lets Back pop the sheet; removeFragment pops this same entry.
	 */
	private void showFragment(FragmentManager manager, String tag) {
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read under the same key that onSaveInstanceState writes, so a recreated fragment keeps
		// its shown or dismissed state.
		if (savedInstanceState != null) {
			dismissed = savedInstanceState.getBoolean("extra_dismissed");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Hides the keyboard of whatever view has focus before the overlay covers the screen.
		InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
			if (requireActivity().getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(requireActivity().getCurrentFocus().getWindowToken(), 0);
			}
        }
		// Order matters: createRootView creates backdropView and sheetContainer, which buildLayout
		// fills, and the overlay is only attached to the decor view once it is complete.
		sheetStyle = createSheetStyle();
		rootView = createRootView();
		decorView = (ViewGroup) requireActivity().getWindow().getDecorView();
		buildLayout();

		decorView.addView(rootView);

		backdropView.startAnimation(createFadeInAnimation());
		sheetContainer.startAnimation(createSlideInAnimation());
		// Returns the base result, so the fragment places nothing in its container; the decor-view
		// overlay is its whole UI.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        selectedDate = "";
        selectedImageUrl = "";
        selectedIndex = -1;
        selectedColor = -1;
        colorPicked = false;
	}

	private SheetStyle createSheetStyle() {
		SheetStyle style = new SheetStyle(requireActivity());

		Resources.Theme theme = requireActivity().getTheme();
		// The indices read below are positions in StyleableAttrIds.attrIds6 and must follow
		// its order. Missing attributes keep the SheetStyle defaults.
		TypedArray typedArray = theme.obtainStyledAttributes(null, StyleableAttrIds.attrIds6, R.attr.actionSheetStyle, 0);
		Drawable background = typedArray.getDrawable(0);
		if (background != null) {
			style.backgroundDrawable = background;
		}
		Drawable cancelBackground = typedArray.getDrawable(3);
		if (cancelBackground != null) {
			style.cancelBackground = cancelBackground;
		}
		Drawable buttonsBackground = typedArray.getDrawable(11);
		if (buttonsBackground != null) {
			style.buttonBackground = buttonsBackground;
		}
		Drawable b = typedArray.getDrawable(7);
		if (b != null) {
			style.titleBackground = b;
		}
		Drawable separator = typedArray.getDrawable(6);
		if (separator != null) {
			style.separatorDrawable = separator;
		}
		Drawable cancelButton = typedArray.getDrawable(8);
		if (cancelButton != null) {
			style.cancelDrawable = cancelButton;
		}
		style.titleColor = typedArray.getColor(5, style.titleColor);
		style.buttonTextColor = typedArray.getColor(10, style.buttonTextColor);
		style.sheetPadding = (int) typedArray.getDimension(1, style.sheetPadding);
		style.buttonHeight = (int) typedArray.getDimension(9, style.buttonHeight);
		style.separatorHeight = (int) typedArray.getDimension(4, style.separatorHeight);
		// Unlike the other sizes, the radius is rounded to a whole pixel size rather than
		// truncated.
		style.cornerRadius = typedArray.getDimensionPixelSize(2, (int) style.cornerRadius);
		typedArray.recycle();

		return style;
	}

	/**
	 * Inflates the form at screen height / 1.2 (a 2400 px screen gives 2000 px) with bottom
	 * padding equal to the navigation bar height. It also wires each control, mostly through
	 * DebouncedClickListener.
	 */
	private void buildLayout() {
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.weight = (float) 1.0;
		final LinearLayout linearLayout = new LinearLayout(requireActivity());
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		final int screenHeight = ScreenUtil.getScreenHeight(requireActivity());
		LayoutInflater inflatki = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflatkiView = inflatki.inflate(R.layout.timelove_add, null);
		int viewHeight = (int) ((float) screenHeight / 1.2f);
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight);
		inflatkiView.setLayoutParams(viewParams);
		inflatkiView.setPadding(0, 0, 0, ScreenUtil.getNavigationBarHeight(getContext()));
		final LinearLayout linbar = (LinearLayout) inflatkiView.findViewById(R.id.all_layout);
		final EditText editText1 = (EditText) inflatkiView.findViewById(R.id.editText1);
		final EditText editText2 = (EditText) inflatkiView.findViewById(R.id.editText2);
		final TextView textView_date = (TextView) inflatkiView.findViewById(R.id.textView_date);
		final TextView textView_save = (TextView) inflatkiView.findViewById(R.id.textView_save);
		final ImageView btn_exit = (ImageView) inflatkiView.findViewById(R.id.btn_exit);
		final ImageView btn_color = (ImageView) inflatkiView.findViewById(R.id.btn_color);
		final ImageView imageSelect = (ImageView) inflatkiView.findViewById(R.id.image_select);
		final LinearLayout ustbar = (LinearLayout) inflatkiView.findViewById(R.id.ust_bar);
		final RecyclerView recyclerView = (RecyclerView) inflatkiView.findViewById(R.id.recyclerview);
		final ProgressBar progressBar = (ProgressBar) inflatkiView.findViewById(R.id.progressBar);
		
		// With horizontal orientation the span count of 4 is the number of rows, so stickers fill
		// four rows and scroll sideways.
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setNestedScrollingEnabled(false);
        // Stickers are requested only when the network is available, 500 ms after the layout is
        // built, with the progress bar shown until handleStickerResponse hides it.
        if (AppPrefs.isNetworkAvailable(getContext())){
			progressBar.setVisibility(View.VISIBLE);
			new Handler().postDelayed(() -> {
				retryLoadStickers(recyclerView, progressBar, imageSelect);
			}, 500);
		}

		// Each keystroke is mirrored into a static field, which is what lets the text survive the
		// sheet being closed and rebuilt.
		editText1.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			@Override
			public void afterTextChanged(Editable s){
				titleText = editText1.getText().toString();
			}
		});

		editText2.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			@Override
			public void afterTextChanged(Editable s){
				descriptionText = editText2.getText().toString();
			}
		});
		// Restores text kept from an earlier sheet; setting it fires the watchers, which write
		// back the same value.
		if (titleText != null && !titleText.isEmpty()) {
			editText1.setText(titleText);
		}
		if (descriptionText != null && !descriptionText.isEmpty()) {
			editText2.setText(descriptionText);
		}
		// selectedDate is stored in this yyyy-MM-dd form, while the date label shows dd-MM-yyyy
		// (see onDateSelected).
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		textView_date.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Opens the picker on the stored date when one exists; an unparsable value or no
				// value opens it on today.
				if (selectedDate != null && !selectedDate.isEmpty()) {
					try {
						Date date = dateFormat.parse(selectedDate);
						if (date != null) {
							showDatePicker(getContext(), dateFormat.format(date), textView_date::setText);
						}
					} catch (Exception e) {
						showDatePicker(getContext(), dateFormat.format(new Date()), textView_date::setText);
					}
				} else {
					showDatePicker(getContext(), dateFormat.format(new Date()), textView_date::setText);
				}
			}
		});
		textView_save.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Checks run in order and stop at the first failure: title, then description, then
				// date, each with its own error toast.
				if (editText1.getText().toString().trim().isEmpty()) {
					DialogHelper.showErrorToast(getContext(), getResources().getString(R.string.titlewrite));
					return;
				}
				if (editText2.getText().toString().trim().isEmpty()) {
					DialogHelper.showErrorToast(getContext(), getResources().getString(R.string.description_write));
					return;
				}
				if (selectedDate != null && selectedDate.isEmpty()) {
					DialogHelper.showErrorToast(getContext(), getResources().getString(R.string.setdate));
					return;
				}
				// Without a network the tap does nothing and shows no message.
				if (AppPrefs.isNetworkAvailable(getContext())) {
					showSaveDialog(getContext(), editText1.getText().toString(), editText2.getText().toString(), selectedDate);
				}
			}
		});
		// Tints the exit icon black before showing it.
		Drawable drawable = btn_exit.getDrawable();
		drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
		btn_exit.setImageDrawable(drawable);
		btn_exit.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onSingleClick(View v) {
				dismiss();
			}
		});
        btn_color.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onSingleClick(View v) {
				List<String> predefinedColors = new ArrayList<>();
				// The picker starts from the current selectedColor with no preset colours;
				// choosing a colour stores it and sets colorPicked.
				ColorPickerDialog.show(v.getContext(), selectedColor, predefinedColors, color -> {
					selectedColor = color;
					colorPicked = true;
				});
			}
		});
		linearLayout.addView(inflatkiView);
		sheetContainer.addView(linearLayout);
	}

	/**
	 * The month from Calendar is zero-based, which is the form DatePickerDialog expects. If the
	 * text does not parse, the calendar keeps the current time.
	 */
	private void showDatePicker(
			Context context,
			String selectedDate,
			StringCallback callback
	) {
		Calendar calendar = Calendar.getInstance();
		Date date = null;
		try {
			date = dateFormat.parse(selectedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date != null) {
			calendar.setTime(date);
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog = new DatePickerDialog(
				context,
				R.style.DateDialogTheme,
				(datePicker, year1, month1, day1) ->
						onDateSelected(callback, datePicker, year1, month1, day1),
				year, month, day
		);
		dialog.show();
	}

	/**
	 * The Date(int, int, int) constructor counts years from 1900, hence the subtraction; the month
	 * arrives zero-based as it expects. selectedDate keeps yyyy-MM-dd, and the callback receives
	 * dd-MM-yyyy, falling back to the stored form if formatting throws.
	 */
	private void onDateSelected(StringCallback callback, DatePicker view, int year, int month, int day) {
		Date date = new Date(year - 1900, month, day);
		selectedDate = dateFormat.format(date);
		if (callback != null) {
			DateFormat newDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
			try {
				callback.onValueSelected(newDateFormat.format(date));
			} catch (Exception e) {
				callback.onValueSelected(selectedDate);
			}
		}
	}

	/**
	 * The mask drops the alpha byte, so 0xFF3366CC becomes "#3366CC" and picked white becomes
	 * "#FFFFFF". With no pick, "#861951" is used. The date is passed for both date arguments, and
	 * the result arrives in onSaveResult.
	 */
	private void showSaveDialog(Context context, String title, String description, String selectedDate) {
		String hexCode;
		if (colorPicked || selectedColor != -1) {
			hexCode = String.format("#%06X", (0xFFFFFF & selectedColor));
		} else {
			hexCode = "#861951";
		}
		LoveDatabase database = new LoveDatabase(context);
		database.openDatabase();
		database.insertTimelove(title, description, selectedDate, selectedDate, hexCode, selectedImageUrl, this::onSaveResult);
	}

	/**
	 * A row id of 0 or -1 counts as a failed insert and leaves the form unchanged. Otherwise every
	 * static selection is cleared, the listener gets index 0, and the sheet dismisses only when a
	 * listener is set.
	 */
	private void onSaveResult(long rowId) {
		if (rowId == 0 || rowId == -1) {
			return;
		}
		titleText = "";
		descriptionText = "";
		selectedDate = "";
		selectedImageUrl = "";
		selectedColor = -1;
		colorPicked = false;
		if (listener != null) {
			listener.onItemClicked(this, 0, null);
			dismiss();
		}
	}

	/**
	 * The request tag must equal the one dismiss cancels, so a sheet closed mid-load stops its
	 * sticker request.
	 */
	private void loadStickers(Context context, RecyclerView recyclerView, ProgressBar progressBar, ImageView imageSelect) {
		List<StickerItem> items = new ArrayList<>();
		Map<String, Object> params = new HashMap<>();
		params.put("islem","time_love_stiker");
		ApiClient.post(context, "time_love_stiker_req", params, response -> handleStickerResponse(items, context, imageSelect, recyclerView, progressBar, response));
	}

	/**
	 * Expects status 1 with "data" as an array of URL strings, each wrapped in a StickerItem. Any
	 * other status, a null result or a JSON error leaves the grid empty. The progress bar is
	 * hidden after the try, so it disappears in every case.
	 */
	private void handleStickerResponse(List<StickerItem> items, Context context, ImageView imageSelect, RecyclerView recyclerView, ProgressBar progressBar, JSONObject result) {
		try {
			if (result != null) {
				if (result.getInt("status") == 1) {
					JSONArray jsonArray = result.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						String imageUrl = jsonArray.getString(i);
						StickerItem item = new StickerItem();
						item.setUrl(imageUrl);
						items.add(item);
					}
					PhotoAdapter adapter = new PhotoAdapter(context, items, (view, position) -> {
						selectPhoto(imageSelect, items, context, view, position);
					});
					recyclerView.setAdapter(adapter);
				}
			}
		} catch (JSONException e) {
			Logger.logError("ActSheetAdd456", e.getMessage());
		}
		progressBar.setVisibility(View.GONE);
	}

    /**
     * The chosen sticker is previewed at 256 px in imgSelect. The preview becomes visible whether
     * the load succeeds or fails; on failure it shows the error drawable and a toast.
     */
    private void selectPhoto(ImageView imgSelect, List<StickerItem> items, Context context, View view, int position) {
        // Tapping the selected sticker again clears the selection
        if (selectedIndex == position) {
            selectedImageUrl = "";
            selectedIndex = -1;
			imgSelect.setVisibility(View.GONE);
        } else {
            selectedImageUrl = items.get(position).getUrl();
            selectedIndex = position;
            try {
                final int width = 256;
                final int height = 256;
                Picasso.get()
						.load(selectedImageUrl)
                        .resize(width, height)
                        .placeholder(R.drawable.empty)
                        .error(R.drawable.empty)
                        .centerInside()
                        .into(imgSelect, new Callback() {
							@Override
							public void onSuccess() {
								imgSelect.setVisibility(View.VISIBLE);
							}
							@Override
							public void onError(Exception ere) {
								imgSelect.setVisibility(View.VISIBLE);
								DialogHelper.showErrorToast(context, getResources().getString(R.string.hataolustu));
							}
						});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves the context when the delayed load runs rather than when the layout was built.
     */
    private void retryLoadStickers(RecyclerView recyclerView, ProgressBar progressBar, ImageView imageSelect) {
        loadStickers(getContext(), recyclerView, progressBar, imageSelect);
    }

	/**
	 * The overlay sits in the decor view, outside the fragment's own views, so it has to be
	 * detached by hand.
	 */
	private void removeOverlay() {
		decorView.removeView(rootView);
	}

	/**
	 * Pops the entry added by showFragment, then also removes the fragment directly; a missing
	 * activity or manager surfaces as a caught NullPointerException.
	 */
	private void removeFragment() {
		try {
			requireActivity().getSupportFragmentManager().popBackStack();
			FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
			ft.remove(this);
			ft.commitAllowingStateLoss();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The backdrop dims the screen with black at alpha 0x88 and catches taps outside the sheet.
	 * sheetContainer is added after it, so it draws on top and sits at the bottom.
	 */
	private View createRootView() {
		FrameLayout rootView = new FrameLayout(requireActivity());
		rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		backdropView = new View(requireActivity());
		backdropView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		backdropView.setBackgroundColor(Color.argb(0x88, 0x00, 0x00, 0x00));
		backdropView.setId(LISTEN_BG_ID);
		backdropView.setOnClickListener(this);

		sheetContainer = new LinearLayout(requireActivity());
		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM;
		sheetContainer.setLayoutParams(layoutParams);
		sheetContainer.setOrientation(LinearLayout.VERTICAL);
		rootView.addView(backdropView);
		rootView.addView(sheetContainer);

		return rootView;
	}

	private static Animation createFadeInAnimation() {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		return animation;
	}

	/**
	 * fillAfter keeps the overlay invisible after the animation ends, until onDestroyView detaches
	 * it.
	 */
	private static Animation createFadeOutAnimation() {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * Slides up from one full sheet height below its resting place over 200 ms.
	 */
	private static Animation createSlideInAnimation() {
		Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animation.setDuration(200);
		return animation;

	}

	/**
	 * fillAfter holds the sheet off-screen until the overlay is detached.
	 */
	private static Animation createSlideOutAnimation() {
		Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
		animation.setDuration(200);
		animation.setFillAfter(true);
		return animation;
	}

	public static Builder newBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	/**
	 * Collects options, and build creates and immediately shows the sheet. The default tag is
	 * "actionSheet", and by default backdrop taps are ignored.
	 */
	public static class Builder {
		Context context;
		FragmentManager fragmentManager;
		private SheetListener listener;
		private boolean cancelableOnTouchOutside = false;
		private String tag = "actionSheet";
		private String cancelButtonTitle;
		private String[] otherButtonTitles;

		public Builder(Context context, FragmentManager fragmentManager) {
			this.context = context;
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(SheetListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Fragment.instantiate sets the bundle as the arguments that isCancelableOnTouchOutside
		 * reads; the listener is set directly and is not kept in the bundle.
		 */
		public ActionSheet build() {
			final Bundle bundle = toBundle();
			final ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(context, ActionSheet.class.getName(), bundle);
			actionSheet.setListener(listener);
			actionSheet.showSheet(fragmentManager, tag);
			return actionSheet;
		}

		/**
		 * The keys must match those read from getArguments, as in isCancelableOnTouchOutside.
		 */
		public Bundle toBundle() {
			final Bundle bundle = new Bundle();
			bundle.putString("cancel_button_title", cancelButtonTitle);
			bundle.putStringArray("other_button_titles", otherButtonTitles);
			bundle.putBoolean("cancelable_ontouchoutside", cancelableOnTouchOutside);
			return bundle;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Written under the key onCreate reads back.
		outState.putBoolean("extra_dismissed", dismissed);
	}

	@Override
	public void onClick(View v) {
		// A backdrop tap is ignored unless the builder allowed cancelling on touch outside; if
		// allowed, it falls through to dismiss.
		if (v.getId() == LISTEN_BG_ID) {
			if (!isCancelableOnTouchOutside()) {
				return;
			}
		}
		// Button ids are numbered from BTN_ID_OFFSET + 1
		if (v.getId() == BTN_ID_OFFSET || v.getId() == LISTEN_BG_ID) {
			dismiss();
		} else {
			if (listener != null) {
				// The listener is notified, and the sheet dismisses, only when a listener is set.
				listener.onItemClicked(ActionSheet.this, v.getId() - BTN_ID_OFFSET - 1, null);
				dismiss();
			}
			listenerNotified = false;
		}
	}

	private boolean isCancelableOnTouchOutside() {
		return getArguments().getBoolean("cancelable_ontouchoutside");
	}

	/**
	 * Safe to call twice: only the first call posts the removal and cancels the pending sticker
	 * request.
	 */
	public void dismiss() {
		if (dismissed) {
			return;
		}
		dismissed = true;
		new Handler().post(() -> removeFragment());
		try {
			App.cancelPendingRequests("time_love_stiker_req");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		// The 300 ms delay matches the longer of the two exit animations (fade 300 ms, slide 200
		// ms), so the overlay is removed after both have played.
		sheetContainer.startAnimation(createSlideOutAnimation());
		backdropView.startAnimation(createFadeOutAnimation());
		rootView.postDelayed(() -> {
			removeOverlay();
		}, 300);

		if (listener != null) {
			listener.onDismissed(this, listenerNotified);
		}
		super.onDestroyView();
	}
	
}
