/*
 * Shows a game profile screen with an info image and HTML description, the player's monthly and
 * total counters, a level grid, and buttons that open other screens or send a game email. Each
 * resume runs refreshUi, which paints the locally stored stats. When no complete profile is
 * stored, refreshUi asks the server through a dialog-bound request. The JSON reply then fills in
 * the profile, shows an error, resubmits a name and image, or opens an avatar picker. The picker
 * reports back through onItemSelected and onDismissed, and pickerShowing, set while it is open,
 * keeps onResume from restarting the request and changes what back does. A successful name and
 * image save can end in a showcase tour of four views, gated by a stored flag.
 */
package seldavio.lovecounter.love_qu;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.photo.UploadHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import seldavio.lovecounter.R;

import app.dialog.AppPrefs;
import app.dialog.ApiClient;
import app.dialog.BooleanListener;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogBinder;
import app.dialog.DialogHelper;
import app.dialog.GridSpacingDecoration;
import app.dialog.ImageLoader;
import app.dialog.Logger;
import app.dialog.ScreenUtil;
import app.dialog.StoragePaths;

import model.EmailSender;
import model.ListItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class Q_F extends AppCompatActivity implements AvatarPickerDialog.ActionSheetListener {

    boolean themeColor;
    boolean sequenceGameFirst;

    FrameLayout collapsingContainer, centerView;
    AppBarLayout appBarLayout;
    LinearLayout bubbleLayout1, bubbleLayout2, bubbleLayout3, bubbleLayout4, rootLayout, topLayout;
    ImageView appLayoutImage, gameInfoImage, backButton, leaderboardButton, profileImage, mailButton, profileImageBack;
    TextView infoText, okButton, nameText, welcomeText, totalPointDescText, falseCountDescText,
            thisMonthText, trueCountDescText, coinDescText, trueCountText, falseCountText,
            levelText, totalPointText, coinText;
    CardView cardView1, cardView2;
    @SuppressLint("StaticFieldLeak")
    static Context activityContext;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    LevelAdapter levelAdapter;

    /**
     * Replaced with a fresh instance on every refreshUi and setupLevelAdapter, so level and stat
     * reads reflect what was last saved.
     */
    EmailSender userData;
    Bundle intentExtras;
    String description, imageUrl;
    /**
     * Filled by refreshUi, and only its incomplete-profile branch sets userImageUrl; both are then
     * sent with the game_login request.
     */
    String userName, userImageUrl;
    int screenWidth;
    /**
     * Rebuilt from scratch on each avatar-list reply and handed to the picker.
     */
    List<ListItem>  photoList;
    /**
     * True from showAvatarPicker until onDismissed; while true, onResume skips refreshUi and
     * onBackPressed looks at the stored profile.
     */
    boolean pickerShowing;
    NestedScrollView scrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is asked to draw under the status bar, which is why topLayout gets the status
        // bar height as top padding further down.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_first_n);
        getWindow().setStatusBarColor(Color.parseColor("#0F000000"));
        activityContext = this;
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            description = intentExtras.getString("desc");
            imageUrl = intentExtras.getString("image");
        }
        sequenceGameFirst = AppPrefs.getPrefs(this).getBoolean("sequence_game_first", false);
        rootLayout = findViewById(R.id.layout_all);
        appLayoutImage = findViewById(R.id.image_applayout);
        collapsingContainer = findViewById(R.id.collops_view);
        appBarLayout = findViewById(R.id.appBarLayout);
        centerView = findViewById(R.id.centerview);
        topLayout = findViewById(R.id.top_layout);
        backButton = findViewById(R.id.image_back_first);
        leaderboardButton = findViewById(R.id.btn_liderlik);
        infoText = findViewById(R.id.text_bilgi_first);
        okButton = findViewById(R.id.ok_btn_first);
        mailButton = findViewById(R.id.btn_mail);
        gameInfoImage = findViewById(R.id.image_game_info);
        cardView1 = findViewById(R.id.card_view);
        cardView2 = findViewById(R.id.card_view_2);
        thisMonthText = findViewById(R.id.text_total_thismonth);
        welcomeText = findViewById(R.id.text_buay);
        trueCountText = findViewById(R.id.true_count_text);
        falseCountText = findViewById(R.id.false_count_text);
        totalPointText = findViewById(R.id.total_point_text);
        coinText = findViewById(R.id.coin_text);
        profileImage = findViewById(R.id.img_profile);
        profileImageBack = findViewById(R.id.img_profile_back);
        levelText = findViewById(R.id.text_lvl);
        nameText = findViewById(R.id.text_name);
        recyclerView = findViewById(R.id.recycler_view);
        scrollView = findViewById(R.id.nestedScrollView);
        trueCountDescText = findViewById(R.id.true_count_text_desc);
        falseCountDescText = findViewById(R.id.false_count_text_desc);
        totalPointDescText = findViewById(R.id.total_point_text_desc);
        coinDescText = findViewById(R.id.coin_text_desc);
        bubbleLayout1 = findViewById(R.id.buble_layout_1);
        bubbleLayout2 = findViewById(R.id.buble_layout_2);
        bubbleLayout3 = findViewById(R.id.buble_layout_3);
        bubbleLayout4 = findViewById(R.id.buble_layout_4);
        screenWidth = ScreenUtil.getScreenWidth(this);
        applyThemeColors();
        // header keeps a 7.2:9 aspect ratio based on the screen width
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(screenWidth, (int) ((float)screenWidth/7.2f*9f));
        // For a 1080 px wide screen this gives 1080 / 7.2 * 9 = 1350 px of header height.
        collapsingContainer.setLayoutParams(params);
        appLayoutImage.setColorFilter(ContextCompat.getColor(activityContext, R.color.ColorPrimary), PorterDuff.Mode.SRC_ATOP);
        // Four columns; the spacing decoration below is given the same count of 4 so its offsets
        // line up with the spans.
        gridLayoutManager = new GridLayoutManager(activityContext, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.addItemDecoration(new GridSpacingDecoration(this.getResources().getDimensionPixelSize(R.dimen.item_offset2), 4));
        themeColor = AppPrefs.isDarkTheme(activityContext);
        int statusBarHeight = ScreenUtil.getStatusBarHeight(Q_F.this);
        if (topLayout != null) {
            topLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        // No load is attempted for a null or empty URL, so the image keeps its layout visibility.
        // Otherwise the Picasso callback hides the view on error and shows it on success.
        if ((imageUrl)!=null && !imageUrl.isEmpty()){
            Picasso.get().load(imageUrl).into(gameInfoImage, new Callback() {
                @Override
                public void onError(Exception e) {
                    gameInfoImage.setVisibility(View.GONE);
                }
                @Override
                public void onSuccess() {
                    gameInfoImage.setVisibility(View.VISIBLE);
                }
            });
        }
        if ((description)!=null){
            // The description extra is treated as HTML markup, not plain text.
            infoText.setText(Html.fromHtml(description));
        }
        okButton.setTextColor(ContextCompat.getColor(activityContext, R.color.ColorPrimary));
        okButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only a logged-in user gets to Q_Act; for others the tap does nothing.
                if (AppPrefs.isLoggedIn(Q_F.this)) {
                    Intent intentQuestion = new Intent(Q_F.this, Q_Act.class);
                    intentQuestion.putExtra("card_color", "#B93178");
                    startActivity(intentQuestion);
                }
            }
        });
        backButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        leaderboardButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        leaderboardButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent lastIntent = new Intent(Q_F.this, G_Lists.class);
                lastIntent.putExtra("card_color", "#B93178");
                startActivity(lastIntent);
            }
        });
        profileImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (AppPrefs.isLoggedIn(Q_F.this)) {
                    // Empty name and URL make handleProfileResponse take the avatar-list branch
                    // when the reply status is neither 1 nor 3, so this tap opens the picker. The
                    // listener is null, so nothing is reported back.
                    showLoadingAndRun(Q_F.this,"update_nameprf","","",null);
                }
            }
        });
        mailButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mailButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                DialogHelper.createEmailDialog(Q_F.this,getResources().getString(R.string.email_game),0,email->{
                    // An empty entry, or a user who is not logged in, closes nothing and sends
                    // nothing.
                    if (!email.isEmpty()){
                        if (AppPrefs.isLoggedIn(Q_F.this)) {
                            showEmailDialog(Q_F.this,email);
                        }
                    }
                }).show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without this check, returning while the picker is open would rerun refreshUi and could
        // start a second game_login request on top of the picker.
        if (!pickerShowing){
            refreshUi();
        }
    }

    public void applyThemeColors() {
        profileImage.getBackground().setColorFilter(ContextCompat.getColor(activityContext, R.color.ColorPrimary), PorterDuff.Mode.SRC_ATOP);
        rootLayout.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.light_color2));
        cardView1.setCardBackgroundColor(ContextCompat.getColor(activityContext, R.color.light_color1));
        cardView2.setCardBackgroundColor(ContextCompat.getColor(activityContext, R.color.light_color2));
    }

    /**
     * Opens the icon dialog and, as soon as it binds its widgets, runs loadProfile with them. The
     * dialog therefore stays up until the server reply dismisses it in handleProfileResponse. The
     * actione value goes to the server as the islem parameter.
     */
    public void showLoadingAndRun(Context context, String actione,String name,String imageUrl, BooleanListener listener) {
        DialogHelper.createIconDialog(Q_F.this, 0, getResources().getString(R.string.yukleniyor),
                new DialogBinder() {
            @Override
            public void bindDialog(Dialog dialog, ImageView imageView, Button btn1, Button btn2, ProgressBar progressBar, TextView title, CardView cardView) {
                loadProfile(actione,name,context,imageUrl,listener, dialog, imageView, btn1, btn2, progressBar, title, cardView);
            }
            }).show();
    }
    /**
     * Same dialog-then-request pattern as showLoadingAndRun, but for saving the game email.
     */
    public void showEmailDialog(Context context, String email) {
        DialogHelper.createIconDialog(Q_F.this, 0, getResources().getString(R.string.yukleniyor),
                new DialogBinder() {
                    @Override
                    public void bindDialog(Dialog dialog, ImageView imageView, Button btn1, Button btn2, ProgressBar progressBar, TextView title, CardView cardView) {
                        sendGameEmail(email, context, dialog, imageView, btn1, btn2, progressBar, title, cardView);
                    }
                }).show();
    }

    /**
     * Hides whichever of the dialog's progress bar, buttons and title exist, then posts the
     * action, username, stored display name and image URL. It passes the dialog and listener on so
     * the reply handler can close and report.
     */
    private void loadProfile(String actione, String name, Context context, String imageUrl, BooleanListener listener, Dialog dialog, ImageView imageView, Button btn1, Button btn2, ProgressBar progressBar, TextView title, CardView cardView) {
        if (progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
        if (btn1 != null){
            btn1.setVisibility(View.GONE);
        }
        if (btn2 != null) {
            btn2.setVisibility(View.GONE);
        }
        if (title != null){
            title.setVisibility(View.GONE);
        }
        Map<String,String> params = new HashMap<>();
        params.put("islem", actione);
        params.put("user_name", name);
        params.put("name", AppPrefs.getName(context));
        params.put("prf", imageUrl);
        ApiClient.post(context,"profile_load_req", params,(response)-> {
            handleProfileResponse(dialog, listener, context, name, imageUrl, response);
        });
    }

    /**
     * The reply is not inspected; dismissDialog closes the dialog whatever the server answered.
     */
    private static  void sendGameEmail(String email, Context context, Dialog dialog, ImageView imageView, Button btn1, Button btn2, ProgressBar progressBar, TextView infoText, CardView cardView) {
        if (progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
        if (btn1 != null){
            btn1.setVisibility(View.GONE);
        }
        if (btn2 != null){
            btn2.setVisibility(View.GONE);
        }
        if (infoText != null){
            infoText.setVisibility(View.GONE);
        }
        Map<String,String> params = new HashMap<>();
        params.put("islem","update_game_email");
        params.put("email", email);
        ApiClient.post(context,"req_stml", params,(response) -> {
            dismissDialog(dialog, response);
        });
    }

    private static void dismissDialog(Dialog dialog, JSONObject response) {
        if (dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Always closes the dialog first. A null reply returns without calling the listener, and a
     * JSONException is printed and also leaves the listener uncalled. Status 1 applies the
     * returned profile and reports true. Status 3 shows the server's message and reports false.
     * Any other status either resubmits the given name and image or opens the avatar picker, and
     * reports false.
     */
    private void handleProfileResponse(Dialog dialog, BooleanListener listener, Context context, String userName, String imageUrl, JSONObject response) {
        if (dialog != null){
            dialog.dismiss();
        }
        if (response == null) {
            return;
        }
        try {
            int status  = response.getInt("status");
            String content = response.getString("content");
            if (status == 1) {
                applyProfileData(
                        response.getString("user_name"),
                        response.getString("prf"),
                        response.getInt("thismonth"),
                        response.getInt("total_point"),
                        response.getInt("total_true_count"),
                        response.getInt("total_false_count"),
                        response.getInt("star"));
                if (listener != null) {
                    listener.onValueChanged(true);
                }
            } else if (status == 3) {
                // An empty content string suppresses the toast, but the listener is still told
                // false.
                if (!content.isEmpty()) {
                    DialogHelper.showErrorToast(context, content);
                }
                if (listener != null) {
                    listener.onValueChanged(false);
                }
            } else {
                // When the caller already had both a name and an image, they are sent again as
                // update_nameprf instead of showing the picker. The listener given there is null,
                // so the tutorial path is taken without anyone else being notified.
                if (!userName.isEmpty() && !imageUrl.isEmpty()) {
                    updateProfileName(imageUrl,userName,null);
                } else {
                    JSONArray dataArray = response.getJSONArray("data");
                    photoList = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.getJSONObject(i);
                        String url = obj.getString("url");
                        ListItem item = new ListItem();
                        item.setUrl(url);
                        // the user's own photo is only offered while no avatar name is stored
                        if (url.contains("prf_user")) {
                            if (AppPrefs.getPrefs(context).getString("avatar_name", "").isEmpty()) {
                                photoList.add(item);
                            }
                        } else {
                            photoList.add(item);
                        }
                    }
                    showAvatarPicker(photoList);
                }
                if (listener != null) {
                    listener.onValueChanged(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the save result to the listener first; the tour only follows a successful save and
     * only while the stored tutorial flag says it has not been shown.
     */
    private void showTutorial(BooleanListener listener, boolean success) {
        if (success){
            if (listener != null) {
                listener.onValueChanged(true);
            }
            if (!AppPrefs.isTutorialShown(activityContext)) {
                ShowcaseConfig config = new ShowcaseConfig();
                config.setDelay(500L);
                // The random suffix from 0 to 99 makes the sequence id differ between runs. What
                // limits the tour here is the isTutorialShown check together with
                // markSequenceShown after start.
                int qSec = new Random().nextInt(100);
                MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(Q_F.this, "sequence_game" + qSec);
                sequence.setConfig(config);
                // Four steps in this order: leaderboard button, mail button, profile image,
                // monthly counter; each closes on touch and waits the configured 500 ms delay.
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(Q_F.this)
                        .setTarget(leaderboardButton)
                        .setDismissOnTouch(true)
                        .setDismissTextColor(AppPrefs.getAccentColor(activityContext))
                        .setContentText(getResources().getString(R.string.info_cup_button))
                        .setContentTextColor(Color.parseColor("#000000"))
                        .setMaskColour(Color.parseColor("#E6E3E3E3"))
                        .build());
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(Q_F.this)
                                .setTarget(mailButton)
                                .setDismissOnTouch(true)
                                .setDismissTextColor(AppPrefs.getAccentColor(activityContext))
                        .setContentTextColor(Color.parseColor("#000000"))
                                .setContentText(getResources().getString(R.string.email_game))
                                .setMaskColour(Color.parseColor("#E6E3E3E3"))
                                .build());
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(Q_F.this)
                        .setTarget(profileImage)
                        .setDismissOnTouch(true)
                        .setDismissTextColor(AppPrefs.getAccentColor(activityContext))
                        .setContentText(getResources().getString(R.string.info_edit_button))
                        .setContentTextColor(Color.parseColor("#000000"))
                        .setMaskColour(Color.parseColor("#E6E3E3E3"))
                        .build());
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(Q_F.this)
                        .setTarget(thisMonthText)
                        .setDismissOnTouch(true)
                        .setDismissTextColor(AppPrefs.getAccentColor(activityContext))
                        .setContentText(getResources().getString(R.string.info_month_text))
                        .setContentTextColor(Color.parseColor("#000000"))
                        .setMaskColour(Color.parseColor("#E6E3E3E3"))
                        .build());
                sequence.start();
                AppPrefs.markSequenceShown(activityContext);
            }
        }else {
            if (listener != null) {
                listener.onValueChanged(false);
            }
        }
    }

    private void updateProfileName(String url, String name, BooleanListener listener) {
        // Both values must be non-empty; otherwise nothing is sent and the listener hears false at
        // once. When the user is not logged in, nothing is sent and the listener is never called.
        if (url != null && !url.isEmpty() && name != null && !name.isEmpty()) {
            if (AppPrefs.isLoggedIn(Q_F.this)) {
                // The success flag of this second request decides whether the tour runs, through
                // showTutorial.
                showLoadingAndRun(this, "update_nameprf", name, url, success -> showTutorial(listener, success));
            }
            Logger.logError("QuestionFfffff", "URL : " + url + " User Name : " + name);
        } else {
            if (listener != null) {
                listener.onValueChanged(false);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void applyProfileData(String name, String imageUrl,int thisMonth,int totalPoint,int totalTrue,int totalFalse,int star){
        // A URL containing this device's Android id is treated as the user's own uploaded photo
        // and drawn edge to edge. Any other URL is loaded with a person placeholder and keeps the
        // view's padding.
        if (imageUrl.contains(AppPrefs.getAndroidId(activityContext))){
            ImageLoader.loadUrl(profileImage, imageUrl);
            profileImage.setPadding(0,0,0,0);
        }else {
            ImageLoader.load(profileImage, imageUrl,R.drawable.baseline_person_white_48);
        }
        // Shows the stored display name with the server-side username beneath it in smaller text,
        // prefixed by @.
        nameText.setText(Html.fromHtml("<font>"+AppPrefs.getName(activityContext)+"<br><small><small>@"+name+"</small></small></font>"));
        // The counter starts 500 below the target, or at 0 for targets up to 500. For thisMonth
        // 1200 it counts from 700 to 1200; for 300 it counts from 0 to 300.
        animateCounter(thisMonthText,thisMonth,thisMonth <=500?0: thisMonth - 500,1000);
        trueCountText.setText(ScreenUtil.formatNumber(totalTrue));
        falseCountText.setText(ScreenUtil.formatNumber(totalFalse));
        totalPointText.setText(ScreenUtil.formatNumber(totalPoint));
        coinText.setText(ScreenUtil.formatNumber(star));
        // Uses the userData built in the last refreshUi, which onResume has run before any reply
        // can arrive.
        levelText.setText("Level : "+userData.getLevelForPoints(totalPoint));
        // Stores the name, image URL and stats locally, so the next refreshUi can show them and,
        // with a complete profile, skip the server round trip.
        EmailSender emailSender = new EmailSender(this);
        emailSender.setUserName(name);
        emailSender.setAvatarUrl(imageUrl);
        emailSender.saveStats(true,totalTrue,totalFalse,totalPoint,star,thisMonth);
    }

    /**
     * Handles the upload result. On success the name is saved with the new URL on the server, and the
     * URL is stored and shown without padding, as an own photo. On failure an error toast is shown.
     */
    private void onPhotoUploaded(BooleanListener listener,String uploadedUrl, String name, boolean success) {
        if (success) {
            // The picker's listener is passed on, so it learns the result of the server save
            // rather than just of the upload.
            updateProfileName(uploadedUrl, name, listener);
            new EmailSender(this).setAvatarUrl(uploadedUrl);
            profileImage.setPadding(0,0,0,0);
            ImageLoader.loadUrl(profileImage, uploadedUrl);
        }else {
            DialogHelper.showErrorToast(activityContext ,getResources().getString(R.string.hataolustu));
        }
    }

    private void showAvatarPicker(List<ListItem> photoList) {
        // The column count comes from prefs, and this activity receives the selection and
        // dismissal callbacks.
        AvatarPickerDialog.newBuilder(this,getSupportFragmentManager())
                .setItems(photoList)
                .setColumns(AppPrefs.getAvatarColumns(activityContext))
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .create();
        pickerShowing = true;
    }


    @SuppressLint("SetTextI18n")
    private void refreshUi(){
        // Read fresh each time so stats saved by applyProfileData are picked up.
        userData = new EmailSender(this);
        String name = userData.getDisplayName();
        if (name != null && !name.isEmpty()){
            welcomeText.setText(Html.fromHtml(name+" "+getResources().getString(R.string.ayi_puanin2)));
        }
        // Same start rule as in applyProfileData: 500 below the stored month point, floored at 0.
        animateCounter(thisMonthText, userData.getMonthPoint(),userData.getMonthPoint()<=500?0: userData.getMonthPoint() - 500,1000);
        trueCountText.setText(ScreenUtil.formatNumber(userData.getTotalTrue()));
        falseCountText.setText(ScreenUtil.formatNumber(userData.getTotalFalse()));
        totalPointText.setText(ScreenUtil.formatNumber(userData.getTotalPoint()));
        coinText.setText(ScreenUtil.formatNumber(userData.getStars()));
        levelText.setText("Level : "+userData.getLevelForPoints(userData.getTotalPoint()));
        // The URL, username and completeness flag must all hold. Only then is the stored profile
        // shown without asking the server; otherwise a logged-in user goes through game_login.
        if (!userData.getAvatarUrl().isEmpty() && !userData.getUserName().isEmpty() && userData.isProfileComplete()){
            userName = userData.getUserName();
            if (userData.getAvatarUrl().contains(AppPrefs.getAndroidId(activityContext))){
                ImageLoader.loadUrl(profileImage, userData.getAvatarUrl());
                profileImage.setPadding(0,0,0,0);
            }else {
                ImageLoader.load(profileImage, userData.getAvatarUrl(),R.drawable.baseline_person_white_48);
            }
            Logger.logError("Q_F", userData.getAvatarUrl());
            nameText.setText(Html.fromHtml("<font>"+AppPrefs.getName(activityContext)+"<br><small><small>@"+userName+"</small></small></font>"));
            setupLevelAdapter();
        }else {
            userName= userData.getUserName().isEmpty()?"":userData.getUserName();
            userImageUrl= userData.getAvatarUrl().isEmpty()?"":userData.getAvatarUrl();
            if (AppPrefs.isLoggedIn(this)) {
                // onLoginResult runs for statuses 1, 3 and others alike, so the level grid is
                // built after any parsed reply.
                showLoadingAndRun(this, "game_login", userName,userImageUrl,this::onLoginResult);
            }
        }
    }

    private void setupLevelAdapter() {
        userData = new EmailSender(this);
        levelAdapter = new LevelAdapter(Q_F.this,userData.getLevels(), "level",null);
        recyclerView.setAdapter(levelAdapter);
        // Posted so the scroll runs after the adapter change has been handled by the RecyclerView.
        recyclerView.post(this::scrollToCurrentLevel);
    }

    private void onLoginResult(boolean success) {
        // The success flag is ignored; the grid is rebuilt from whatever is stored.
        setupLevelAdapter();
    }

    private void scrollToCurrentLevel(){
        try {
            // Scrolls one past the current level's number; for level 3 the target is position 4.
            // Any exception is printed and otherwise ignored.
            recyclerView.smoothScrollToPosition(userData.getLevelForPoints(userData.getTotalPoint()) + 1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AvatarPickerDialog dialog, int position, String resultUrl, String name, BooleanListener listener) {
        // An own-photo URL (containing the Android id) needs the local file uploaded before the
        // name is saved. Any other avatar URL is saved right away and drawn with 15 dp padding so
        // it sits inset, unlike own photos, which get zero padding.
        if (resultUrl.contains(AppPrefs.getAndroidId(activityContext))){
            // The path is the app directory, then the profile subpath, then the stored picture
            // name, concatenated with no separators added here.
            String filePathForPrf = StoragePaths.getLoveCounterDir() + StoragePaths.getProfilePath() + AppPrefs.getProfilePicName(activityContext);
            File photoFile = new File(filePathForPrf);
            if (photoFile.exists()) {
                // The upload name starts with prf_user_, the same marker handleProfileResponse
                // uses to filter the user's own photo out of the avatar list.
                UploadHelper.uploadFile(activityContext,photoFile.getAbsolutePath(), "prf_upload", "prf_user_" + AppPrefs.getAndroidId(activityContext), isUpload -> {
                    onPhotoUploaded(listener, resultUrl, name, isUpload);
                });
            } else {
                DialogHelper.showErrorToast(activityContext, getResources().getString(R.string.prf_not_found));
            }
        }else {
            updateProfileName(resultUrl,name,listener);
            int padding = ScreenUtil.dpToPx(activityContext,15);
            profileImage.setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    public void onDismissed(AvatarPickerDialog dialog, boolean confirmed) {
        pickerShowing = false;
    }

    /**
     * Note the parameter order: the end value comes before the start value. Text is formatted with
     * US grouping, so 1200 shows as 1,200.
     */
    public void animateCounter(TextView tv, int endVal, int startVal,int duration) {
        DecimalFormat intFmt = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        intFmt.applyPattern("#,###");
        ValueAnimator anim = new ValueAnimator();
        anim.setObjectValues(startVal, endVal);
        anim.addUpdateListener(animation -> {
            tv.setText(intFmt.format(animation.getAnimatedValue()));
        });
        // Linear interpolation rounded to a whole number: from 700 to 1200 at fraction 0.5 gives
        // round(700 + 500 * 0.5) = 950.
        anim.setEvaluator((TypeEvaluator<Integer>) (fraction, startValue, endValue) ->
                Math.round(startValue + (endValue - startValue) * fraction));
        anim.setDuration(duration);
        anim.start();
    }

    @Override
    public void onBackPressed() {
        // With the picker open, an incomplete stored profile closes the screen outright, while a
        // complete one falls back to the default back handling. With no picker open, back always
        // finishes the activity.
        if (pickerShowing) {
            if (userData.getAvatarUrl().isEmpty() || userData.getUserName().isEmpty() || !userData.isProfileComplete()) {
                finish();
            }else {
                super.onBackPressed();
            }
        }else {
            finish();
        }
    }
}
