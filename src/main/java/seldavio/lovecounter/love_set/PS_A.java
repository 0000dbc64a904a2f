/*
 * Lets the user pick a background image from a two-column grid. The list starts with one built-in
 * entry at index 0, followed by entries parsed from a POST sent through PhotoListRequest;
 * pull-to-refresh repeats that request. Tapping index 0 resets the "arkaplan" preference to 0 and
 * deletes the saved background file. Tapping any other entry downloads its image on a background
 * task, saves it as IMG_background and closes the screen. A gallery button opens an image picker
 * whose result goes on to CropActivity, and a banner ad is shown unless the user is premium.
 */
package seldavio.lovecounter.love_set;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;

import model.BackgroundSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.dialog.AdUtil;
import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.GridSpacingDecoration;
import app.dialog.Logger;
import app.dialog.PermissionHelper;
import app.dialog.ScreenUtil;
import app.dialog.StoragePaths;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_ga.CropActivity;
import seldavio.lovecounter.love_h.App;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PS_A extends AppCompatActivity {
    SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list for the grid, replaced by loadDefaultPhotos before each fetch, so index 0 is
     * the built-in entry and server entries follow from index 1.
     */
    List<BackgroundSpec> photos;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    String userToken;
    TextView emptyText;
    android.widget.ImageView backButton;
    ImageView galleryButton;
    Uri cameraImageUri,selectedImageUri;
    SharedPreferences prefs;
    PhotoGridAdapter adapter;
    AdView adView;
    FrameLayout adsContainer;
    /**
     * Set from the premium state in onCreate; when true no AdView is created, so adView stays null
     * and the lifecycle hooks skip it.
     */
    boolean adsDisabled;
    Toolbar toolbar;


    /**
     * Replaces the list with one local entry whose id is 0 and createdAt is empty; onPhotoClick
     * treats position 0 as this entry and never downloads it.
     */
    private void loadDefaultPhotos() {
        photos = new ArrayList<>();
        BackgroundSpec photo = new BackgroundSpec();
        photo.setCreatedAt("");
        photo.setImageUrl("android.resource://seldavio.lovecounter/2131231083");
        photo.setId(0);
        photos.add(photo);
    }

    /**
     * Runs requestPhotos through the refresh layout's post queue, so it executes on the UI thread
     * after the current work, such as onCreate, has returned.
     */
    private void loadPhotos(String url) {

        swipeRefresh.post(()->{
            requestPhotos(url);
        });
    }

    /**
     * Creates a new AdView, starts its load with onAdLoadResult as the callback, and puts it in
     * adsContainer with 5 dp top and bottom margins. Any exception is only printed, leaving the
     * container without an ad.
     */
    private void loadBannerAd(Context context){
        try {
            adView = new AdView(context);
            adView.setAdUnitId(context.getResources().getString(R.string.banner_other));
            adView.setAdSize(AdUtil.getAdSize(context));
            adView.loadAd(AdUtil.buildAdRequest(context, adView, this::onAdLoadResult));
            // The cast expects adsContainer's parent to be a LinearLayout; any other layout params
            // raise ClassCastException, which the catch below takes.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adsContainer.getLayoutParams();
            lp.topMargin = ScreenUtil.dpToPx(context,5);
            lp.bottomMargin = ScreenUtil.dpToPx(context,5);
            adsContainer.setLayoutParams(lp);
            // Clearing first keeps at most one AdView in the container.
            adsContainer.removeAllViews();
            adsContainer.addView(adView);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class ImageDownloadTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap = null;
        String imageUrl;
        Context context;
        ProgressDialog progressDialog;
        URL url;
        String fileName;

        ImageDownloadTask(Context context,String imageUrl,String fileName){
            this.context = context;
            this.imageUrl = imageUrl;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits for the download; onPostExecute
            // dismisses it on both outcomes.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.yukleniyor));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... args) {

            InputStream inStream = null;
            try {

                url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                inStream = connection.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888 and has no
                // alpha. A 1080 by 1920 image takes about 4 MB rather than 8 MB.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                //Decode Bitmap
                bitmap = BitmapFactory.decodeStream(inStream, null, options);

            } catch (IOException e1) {
                e1.printStackTrace();
            }
                // When the download fails, bitmap is null, so the save step throws before the file
                // is opened. The catch below takes it, and no file is written.
                try {
                    File dir = new File(StoragePaths.getLoveCounterDir()+StoragePaths.getBackgroundPath());
                    // A failed mkdirs is only logged, and the code goes on to the write.
                    if (!dir.exists() && !dir.mkdirs())
                        Logger.logError("PS_A_","was not successful._1");

                    File file = new File(dir, fileName);
                    if (bitmap == null)
                        throw new IOException("bitmap is null");
                    java.io.OutputStream fOut;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        fOut = Files.newOutputStream(file.toPath());
                    } else {
                        fOut = new FileOutputStream(file);
                    }
                    // Quality 100 is the highest JPEG setting. Writing the same name each time
                    // overwrites the previous background.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                    // Registers the new file as image/jpeg with the media index; no completion
                    // callback is given.
                    MediaScannerConnection.scanFile(context,new String[] { file.getPath() }, new String[] { "image/jpeg" }, null);

                }
                catch (Exception e) {
                    e.printStackTrace();

                }
                finally {
                    // Runs whether or not the save succeeded, closing the download stream when one
                    // was opened.
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The toast depends only on the download; a null bitmap means the fetch or decode gave
            // no image.
            if (bitmap == null) {
                DialogHelper.showErrorToast(context, context.getResources().getString(R.string.hata));
                if (progressDialog != null) {
                    try{
                        // The isShowing check and the IllegalArgumentException catch cover a
                        // dialog whose window is already detached, for example after the activity
                        // was destroyed during the download.
                        if(progressDialog.isShowing())
                        progressDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (progressDialog != null) {
                    try{
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                DialogHelper.showSuccessToast(context, context.getResources().getString(R.string.basarili));
                try {
                    // Leaves this screen once the image is in hand; an IllegalStateException from
                    // the back press is only printed.
                    onBackPressed();
                }
                catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Without storage permission both branches do nothing; this method does not request the
     * permission.
     */
    private void onPhotoClick(View v, int position) {
        if(position == 0){
            if (PermissionHelper.hasStoragePermission(this)) {
                SharedPreferences.Editor editor = prefs.edit();
                // Setting "arkaplan" to 0 and deleting the file returns to the built-in
                // background. A missing file makes delete return false, which is only logged.
                editor.putInt("arkaplan", 0);
                editor.apply();

                File file = new File(StoragePaths.getLoveCounterDir()+StoragePaths.getBackgroundPath()+"IMG_background");
                boolean Delete = file.delete();
                if (!Delete)
                    Logger.logError("PS_A_Taggg","was not successful._2");

                onBackPressed();
            }
        } else {
            if (PermissionHelper.hasStoragePermission(this)) {
                // Saves under the file name IMG_background, the same name the position-0 branch
                // deletes.
                ImageDownloadTask downloadTask = new ImageDownloadTask(this, photos.get(position).getImageUrl(), "IMG_background");
                downloadTask.execute();
            }
        }
    }

    /**
     * Expects a JSON object with an integer status. When the status is 1, each element of "photos"
     * needs id, img_url and createdAt, and the id is parsed as a long. A missing key raises
     * JSONException, which drops the whole list and shows a toast.
     */
    private void parsePhotoList(String responseString) {

        try {
            JSONObject jObj = new JSONObject(responseString);
            int status = jObj.getInt("status");
            if (status == 1) {
                JSONArray categories = jObj.getJSONArray("photos");
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject obj = categories.getJSONObject(i);
                    if (obj != null) {
                        String id = obj.getString("id");
                        String imageUrl = obj.getString("img_url");
                        String creattedAt = obj.getString("createdAt");
                        BackgroundSpec photo = new BackgroundSpec();
                        photo.setCreatedAt(creattedAt);
                        photo.setImageUrl(imageUrl);
                        photo.setId(Long.parseLong(id));

                        photos.add(photo);
                    }
                }

                // Each parse builds a new adapter over the whole list instead of notifying the old
                // one; the entries added above land after the default at index 0.
                adapter = new PhotoGridAdapter(PS_A.this,photos,this::onPhotoClick);
                recyclerView.setAdapter(adapter);
                if (photos.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
                else
                    emptyText.setVisibility(View.GONE);
            } else {
                // Any status other than 1 counts as an error, and the server's "content" string
                // becomes the toast text.
                String error_msg = jObj.getString("content");
                DialogHelper.showErrorToast(PS_A.this, error_msg);
            }
            // The spinner is stopped here and in the catch below, so each path ends it.
            swipeRefresh.setRefreshing(false);

        } catch (JSONException e) {
            e.printStackTrace();
            DialogHelper.showErrorToast(this, getResources().getString(R.string.hataolustu) + e.getMessage());
            swipeRefresh.setRefreshing(false);
        }
    }

    private void onPhotosError(VolleyError error) {
        DialogHelper.showErrorToast(PS_A.this, getResources().getString(R.string.hataolustu));
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Starts the spinner and resets the list to the default entry. Then it either queues the
     * request, whose callbacks go to parsePhotoList or onPhotosError, or shows the default entry
     * at once when offline.
     */
    private void requestPhotos(final String url) {
        swipeRefresh.setRefreshing(true);
        loadDefaultPhotos();
        // When offline no request is sent, and only the default entry is shown.
        if (AppPrefs.isNetworkAvailable(this)) {
            StringRequest strReq = new PhotoListRequest(PS_A.this, Request.Method.POST, url, (String response) -> parsePhotoList(response), error -> onPhotosError(error));
            // The policy sets a 50 000 ms initial timeout, one retry and a multiplier of 1.0.
            // Volley adds timeout × multiplier before retrying, so the retry may wait 100 000 ms,
            // about 150 s in all.
            strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            // Queued through App under the tag "req_load".
            App.getInstance().addRequest(strReq, "req_load");


        } else {
            adapter = new PhotoGridAdapter(PS_A.this,photos,this::onPhotoClick);
            recyclerView.setAdapter(adapter);
            swipeRefresh.setRefreshing(false);
        }

    }


    /**
     * A failed load drops the reference, so onPause, onResume and onDestroy no longer touch that
     * AdView.
     */
    private void onAdLoadResult(boolean success) {
        if (!success) {
            adView = null;
        }
    }

    /**
     * Offline, only the spinner is stopped and the grid stays as it is; online, the full reload
     * runs again through loadPhotos.
     */
    private void onRefresh() {
        if (AppPrefs.isNetworkAvailable(this)) {
            loadPhotos(App.getPrimaryUrl());
        } else {
            if (swipeRefresh.isShown()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the screen unchanged. Request
        // code 2 matches the picker started from the gallery button and from
        // onRequestPermissionsResult.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                try {

                    // Request 1 takes the URI from the cameraImageUri field rather than from the
                    // result intent.
                    selectedImageUri = cameraImageUri;

                    if (selectedImageUri != null) {

                        Intent intent = new Intent(PS_A.this, CropActivity.class);
                        intent.putExtra("imageUri",selectedImageUri.toString());
                        intent.putExtra("bolum", "camera");
                        intent.putExtra("size", "setting");
                        startActivity(intent);
                        // The camera path closes this activity after starting the crop screen; the
                        // gallery path below keeps it open.
                        finish();

                    } else {
                        Logger.logError("PS_A_imageUri","nullllll");
                    }
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;

                case 2:
                    try {
                        // data can be null for a result without an intent; the
                        // NullPointerException that follows is caught, and nothing else happens.
                        selectedImageUri = data.getData();

                        if (selectedImageUri != null) {
                            Logger.logError("Ps_A_imageUri", selectedImageUri.toString());

                            Intent intent = new Intent(PS_A.this, CropActivity.class);
                            intent.putExtra("imageUri",selectedImageUri.toString());
                            intent.putExtra("bolum", "gallery");
                            intent.putExtra("size", "setting");
                            startActivity(intent);

                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
            }
        }
    }


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psactivity);
        userToken = AppPrefs.getPurchaseState(this);
        prefs = AppPrefs.getPrefs(this);

        toolbar = findViewById(R.id.toolbar);
        backButton = toolbar.findViewById(R.id.image_back);
        if (getWindow() != null) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar));
        }
        adsDisabled = AppPrefs.isPremium(this);
        adsContainer = findViewById(R.id.ads_container);
        if (adsDisabled) {
            adsContainer.setVisibility(View.GONE);
        } else {
            loadBannerAd(this);
        }
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.ColorPrimary);

        // resfresh listener
        swipeRefresh.setOnRefreshListener(this::onRefresh);
        recyclerView = findViewById(R.id.gridview);
        emptyText = findViewById(R.id.textView6);
        galleryButton = findViewById(R.id.image_gallery);
        // Two columns, matching the span of 2 passed to GridSpacingDecoration below.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(10, 2));
        // Turns off splitting touches across children, so two cells cannot take taps from separate
        // fingers at once.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        galleryButton.setOnClickListener(new DebouncedClickListener() {
                                             @SuppressLint("IntentReset")
                                             @Override
                                             public void onSingleClick(View v) {
                                                 if (PermissionHelper.hasStoragePermission(PS_A.this)) {
                                                         Intent intent = new Intent();
                                                         intent.setType("image/*");
                                                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                                         else
                                                             intent.setAction(Intent.ACTION_PICK);
                                                         startActivityForResult(Intent.createChooser(intent, ""), 2);
                                                 }
                                             }
                                         }
        );

        // First load of the list; it runs after swipeRefresh, recyclerView and emptyText are
        // assigned, which requestPhotos and parsePhotoList use.
        loadPhotos(App.getPrimaryUrl());

        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ad lifecycle calls are forwarded only while adView exists, here and in onPause and
        // onResume.
        if (adView != null) {
            adView.destroy();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @SuppressLint("IntentReset")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 with exactly one granted result opens the same picker as the gallery
        // button; anything else shows an error toast.
        if (requestCode == 0) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    else
                        intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(intent, ""), 2);

            } else {
                DialogHelper.showErrorToast(this, getResources().getString(R.string.hata));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }


}
