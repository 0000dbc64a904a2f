// Stand-in for MaterialShowcaseView: a translucent mask over the screen with a hole at the target and the content text; a touch dismisses it.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView contentText;
    private final int[] location = new int[2];
    private View target;
    private boolean dismissOnTouch;
    private Runnable onDismissed;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        maskPaint.setColor(0xDD335075);
        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        contentText.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(24);
        contentText.setPadding(pad, pad, pad, pad);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    /** Adds this view over the activity's content after the delay. */
    void show(Activity activity, long delay) {
        // After the delay the view is added at once, without the fade-in animation that the
        // library plays when a showcase appears.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (activity.isFinishing()) return;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }, delay);
    }

    public void hide() {
        // The view is removed at once, with no fade-out animation as in the library, and
        // onDismissed then runs straight away, which starts the next item of a sequence.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (onDismissed != null) onDismissed.run();
    }

    private float[] targetCircle() {
        if (target == null || target.getWidth() == 0) return null;
        target.getLocationInWindow(location);
        return new float[]{location[0] + target.getWidth() / 2f, location[1] + target.getHeight() / 2f,
                Math.max(target.getWidth(), target.getHeight()) / 2f + dp(10)};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float[] c = targetCircle();
        // The text goes below a target in the upper half of the screen, above one in the lower half.
        boolean below = c == null || c[1] < getHeight() / 2f;
        int y = c == null ? (getHeight() - contentText.getHeight()) / 2
                : below ? (int) (c[1] + c[2]) : (int) (c[1] - c[2]) - contentText.getHeight();
        contentText.layout(0, y, getWidth(), y + contentText.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        float[] c = targetCircle();
        if (c != null) mask.addCircle(c[0], c[1], c[2], Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) hide();
        return true;
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        /** This stand-in shows no dismiss button (the callers set no dismiss text), so the colour has nothing to paint. */
        public Builder setDismissTextColor(int color) {
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentText.setText(text);
            return this;
        }

        public Builder setContentTextColor(int color) {
            view.contentText.setTextColor(color);
            return this;
        }

        public Builder setMaskColour(int color) {
            view.maskPaint.setColor(color);
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
