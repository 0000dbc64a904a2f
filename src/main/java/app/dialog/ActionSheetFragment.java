/*
 * Shows a bottom sheet by adding its own view tree straight onto the activity's decor view, while
 * a view-less fragment on the back stack marks how long the sheet lives. SheetBuilder stores the
 * content view and height in static fields, then builds the fragment with an arguments Bundle and
 * queues its add. onCreateView builds a dimmed backdrop and the content, adds them to the decor
 * view and animates them in. Closing pops the back stack; onDestroyView then animates the views
 * out, removes them 400 ms later and reports to the listener. Content, height, selection and
 * cancel flag are static, so all instances read the same values.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.resources.StyleableAttrIds;
import seldavio.lovecounter.R;

/**
 * This fragment implements an action sheet that slides in from the bottom.
 */
public class ActionSheetFragment extends Fragment implements View.OnClickListener {
	/**
	 * Content view set by SheetBuilder.setSheetView and wrapped in addContentView; being static,
	 * it is shared by every instance and outlives any one fragment.
	 */
	@SuppressLint("StaticFieldLeak")
	private static View sheetContent;
	/**
	 * Pixel height given to the content view; stays 0 until SheetBuilder.setSheetHeight is called.
	 */
	private static int sheetHeight;
	/**
	 * Value handed to SheetListener.onItemSelected when a view other than the backdrop is clicked.
	 */
	private static SelectionResult selectedItem;
	/**
	 * Passed to onDismissed and reset to true after each report; an item click or
	 * SheetBuilder.dismiss sets it false before the deferred pop reaches onDestroyView.
	 */
	private static boolean notCancelled = true;

	/**
	 * Last sheet created by SheetBuilder.build; SheetBuilder.dismiss closes it through this
	 * reference.
	 */
	@SuppressLint("StaticFieldLeak")
	static ActionSheetFragment currentSheet;

	private SheetListener listener;
	/**
	 * FrameLayout from createRootView that holds the backdrop and sheetLayout, added to and
	 * removed from decorView as one unit.
	 */
	private View sheetRoot;
	private LinearLayout sheetLayout;
	/**
	 * Window decor view of the hosting activity, captured in onCreateView and used again by
	 * removeSheet.
	 */
	private ViewGroup decorView;
	private View backdrop;

	SheetStyle style;
	/**
	 * True while no show is pending or active; show and dismiss flip it, so a repeated call does
	 * nothing. It is saved in onSaveInstanceState and restored in onCreate.
	 */
	private boolean dismissed = true;//这个标志用来在fragment还没有创建完全隐藏时给调用者告知状态

	private Animation createFadeIn() {
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(400);
		return animation;
	}

	/**
	 * fillAfter keeps the end alpha of 0, so the backdrop stays invisible until removeSheet runs
	 * 400 ms later.
	 */
	private Animation createFadeOut() {
		Animation animation = new AlphaAnimation(1, 0);
		animation.setDuration(400);
		animation.setFillAfter(true);
		return animation;
	}
	/**
	 * Instantiate an ActionSheetFragment builder.
	 *
	 * @param context The context
	 * @param fm      对应这所使用的FragmentManager
	 * @return the builder
	 */
	public static SheetBuilder newBuilder(Context context, FragmentManager fm) {
		return new SheetBuilder(context, fm);
	}


	/**
	 * Wraps the static content view in a vertical LinearLayout with weight 1 and gives the content
	 * full width and sheetHeight pixels. sheetLayout must already exist, so createRootView has to
	 * run first.
	 */
	private void addContentView() {
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// 将LayoutParams的高度设置MATCH_PARENT
		llp.weight = 1;


		LinearLayout sheetContentRoot = new LinearLayout(getContext());
		sheetContentRoot.setLayoutParams(llp);
		sheetContentRoot.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sheetHeight);
		sheetContent.setLayoutParams(llp2);
		sheetContentRoot.addView(sheetContent);// 将布局内容添加到布局中

		sheetLayout.addView(sheetContentRoot);// 将新建的布局添加到总布局中

	}

	/**
	 * Starts one own height below its place (Y delta 1.0 relative to self) and slides up to 0 in
	 * 300 ms.
	 */
	private Animation createSlideIn() {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		return animation;
	}

	/**
	 * Reverse slide whose end position is held by fillAfter, so the sheet stays off screen until
	 * the views are removed.
	 */
	private Animation createSlideOut() {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animation.setDuration(300);
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * Builds the overlay: a full-size FrameLayout holding a translucent black backdrop (alpha 136
	 * of 255) under a vertical sheetLayout pinned to the bottom.
	 */
	private View createRootView() {

		FrameLayout root = new FrameLayout(requireActivity());
		root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		backdrop = new View(getContext());
		backdrop.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		backdrop.setBackgroundColor(Color.argb(136, 0, 0, 0));
		// Id 10 marks the backdrop, so onClick can tell an outside tap from an item tap.
		backdrop.setId(10);
		backdrop.setOnClickListener(this);

		sheetLayout = new LinearLayout(getContext());
		FrameLayout.LayoutParams sheetLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		sheetLayoutParams.gravity = Gravity.BOTTOM;
		sheetLayout.setLayoutParams(sheetLayoutParams);
		sheetLayout.setOrientation(LinearLayout.VERTICAL);
		// The bottom padding equals the navigation bar height; the overlay sits in the decor view,
		// so without it the sheet would lie under that bar.
		root.setPadding(root.getLeft(),root.getTop(),root.getTop(), ScreenUtil.getNavigationBarHeight(requireActivity()));
		// The backdrop is added first, so sheetLayout draws above it and receives touches before
		// it.
		root.addView(backdrop);
		root.addView(sheetLayout);

		return root;
	}

	/**
	 * Reads the flag that SheetBuilder.toBundle stored, so it needs the arguments set by build.
	 */
	private boolean isCancelableOnTouchOutside() {
		return getArguments().getBoolean("cancelable_ontouchoutside");
	}

	/**
	 * Pending transactions run first, so an add that is still queued is applied before this
	 * pop. A NullPointerException from a missing fragment manager is caught and the removal is
	 * skipped.
	 */
	private void dismissFragment() {
		try {
			if (getFragmentManager() != null)
				getFragmentManager().executePendingTransactions();
			getFragmentManager().popBackStack();
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posted 400 ms after onDestroyView, once both out-animations (300 and 400 ms) have finished.
	 */
	private void removeSheet() {
		decorView.removeView(sheetRoot);
	}

	/**
	 * The add goes on the back stack, so popBackStack in dismissFragment removes the fragment and
	 * triggers onDestroyView.
	 */
	private void showFragment(FragmentManager fm, String tag) {
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(this, tag);
		transaction.addToBackStack(null);
		transaction.commit();
	}


	/**
	 * Starts from the SheetStyle defaults and overrides each value the actionSheetStyle theme
	 * attribute sets. Indices follow the order of StyleableAttrIds.attrIds6: for example, 0 is the
	 * sheet background and 2 the corner radius. A drawable replaces its default only when
	 * non-null; colours and dimensions fall back to the current field value.
	 */
	private SheetStyle createStyle() {
		SheetStyle style = new SheetStyle(getContext());

		TypedArray ta = requireActivity().getTheme().obtainStyledAttributes(null,
				StyleableAttrIds.attrIds6, R.attr.actionSheetStyle, 0);

		Drawable drawable = ta.getDrawable(0);

		if (drawable != null) style.background = drawable;

		drawable = ta.getDrawable(3);
		if (drawable != null) style.cancelBackground = drawable;

		drawable = ta.getDrawable(11);
		if (drawable != null) style.dividerBackground = drawable;

		drawable = ta.getDrawable(7);
		if (drawable != null) style.buttonBackground = drawable;

		drawable = ta.getDrawable(6);
		if (drawable != null) style.headerBackground = drawable;

		drawable = ta.getDrawable(8);
		if (drawable != null) style.selectedBackground = drawable;

		style.backgroundColor = ta.getColor(5, style.backgroundColor);

		style.titleColor = ta.getColor(10, style.titleColor);

		style.topMargin = (int) ta.getDimension(1, style.topMargin);

		style.sideMargin = (int) ta.getDimension(9, style.sideMargin);

		style.bottomMargin = (int) ta.getDimension(4, style.bottomMargin);

		style.cornerRadius = ta.getDimensionPixelSize(2, (int) style.cornerRadius);

		// recycle hands the TypedArray back for reuse, so it must not be read after this line.
		ta.recycle();

		return style;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated fragment takes back its saved dismissed flag, so the show and dismiss guards
		// start from the state it had before.
		if (savedInstanceState != null) {
			dismissed = savedInstanceState.getBoolean("extra_dismissed");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Hides the soft keyboard if one is open, so it does not cover the sheet; the flags value
		// 0 asks for no special hide behaviour.
		InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			View view = requireActivity().getCurrentFocus();
			if(view != null){
				imm.hideSoftInputFromWindow(view.getWindowToken(),0);
			}
		}

		style = createStyle();
		// createRootView must come before addContentView, which adds into the sheetLayout built
		// here.
		sheetRoot = createRootView();
		// The overlay goes into the decor view rather than a fragment container, so it covers the
		// whole window.
		decorView = (ViewGroup) requireActivity().getWindow().getDecorView();//当前页面的decorView，就是包含了title和content的总视图

		// 添加内容区域视图


		addContentView();



		// 将新布局添加到根布局
		decorView.addView(sheetRoot);

		backdrop.startAnimation(createFadeIn());
		sheetLayout.startAnimation(createSlideIn());

		// The sheet already lives in the decor view, so the fragment returns only the base result
		// and places nothing in a container.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Animates out and defers removal by 400 ms so the animations can play. The listener is
		// told at once with the current notCancelled, which is then reset to true for the next
		// sheet.
		sheetLayout.startAnimation(createSlideOut());
		backdrop.startAnimation(createFadeOut());
		sheetRoot.postDelayed(this::removeSheet, 400);
		if (listener != null) listener.onDismissed(notCancelled);
		notCancelled = true;
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("extra_dismissed", dismissed);
	}

	@Override
	public void onClick(View view) {
		// A backdrop tap (id 10) does nothing unless the builder allowed cancelling by outside
		// touch. Any other view dismisses the sheet; except for id 100 and the backdrop, it also
		// reports selectedItem and clears notCancelled. That happens before onDestroyView because
		// dismiss defers the pop.
		if (view.getId() == 10 && !isCancelableOnTouchOutside()) return;
		dismiss();
		if (view.getId() != 100 && view.getId() != 10) {
			if (listener != null) listener.onItemSelected(selectedItem);
			notCancelled = false;
		}
	}

	/**
	 * Dismiss this fragment from the fragment manager.
	 */
	public void dismiss() {
		if (dismissed) return;
		dismissed = true;
		// Posting defers the back-stack pop to a later message, after the current click handler
		// has finished updating notCancelled.
		new Handler().post(this::dismissFragment);

	}

	public void setListener(SheetListener listener) {
		this.listener = listener;
	}

	/**
	 * Display the fragment.
	 *
	 * @param fm  The associated fragment manager.
	 * @param tag The fragment tag.
	 */
	public void show(FragmentManager fm, String tag) {
		// Skips when a show is already pending or active, or when the manager has already saved
		// its state.
		if (!dismissed || fm.isStateSaved()) return;
		dismissed = false;
		// dismissed is cleared at once and the add is posted, so a second show before the
		// transaction runs is ignored.
		new Handler().post(() -> showFragment(fm, tag));
	}


	/**
	 * The interface for listening to events from ActionSheetFragment.
	 */
	public interface SheetListener {
		/**
		 * 点击了哪个项目
		 *
		 * @param item the picked item
		 */
		void onItemSelected(SelectionResult item);

		/**
		 * 表单是否在没有选择的情况下被退出了
		 *
		 * @param isCancelled 该标志为true，如果没有选择，否则false
		 */
		void onDismissed(boolean isCancelled);
	}

	/**
	 * Collects options for one sheet. The height and content view go straight into the static
	 * fields; the rest goes into the arguments Bundle in build, which also shows the sheet and so
	 * needs a thread with a Looper for its Handler.
	 */
	public static class SheetBuilder {
		Context context;
		FragmentManager fragmentManager;
		private SheetListener listener;
		/**
		 * Default fragment tag; no setter changes it.
		 */
		private String tag = "actionSheet";
		private String cancelTitle;
		private String[] otherTitles;
		private boolean cancelable;

		public SheetBuilder(Context context, FragmentManager fragmentManager) {
			this.context = context;
			this.fragmentManager = fragmentManager;
		}
		public SheetListener getListener() {
			return listener;
		}


		/**
		 * These keys are the ones the fragment reads back; only cancelable_ontouchoutside is read
		 * in this class.
		 */
		public Bundle toBundle() {
			Bundle args = new Bundle();
			args.putString("cancel_button_title", cancelTitle);
			args.putStringArray("other_button_titles", otherTitles);
			args.putBoolean("cancelable_ontouchoutside", cancelable);
			return args;
		}

		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}

		/**
		 * Closes the last built sheet and marks it not cancelled. The pop is posted, so the flag
		 * is already false when onDestroyView reports it.
		 */
		public void dismiss(){
			if(currentSheet != null){
				currentSheet.dismiss();
				notCancelled = false;
			}
		}
		public SheetBuilder setListener(SheetListener listener) {
			this.listener = listener;
			return this;
		}


		public SheetBuilder setSheetHeight(int height) {
			sheetHeight = height;
			return this;
		}

		public SheetBuilder setSheetView(View sheetView) {
			sheetContent = sheetView;
			return this;
		}


		/**
		 * Creates the fragment with the toBundle arguments, attaches the listener, queues the show
		 * and records the sheet as currentSheet.
		 */
		public ActionSheetFragment build() {
			ActionSheetFragment sheet = (ActionSheetFragment) Fragment.instantiate(context,
					ActionSheetFragment.class.getName(), toBundle());

			sheet.setListener(listener);
			sheet.show(fragmentManager, tag);
			currentSheet = sheet;
			return sheet;
		}
	}

	/**
	 * Theme-overridable look of the sheet, with fixed defaults measured in dp.
	 */
	private static class SheetStyle {
		Context context;

		// backgrounds
		Drawable background;
		Drawable cancelBackground;
		Drawable dividerBackground;
		Drawable buttonBackground;
		Drawable headerBackground;
		Drawable selectedBackground;

		//color
		int backgroundColor;
		int titleColor;

		//dimen
		int topMargin;
		int sideMargin;
		int bottomMargin;
		float cornerRadius;

		public SheetStyle(Context context) {
			this.context = context;

			background = new ColorDrawable(Color.TRANSPARENT);

			cancelBackground = new ColorDrawable(Color.BLACK);

			// Divider, button, header and selected backgrounds share one gray ColorDrawable
			// instance until the theme replaces one of them.
			dividerBackground = buttonBackground = headerBackground = selectedBackground = new ColorDrawable(Color.GRAY);

			backgroundColor = Color.WHITE;
			titleColor = Color.BLACK;

			// Converted from dp with the current display density; for example, 20 dp at density
			// 2.0 gives 40 px.
			topMargin = dpToPx(20);
			sideMargin = dpToPx(2);
			bottomMargin = dpToPx(10);
			cornerRadius = dpToPx(16);
		}



		/**
		 * applyDimension returns a float and the cast drops the fraction; for example, 2 dp at
		 * density 2.625 gives 5.25, which becomes 5.
		 */
		private int dpToPx(int dpValue) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dpValue, context.getResources().getDisplayMetrics());
		}
	}
}
