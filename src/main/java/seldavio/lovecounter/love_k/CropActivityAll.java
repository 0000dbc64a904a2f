/*
 * Lets the user get an image, crop it and save the crop as a JPEG in the app's gallery folder,
 * returning its absolute path as the "FilePath" extra. onCreate reads "bolum", "height", "width"
 * and, for "note", "image_uri" from the intent. It then loads that image or opens a picker whose
 * answer arrives in onActivityResult. Save calls getCroppedImageAsync, whose result flows through
 * onCropImageComplete and saveCroppedBitmap into SaveCroppedImageTask. That task writes the file
 * off the main thread and finishes the activity. Unless premium, a banner ad is shown and paused,
 * resumed and destroyed with the activity.
 */
package seldavio.lovecounter.love_k;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;

import app.dialog.AdUtil;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.AppPrefs;
import app.dialog.Logger;
import app.dialog.PermissionHelper;
import app.dialog.ScreenUtil;
import app.dialog.ShareBitmapUtils;
import app.dialog.StoragePaths;

import seldavio.lovecounter.R;

public class CropActivityAll extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener,
        CropImageView.OnCropImageCompleteListener {

    CropImageView cropImageView;
    ImageView saveButton, rotateButton, backButton;
    FrameLayout adsContainer;
    AdView adView;
    boolean adsRemoved;
    /**
     * fileName is "Pc_" plus the current time in milliseconds for section "counter" and "Pn_" plus
     * that time otherwise, with no extension.
     */
    String fileName, section;
    /**
     * Set from the "image_uri" extra or the picker result. Rotate and save refuse to act while it
     * is null.
     */
    Uri imageUri;
    /**
     * The 16 by 9 defaults are overwritten by the extras, and getInt returns 0 for a missing key,
     * which turns the fixed ratio off. pickImageRequest is the request code for the picker.
     */
    int cropHeight = 9, cropWidth = 16, pickImageRequest = 1;
    private int aspectRatioX = 10, aspectRatioY = 10;

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * The banner's unit id comes from a string resource and its size from AdUtil. The container
     * gets 5dp top and bottom margins, and its old children are replaced by the new banner. Any
     * exception is printed, and the screen works without an ad.
     */
    private void loadAd(Context context) {
        try {
            adView = new AdView(context);
            adView.setAdUnitId(context.getResources().getString(R.string.banner_other));
            adView.setAdSize(AdUtil.getAdSize(context));
            adView.loadAd(AdUtil.buildAdRequest(context, adView, this::onAdLoadStatus));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adsContainer.getLayoutParams();
            params.topMargin = ScreenUtil.dpToPx(context, 5);
            params.bottomMargin = ScreenUtil.dpToPx(context, 5);
            adsContainer.setLayoutParams(params);
            adsContainer.removeAllViews();
            adsContainer.addView(adView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens on a crop error or a null bitmap, so the activity stays open.
     */
    private void saveCroppedBitmap(Bitmap bitmap, Exception erro) {
        if (erro == null && bitmap != null)
            new SaveCroppedImageTask().execute(bitmap);
    }

    private void onAdLoadStatus(boolean status) {
        // A failed load drops the reference, so the lifecycle callbacks below skip pause, resume
        // and destroy.
        if (!status) {
            adView = null;
        }
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error != null) {
            DialogHelper.showErrorToast(this, getResources().getString(R.string.resimhatali));
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        saveCroppedBitmap(result.getBitmap(), result.getError());
    }

    @Override
    public void onActivityResult(int requestCode, int requestCodeResult, Intent data) {
        try {
            // A cancelled result for any request code closes the activity, so backing out of the
            // picker also leaves the cropper.
            if (requestCodeResult != RESULT_CANCELED) {
                if (requestCode == pickImageRequest) {
                    String hataStr;
                    // A non-cancelled result with no data throws here, and the outer catch only
                    // prints it.
                    imageUri = data.getData();
                    if (imageUri != null) {
                        try {

                            InputStream inputStream = getContentResolver().openInputStream(imageUri);
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            // On success the method returns early. Both failure paths fall through
                            // to a single error toast below.
                            cropImageView.setImageBitmap(ShareBitmapUtils.scaleBitmap(bitmap));
                            return;

                        } catch (Exception e) {
                            e.printStackTrace();
                            hataStr = getResources().getString(R.string.hataolustu);
                        }
                    } else
                        hataStr = getResources().getString(R.string.hata);

                    DialogHelper.showErrorToast(this, hataStr);
                } else
                    super.onActivityResult(requestCode,requestCodeResult , data);
            } else {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropactivity);
        if (getWindow() != null) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar));
        }

        adsRemoved = AppPrefs.isPremium(this);

        adsContainer = findViewById(R.id.ads_container);
        backButton = findViewById(R.id.image_back);
        rotateButton = findViewById(R.id.rotate_fab);
        saveButton = findViewById(R.id.next_fab);

        if (adsRemoved)
            adsContainer.setVisibility(View.GONE);

        else
            loadAd(this);

        // Without extras the crop view and its listeners are not set up, and only the back button
        // works.
        Bundle background = getIntent().getExtras();
        if (background != null) {
            section = background.getString("bolum");
            cropHeight = background.getInt("height");
            cropWidth = background.getInt("width");

            // section must be present here. For "note", any exception while parsing the URI leaves
            // imageUri null, which leads to the picker branch below.
            if (section.equals("note")) {
                try {
                    imageUri = Uri.parse(background.getString("image_uri"));

                } catch (Exception e) {
                    imageUri = null;
                }
            }

            fileName = section.equals("counter") ? "Pc_" + new Date().getTime() : "Pn_" + new Date().getTime();

            cropImageView = findViewById(R.id.CropImageView);
            cropImageView.setOnSetImageUriCompleteListener(this);
            cropImageView.setOnCropImageCompleteListener(this);

            saveButton.setImageResource(R.drawable.ic_save_white_48dp);
            // setAspectRatio takes width then height, so width 16 and height 9 give a 16:9
            // landscape frame. A zero in either leaves the frame free.
            if (cropHeight != 0 && cropWidth != 0) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(cropWidth, cropHeight);
            }

            // A given URI is decoded and scaled directly. Otherwise the picker opens only if
            // storage permission is already held, and nothing opens here without it.
            if (imageUri != null) {
                try {
                    InputStream inputStream = getContentResolver().openInputStream(imageUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    cropImageView.setImageBitmap(ShareBitmapUtils.scaleBitmap(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.showErrorToast(this, getResources().getString(R.string.hataolustu));
                }

            } else if (PermissionHelper.hasStoragePermission(this)) {

                Intent intent = new Intent();
                intent.setType("image/*");
                // GET_CONTENT on Android 11 and later, PICK on earlier versions.
                intent.setAction(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Intent.ACTION_GET_CONTENT : Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, ""), pickImageRequest);

            }

            rotateButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (imageUri == null) {
                        DialogHelper.showErrorToast(CropActivityAll.this, getString(R.string.secili));
                    } else {
                        cropImageView.rotateImage(90);
                    }
                }
            });

            saveButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (imageUri == null) {
                        DialogHelper.showErrorToast(CropActivityAll.this, getString(R.string.secili));
                    } else {
                        // The result arrives later in onCropImageComplete.
                        cropImageView.getCroppedImageAsync();
                    }
                }
            });
        }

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


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Request code 0 opens the picker only when exactly one permission was asked for and
            // it was granted. Otherwise it shows a toast.
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Intent.ACTION_GET_CONTENT : Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(intent, ""), pickImageRequest);

                } else {
                    DialogHelper.showErrorToast(this, getResources().getString(R.string.resimsecilmesiicin));
                }
                break;
            }
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys read as 0, and the bundle is cleared after reading.
        aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
        aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
        savedInstanceState.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ASPECT_RATIO_X", aspectRatioX);
        outState.putInt("ASPECT_RATIO_Y", aspectRatioY);
    }

    @SuppressLint("StaticFieldLeak")
    class SaveCroppedImageTask extends AsyncTask<Bitmap, File, File> {


        @Override
        protected File doInBackground(Bitmap... params) {
            File file = null;
            try {
                File dir = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getGalleryPath());
                if (!dir.exists()) {
                    if (dir.mkdirs())
                        Logger.logError("CropActivityAll", "dir.mkdirs()");
                }
                file = new File(dir, fileName);

                OutputStream os;
                // java.nio.file is available only from Android 8.0, so older versions use
                // FileOutputStream.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    os = Files.newOutputStream(file.toPath());
                else
                    os = new FileOutputStream(file);


                Bitmap outBitmap = ShareBitmapUtils.scaleBitmap(params[0]);

                outBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();


            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            }
            return file;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(File file) {
            if (file != null) {
                String fileImagePath = file.getAbsolutePath();
                Intent mIntent = new Intent();
                mIntent.putExtra("FilePath", fileImagePath);
                setResult(RESULT_OK, mIntent);
            } else {
                DialogHelper.showErrorToast(CropActivityAll.this, getResources().getString(R.string.resimeklemehatali));
            }
            finish();
        }

    }
}
