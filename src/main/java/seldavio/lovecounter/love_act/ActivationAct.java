/*
 * Shows one post passed in through intent extras (title, description, date, view count, header
 * image) above a paged list of comments fetched with Volley. A first request through
 * CommentLoadRequest replaces the whole comment list and builds a fresh CommentAdapter. Reaching
 * the end of the list then asks for more pages from the running nextOffset, and a null entry
 * stands in as the loading row until the page arrives. Row actions come back through
 * CommentActionListener into openPhraseDialog and deleteComment, and results from AddActivity or
 * the phrase dialog update or reload the list. A banner ad is shown unless AppPrefs.isPremium is
 * true, and it follows the activity lifecycle.
 */
package seldavio.lovecounter.love_act;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import model.PhraseCounts;
import model.ReactionEntry;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.dialog.AdUtil;
import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;
import app.dialog.Logger;
import app.dialog.ScreenUtil;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the PhraseDialog listener, so reaction changes made in the dialog arrive in
 * onPhraseSaved and onPhraseDialogDismissed here.
 */
public class ActivationAct extends AppCompatActivity implements PhraseDialog.PhraseDialogListener {
AppBarLayout appBar;
LinearLayout buttonsLayout;
ImageView detailImage,backButton,moreButton,imageView;
TextView titleText,viewCountText,dateText,detailText,emptyText,editButton;
FrameLayout adContainer;
RecyclerView recyclerView;
AdView adView;
/**
 * loaded limits the list animation to the first fill after a reset. phraseDialogOpen is set when
 * the reaction dialog opens and cleared by its callbacks. loadingMore and hasNext guard paging.
 */
boolean adFree,loaded,phraseDialogOpen = false,loadingMore,hasNext;
Bundle extras;
/**
 * nextOffset counts every row the server has sent for this post, blocked ones included, and is
 * sent as the next parameter when paging. It restarts from the first page's count on every full
 * reload.
 */
int postId,totalCount,nextOffset=0;
String title,description,views,date,image,part;
SwipeRefreshLayout swipeRefresh;
LinearLayoutManager layoutManager;

/**
 * Shared with CommentActionListener, which indexes it by adapter position. While a page is
 * loading, its last element is null as the loading row.
 */
List<CommentItem> comments;
CommentAdapter adapter;

@Override
protected void onCreate(Bundle savedInstanceState) {
    // The layout flags are set before the content view, so the layout may draw under the status
    // bar.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_activasyon);
    if (getWindow() != null) {getWindow().setStatusBarColor(Color.parseColor("#0F000000"));}
    adFree = AppPrefs.isPremium(this);
    appBar = findViewById(R.id.appBarLayout);
    buttonsLayout = findViewById(R.id.buttons_layout);
    detailImage = findViewById(R.id.image_detail);
    backButton = findViewById(R.id.button_back);
    titleText = findViewById(R.id.title_text);
    moreButton = findViewById(R.id.button_more);
    imageView = findViewById(R.id.image_view);
    viewCountText = findViewById(R.id.text_view);
    dateText = findViewById(R.id.text_date);
    detailText = findViewById(R.id.detail_text);
    recyclerView = findViewById(R.id.recycler_lists);
    emptyText = findViewById(R.id.text_yazi_yok);
    editButton = findViewById(R.id.editButton);
    adContainer = findViewById(R.id.ads_container);
    swipeRefresh = findViewById(R.id.swipe_refresh_layout);

    // The back and more buttons are padded down by the status bar height, since the fullscreen
    // flags let content start at the very top.
    int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
    if (buttonsLayout != null) {
        buttonsLayout.setPadding(0, statusBarHeight, 0, 0);
    }
    int screenWidth = ScreenUtil.getScreenWidth(this);
    // SRC_ATOP tints only the icon's own pixels white, so transparent areas stay transparent.
    imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemViewCacheSize(10);
    recyclerView.setDrawingCacheEnabled(true);
    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    swipeRefresh = findViewById(R.id.swipe_refresh_layout);
    swipeRefresh.setColorSchemeResources(R.color.anarenk);
    swipeRefresh.setBackgroundColor(getResources().getColor(R.color.whiteGray));
    emptyText.setTextColor(Color.BLACK);
    // A swipe reloads from the first page through refreshComments.
    swipeRefresh.setOnRefreshListener(this::refreshComments);

    extras = getIntent().getExtras();
    if(extras!= null){
        postId = extras.getInt("post_id");
        title = extras.getString("title");
        description = extras.getString("desc");
        views = extras.getString("view");
        date = extras.getString("date");
        image = extras.getString("image");
        part = extras.getString("part");
        // The first fetch starts only when a network is available. loaded is cleared so the list
        // animates when it arrives.
        if (AppPrefs.isNetworkAvailable(this)) {loaded = false;reloadComments(AppPrefs.getDeviceIdentifier(this), postId);}
        CoordinatorLayout.LayoutParams layoutParams;
        // Header height follows screen width: for part "burc" it is width/18*9, otherwise
        // width/11.5*9. On a 1080 px wide screen that gives 540 px, or (int) 845.2 = 845 px.
        if(part.equals("burc")){
            layoutParams = new CoordinatorLayout.LayoutParams(screenWidth, (int)((screenWidth/18f)*9f));
        }else {
            layoutParams = new CoordinatorLayout.LayoutParams(screenWidth, (int)((screenWidth/11.5f)*9f));
        }
        appBar.setLayoutParams(layoutParams);

        //yazı işlemleri
        titleText.setText(Html.fromHtml(title != null && !title.isEmpty() ? title : ""));
        // Null or empty text becomes an empty string, so Html.fromHtml never receives null and any
        // markup in the extras is rendered.
        detailText.setText(Html.fromHtml(description != null && !description.isEmpty() ? description : ""));
        if (image != null && !image.isEmpty()) {
            // fit plus centerCrop(Gravity.TOP) scales the image to fill the header while keeping
            // its top edge. RGB_565 uses two bytes per pixel, half of ARGB_8888, and has no alpha.
            Picasso.get()
                    .load(image)
                    .centerCrop(Gravity.TOP)
                    .fit()
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.color.ColorPrimaryDark)
                    .into(detailImage);
        } else {
            detailImage.setImageResource(R.drawable.love_background);
        }
        dateText.setText(Html.fromHtml(date != null && !date.isEmpty() ? date : ""));
        viewCountText.setText(String.valueOf(views));

        // Editing opens AddActivity for this post under request code 70. onActivityResult reloads
        // the list when it returns OK with a nonzero id.
        editButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(ActivationAct.this, AddActivity.class);
                intent.putExtra("post_id", postId);
                startActivityForResult(intent, 70);
            }
        });
    }else {
        // Without extras no post or comments are loaded, and only the default header height is
        // applied.
        CoordinatorLayout.LayoutParams layoutParams;
        layoutParams = new CoordinatorLayout.LayoutParams(screenWidth, (int)((screenWidth/11.5f)*9f));
        appBar.setLayoutParams(layoutParams);
    }
    // Premium users get no ad container at all; everyone else gets a banner built in loadBannerAd.
    if (adFree){
        adContainer.setVisibility(View.GONE);
    }else {
        loadBannerAd(this);
    }
    backButton.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            onBackPressed();
        }
    });
    moreButton.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            String[] menulist = new String[]{getResources().getString(R.string.soruonerisi),
                    getResources().getString(R.string.hatabildir)};

            // The picked entry's text is handed to sendMail, which compares it with the same two
            // strings to choose the subject and body.
            DialogHelper2.showListDialog(ActivationAct.this, menulist, null, 0, this::sendMail);
        }

        private void sendMail(String title) {
            // ACTION_SENDTO with a mailto: URI limits handlers to email apps. The address is then
            // set as the data URI, and a title matching neither string sends no subject or body.
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            String email = getResources().getString(R.string.mailadress);
            i.setData(Uri.parse("mailto:"+email));
            if(title != null && title.equals(getResources().getString(R.string.soruonerisi))){
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+
                        " - " + getResources().getString(R.string.soruonerisi));
                i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.soruonerisi) + " : " );
            }else if(title != null && title.equals(getResources().getString(R.string.hatabildir))){ //sorun notif
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+
                        " - " + getResources().getString(R.string.hatabildir));
                i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.hatabildir) + " : " );
            }

            // If starting the chooser throws ActivityNotFoundException, an error toast is shown
            // instead.
            try {
                startActivity(Intent.createChooser(i, getString(R.string.gonder)));
            } catch (ActivityNotFoundException ex) {
                DialogHelper.showErrorToast(ActivationAct.this,getResources().getString(R.string.hicbireposta));
            }
        }
    });


}

@Override
public void onBackPressed() {
    // The dialog flag is read before super runs, so the decision uses the state from before back
    // handling. finish is forced only when no reaction dialog was open.
    boolean isDialogOpen = phraseDialogOpen;
    super.onBackPressed();
    if (!isDialogOpen) finish();
}

private void requestComments(String deviceId, int postId) {
    // The spinner shows for both the first load and a pull-to-refresh; onCommentsLoaded and
    // onCommentsError turn it off.
    swipeRefresh.setRefreshing(true);
    // comments must be non-null because the status 0 branch of onCommentsLoaded reads its size
    // before any page has been parsed.
    if (comments == null) comments = new ArrayList<>();
    // Blocked device ids come from the Blocks preferences, which CommentActionListener's block
    // action writes.
    SharedPreferences blockPrefs = getSharedPreferences("Blocks", MODE_PRIVATE);
    // Method 1 is Volley's POST. CommentLoadRequest always asks for the first page.
    Request<String> commentRequest = new CommentLoadRequest(this, 1, App.getPrimaryUrl(),
            response -> onCommentsLoaded(blockPrefs, deviceId, postId, response),
            this::onCommentsError,
            postId);
    // 50 s timeout with one retry. With a backoff multiplier of 1.0, Volley grows the timeout to
    // 100 s for the retry.
    commentRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
    App.getInstance().addRequest(commentRequest, "req_sozload");
}

/**
 * Parses a first-page response. Status 0 carries only a message in content. Any other status
 * carries next, total and a data array whose comments replace the current list wholesale.
 */
private void onCommentsLoaded(SharedPreferences blockPrefs, String deviceId, int postId, String response) {
    try {
        JSONObject json = new JSONObject(response);
        int status = json.getInt("status");
        if(status == 0){
            String message = json.getString("content");
            if(!message.isEmpty()) DialogHelper.showErrorToast(this, message);
            // On failure, the empty label reflects whatever list is already shown.
            emptyText.setVisibility(comments.size() == 0 ? View.VISIBLE : View.GONE);
        }else {
            List<CommentItem> newComments = new ArrayList<>();
            int newOffset = 0;
            // hasNext and nextOffset together decide in onLoadMoreRequested whether further pages
            // are requested.
            hasNext = json.getBoolean("next");
            totalCount = json.getInt("total");
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                // getInt and getString throw JSONException on a missing key, which sends the whole
                // page to the catch below.
                int create_id = c.getInt("id");
                String username = c.getString("name");
                String deviceid = c.getString("deviceid");
                String phrase_color = c.getString("pr_color");
                String phrase_content = c.getString("content");
                int phrase = c.getInt("phrase");
                int phrase_total = c.getInt("phrase_total");
                String date = c.getString("createdAt");

                JSONArray phrase_array = c.getJSONArray("phrase_array");
                PhraseCounts storePhraseCount = new PhraseCounts();
                // Maps each of the five named reactions to its counter. Entries with any other
                // name are ignored, and their counters are left unset.
                for (int y = 0; y < phrase_array.length(); y++) {
                    JSONObject jsonObject = phrase_array.getJSONObject(y);
                    if(jsonObject.getString("phrase").equals("smile")){
                        storePhraseCount.setSmile(jsonObject.getInt("count"));
                    }else if(jsonObject.getString("phrase").equals("love")){
                        storePhraseCount.setLove(jsonObject.getInt("count"));
                    }else if(jsonObject.getString("phrase").equals("confused")){
                        storePhraseCount.setConfused(jsonObject.getInt("count"));
                    }else if(jsonObject.getString("phrase").equals("crying")){
                        storePhraseCount.setCrying(jsonObject.getInt("count"));
                    }else if(jsonObject.getString("phrase").equals("angry")){
                        storePhraseCount.setAngry(jsonObject.getInt("count"));
                    }
                }
                storePhraseCount.setTotal(phrase_total);

                JSONArray view_ord = c.getJSONArray("view_ord");
                List<ReactionEntry> viewList = new ArrayList<>();
                for (int y = 0; y < view_ord.length(); y++) {
                    JSONObject jsonObject = view_ord.getJSONObject(y);
                    ReactionEntry itemView = new ReactionEntry();
                    itemView.setPhrase(jsonObject.getString("phrase"));
                    itemView.setCount(jsonObject.getInt("count"));
                    viewList.add(itemView);
                }

                CommentItem worldItem = new CommentItem();
                worldItem.setId(create_id);
                worldItem.setName(username);
                worldItem.setDeviceId(deviceid);
                worldItem.setContent(phrase_content);
                worldItem.setCreatedAt(date);
                worldItem.setPhraseColor(phrase_color);
                worldItem.setPhrase(phrase);
                worldItem.setPhraseCounts(storePhraseCount);
                worldItem.setPhraseTotal(phrase_total);
                // A createdAt of exactly one space gives the row a null view order instead of the
                // parsed list.
                if(date.equals(" ")) worldItem.setViewOrder(null);
                else worldItem.setViewOrder(viewList);
                // comments from blocked devices are skipped
                if (blockPrefs.getString(deviceid, "").equals("")) newComments.add(worldItem);
                // The offset counts every parsed row, blocked or not, so it matches what the
                // server has already sent. For example, 10 rows with 2 blocked leave 8 shown and
                // nextOffset at 10.
                newOffset++;
            }
            comments = newComments;
            nextOffset = newOffset;
            // A new adapter on every full load drops earlier paging state. The action listener
            // captures deviceId and postId for menu actions.
            adapter = new CommentAdapter(this, comments, recyclerView, deviceId, new CommentActionListener(this, deviceId, postId));
            adapter.setLoadMoreListener(this::onLoadMoreRequested);
            recyclerView.setAdapter(adapter);
            // The entry animation runs once per reset of loaded: on the first load and after each
            // refresh or reload.
            if(!loaded) {DialogHelper.animateRecyclerView(recyclerView);loaded = true;}
            emptyText.setVisibility(comments.size() == 0 ? View.VISIBLE : View.GONE);
            String message = json.getString("content");
            if(!message.isEmpty()) DialogHelper.showSuccessToast(this, message);
        }
    }catch (JSONException e) {
        e.printStackTrace();
        Logger.logError("Activation_Act_", "hata olustu"+e.getMessage());
        DialogHelper.showErrorToast(this, getResources().getString(R.string.hataolustu));
    }
    swipeRefresh.setRefreshing(false);
}

/**
 * Network failures only toast and stop the spinner, leaving the current list in place.
 */
private void onCommentsError(VolleyError error) {
    DialogHelper.showErrorToast(this, getResources().getString(R.string.baglantidasorun));
    swipeRefresh.setRefreshing(false);
}

public void reloadComments(String deviceId, int postId) {
    // Queues the request on the view's message queue instead of running it inline, so
    // setRefreshing(true) runs from the UI thread's queue.
    swipeRefresh.post(() -> requestComments(deviceId, postId));
}

private void refreshComments() {
    // Without a network, a swipe only stops the spinner the gesture started; isShown limits this
    // to a visible refresh view.
    if (AppPrefs.isNetworkAvailable(this)) {loaded = false;reloadComments(AppPrefs.getDeviceIdentifier(this), postId);}
    else if(swipeRefresh.isShown()) swipeRefresh.setRefreshing(false);
}

/**
 * Called by the adapter when the end of the list is reached. Paging needs at least 10 rows already
 * fetched and hasNext from the last response. With nextOffset at 8, nothing is requested even if
 * hasNext is true.
 */
private void onLoadMoreRequested() {
    Logger.logError("Activation_Act_", "Load More");
    if (nextOffset >= 10 && hasNext) {
        // a null entry shows the loading row at the end of the list
        if (!loadingMore && layoutManager.findLastVisibleItemPosition() != adapter.getItemCount()-1){
            loadingMore = true;
            comments.add(null);
            adapter.setComments(comments);
        }
        if (AppPrefs.isNetworkAvailable(this)) loadMoreComments();
    }
}

/**
 * Builds a banner sized by AdUtil and loads it with a callback that reports visibility. It becomes
 * the container's only child, with 5 dp top and bottom margins. Any exception is only printed.
 */
private void loadBannerAd(Context context) {
    try {
        adView = new AdView(context);
        adView.setAdUnitId(context.getResources().getString(R.string.banner_other));
        adView.setAdSize(AdUtil.getAdSize(context));
        adView.loadAd(AdUtil.buildAdRequest(context, adView, this::onAdVisibilityChanged));
        // The cast expects LinearLayout params on the container; any other type throws
        // ClassCastException, which the catch below takes.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
        params.topMargin = ScreenUtil.dpToPx(context, 5);
        params.bottomMargin = ScreenUtil.dpToPx(context, 5);
        adContainer.setLayoutParams(params);
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }catch (Exception e){
        e.printStackTrace();
    }
}

/**
 * Dropping the reference when the ad is reported not visible makes the lifecycle hooks skip pause,
 * resume and destroy for it.
 */
private void onAdVisibilityChanged(boolean visible) {
    if (!visible) {
        adView = null;
    }
}

/**
 * Requests the page that follows the nextOffset rows already fetched, with the same fields as
 * CommentLoadRequest except that next carries the current offset. The Blocks preferences are read
 * now and passed to the handler.
 */
private void loadMoreComments() {
    SharedPreferences blockPrefs = getSharedPreferences("Blocks", MODE_PRIVATE);
    Request<String> loadRequest = new StringRequest(Request.Method.POST, App.getPrimaryUrl(),
            response -> onLoadMoreLoaded(blockPrefs, response),
            this::onLoadMoreError) {
        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("islem", "comment_load");
            params.put("part","act");
            params.put("post_id",String.valueOf(postId));
            params.put("next",String.valueOf(nextOffset));
            try {
                // Device parameters are merged last, so a key they share with the fields above
                // replaces it. A failure there is only printed, and the request goes out without
                // them.
                params.putAll(App.getDeviceParams(ActivationAct.this));
            }catch (Exception e){
                e.printStackTrace();
            }
            return params;
        }
    };
    loadRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
    App.getInstance().addRequest(loadRequest, "req_loadmore");
}

/**
 * Appends one page to the list. Every path removes the loading placeholder, and loadingMore is
 * cleared only when a placeholder was actually present.
 */
private void onLoadMoreLoaded(SharedPreferences blockPrefs, String response) {
    try {
        JSONObject json = new JSONObject(response);
        int status = json.getInt("status");
        if(status == 0){
            String message = json.getString("content");
            if(!message.isEmpty()) DialogHelper.showErrorToast(this, message);
            // remove(null) takes out the first null element and reports whether one was found.
            if (comments.remove(null)) {
                adapter.setComments(comments);
                loadingMore = false;
            }
        }else {
            if (comments.remove(null)){
                adapter.setComments(comments);
                loadingMore = false;
            }
            hasNext = json.getBoolean("next");
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                int create_id = c.getInt("id");
                String username = c.getString("name");
                String deviceid = c.getString("deviceid");
                String phrase_color = c.getString("pr_color");
                String phrase_content = c.getString("content");
                String date = c.getString("createdAt");
                int phrase = c.getInt("phrase");
                int phrase_total = c.getInt("phrase_total");

                JSONArray phrase_array = c.getJSONArray("phrase_array");
                PhraseCounts phraseCounts = new PhraseCounts();
                for (int y = 0; y < phrase_array.length(); y++) {
                    JSONObject itemCount = phrase_array.getJSONObject(y);
                    if(itemCount.getString("phrase").equals("smile")){
                        phraseCounts.setSmile(itemCount.getInt("count"));
                    }else if(itemCount.getString("phrase").equals("love")){
                        phraseCounts.setLove(itemCount.getInt("count"));
                    }else if(itemCount.getString("phrase").equals("confused")){
                        phraseCounts.setConfused(itemCount.getInt("count"));
                    }else if(itemCount.getString("phrase").equals("crying")){
                        phraseCounts.setCrying(itemCount.getInt("count"));
                    }else if(itemCount.getString("phrase").equals("angry")){
                        phraseCounts.setAngry(itemCount.getInt("count"));
                    }
                }
                phraseCounts.setTotal(phrase_total);

                JSONArray view_ord = c.getJSONArray("view_ord");
                List<ReactionEntry> viewList = new ArrayList<>();
                for (int y = 0; y < view_ord.length(); y++) {
                    JSONObject itemView = view_ord.getJSONObject(y);
                    ReactionEntry storeView = new ReactionEntry();
                    storeView.setPhrase(itemView.getString("phrase"));
                    storeView.setCount(itemView.getInt("count"));
                    viewList.add(storeView);
                }

                CommentItem worldItem2 = new CommentItem();
                worldItem2.setId(create_id);
                worldItem2.setName(username);
                worldItem2.setDeviceId(deviceid);
                worldItem2.setContent(phrase_content);
                worldItem2.setCreatedAt(date);
                worldItem2.setPhraseColor(phrase_color);
                worldItem2.setPhrase(phrase);
                worldItem2.setPhraseCounts(phraseCounts);
                worldItem2.setPhraseTotal(phrase_total);
                worldItem2.setViewOrder(viewList);
                // comments from blocked devices are skipped
                if (blockPrefs.getString(deviceid, "").equals("")) comments.add(worldItem2);
                // Counts every parsed row, kept or blocked, so the next request continues after
                // exactly what the server has sent.
                nextOffset++;
            }
            adapter.resetLoadMore();
            adapter.setComments(comments);
            String message = json.getString("content");
            if(!message.isEmpty()) DialogHelper.showSuccessToast(this, message);
        }
    }catch (JSONException e) {
        e.printStackTrace();
        Logger.logError("Activation_Act_", "hata olustu"+e.getMessage());
        DialogHelper.showErrorToast(this, getResources().getString(R.string.hataolustu));
        // On a parse error the placeholder is still removed, so the loading row does not remain.
        if (comments.remove(null)) {
            adapter.setComments(comments);
            loadingMore = false;
        }
    }
}

/**
 * The placeholder and loadingMore are left as they are. The adapter's load-more row is shown, and
 * its image click is bound to retryLoadMore.
 */
private void onLoadMoreError(VolleyError error) {
    Logger.logError("Activation_Act_", "baglanti sorunu " + error.getMessage());
    adapter.showLoadMore();
    adapter.setImageClickListener(this::retryLoadMore);
}

/**
 * Does nothing without a network. Otherwise it swaps the retry image for the progress bar and
 * resends with the unchanged nextOffset.
 */
private void retryLoadMore(ImageView retryImage, ProgressBar progressBar) {
    if (AppPrefs.isNetworkAvailable(this)) {
        retryImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadMoreComments();
    }
}

/**
 * Deletes one comment on the server. The progress dialog cannot be cancelled, and both response
 * handlers dismiss it. position is the list index at the moment the menu was used.
 */
public void deleteComment(int createId, int position) {
    ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
    progressDialog.setCancelable(false);
    progressDialog.setIndeterminate(true);
    progressDialog.setMessage(getResources().getString(R.string.yukleniyor));
    progressDialog.show();
    Request<String> deleteRequest = new StringRequest(Request.Method.POST, App.getPrimaryUrl(),
            response -> onCommentDeleted(progressDialog, position, response),
            error -> onCommentDeleteError(progressDialog, error)) {
        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("islem", "comment_delete");
            params.put("part","act");
            params.put("id",String.valueOf(createId));
            try {
                params.putAll(App.getDeviceParams(ActivationAct.this));
            }catch (Exception e){
                e.printStackTrace();
            }
            return params;
        }
    };
    deleteRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
    App.getInstance().addRequest(deleteRequest, "req_sozdelete");
}

private void onCommentDeleted(ProgressDialog progressDialog, int position, String response) {
    progressDialog.dismiss();
    try {
        JSONObject json = new JSONObject(response);
        int status = json.getInt("status");
        if(status == 0){
            String message = json.getString("content");
            if(!message.isEmpty()) DialogHelper.showErrorToast(this, message);
        }else {
            // The row is removed at the position captured when the request was made, and the
            // adapter is told of that single removal.
            comments.remove(position);
            adapter.notifyItemRemoved(position);
            emptyText.setVisibility(comments.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }catch (JSONException e) {
        e.printStackTrace();
        DialogHelper.showErrorToast(this, getResources().getString(R.string.hataolustu));
    }
}

private void onCommentDeleteError(ProgressDialog dialog, VolleyError error) {
    DialogHelper.showErrorToast(this, getResources().getString(R.string.baglantidasorun));
    dialog.dismiss();
}

/**
 * Opens the reaction dialog for one comment with its current phrase, id, position and counts.
 * phraseDialogOpen stays true until onPhraseSaved or onPhraseDialogDismissed clears it, and
 * onBackPressed relies on that.
 */
final void openPhraseDialog(int phraseItem, int postId, int position, PhraseCounts phraseCounts) {
    PhraseDialog.newBuilder(this, getSupportFragmentManager())
            .setPhrase(phraseItem)
            .setItemId(postId)
            .setPosition(position)
            .setType("comment")
            .setPhraseCounts(phraseCounts)
            .setCancelable(true)
            .setListener(this)
            .show();
    phraseDialogOpen = true;
}

@Override
public void onPhraseSaved(PhraseDialog dialog, int parentId, int phrase, int position,
                          PhraseCounts pcounts, List<ReactionEntry> reactionlist) {
    phraseDialogOpen = false;
    // A phrase of -1 leaves the row untouched. Otherwise the row's reaction, counts, total and
    // order are replaced from the dialog, and only that row is redrawn.
    if(phrase != -1){
        try {
            comments.get(position).setPhrase(phrase);
            comments.get(position).setPhraseCounts(pcounts);
            comments.get(position).setPhraseTotal(pcounts.getTotal());
            comments.get(position).setViewOrder(reactionlist);
            adapter.notifyItemChanged(position);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

@Override
public void onPhraseDialogDismissed(PhraseDialog dialog, boolean cancelled) {
    phraseDialogOpen = false;
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
        // Request code 70 serves both editing and replying. The reload uses the returned add extra
        // rather than the postId field, and it must be nonzero. requireNonNull throws when the
        // result carries no extras.
        if (requestCode == 70 && data != null) {
            int postId = Objects.requireNonNull(data.getExtras()).getInt("add");
            if(postId != 0 && AppPrefs.isNetworkAvailable(this)){
                loaded = false;
                reloadComments(AppPrefs.getDeviceIdentifier(this), postId);
            }
        }
    }
}

@Override
protected void onDestroy() {
    super.onDestroy();
    // The ad view's destroy, pause and resume follow the activity, and are skipped once the
    // reference has been dropped.
    if (adView != null) adView.destroy();
}

@Override
protected void onPause() {
    super.onPause();
    if (adView != null) adView.pause();
}

@Override
protected void onResume() {
    super.onResume();
    if (adView != null) adView.resume();
}
}
