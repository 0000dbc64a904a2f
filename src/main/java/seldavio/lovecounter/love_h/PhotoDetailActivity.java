/*
 * Shows one item's detail screen from a serialized Detail passed as the "data" extra. It fills the
 * title, a caption with tappable links, the date, optional body text and a header image, and
 * resumes the postponed shared-element enter transition when the image loader calls back. For
 * logged-in users it POSTs a "phrases" request. A successful reply fills the shared fields
 * phraseId, phraseCounts and viewOrder, stores tipId and part, draws one icon per viewOrder entry
 * and fades the row in. Tapping the icons opens a PhraseDialog, and onPhraseSelected replaces the
 * same fields and redraws with the stored tipId and part, so it relies on an earlier successful
 * load. Story items also get a menu button that either deletes the story or opens MeetAct.
 */
package seldavio.lovecounter.love_h;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import model.PhraseCounts;
import model.ReactionEntry;

import app.photo.Detail;
import app.photo.NoOpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog.AppPrefs;
import app.dialog.DailyNotifyApi;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;
import app.dialog.ImageLoader;
import app.dialog.ScreenUtil;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_act.PhraseDialog;
import seldavio.lovecounter.love_k.AppTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDetailActivity extends AppCompatActivity implements PhraseDialog.PhraseDialogListener {

    TextView titleText;
    AppTextView detailText;
    TextView bodyText;
    TextView dateText;
    ImageView imageDetail, buttonMore,buttonBack;
    LinearLayout phrsLayout, buttonsLayout,phrsAllLayout;
    TextView phraseCount;
    /**
     * Reactions in the order their icons are drawn. This is null until a successful load or a
     * dialog selection assigns it, so showPhraseIcons must not run before one of those.
     */
    List<ReactionEntry> viewOrder;
    /**
     * Per-reaction counts handed to the picker dialog. They are replaced as a whole on each
     * successful load or selection.
     */
    PhraseCounts phraseCounts;
    boolean pendingLoad = false;
    /**
     * Colour string from the Detail, used as the buttons bar background. A null or empty value
     * keeps the layout's colour.
     */
    String bgColor;
    /**
     * tipId is assigned only after a successful load. phraseId holds the user's current reaction
     * as reported by the server or the dialog, and starts at 0.
     */
    int tipId,phraseId = 0;
    /**
     * Item kind sent as the "part" parameter, kept with tipId for redraws after a dialog
     * selection.
     */
    String part;

    /**
     * Queues a form POST to the primary URL for this item's reactions. Success goes to
     * onPhrasesLoaded and any Volley error to onPhrasesError.
     */
    private void loadPhrases(Context context, int tipid, String partt) {

        StringRequest stringRequestt = new StringRequest(Request.Method.POST, App.getPrimaryUrl(), response -> onPhrasesLoaded(tipid, partt, context, response),
                error -> onPhrasesError(context, error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tip_id",String.valueOf(tipid));
                params.put("part",partt);
                params.put("islem","phrases");
                // getParams runs when Volley sends the request, so device params are read at send
                // time. If collecting them throws, the request still goes out with only tip_id,
                // part and islem.
                try {
                    params.putAll(App.getDeviceParams(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // 50 second timeout with one retry. Volley adds timeout × multiplier on each retry, so
        // with 1.0 the retry waits 100 seconds before the error callback fires.
        stringRequestt.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
        App.getInstance().addRequest(stringRequestt, "req_phrase");
    }

    /**
     * Rebuilds the icon row from viewOrder and shows phraseTotal as the count label. Each entry
     * adds a 20dp square icon with a 7dp right margin and 1dp padding. An empty list draws a
     * single smile icon instead.
     */
    private void showPhraseIcons(Context context, int tipid, String partt, int phraseTotal) {
        phraseCount.setText(String.valueOf(phraseTotal));

        // Clearing first makes a redraw after a dialog selection replace the old icons instead of
        // appending to them.
        phrsLayout.removeAllViews();
        if (viewOrder.size()>0) {
            for (int i = 0; i < viewOrder.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context,20), ScreenUtil.dpToPx(context,20));
                params.rightMargin = ScreenUtil.dpToPx(context,7);
                int padding = ScreenUtil.dpToPx(context,1);

                ImageView smileIcon = new ImageView(context);
                smileIcon.setLayoutParams(params);

                // A phrase name outside the five cases still adds its ImageView, just with no
                // image, leaving a blank slot in the row.
                switch (viewOrder.get(i).getPhrase()) {
                    case "smile":
                        smileIcon.setImageResource(R.drawable.smile);
                        break;
                    case "love":
                        smileIcon.setImageResource(R.drawable.love_emoji);
                        break;
                    case "angry":
                        smileIcon.setImageResource(R.drawable.angry);
                        break;
                    case "crying":
                        smileIcon.setImageResource(R.drawable.crying);
                        break;
                    case "confused":
                        smileIcon.setImageResource(R.drawable.confused);
                        break;
                }
                smileIcon.setPadding(padding, padding, padding, padding);
                phrsLayout.addView(smileIcon);
            }
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context,20), ScreenUtil.dpToPx(context,20));
            params.rightMargin = ScreenUtil.dpToPx(context,7);
            int padding = ScreenUtil.dpToPx(context,1);

            ImageView smileIcon = new ImageView(context);
            smileIcon.setLayoutParams(params);
            smileIcon.setImageResource(R.drawable.smile);
            smileIcon.setPadding(padding,padding, padding,padding);
            phrsLayout.addView(smileIcon);
        }

        // The listener is set on every redraw. phraseId and phraseCounts are read from the fields
        // at click time, while tipid and partt are the values passed to this call.
        phrsLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                showPhrasePicker(phraseId, tipid, phraseCounts, partt);
            }
        });
    }

    /**
     * Any nonzero status counts as success, and "content" is toasted in both cases. A missing key
     * or malformed JSON lands in the catch and shows an error toast. Fields assigned before the
     * failing key keep their new values.
     */
    private void onPhrasesLoaded(int tipid, String partt, Context context, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int status = obj.getInt("status");
            // Read before the status check, so a reply without "content" fails even when its
            // status is zero.
            String message= obj.getString("content");

            if (status !=0) {
                phraseId = obj.getInt("phrase");
                int phraseTotall = obj.getInt("phrase_total");
                JSONArray phraseArray = obj.getJSONArray("phrase_array");
                phraseCounts  = new PhraseCounts();
                // Only the five known names set a count. Other names are skipped, and a repeated
                // name overwrites the earlier count.
                for (int i=0; i<phraseArray.length(); i++) {
                    JSONObject jsonObject = phraseArray.getJSONObject(i);
                    if (jsonObject.getString("phrase").equals("smile")) {
                        phraseCounts.setSmile(jsonObject.getInt("count"));
                    } else if (jsonObject.getString("phrase").equals("love")) {
                        phraseCounts.setLove(jsonObject.getInt("count"));
                    } else if (jsonObject.getString("phrase").equals("confused")) {
                        phraseCounts.setConfused(jsonObject.getInt("count"));
                    } else if (jsonObject.getString("phrase").equals("crying")) {
                        phraseCounts.setCrying(jsonObject.getInt("count"));
                    } else if (jsonObject.getString("phrase").equals("angry")) {
                        phraseCounts.setAngry(jsonObject.getInt("count"));
                    }
                }
                // The total comes from phrase_total and is not recomputed from the array entries.
                phraseCounts.setTotal(phraseTotall);

                // view_ord sets the icon order. For example, [{love,3},{smile,1}] draws the love
                // icon first and then the smile icon.
                viewOrder = new ArrayList<>();
                JSONArray arrayt;
                arrayt = obj.getJSONArray("view_ord");
                for (int i = 0; i < arrayt.length(); i++) {
                    JSONObject jo;
                    jo = arrayt.getJSONObject(i);
                    ReactionEntry entry = new ReactionEntry();
                    entry.setPhrase(jo.getString("phrase"));
                    entry.setCount(jo.getInt("count"));
                    viewOrder.add(entry);
                }
                // Stored only here, after every key has parsed, so later dialog redraws use the
                // ids of the last loaded item.
                this.tipId = tipid;
                this.part = partt;

                showPhraseIcons(context, tipid, partt, phraseTotall);

                Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                // AnimListener hides phrsAllLayout as the fade starts and makes it visible when
                // the fade ends.
                animation.setAnimationListener(new AnimListener(PhotoDetailActivity.this));
                phrsAllLayout.startAnimation(animation);
                DialogHelper.showSuccessToast(context,message);

            } else {
                DialogHelper.showErrorToast(context,message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            DialogHelper.showErrorToast(context,context.getResources().getString(R.string.hataolustu)+" : "+e.getMessage());
        }
    }

    /**
     * Every Volley failure, including a timeout after the retry, shows the same connection
     * message. The error object is not inspected.
     */
    private static void onPhrasesError(Context context, VolleyError error) {
        DialogHelper.showErrorToast(context,"Hata : "+context.getResources().getString(R.string.baglantidasorun));
    }

    /**
     * Ignores the success flag, so whatever outcome the loader reports, the postponed enter
     * transition is resumed.
     */
    private void onImageLoaded(boolean success) {
        supportStartPostponedEnterTransition();
    }

    /**
     * Hands a tapped caption link to whichever app handles ACTION_VIEW for it. With no handler
     * installed, startActivity throws ActivityNotFoundException.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Opens the reaction picker with the current choice and counts. Results come back through
     * onPhraseSelected and onPhraseDialogDismissed on this activity.
     */
    private void showPhrasePicker(int id_pht, int tip_id, PhraseCounts phrase_counts, String part) {
        PhraseDialog.newBuilder(this, getSupportFragmentManager())
                .setPhrase(id_pht)
                .setItemId(tip_id)
                .setPosition(0)
                .setType(part)
                .setPhraseCounts(phrase_counts)
                .setCancelable(true)
                .setListener(this)
                .show();
    }

    @Override
    public void onPhraseSelected(PhraseDialog dialog, int tipId, int phraseId, int phraseTotal, PhraseCounts phraseCounts, List<ReactionEntry> viewOrder) {

        if (phraseId != -1) {
            try {
                this.phraseId = phraseId;
                this.phraseCounts = phraseCounts;
                this.viewOrder = viewOrder;

                showPhraseIcons(this, this.tipId, this.part, phraseCounts.getTotal());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onPhraseDialogDismissed(PhraseDialog dialog, boolean anyChanged) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so content lays out behind the status bar. buttonsLayout is
        // later padded by the status bar height to keep its buttons clear of it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Holds the shared-element enter animation until onImageLoaded resumes it, so the header
        // image is in place before the transition plays.
        supportPostponeEnterTransition();
        if (getWindow() != null) {
           // Near-transparent black status bar, so the header shows through under the padded
           // buttons bar.
           getWindow().setStatusBarColor(Color.parseColor("#0F000000"));
        }
        buttonsLayout = findViewById(R.id.buttons_layout);
        phrsAllLayout = findViewById(R.id.phrs_all_layout);
        phrsLayout = findViewById(R.id.phrs_layout);
        phraseCount = findViewById(R.id.phrase_count);
        buttonMore = findViewById(R.id.button_more);
        buttonBack = findViewById(R.id.button_back);
        titleText = findViewById(R.id.title_text);
        detailText = findViewById(R.id.detail_text);
        bodyText  = findViewById(R.id.text_view);
        dateText = findViewById(R.id.text_date);
        imageDetail = findViewById(R.id.image_detail);
        buttonBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        if (buttonsLayout != null)
            buttonsLayout.setPadding(0, statusBarHeight, 0, 0);

        int screenWidth = ScreenUtil.getScreenWidth(this);
        // Full screen width at a 14:9 ratio. For example, 1080px wide gives 1080 / 14 × 9 =
        // 694.28, truncated to 694px tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, (int) ((float) screenWidth / 14 * 9));
        imageDetail.setLayoutParams(params);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Getter results are used as the local names show, going by the code: for example, the
            // image URL comes from getCaption and the story marker from getDescription.
            Detail detail = (Detail) bundle.getSerializable("data");
            if (detail != null) {
                int id_ = detail.getPhotoId();
                String title = detail.getName();
                String caption = detail.getFilePath();
                bgColor = detail.getUrl();
                String img_url = detail.getCaption();
                String date = detail.getThumbUrl();
                String thumb_url = detail.getDescription();
                String body_thumb_url = detail.getDate();
                String body_text = detail.getCategory();

                // Story items get a taller 10:9 header, so 1080px wide becomes 972px tall.
                if (thumb_url !=null && thumb_url.equals("story")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, (int) ((float) screenWidth / 10 * 9));
                    imageDetail.setLayoutParams(layoutParams);
                }
                String name = bundle.getString("name");
                // Taken from the "name" extra. It must equal the name the launching screen used so
                // the shared-element animation pairs the two image views.
                imageDetail.setTransitionName(name);

                if (bgColor !=null && !bgColor.isEmpty()) {
                    // Color.parseColor throws IllegalArgumentException on a string it can't parse,
                    // such as one lacking the leading #.
                    buttonsLayout.setBackgroundColor(Color.parseColor(bgColor));
                }

                if (date !=null)
                    dateText.setText(Html.fromHtml(date));

                // Absent body text is set to GONE rather than INVISIBLE so it takes no space in
                // the layout.
                if (body_text !=null && !body_text.isEmpty()) {
                    bodyText.setVisibility(View.VISIBLE);
                    bodyText.setText(Html.fromHtml(body_text));
                } else {
                    bodyText.setVisibility(View.GONE);
                }
                ImageLoader.load(this,null,img_url,0,imageDetail,loaded -> onImageLoaded(loaded));
                titleText.setText(Html.fromHtml(title));
                // The caption becomes a Spannable whose link spans call openUrl.
                // LinkMovementMethod is what lets those spans receive taps.
                Spannable spannable = ImageLoader.createSpannable(this, detailText, caption);
                ImageLoader.applyLinks(spannable, url -> openUrl(url), new NoOpCallback());
                detailText.setText(spannable);
                detailText.setMovementMethod(LinkMovementMethod.getInstance());
                // Without a login no request is sent, so the row gets no icons from a reply and
                // phrsLayout never gets its click listener.
                if(AppPrefs.isLoggedIn(this)) {
                    loadPhrases(this,id_,thumb_url);
                }

                // The menu shows only for stories with a non-null body_thumb_url. That value is
                // compared with this device's identifier to offer either the R.string.sil option
                // or R.string.sendstory.
                if (thumb_url !=null && body_thumb_url !=null && thumb_url.equals("story")) {
                    buttonMore.setVisibility(View.VISIBLE);
                    buttonMore.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            String[] options;
                            if (body_thumb_url.equals(AppPrefs.getDeviceIdentifier(PhotoDetailActivity.this))) {
                                options = new String[]{ getResources().getString(R.string.sil)};
                            } else {
                                options = new String[]{getResources().getString(R.string.sendstory)};

                            }

                            // The dialog returns the chosen label, which is matched against the
                            // same resource strings. A null result does nothing.
                            DialogHelper2.showListDialog(PhotoDetailActivity.this, options, null, 0, itemId -> {
                                if (itemId !=null && itemId.equals(getResources().getString(R.string.sil))) {
                                    if (AppPrefs.isLoggedIn(PhotoDetailActivity.this)) {
                                        // Deletion also requires the user to still be logged in at
                                        // tap time.
                                        DailyNotifyApi.deleteStory(PhotoDetailActivity.this);
                                    }
                                } else if (itemId !=null && itemId.equals(getResources().getString(R.string.sendstory))) {
                                    Intent i = new Intent(PhotoDetailActivity.this, MeetAct.class);
                                    i.putExtra("name",AppPrefs.getName(PhotoDetailActivity.this));
                                    i.putExtra("partner_name",AppPrefs.getPartnerName(PhotoDetailActivity.this));
                                    i.putExtra("contact",AppPrefs.getContactDate(PhotoDetailActivity.this));
                                    startActivity(i);
                                    // The ad call runs after MeetAct has been started, and its
                                    // exceptions are caught so they can't affect that navigation.
                                    try {
                                        M_A.showAdIfAllowed(getResources().getString(R.string.gecis));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    buttonMore.setVisibility(View.INVISIBLE);
                }
            }
        }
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
    }
}
