/*
 * Shows a text bubble in a PopupWindow, placed above or below an anchor view. TooltipBuilder
 * collects the settings in package-private fields, and build() hands the whole builder to the
 * private constructor. The constructor builds the content view (an inflated layout or a plain
 * TextView), wraps it with an optional ArrowView in a vertical LinearLayout, and sets the window's
 * focus and touch handling. show() posts showNow on the anchor; showNow measures the bubble,
 * computes a clamped position, shows the window, then starts the fade-in and the auto-hide if they
 * are set. The builder is kept rather than copied, so setter calls made after build() still change
 * show() and touch handling, but not the views or window flags fixed in the constructor.
 */
package tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text bubble in a PopupWindow, shown above (Gravity.TOP) or below the anchor and centred on it,
 * with an optional arrow pointing at the anchor. Built through TooltipBuilder.
 */
public class Tooltip {
    private final TooltipBuilder builder;
    /**
     * The view that holds the text. findView searches only this view, so the arrow and the
     * wrapping LinearLayout cannot be reached through it.
     */
    private final View contentView;
    private final LinearLayout rootView;
    private final PopupWindow popupWindow;

    private Tooltip(TooltipBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        // A layoutId of 0, the int default, means no custom layout was given. When one is given,
        // textViewId must name a TextView inside it, because findViewById returns null for an id
        // it cannot find.
        if (builder.layoutId != 0) {
            contentView = LayoutInflater.from(context).inflate(builder.layoutId, null);
            TextView textView = contentView.findViewById(builder.textViewId);
            textView.setText(builder.text);
        } else {
            TextView textView = new TextView(context);
            textView.setText(builder.text);
            contentView = textView;
        }

        // Stacks bubble and arrow vertically. CENTER_HORIZONTAL keeps the arrow at the middle of
        // the bubble when the bubble is wider than the arrow.
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        rootView.addView(contentView);
        if (builder.arrow) {
            // The arrow sits between the bubble and the anchor and points at the anchor.
            boolean below = builder.gravity != Gravity.TOP;
            // "below" is true for every gravity except TOP, including the BOTTOM default, which
            // matches how showNow places the window.
            View arrowView = new ArrowView(context, builder.arrowColor, below);
            // Index 0 puts the arrow above the bubble when the tooltip hangs below the anchor, and
            // index 1 puts it under the bubble when the tooltip sits above it. The cast binds
            // before the multiplication: an arrowSize of 12.7 gives 12 * 2 = 24 px wide and 12 px
            // high. The default of 0f gives an arrow that takes no space.
            rootView.addView(arrowView, below ? 0 : 1, new LinearLayout.LayoutParams((int) builder.arrowSize * 2, (int) builder.arrowSize));
        }

        // A focusable window takes the back key and every touch; otherwise touches outside the
        // bubble reach the screen below.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.cancelable && !builder.clickThrough);
        // A transparent drawable, so only the content views are drawn.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        // Every touch on the window passes through onTouch before the window handles it.
        popupWindow.setTouchInterceptor(this::onTouch);
    }

    /**
     * A touch counts as outside when the window reports ACTION_OUTSIDE, or when its coordinates
     * fall past the root view's bounds, such as y = -3 or x equal to the width. Outside touches
     * are always consumed, whether or not they dismiss. Inside touches return false so the content
     * still receives them. With dismissOnTouch, the tooltip closes only on ACTION_UP, when the
     * finger lifts.
     */
    private boolean onTouch(View view, MotionEvent event) {
        boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getX() < 0 || event.getY() < 0
                || event.getX() >= view.getWidth() || event.getY() >= view.getHeight();
        if (outside) {
            if (builder.dismissOnOutsideTouch) {
                dismiss();
            }
            return true;
        }
        if (builder.dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return false;
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Shows after the builder's delay, once the anchor has been laid out.
     */
    public void show() {
        // Each call posts another showNow. Even a delay of 0 runs later on the anchor's message
        // queue, not inside this call.
        builder.anchor.postDelayed(this::showNow, builder.delay);
    }

    private void showNow() {
        View anchor = builder.anchor;
        // Without a window token the anchor is not attached to a window, so nothing is shown.
        // There is no retry.
        if (anchor.getWindowToken() == null) {
            return;
        }
        int screenWidth = anchor.getRootView().getWidth();
        // Lets the bubble be at most as wide as the anchor's root view, and as tall as it needs to
        // be.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centres the tooltip on the anchor. For example, an anchor at x = 100 that is 40 wide,
        // with a tooltip 200 wide, gives 100 + 20 - 100 = 20.
        int x = location[0] + anchor.getWidth() / 2 - rootView.getMeasuredWidth() / 2;
        // Keeps the tooltip on screen. On a 360-wide screen with a 200-wide tooltip, x = -30
        // becomes 0 and x = 300 becomes 160.
        x = Math.max(0, Math.min(x, screenWidth - rootView.getMeasuredWidth()));
        // For TOP, the tooltip's bottom edge meets the anchor's top. Otherwise its top meets the
        // anchor's bottom. An anchor at y = 500 that is 48 high, with a tooltip 80 high, gives 420
        // or 548.
        int y = builder.gravity == Gravity.TOP ? location[1] - rootView.getMeasuredHeight() : location[1] + anchor.getHeight();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        // Alpha starts at 0 and animates to 1 over animationDuration, which defaults to 0.
        if (builder.animated) {
            rootView.setAlpha(0f);
            rootView.animate().alpha(1f).setDuration(builder.animationDuration);
        }
        // The timeout counts from when the window is shown, not from the show() call, so the
        // builder's delay is added on top of it.
        if (builder.autoHide && builder.timeout > 0) {
            rootView.postDelayed(this::dismiss, builder.timeout);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Fills its whole bounds with one triangle whose tip points toward the anchor.
     */
    private static class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final boolean pointsUp;

        ArrowView(Context context, int color, boolean pointsUp) {
            super(context);
            paint.setColor(color);
            this.pointsUp = pointsUp;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The path is reused between draws, so it is reset first; otherwise each draw would
            // add another triangle.
            path.reset();
            // When pointing up, the base runs along the bottom edge and the tip is at the top
            // centre. A 24 by 12 view gives the points (0,12), (12,0) and (24,12). Pointing down
            // mirrors this.
            path.moveTo(0, pointsUp ? getHeight() : 0);
            path.lineTo(getWidth() / 2f, pointsUp ? 0 : getHeight());
            path.lineTo(getWidth(), pointsUp ? getHeight() : 0);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Defaults: shown below the anchor, dismissed by an inside or outside touch, arrow shown in
     * white, and cancelable. anchor must be set before show(), which posts on it and reads it.
     */
    public static class TooltipBuilder {
        final Context context;
        View anchor;
        String text;
        int gravity = Gravity.BOTTOM;
        boolean dismissOnTouch = true;
        boolean dismissOnOutsideTouch = true;
        boolean autoHide;
        boolean clickThrough;
        int timeout;
        int delay;
        boolean arrow = true;
        /**
         * Defaults to 0, which makes an arrow with no size.
         */
        float arrowSize;
        int arrowColor = Color.WHITE;
        boolean animated;
        long animationDuration;
        int layoutId;
        int textViewId;
        boolean cancelable = true;

        public TooltipBuilder(Context context) {
            this.context = context;
        }

        public TooltipBuilder anchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public TooltipBuilder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * Gravity.TOP shows the tooltip above the anchor; any other value below it.
         */
        public TooltipBuilder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public TooltipBuilder dismissOnTouch(boolean dismissOnTouch) {
            this.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public TooltipBuilder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        /**
         * With autoHide the tooltip closes after timeout milliseconds; a timeout of 0 or less
         * keeps it open.
         */
        public TooltipBuilder autoHide(boolean autoHide) {
            this.autoHide = autoHide;
            return this;
        }

        public TooltipBuilder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Lets touches outside the bubble reach the screen below.
         */
        public TooltipBuilder clickThrough(boolean clickThrough) {
            this.clickThrough = clickThrough;
            return this;
        }

        public TooltipBuilder delay(int delay) {
            this.delay = delay;
            return this;
        }

        public TooltipBuilder arrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        /**
         * The arrow's height in pixels; it is twice as wide.
         */
        public TooltipBuilder arrowSize(float arrowSize) {
            this.arrowSize = arrowSize;
            return this;
        }

        public TooltipBuilder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        /**
         * Fades the tooltip in over the animation duration.
         */
        public TooltipBuilder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public TooltipBuilder animationDuration(long animationDuration) {
            this.animationDuration = animationDuration;
            return this;
        }

        /**
         * The layout to show, with the id of the TextView that gets the text.
         */
        public TooltipBuilder customLayout(int layoutId, int textViewId) {
            this.layoutId = layoutId;
            this.textViewId = textViewId;
            return this;
        }

        /**
         * Lets the back key close the tooltip, unless touches click through.
         */
        public TooltipBuilder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
