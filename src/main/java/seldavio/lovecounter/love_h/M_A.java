/*
 * Hosts the home screen. It places LoveFragment in the container, wires five image buttons to
 * CountActivity (in two modes), Ga_Act, TimeLove_Act and Cal_Act, and tints them. Much of its
 * state is static so that static helpers and other classes can reach it: the live instance and
 * context, the account store, the premium flag, the loaded interstitial, and the notification
 * layout and index. onCreate must run first to fill that state. Non-premium users get a banner,
 * interstitials capped per process, and periodic rating and backup prompts from onStart. Logged-in
 * users get a chain of animated in-app messages spaced by two-second delays.
 */
package seldavio.lovecounter.love_h;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;
import java.util.Random;

import app.dialog.ActionItem;
import app.dialog.ActionSheets;
import app.dialog.AdUtil;
import app.dialog.AppPrefs;
import app.dialog.BooleanListener;
import app.dialog.DailyNotifyApi;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;
import app.dialog.Logger;
import app.dialog.PermissionHelper;
import app.dialog.ScreenUtil;
import app.photo.CardItem;

import app.session.AccountStore;

import alarm.AlarmScheduler;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_ca.Cal_Act;
import seldavio.lovecounter.love_ga.Ga_Act;
import seldavio.lovecounter.love_h.timelove.TimeLove_Act;
import seldavio.lovecounter.love_set.Bac_A;

public class M_A extends AppCompatActivity {
    /**
     * Set to the live activity in onCreate and cleared in onDestroy, so it is null whenever no M_A
     * exists.
     */
    @SuppressLint("StaticFieldLeak") public static M_A instance;
    /**
     * Has three states: null before the first onResume and after onDestroy, and true once resumed.
     * The shown code never sets it to false, even on pause.
     */
    public static Boolean resumed; // Ekran uygulama içinde gösteriliyor mu?
    /**
     * Holds the activity itself, stored in onCreate. The static ad helpers and exitApp cast it to
     * Activity or AppCompatActivity.
     */
    @SuppressLint("StaticFieldLeak") public static Context appContext;
    /**
     * Created in onCreate. refreshNotifications reads it without a null check, so that method
     * needs onCreate to have run.
     */
    @SuppressLint("StaticFieldLeak") static AccountStore appHelper;
    /**
     * Read once from AppPrefs in onCreate. It gates the banner, the interstitials, and the rating
     * and backup prompts.
     */
    public static boolean isPremium;
    /**
     * Copied from the account store's first-run flag. When it is true, onCreate writes the backup
     * file and then marks the first run done.
     */
    public static boolean needsBackup;
    /**
     * Holds the outcome of the permission request with code 1, set in onRequestPermissionsResult.
     */
    public static boolean permissionGranted;
    public static String MESSAGE_EXTRA = "getmessage";
    public static String ERROR_EXTRA = "iserror_message";
    /**
     * Request code for the counter and text screens. onActivityResult shows a message only for
     * results carrying this code.
     */
    public static int REQUEST_CODE = 1040;
    public FragmentManager fragmentManager;
    /**
     * Holds at most one loaded interstitial. The load callback sets it; a load failure, a
     * dismissal, a failed show, or showAdNow clears it.
     */
    public static InterstitialAd interstitialAd;
    @SuppressLint("StaticFieldLeak")public static ImageView storyImage;
    Fragment loveFragment;
    AdView bannerAd;
    FrameLayout adsContainer;

    @SuppressLint("StaticFieldLeak") static FrameLayout notifiLayout;
    private boolean backPressedOnce = false;
    /**
     * Counts interstitials shown through showAdIfAllowed, which stops at two. Because the field is
     * static, only onDestroy resets it.
     */
    private static int adShowCount = 0;
    /**
     * Position in the current notification list. startNotifications sets it to 0 before the first
     * item is shown.
     */
    static int notifyIndex=1;

    public M_A() {
        this.loveFragment = new LoveFragment();
    }

    /**
     * Builds a banner sized by AdUtil and starts loading it before adding it to the slot, so the
     * view fills in once the ad arrives. clearBannerIfFailed drops the reference on failure, and
     * the lifecycle methods then skip it. adsContainer must already be looked up.
     */
    private void loadBanner(@NonNull Context context1) {
        try {
            bannerAd = new AdView(context1);
            bannerAd.setAdUnitId(context1.getResources().getString(R.string.banner));
            bannerAd.setAdSize(AdUtil.getAdSize(context1));
            bannerAd.loadAd(AdUtil.buildAdRequest(context1, bannerAd, this::clearBannerIfFailed));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adsContainer.getLayoutParams();
            params.topMargin = ScreenUtil.dpToPx(context1, 5);
            params.bottomMargin = ScreenUtil.dpToPx(context1, 5);
            adsContainer.setLayoutParams(params);
            // Clearing first keeps a single banner in the slot if this runs again.
            adsContainer.removeAllViews();
            adsContainer.addView(bannerAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the first item. This method and showNextNotification both read the item at
     * notifyIndex.
     */
    private static void showNotifications(List<ActionItem> action_items) {
        showNotificationItem(action_items);
    }

    /**
     * First callback of the daily load. It resets the index so the chain starts at the first item,
     * then posts that item 1.5 seconds later on the calling thread's looper.
     */
    private static void startNotifications(List<ActionItem> action_items) {
        // 1) Göstergeyi sıfırla
        notifyIndex = 0;
        // 2) Bildirimleri göster
        new Handler().postDelayed(() -> M_A.showNotifications(action_items), 1500);
    }

    /**
     * Second load callback. It fills LoveFragment's adapter with the counters and entries and
     * shows an error toast if that throws. Either way it then reports true to a non-null listener.
     */
    private static void applyNotifications(BooleanListener listener, List<CardItem> counters, List entries) {
        try {
            LoveFragment.populateAdapter(counters, entries);
        } catch (Exception e) {
            e.printStackTrace();
            DialogHelper.showErrorToast(appContext, appContext.getResources().getString(R.string.hataolustu));
        }
        if (listener != null) listener.onValueChanged(true);
    }

    private static void showNextNotification(List<ActionItem> action_items) {
        showNotificationItem(action_items);
    }

    /**
     * Callback from the animated message. It advances the index and posts the next item after two
     * seconds while items remain. With 3 items the chain shows indices 0, 1 and 2; after the third
     * the index becomes 3 and nothing more is posted.
     */
    private static void scheduleNextNotification(int totalCount, List<ActionItem> action_items, long intervalMillis) {
        notifyIndex++;
        if (notifyIndex < totalCount) {
            new Handler().postDelayed(() -> showNextNotification(action_items), 2000);
        }
    }

    /**
     * Banner reklam yüklenemezse referansı temizler.
     */
    private void clearBannerIfFailed(boolean success) {
        // The lifecycle methods null-check bannerAd, so clearing it stops pause, resume and
        // destroy calls on a banner that failed.
        if (!success) {
            bannerAd = null;
        }
    }

    /**
     * Activity sonucundan gelen mesajı kullanıcıya gösterir.
     */
    private void showResultMessage(boolean isError, String message) {
        if (isError) {
            DialogHelper.showErrorToast(this,message);
        } else {
            DialogHelper.showSuccessToast(this,message);
        }
    }

    /**
     * Çift geri tuşunu sıfırlar (2 saniye sonra).
     */
    private void resetBackPressed() {
        backPressedOnce = false;
    }

    /**
     * FCM topic aboneliği sonuç logu.
     */
    private static void logSubscription(Task<?> task) {
        Logger.logError("M_A", "Abone olundu");
        if (!task.isSuccessful()) {
            Logger.logError("M_A", "Abone olunmadı");
        }
    }

    /**
     * FCM topic aboneliği ve ilk bildirim yükleme (news topic).
     */
    private static void subscribeNews(boolean isDailyNotifyOpen) {
        // Runs as the callback after the token is sent. It refreshes notifications with no
        // listener, logging anything thrown, then subscribes to the news topic whatever the
        // refresh did.
        try {
            refreshNotifications(null);
            Logger.logError("M_A", "fcm_load_online");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("M_A", "fcm_load_error" + " : " + e.getMessage());
        }
        FirebaseMessaging.getInstance().subscribeToTopic("news")
                .addOnCompleteListener(M_A::logSubscription);
    }

    /**
     * FCM token alma sonucunu işler.
     */
    private void onTokenResult(Task<String> task) {
        // Failures are only logged. A non-empty token is sent, and the send's callback is
        // subscribeNews.
        if (!task.isSuccessful()) {
            Logger.logError("M_A", "Fetching FCM registration token failed : " + (task.getException() != null ? task.getException().getMessage() : ""));
            return;
        }
        //gönderilecek token'ı al
        String token = task.getResult();
        if (!token.isEmpty()) {
            DailyNotifyApi.sendFcmToken(this, token, M_A::subscribeNews);
        }
    }

    /**
     * Bildirim izni dialog yapılandırması.
     */
    private void setupNotificationDialog(Dialog dialog, ImageView icon, Button negativeBtn, Button positiveBtn, ProgressBar progressBar, TextView message, CardView cardView) {
        // The parameter list matches the setup callback of DialogHelper.createStartDialog. This
        // prompt can be cancelled with back and has a single OK button that asks for the
        // permission.
        dialog.setCancelable(true);
        if (message != null)
            message.setText(Html.fromHtml(getResources().getString(R.string.bildirimizinred)));
        if (positiveBtn != null) {
            positiveBtn.setText(getResources().getString(R.string.tamam));
            positiveBtn.setOnClickListener(new NotifyPermissionListener(this, dialog));
        }
        if (negativeBtn != null) {
            negativeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the rating prompt: OK opens the store page and records the rating, while cancel only
     * closes. A null message or button is left alone.
     */
    private void setupRatingDialog(Dialog dialog, ImageView icon, Button negativeBtn, Button positiveBtn, ProgressBar progressBar, TextView message, CardView cardView) {
        if (message != null)
            message.setText(Html.fromHtml(getResources().getString(R.string.rta_dialog_message)));
        if (positiveBtn != null) {
            positiveBtn.setText(getResources().getString(R.string.rta_dialog_ok));
            positiveBtn.setOnClickListener(new RateClickListener(this, dialog));
        }
        if (negativeBtn != null) {
            negativeBtn.setText(getResources().getString(R.string.rta_dialog_cancel));
            negativeBtn.setOnClickListener(new RateCancelListener(this, dialog));
        }
    }

    /**
     * Sets up the backup prompt: OK closes it and opens Bac_A, while cancel only closes. The
     * cancel label reuses the rating dialog's string.
     */
    private void setupBackupDialog(Dialog dialog, ImageView icon, Button negativeBtn, Button positiveBtn, ProgressBar progressBar, TextView message, CardView cardView) {
        if (message != null)
            message.setText(Html.fromHtml(getResources().getString(R.string.backup_dialog)));
        if (positiveBtn != null) {
            positiveBtn.setText(getResources().getString(R.string.backup));
            positiveBtn.setOnClickListener(new BackupClickListener(this, dialog));
        }
        if (negativeBtn != null) {
            negativeBtn.setText(getResources().getString(R.string.rta_dialog_cancel));
            negativeBtn.setOnClickListener(new BackupCancelListener(this, dialog));
        }
    }

    /**
     * Ana sayfada odalara giriş
     */
    private View.OnClickListener createNavClickListener() {
        // Each button gets a new listener, and the view id picks the target. Counter and text both
        // open CountActivity with a different bolum extra and expect a result; the other screens
        // start without one.
        return new DebouncedClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onSingleClick(View view) {
                // ----------------------- İNTENT İLE BAŞKA SayFAYA GİT ------------------------------------------------------
                switch (view.getId()) {
                    case R.id.image_counter:
                        Intent cIntent = new Intent(M_A.this, CountActivity.class);
                        cIntent.putExtra("bolum", "counter");
                        M_A.this.startActivityForResult(cIntent, REQUEST_CODE);
                        break;
                    case R.id.image_textadd:
                        Intent tIntent = new Intent(M_A.this, CountActivity.class);
                        tIntent.putExtra("bolum", "text");
                        M_A.this.startActivityForResult(tIntent, REQUEST_CODE);
                        break;
                    case R.id.image_photos:
                        Intent gaIntent = new Intent(M_A.this, Ga_Act.class);
                        M_A.this.startActivity(gaIntent);
                        break;
                    case R.id.image_story:
                        Intent hIntent = new Intent(M_A.this, TimeLove_Act.class);
                        M_A.this.startActivity(hIntent);
                        break;
                    case R.id.image_notes:
                        Intent nIntent = new Intent(M_A.this, Cal_Act.class);
                        M_A.this.startActivity(nIntent);
                        break;
                    default:
                        break;
                }
                //isPremium yoksa reklam gösterilsin
                try {
                    // An interstitial attempt follows every click, even for an id with no case.
                    // Exceptions from resources or the ad are swallowed.
                    showAdIfAllowed(M_A.this.getResources().getString(R.string.gecis));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * For non-premium users, shows the loaded interstitial at most twice per process. With no ad
     * loaded it starts a load and returns, so a later call can show it. The reference is not
     * cleared here; the full-screen callback clears it when the ad closes or fails to show.
     */
    public static void showAdIfAllowed(String adUnitId) {
        if (!isPremium) {
            //Reklam izni varsa göster
            if (adShowCount>=2)return;
            Logger.logError("AdsShow","reklam aktif");
            if (interstitialAd != null) {
                interstitialAd.show((Activity) appContext);
                adShowCount++;
            } else {
                loadInterstitialAd(adUnitId);
                Logger.logError("AdsShow","isload-false");
            }
        } else
            Logger.logError("AdsShow","P R E M I U M");
    }

    /**
     * Works like showAdIfAllowed without the two-show cap and without counting. It drops the
     * reference right after show, so the next call starts a fresh load.
     */
    public static void showAdNow(String adUnitId) {
        if (!isPremium) {
            Logger.logError("AdsShow","reklam aktif");
            if (interstitialAd != null) {
                interstitialAd.show((Activity) appContext);
               interstitialAd=null;
            } else {
                loadInterstitialAd(adUnitId);
                Logger.logError("AdsShow","isload-false");
            }
        } else
            Logger.logError("AdsShow","P R E M I U M G A M E");
    }

    /**
     * Loads asynchronously with appContext. The result lands only in the static field, so callers
     * see it on a later show call. Each loaded ad gets a callback that clears the field on
     * dismissal or a failed show, which forces a reload next time.
     */
    public static void loadInterstitialAd(String adUnitId) {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                appContext, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Logger.logError("MainActivityyy", loadAdError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        Logger.logError("MainActivityyy", "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when the ad is clicked.
                                Logger.logError("MainActivityyy", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Logger.logError("MainActivityyy", "Ad dismissed fullscreen content.");
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when fullscreen content failed to show.
                                Logger.logError("MainActivityyy", "Ad failed to show fullscreen content.");
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Logger.logError("MainActivityyy", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Logger.logError("MainActivityyy", "Ad showed fullscreen content.");
                            }
                        });
                    }
                });

    }

    private void tintImage(ImageView imageView, int color) {
        // SRC_ATOP recolours the icon's opaque pixels and keeps its shape.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Finishes the activity held in appContext. If that field is null, calling finish throws
     * NullPointerException, and the catch exits the process instead.
     */
    public static void exitApp() {
        try {
           ((AppCompatActivity) appContext).finish();
        } catch (NullPointerException e) {
            e.printStackTrace();
            System.exit(0);
        }
    }

    /**
     * Starts an async load of daily notifications only when the user is logged in and the
     * dailynotification preference (default true) is on. In that case applyNotifications later
     * tells the listener true. Otherwise, or if starting the load throws, the listener is told
     * false at once. A null listener is allowed.
     */
    public static void refreshNotifications(final BooleanListener listener) {
        if (appHelper.isLoggedIn()) {
            if (android.preference.PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("dailynotification", true)) {
                try {
                    DailyNotifyApi.loadDailyNotifications(
                            appContext,
                            M_A::startNotifications,
                            (items, entries) -> applyNotifications(listener, items, entries)
                    );
                    // Returning here leaves the listener to the load callback.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Bildirim yenilenemiyorsa false dön
        if (listener != null) listener.onValueChanged(false);
    }

    /**
     * Picks one of 18 slots, 19:00 to 21:50 in 10-minute steps, and stores it. For example, index
     * 7 gives 20:10:00.
     */
    private void setRandomNotifyTime() {
        try {
            //19:00 ile 21:50 arası 10 dakikalık aralıklarla saatler
            String[] randomTimes = {
                    "19:00:00", "19:10:00", "19:20:00", "19:30:00", "19:40:00", "19:50:00",
                    "20:00:00", "20:10:00", "20:20:00", "20:30:00", "20:40:00", "20:50:00",
                    "21:00:00", "21:10:00", "21:20:00", "21:30:00", "21:40:00", "21:50:00",
            };
            java.util.Random random = new Random();
            int randomIndex = random.nextInt(randomTimes.length);
            Logger.logError("M_A_NotifiSetTime", randomIndex + " : " + randomTimes[randomIndex]);
            AppPrefs.setNotiSetTime(appContext, randomTimes[randomIndex]);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("M_A_NotifiSetTime", "Hata : " + e.getMessage());
        }
    }

    /**
     * Shows the item at notifyIndex in notifiLayout and passes DialogHelper2 a callback that
     * schedules the next item. An empty list stops before any index is read. On the chained path
     * the index stays below the size because scheduleNextNotification checks it first.
     */
    static void showNotificationItem(List<ActionItem> action_items) {
        int total = action_items.size();
        if (total == 0) return;

        String title = action_items.get(notifyIndex).getTitle();
        String color = action_items.get(notifyIndex).getColor();
        String imageLink = action_items.get(notifyIndex).getImageLink();

        DialogHelper2.showAnimatedMessage(
                appContext, notifiLayout, title, color, imageLink, notifyIndex,
                interval -> scheduleNextNotification(total, action_items, interval)
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK, this request code and non-null data count. A non-null
        // message is posted as a toast 300 ms later, red when the error extra is true.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            String result = data.getStringExtra(MESSAGE_EXTRA);
            boolean isError = data.getBooleanExtra(M_A.ERROR_EXTRA, false);

            if (result != null) {
                new Handler().postDelayed(() -> showResultMessage(isError, result), 300);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // With fragments on the back stack, back pops them; the two-press exit applies only at the
        // root.
        if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (this.backPressedOnce) {
                this.finish();
                super.onBackPressed();
                return;
            }

            // The first press arms the flag and shows a warning. A second press within two seconds
            // finishes the activity; otherwise resetBackPressed disarms the flag.
            this.backPressedOnce = true;
            DialogHelper.showErrorToast(appContext, getResources().getString(R.string.cikmakicin));
            new Handler().postDelayed(this::resetBackPressed, 2000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(1280);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // The statics are set before anything below uses them, because the ad loader and helpers
        // read appContext.
        appContext = this;
        instance = this;

        if (getWindow() != null) {
            getWindow().setStatusBarColor(Color.parseColor("#0F000000"));
        }

        appHelper = new AccountStore(this);
        isPremium = AppPrefs.isPremium(this);
        needsBackup = appHelper.isFirstRun();

        fragmentManager = this.getSupportFragmentManager();
        // The fragment is created in the constructor, so each M_A instance puts its own
        // LoveFragment into the container under the Love_Fragment tag.
        fragmentManager.beginTransaction().replace(R.id.container_layout, loveFragment, "Love_Fragment").commit();

        ImageView image_photos = findViewById(R.id.image_photos);
        ImageView image_notes = findViewById(R.id.image_notes);
        ImageView image_textadd = findViewById(R.id.image_textadd);
        ImageView image_counter = findViewById(R.id.image_counter);
        storyImage = findViewById(R.id.image_story);
        notifiLayout = findViewById(R.id.notifi_all_layout);
        adsContainer = findViewById(R.id.ads_container);

        // Each button gets its own debounced listener instance.
        image_photos.setOnClickListener(createNavClickListener());
        image_notes.setOnClickListener(createNavClickListener());
        image_textadd.setOnClickListener(createNavClickListener());
        image_counter.setOnClickListener(createNavClickListener());
        storyImage.setOnClickListener(createNavClickListener());

        tintImage(image_photos,getResources().getColor(R.color.dot_dark_screen1));
        tintImage(image_notes,getResources().getColor(R.color.dot_dark_screen1));
        tintImage(image_textadd,getResources().getColor(R.color.dot_dark_screen1));
        tintImage(image_counter,getResources().getColor(R.color.dot_dark_screen1));
        tintImage(storyImage,getResources().getColor(R.color.White));
//ads
        if (isPremium) {
            // Premium users get a hidden ad slot and no loading. For others, the banner and the
            // first interstitial load now so that a later click can show it.
            adsContainer.setVisibility(View.GONE);
        } else {
         loadBanner(appContext);
            loadInterstitialAd(getResources().getString(R.string.gecis));
        }
//notifications
        if (!appHelper.isLoggedIn()) {
            // The token flow runs only when the user is not logged in. onTokenResult sends the
            // token, and subscribeNews then refreshes and subscribes.
            FirebaseMessaging.getInstance()
                    .getToken()
                    .addOnCompleteListener(this::onTokenResult);
        }
        // Bekleyen yedek varsa dosyaya yaz
        if (needsBackup) {
            // Writes the stored backup data to a text file, then marks the first run done so later
            // launches skip this.
            Bac_A.writeTextFile("love_counter_cz.txt", AppPrefs.getBackupData(appContext));
            appHelper.setFirstRunDone();
        }
        //bildirim açılma zamanı boş mu kontrolü
        String timeFromPrefs = AppPrefs.getNotiSetTime(appContext);// Bildirim açılma zamanı kaydedilmemişse, rastgele bir zaman ayarla
        // When no time is stored yet, a random slot is saved, and later launches keep it.
        if (timeFromPrefs.isEmpty()) {
            setRandomNotifyTime();
        }
        //Bildirim izni kontrolü
        if (!PermissionHelper.hasNotificationPermission(this)) {
            // The counter rises on each launch without the permission. The prompt shows on counts
            // 2, 4, 6 and 8, so at most four times.
            AppPrefs.incrementNotifiCount(this);
            int notifyCount = AppPrefs.getNotifiCount(this);

            //2 adede bir göster, 10'dan sonra gösterme
            if (notifyCount % 2 == 0 && notifyCount < 10) {
                DialogHelper.createStartDialog(this, R.drawable.notification_stiker, this::setupNotificationDialog).show();
            }

        } else {
            // iZİN TAMAM ALARM KURMAK ŞART
            if (!AppPrefs.isAlarmSet(appContext)) {
                // Once the permission is granted, the alarm is scheduled unless prefs already mark
                // it set.
                AlarmScheduler.scheduleAlarm(appContext, "");
            }
        }

        //version242 anahtarı yoksa premium sayfasını bir kez göster
        SharedPreferences prefs = AppPrefs.getPrefs(appContext);
        boolean versionKey = prefs.getBoolean("version242", false);
        // The flag is written before the sheet opens, so the premium sheet appears only on the
        // first launch that lacks it.
        if (!versionKey) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("version242", true);
            editor.apply();
            ActionSheets.showPremiumSheet(appContext);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner and resets the statics. Because adShowCount returns to 0, a new M_A
        // can show two more interstitials.
        if (bannerAd != null) bannerAd.destroy();
        if (resumed != null) resumed = null;
        adShowCount=0;
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // bannerAd is null when the banner failed or was never built because the user is premium.
        if (bannerAd != null) bannerAd.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 sets permissionGranted from the first result, where 0 means granted. Code 2 only
        // warns when the result is empty or refused. Other codes are ignored.
        if (requestCode != 1) {
            if (requestCode == 2 && (grantResults.length == 0 || grantResults[0] != 0)) {
                DialogHelper.showErrorToast(this,getResources().getString(R.string.no_camera_permission));
            }
        } else if (grantResults.length != 0 && grantResults[0] == 0) {
            permissionGranted = true;
        } else {
            DialogHelper.showErrorToast(this,getResources().getString(R.string.yazmaizinred));
            permissionGranted = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) bannerAd.resume();
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();


        // On every start for non-premium users both counters rise. The rating prompt shows on
        // counts 20, 40 and so on until the app is marked rated, and the backup prompt on 25, 50
        // and so on. At 100 both can open together.
        if (!isPremium) {
            AppPrefs.incrementRateCount(this);
            int rateCounter = AppPrefs.getRateCount(this);

            //Puan ver penceresi gösterme zamanı geldi
            if (!AppPrefs.isAppRated(this) && rateCounter % 20 == 0) {
                DialogHelper.createStartDialog(this, R.drawable.rating_icon, this::setupRatingDialog).show();
            }
         //Otomatik yedekleme yapmaya çağır
            AppPrefs.incrementBackupCount(this);
            int backupCounter = AppPrefs.getBackupCount(this);

            if (backupCounter % 25 == 0) {
                DialogHelper.createStartDialog(this, R.drawable.backup_stiker2, this::setupBackupDialog).show();
            }

        }
    }

}
