package app.dialog;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Banner helpers. Each request builder also sets a listener on the banner that reports true when
 * an ad loaded and false when loading failed.
 */
public class AdUtil {

    public interface AdResultCallback {
        void onResult(boolean loaded);
    }

    /**
     * An adaptive banner as wide as the screen.
     */
    public static AdSize getAdSize(Context context) {
        // Pixels divided by density give dp, and the cast truncates. For example, 1080 px at
        // density 2.75 gives 392.7, which becomes 392 dp.
        int widthDp = (int) (ScreenUtil.getScreenWidth(context) / ScreenUtil.getDensity(context));
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp);
    }

    public static AdRequest buildAdRequest(Context context, AdView adView, final AdResultCallback callback) {
        // setAdListener replaces any listener already on the banner, so only the callback from the
        // latest call is told.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // callback may be null. The load result is then dropped, and failures are only
                // logged.
                if (callback != null) callback.onResult(true);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Logger.logError("AdUtil", loadAdError.toString());
                if (callback != null) callback.onResult(false);
            }
        });
        // The request carries nothing of its own. The listener must be set before it is passed to
        // loadAd so that the result is not missed.
        return new AdRequest.Builder().build();
    }
}
