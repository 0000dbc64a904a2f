package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import seldavio.lovecounter.love_k.AppTextView;

/**
 * Picasso loads into image views, bitmap helpers, and HTML text whose images load through
 * PicassoImageGetter and whose links call back into the app.
 */
public class ImageLoader {

    /**
     * Told whether a load succeeded (or, for links, whether any link was found).
     */
    public interface LoadCallback {
        void onLoaded(boolean success);
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap, boolean decoded);
    }

    public static void loadUrl(ImageView imageView, String url) {
        // No placeholder or error drawable is set, unlike the other loaders.
        Picasso.get().load(url).into(imageView);
    }

    /**
     * placeholderRes is a drawable shown while loading and when the load fails.
     */
    public static void load(ImageView imageView, String url, int placeholderRes) {
        Picasso.get().load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * colorRes is a color resource filling the view while loading and when the load fails.
     */
    public static void loadWithColorPlaceholder(ImageView imageView, String url, int colorRes) {
        Drawable placeholder = new ColorDrawable(ContextCompat.getColor(imageView.getContext(), colorRes));
        Picasso.get().load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadImage(ImageView imageView, String url, Drawable placeholder, LoadCallback callback) {
        into(Picasso.get().load(url).placeholder(placeholder).error(placeholder), imageView, callback);
    }

    /**
     * Loads the file when given, else the url, else the drawable resource. The callback may be
     * null.
     */
    public static void load(Context context, File file, String url, int resId, ImageView imageView, LoadCallback callback) {
        // The file takes precedence over the url, and the url over the resource. resId is used
        // only when both are null, and an empty url is still loaded as a url.
        RequestCreator request = file != null ? Picasso.get().load(file) : url != null ? Picasso.get().load(url) : Picasso.get().load(resId);
        into(request, imageView, callback);
    }

    private static void into(RequestCreator request, ImageView imageView, final LoadCallback callback) {
        // A null callback means the load is not observed at all.
        if (callback == null) {
            request.into(imageView);
            return;
        }
        // Picasso calls these methods on the main thread.
        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                callback.onLoaded(true);
            }

            @Override
            public void onError(Exception e) {
                callback.onLoaded(false);
            }
        });
    }

    /**
     * Decodes the file on a background thread and hands the bitmap (null when it cannot be
     * decoded) to the callback on the main thread.
     */
    public static void decodeFile(final String path, final BitmapCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call starts its own thread and decodes at full size with no sampling, so large
        // files take matching memory.
        new Thread(() -> {
            final Bitmap bitmap = BitmapFactory.decodeFile(path);
            // decodeFile returns null for a missing or unreadable file. The decoded flag always
            // equals bitmap != null.
            handler.post(() -> callback.onBitmap(bitmap, bitmap != null));
        }).start();
    }

    public static void toDrawable(Context context, Bitmap bitmap, DrawableCallback callback) {
        // This runs synchronously on the calling thread. A null bitmap gives the callback a null
        // drawable.
        callback.onDrawableReady(bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null);
    }

    /**
     * A round 128 px copy of an avatar, small enough for a notification.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        // The image is scaled to exactly 128×128, so non-square images are stretched before being
        // cut round. Filtering smooths the scaling.
        return AvatarBitmaps.toCircle(Bitmap.createScaledBitmap(bitmap, 128, 128, true));
    }

    /**
     * Parses the HTML; its images load into the text view through PicassoImageGetter.
     */
    public static Spannable createSpannable(Context context, AppTextView textView, String html) {
        // No tag handler is passed, so HtmlTagHandler's bullets and strikes do not apply to this
        // text. The cast relies on fromHtml returning a mutable Spannable.
        return (Spannable) Html.fromHtml(html, new PicassoImageGetter(textView, context), null);
    }

    /**
     * Replaces every link of the text with one that hands its url to linkListener. The callback
     * is told whether the text had any link.
     */
    public static void applyLinks(Spannable spannable, final StringCallback linkListener, LoadCallback callback) {
        // All links are collected before any span changes, so replacing them does not affect the
        // loop.
        URLSpan[] links = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (final URLSpan link : links) {
            int start = spannable.getSpanStart(link);
            int end = spannable.getSpanEnd(link);
            // Reusing the old flags keeps the new span behaving the same at its edges when text is
            // edited.
            int flags = spannable.getSpanFlags(link);
            spannable.removeSpan(link);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Clicks only reach this point when the text view has a movement method such
                    // as LinkMovementMethod.
                    linkListener.onValueSelected(link.getURL());
                }
            }, start, end, flags);
        }
        // callback must not be null. It is called exactly once, even when the text has no links.
        callback.onLoaded(links.length > 0);
    }
}
