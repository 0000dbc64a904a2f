// Stand-in for CookieBar2's CookieBar: a custom view shown at the top or bottom of the activity, hidden after its duration.
package org.aviran.cookiebar2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CookieBar {
    public static final int TOP = Gravity.TOP;
    public static final int BOTTOM = Gravity.BOTTOM;
    private static final String TAG = "org.aviran.cookiebar2.cookie";

    public interface CustomViewInitializer {
        void initView(View view);
    }

    private final Builder params;

    private CookieBar(Builder params) {
        this.params = params;
    }

    public static Builder build(Activity activity) {
        return new Builder(activity);
    }

    /** Removes the cookie shown in the activity, if any. */
    public static void dismiss(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View cookie = decor.findViewWithTag(TAG);
        if (cookie != null) decor.removeView(cookie);
    }

    private void show() {
        Activity activity = params.activity;
        dismiss(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The cookie is added straight into the window's decor view with no slide-in animation,
        // unlike the library, which animates it into place.
        View view = LayoutInflater.from(activity).inflate(params.layoutId, decor, false);
        view.setTag(TAG);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, params.position);
        if (params.initializer != null) params.initializer.initView(view);
        decor.addView(view, lp);
        if (params.swipeToDismiss) view.setOnClickListener(v -> decor.removeView(view));
        if (params.autoDismiss) {
            // When the duration ends the cookie is removed at once, without the slide-out
            // animation that CookieBar2 plays before removing it.
            new Handler(Looper.getMainLooper()).postDelayed(() -> decor.removeView(view), params.duration);
        }
    }

    public static class Builder {
        private final Activity activity;
        private int layoutId;
        private CustomViewInitializer initializer;
        private boolean autoDismiss = true;
        private boolean swipeToDismiss = true;
        private int position = TOP;
        private long duration = 2000;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCustomView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setCustomViewInitializer(CustomViewInitializer initializer) {
            this.initializer = initializer;
            return this;
        }

        public Builder setEnableAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** This stand-in dismisses on a tap rather than a swipe. */
        public Builder setSwipeToDismiss(boolean swipeToDismiss) {
            this.swipeToDismiss = swipeToDismiss;
            return this;
        }

        public Builder setCookiePosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public CookieBar show() {
            CookieBar cookie = new CookieBar(this);
            cookie.show();
            return cookie;
        }
    }
}
