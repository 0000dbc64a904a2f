// Stand-in for SimpleTooltip: a PopupWindow above or below the anchor view showing the text in a custom layout, with an arrow.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final Builder b;
    private PopupWindow popup;

    private SimpleTooltip(Builder builder) {
        this.b = builder;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) popup.dismiss();
    }

    private ImageView arrow(boolean pointsUp) {
        int w = Math.round(b.arrowWidth), h = Math.round(b.arrowHeight);
        Path path = new Path();
        path.moveTo(0, pointsUp ? h : 0);
        path.lineTo(w, pointsUp ? h : 0);
        path.lineTo(w / 2f, pointsUp ? 0 : h);
        path.close();
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, w, h));
        drawable.getPaint().setColor(b.arrowColor);
        ImageView arrow = new ImageView(b.context);
        arrow.setImageDrawable(drawable);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        arrow.setLayoutParams(lp);
        return arrow;
    }

    /** Shows the tooltip above the anchor for Gravity.TOP, otherwise below it. */
    public void show() {
        View content = LayoutInflater.from(b.context).inflate(b.layoutId, null, false);
        ((TextView) content.findViewById(b.textId)).setText(b.text);
        boolean above = b.gravity == Gravity.TOP;
        LinearLayout box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        if (!above) box.addView(arrow(true));
        box.addView(content);
        if (above) box.addView(arrow(false));
        if (b.dismissOnInsideTouch) box.setOnClickListener(v -> dismiss());

        popup = new PopupWindow(box, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, b.modal);
        popup.setOutsideTouchable(b.dismissOnOutsideTouch);
        // A touch outside the popup dismisses it unless dismissOnOutsideTouch is off: then the interceptor swallows it.
        popup.setTouchInterceptor((v, e) -> !b.dismissOnOutsideTouch && (e.getAction() == MotionEvent.ACTION_OUTSIDE
                || e.getX() < 0 || e.getY() < 0 || e.getX() >= v.getWidth() || e.getY() >= v.getHeight()));
        box.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (b.anchor.getWidth() - box.getMeasuredWidth()) / 2;
        int y = above ? -(b.anchor.getHeight() + box.getMeasuredHeight()) : 0;
        popup.showAsDropDown(b.anchor, x, y);
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean modal;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private int arrowColor = Color.BLACK;
        private float arrowWidth = SimpleTooltipUtils.pxFromDp(12);
        private float arrowHeight = SimpleTooltipUtils.pxFromDp(8);
        private int layoutId;
        private int textId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Modal: the popup takes focus, so touches outside it do not reach the screen below. */
        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        /** This stand-in does not animate; the call is accepted. */
        public Builder animated(boolean animated) {
            return this;
        }

        /** This stand-in does not animate; the call is accepted. */
        public Builder animationDuration(long duration) {
            return this;
        }

        /** This stand-in does not animate; the call is accepted. */
        public Builder animationPadding(float padding) {
            return this;
        }

        public Builder arrowColor(int color) {
            this.arrowColor = color;
            return this;
        }

        /** The layout to inflate and the id of its TextView that shows the text. */
        public Builder contentView(int layoutId, int textId) {
            this.layoutId = layoutId;
            this.textId = textId;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        /**
         * The library's build throws IllegalArgumentException when no context or anchor view is
         * set; this stub checks nothing, and a missing anchor fails only in show.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
