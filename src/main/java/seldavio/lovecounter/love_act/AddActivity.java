/*
 * Lets the user write a comment on a post, submit it to the server as a form POST, and hand the
 * post id back to the caller through the activity result. The post id and an optional comment item
 * id arrive as intent extras, and the length check and send button are wired up only when extras
 * exist. Unsent text is kept in the static draftText across instances: it is saved on back,
 * restored on create and cleared after a successful send. A banner ad is shown unless the user is
 * premium, and its pause, resume and destroy calls follow the activity lifecycle while it exists.
 */
package seldavio.lovecounter.love_act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import app.dialog.DialogHelper;
import app.dialog.Logger;
import app.dialog.ScreenUtil;
import app.dialog.AppPrefs;
import app.dialog.AdUtil;
import app.dialog.DebouncedClickListener;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.App;

import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AddActivity extends AppCompatActivity {

    /**
     * Static, so the draft outlives this activity instance for as long as the process lives, and
     * the next AddActivity picks it up in onCreate.
     */
    public static String draftText;

    FrameLayout allLayout;
    LinearLayout commentLayout;
    TextView warningText;
    TextView commentText;
    ImageView sendButton;
    ImageView backButton;
    Bundle extras;

    int postId;
    /**
     * Stays 0 when the extra is missing, because getInt defaults to 0; sendComment uses 0 to mean
     * the new comment is not tied to an existing comment.
     */
    int commentItemId;

    FrameLayout adContainer;
    AdView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_add_act);

        if (getWindow() != null)
            getWindow().setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));

        allLayout = findViewById(R.id.all_layout);
        commentLayout = findViewById(R.id.yroumlayout);
        warningText = findViewById(R.id.text_uyari);
        commentText = findViewById(R.id.editText1);
        sendButton = findViewById(R.id.imageButton1);
        backButton = findViewById(R.id.image_back);

        extras = getIntent().getExtras();

        // Without extras, neither the text watcher nor the send handler is attached, so the screen
        // cannot submit anything.
        if (extras != null) {
            postId = extras.getInt("post_id");
            commentItemId = extras.getInt("comment_item_id");

            commentText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    String text = commentText.getText().toString();
                    // Only warns once the text passes 500 characters and does not truncate it; the
                    // send handler enforces the same limit before submitting.
                    if (text.length() > 500)
                        DialogHelper.showErrorToast(AddActivity.this,
                                getResources().getString(R.string.enfazlaucyuz));
                }
            });

            sendButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    String newComment = commentText.getText().toString();

                    if (newComment.length() == 0) {
                        DialogHelper.showErrorToast(AddActivity.this, getResources().getString(R.string.bosyok));
                    } else if (newComment.length() > 500) {
                        DialogHelper.showErrorToast(AddActivity.this, getResources().getString(R.string.enfazlaucyuz));
                    } else {
                        // When there is no network, nothing is sent and no message is shown here.
                        if (AppPrefs.isNetworkAvailable(AddActivity.this))
                            sendComment(AppPrefs.getName(AddActivity.this), newComment, postId);
                    }
                }
            });
        }

        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBackPressed();
            }
        });

        // Restores the text saved by onBackPressed on an earlier visit; an empty draft leaves the
        // field untouched.
        if (draftText != null && !draftText.isEmpty())
            commentText.setText(draftText);

        adContainer = findViewById(R.id.ads_container);

        if (AppPrefs.isPremium(this))
            adContainer.setVisibility(View.GONE);
        else
            setupBannerAd(this);
    }

    private void setupBannerAd(Context context) {
        try {
            bannerAd = new AdView(context);
            bannerAd.setAdUnitId(context.getResources().getString(R.string.banner_other));
            bannerAd.setAdSize(AdUtil.getAdSize(context));

            // onAdLoadResult receives the load outcome, and a failed load clears bannerAd so the
            // lifecycle methods skip it.
            bannerAd.loadAd(AdUtil.buildAdRequest(context, bannerAd, this::onAdLoadResult));

            // The cast assumes adContainer sits inside a LinearLayout; any exception in this setup
            // is caught below, and the screen then shows no banner.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            params.topMargin = ScreenUtil.dpToPx(context, 5);
            params.bottomMargin = ScreenUtil.dpToPx(context, 5);

            adContainer.setLayoutParams(params);
            adContainer.removeAllViews();
            adContainer.addView(bannerAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAdLoadResult(boolean isLoaded) {
        if (!isLoaded)
            bannerAd = null;
    }

    public void sendComment(final String name, final String content, final int post_id) {
        // Not cancelable, so the user waits until either the response or the error callback
        // dismisses it.
        final ProgressDialog pDia = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        pDia.setCancelable(false);
        pDia.setIndeterminate(true);
        pDia.setMessage(getResources().getString(R.string.yukleniyor));
        pDia.show();

        // method 1 is POST
        StringRequest strReq = new StringRequest(1,
                App.getPrimaryUrl(), response -> onCommentResponse(pDia, post_id, response),
                error -> onCommentError(pDia, error)
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("islem", "comment_add");
                params.put("name", name);
                params.put("post_id", String.valueOf(post_id));
                params.put("part", "act");
                params.put("content", content);

                // The reply target id is sent only when one was passed in; a plain comment on the
                // post omits the comment_id field.
                if (commentItemId != 0)
                    params.put("comment_id", String.valueOf(commentItemId));

                try {
                    // Device parameters are added last, so for any key they share with the fields
                    // above, the device value replaces it; a failure here still sends the comment
                    // without them.
                    params.putAll(App.getDeviceParams(AddActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return params;
            }
        };

        // Volley's policy arguments are a 50000 ms timeout, 1 retry and a backoff multiplier of
        // 1.0, so a slow server can hold the progress dialog for roughly 100 seconds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));

        // The tag groups this request in the app's request queue.
        App.getInstance().addRequest(strReq, "req_sozadd");
    }

    private void onCommentResponse(ProgressDialog pDia, int post_id, String response) {
        pDia.dismiss();

        try {
            JSONObject jsonObj = new JSONObject(response);
            int status = jsonObj.getInt("status");

            // Any non-zero status counts as success. Status 0 means rejection, and the server's
            // content field then carries the message to show.
            if (status != 0) {
                commentText.setText("");
                draftText = "";
                ScreenUtil.hideKeyboard(this);

                Intent returnIntent = new Intent();
                // Returning the post id lets the caller tell a successful add from a plain back
                // press, which returns 0.
                returnIntent.putExtra("add", post_id);
                setResult(Activity.RESULT_OK, returnIntent);

                finish();
            } else {
                String content = jsonObj.getString("content");
                if (!content.isEmpty())
                    DialogHelper.showErrorToast(this, content);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.logError("AddActivity", "hata olustu" + e.getMessage());
            // A response that is not JSON, or lacks status or content, ends up here with a generic
            // error while the activity stays open.
            DialogHelper.showErrorToast(this, getResources().getString(R.string.hataolustu));
        }
    }

    private void onCommentError(ProgressDialog pDia, VolleyError error) {
        DialogHelper.showErrorToast(this, getResources().getString(R.string.baglantidasorun));
        pDia.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The draft is saved before the result is set, so leaving without sending keeps the typed
        // text for next time.
        draftText = commentText.getText().toString();
        ScreenUtil.hideKeyboard(this);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("add", 0);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // bannerAd is null for premium users or after a failed load, so only a live ad is
        // destroyed, paused or resumed.
        if (bannerAd != null)
            bannerAd.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (bannerAd != null)
            bannerAd.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (bannerAd != null)
            bannerAd.resume();
    }
}
