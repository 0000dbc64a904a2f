/*
 * Lets the user crop an image passed in by URI and saves the result either as the app background
 * or as a new gallery photo. onCreate reads the "bolum", "size" and "imageUri" extras, loads the
 * decoded image into the cropper, and wires the rotate, save and back buttons. Save starts an
 * asynchronous crop whose result comes back through onCropImageComplete into handleCropResult.
 * SaveBitmapTask then writes the JPEG off the main thread, records the file name with a timestamp
 * in the database, stores the background path in preferences when size is set, shows a toast and
 * leaves after one second. A banner ad is shown unless the user is premium, and its pause, resume
 * and destroy follow the activity's.
 */
package seldavio.lovecounter.love_ga;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.dialog.AdUtil;
import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.Logger;
import app.dialog.ScreenUtil;
import app.dialog.ShareBitmapUtils;
import app.dialog.StoragePaths;

import app.love.db.LoveDatabase;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.M_A;

public class CropActivity extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    /**
     * Bundle keys under which the aspect ratio is kept across activity recreation.
     */
    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

    private int aspectRatioX = 10;
    private int aspectRatioY = 10;
    /**
     * section holds the "bolum" extra, of which "camera" and "gallery" are handled; a non-null
     * size switches to background mode with fixed 8:9 cropping and a single fixed output file.
     */
    String section;
    String size;
    Uri imageUri;
    CropImageView cropImageView;
    ImageView saveButton;
    ImageView rotateButton;
    ImageView backButton;
    FrameLayout adContainer;
    AdView adView;
    boolean isPremium;

    /**
     * Builds the banner and asks AdUtil to load it with onAdLoadResult as the callback. It then
     * gives the container 5 dp top and bottom margins and replaces the container's children with
     * the banner. The cast needs the container's layout params to be LinearLayout params. Any
     * exception is printed and leaves the screen without an ad.
     */
    private void loadBanner(Context context) {
        try {
            adView = new AdView(context);
            adView.setAdUnitId(context.getResources().getString(R.string.banner_other));
            adView.setAdSize(AdUtil.getAdSize(context));
            adView.loadAd(
                    AdUtil.buildAdRequest(context, adView, this::onAdLoadResult));

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            params.topMargin = ScreenUtil.dpToPx(context, 5);
            params.bottomMargin = ScreenUtil.dpToPx(context, 5);
            adContainer.setLayoutParams(params);
            adContainer.removeAllViews();
            adContainer.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the cropper's result: a bitmap without an error starts SaveBitmapTask, anything
     * else shows an error toast. Either way the outcome is logged.
     */
    private void handleCropResult(Bitmap croppedBitmap, Exception error) {
        String message;
        if (error == null && croppedBitmap != null) {
            new SaveBitmapTask().execute(croppedBitmap);
            message = "error değil";
        } else {
            DialogHelper.showErrorToast(this, getString(R.string.hataolustu));
            message = error.getMessage();
        }
        Logger.logError("cROPaCT\u0130V\u0130TY", message);
    }

    /**
     * Dropping the reference after a failed load keeps onPause, onResume and onDestroy from
     * touching that view.
     */
    private void onAdLoadResult(boolean loaded) {
        if (!loaded) {
            adView = null;
        }
    }

    /**
     * Deletes depth-first, removing children before their directory, because File.delete does not
     * remove a non-empty directory.
     */
    void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : Objects.requireNonNull(fileOrDirectory.listFiles()))
                deleteRecursively(child);
        }
        if (fileOrDirectory.delete()) {
            Logger.logError("CropActivity", " fileOrDirectory.deleted");
        }
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // Only a failed URI load is reported; success needs no action here.
        if (error != null) {
            DialogHelper.showErrorToast(this, getResources().getString(R.string.resimhatali));
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        handleCropResult(result.getBitmap(), result.getError());
    }

    /**
     * After the superclass handles back, passes the gecis string to M_A.showAdIfAllowed, printing
     * any failure, and then calls finish explicitly. The delayed runnable in SaveBitmapTask also
     * leaves the screen through this method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            M_A.showAdIfAllowed(getResources().getString(R.string.gecis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropactivity);
        if (getWindow() != null) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar));
        }
        // For premium users the container is hidden and no banner is created, so adView stays null
        // for the lifecycle methods.
        isPremium = AppPrefs.isPremium(this);
        adContainer = findViewById(R.id.ads_container);

        if (isPremium) {
            adContainer.setVisibility(View.GONE);
        } else {
            loadBanner(this);
        }


        // initializing the image data from the previous activity
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The extras bundle and the bolum and imageUri values are read without checks, so the code
        // below needs the starting intent to carry them.
        section = extras.getString("bolum");
        size = extras.getString("size");
        imageUri = Uri.parse(extras.getString("imageUri"));

        // Initializing the lib views
        cropImageView = findViewById(R.id.CropImageView);
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);

        // Initializing  the views from the layout
        rotateButton = findViewById(R.id.rotate_fab);
        saveButton = findViewById(R.id.next_fab);
        backButton = findViewById(R.id.image_back);
        saveButton.setImageResource(R.drawable.ic_save_white_48dp);

        if (size != null) { // background picker
            // Background images are locked to a width-to-height ratio of 8 to 9.
            cropImageView.setFixedAspectRatio(true);
            cropImageView.setAspectRatio(8, 9);
            Logger.logError("CropActivity_", "null degill" );
        }else {
            Logger.logError("CropActivity_", "nullllllllll" );
        }
        //this is just for camera extra
        if (section.equals("camera")) {
            try {
                // The decoded bitmap is scaled by ShareBitmapUtils before display; a failure to
                // open or decode is only printed.
                InputStream inputStream = getContentResolver().openInputStream(imageUri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                cropImageView.setImageBitmap(ShareBitmapUtils.scaleBitmap(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (section.equals("gallery")) {
            // Follows the same load path as camera but also shows the exception message to the
            // user. Any other section value leaves the cropper empty.
            try {
                if (imageUri != null) {
                    InputStream inputStream = getContentResolver().openInputStream(imageUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    cropImageView.setImageBitmap(ShareBitmapUtils.scaleBitmap(bitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogHelper.showErrorToast(this, getString(R.string.hata) + " : " + e.getMessage());
            }
        }
        // Both buttons refuse to act and show a toast when no URI is present; each rotate click
        // turns the image by 90 degrees.
        rotateButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (imageUri == null) {
                    DialogHelper.showErrorToast(CropActivity.this, getString(R.string.secili));
                } else {
                    cropImageView.rotateImage(90);
                }
            }
        });
        saveButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (imageUri == null) {
                    DialogHelper.showErrorToast(CropActivity.this, getString(R.string.secili));
                } else {
                    // The crop runs asynchronously and reports back through onCropImageComplete.
                    cropImageView.getCroppedImageAsync();
                }
            }
        });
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
        // After a camera session, the folder named after the app inside the love counter directory
        // is deleted with all of its contents.
        if (section != null && section.equals("camera")) {
            File app = new File(StoragePaths.getLoveCounterDir(), getResources().getString(R.string.app_name));
            if (app.exists()) deleteRecursively(app);
        }
        if (adView != null) adView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
    }

    /**
     * Restores the ratio written in onSaveInstanceState, then clears the bundle after the
     * superclass has read it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        aspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
        aspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
        savedInstanceState.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ASPECT_RATIO_X, aspectRatioX);
        outState.putInt(ASPECT_RATIO_Y, aspectRatioY);
    }

    @SuppressLint("StaticFieldLeak")
    class SaveBitmapTask extends AsyncTask<Bitmap, File, File> {

        /**
         * One database helper per task; onPreExecute opens it on the main thread before
         * doInBackground inserts through it.
         */
        final LoveDatabase database = new LoveDatabase(CropActivity.this);
        @Override
        protected File doInBackground(Bitmap... bitmaps) {
            File imageBackgroundPath = null;
            try {
                // Gallery files are named IMG_ followed by the current time to the second in the
                // default locale; time is the readable timestamp stored with the database record.
                String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                String time = new SimpleDateFormat("yyyy MM dd HH:mm:ss", Locale.getDefault()).format(new Date());

                if (size != null) { // background picker

                    File path = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getBackgroundPath());
                    if (!path.exists()) {
                        if (path.mkdirs()) {
                            Logger.logError("CropActivity", " dir.mkdirs");
                        }
                    }
                    // Background mode always writes the same file name and deletes any earlier
                    // file first, so only the latest background is kept.
                    imageBackgroundPath = new File(path, "IMG_background");
                    if (imageBackgroundPath.exists()) {
                        if (imageBackgroundPath.delete()) {
                            Logger.logError("CropActivity", "file_deleted");
                        }
                    }
                } else {

                    File path = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getGalleryPath());
                    if (!path.exists()) {
                        if (path.mkdirs()) {
                            Logger.logError("CropActivity", " dir.mkdirs");
                        }
                    }
                    imageBackgroundPath = new File(path, "IMG_" + name);
                }
                OutputStream fOut;
                // From API 26 the NIO stream is used; older versions fall back to
                // FileOutputStream.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    fOut = Files.newOutputStream(imageBackgroundPath.toPath());
                else {
                    fOut = new FileOutputStream(imageBackgroundPath);
                }
                // The bitmap is scaled again and written as JPEG at quality 100.
                ShareBitmapUtils.scaleBitmap(bitmaps[0]).compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                // The database row is added only after the file has been written and closed; any
                // exception along the way makes the task return null.
                database.insertTimelovePhotoTime(imageBackgroundPath.getName(), time);

            } catch (Exception e1) {
                e1.printStackTrace();
                imageBackgroundPath = null;
            }
            // The path is returned only when writing succeeded; a failure returns null so
            // onPostExecute reports an error.
            return imageBackgroundPath;
        }

        @Override
        protected void onPostExecute(final File imageBackgroundPath) {
            // Runs on the main thread with the path returned by doInBackground.
            SharedPreferences preferences = getSharedPreferences(getString(R.string.preferencs), MODE_PRIVATE);

            if (imageBackgroundPath != null) {
                // Only background saves touch preferences: arkaplan is set to 1 and arkaplan_path
                // to the file's absolute path.
                if (size != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("arkaplan", 1);
                    editor.putString("arkaplan_path", imageBackgroundPath.getAbsolutePath());
                    editor.apply();
                }
                DialogHelper.showSuccessToast(CropActivity.this, getResources().getString(R.string.basarili));
            } else {
                DialogHelper.showErrorToast(CropActivity.this, getResources().getString(R.string.resimeklemehatali));
            }
            // After one second, whether or not saving succeeded, Ga_Act is flagged to reload on
            // resume and the activity is left through onBackPressed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Ga_Act.reloadOnResume = true;
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    onBackPressed();
                }
            }, 1000);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A failure to open the database is only printed, and the task still runs
            // doInBackground.
            try {
                database.openDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
