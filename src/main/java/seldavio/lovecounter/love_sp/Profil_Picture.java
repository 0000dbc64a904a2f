/*
 * Lets the user pick an image, crop it in a fixed square ratio with an oval overlay, and save it
 * as a 512x512 JPEG profile picture. Control runs from onCreate (or onRequestPermissionsResult)
 * launching a chooser, to onActivityResult loading the picked image into the crop view, to the
 * save button requesting an async crop. That crop's result arrives in onCropImageComplete and goes
 * through handleCroppedResult to SaveCroppedImageTask. The task writes the file off the main
 * thread, and onPostExecute returns its absolute path to the caller under the FilePath extra with
 * RESULT_OK. The who_profile extra decides whether the own or the partner picture name and
 * preference are used, and imageUri gates the rotate and save buttons until a pick has succeeded.
 */
package seldavio.lovecounter.love_sp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.AppPrefs;
import app.dialog.Logger;
import app.dialog.PermissionHelper;
import app.dialog.ShareBitmapUtils;
import app.dialog.StoragePaths;

import seldavio.lovecounter.R;

public class Profil_Picture extends androidx.appcompat.app.AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    ImageView saveButton,croppedImageView,rotateButton;
    CropImageView cropImageView;
    /**
     * Set only after a successful pick in onActivityResult; while it is null, rotate and save show
     * an error toast instead of acting.
     */
    Uri imageUri;
    /**
     * Copied from the who_profile extra; stays null when the intent has no extras, and then
     * handleCroppedResult reports a crop error instead of saving.
     */
    String profileType;
    SharedPreferences preferences;
    /**
     * Equal values make the crop window square, so with the oval shape set in onCreate the crop is
     * a circle; both values are saved and restored across recreation.
     */
    private int aspectRatioX = 20;
    private int aspectRatioY = 20;
    /**
     * Request code of the chooser launch, checked in onActivityResult; onRequestPermissionsResult
     * compares its own request code against the literal 1.
     */
    int requestCode = 1;

    // Scales the bitmap to the given size; the height is passed before the width
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, int wantedWidth) {
        // Each axis gets its own factor, so the aspect ratio is not kept: a 1024x768 crop scaled
        // to 512x512 uses 0.5 horizontally and about 0.667 vertically.
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
        // Passing false for filter skips bilinear filtering; the matrix yields a new bitmap of
        // about the wanted size.
        return Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), m, false);
    }
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // Only failures are reported; a successful load needs no action.
        if (error != null) {
            DialogHelper.showErrorToast(this, getResources().getString(seldavio.lovecounter.R.string.resimeklemehatali));
        }
    }
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // Fires after getCroppedImageAsync from the save button; the cropped bitmap and error are
        // passed on unchanged.
        handleCroppedResult(result.getBitmap(), result.getError());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        try {
            // A cancelled chooser closes the activity rather than leaving an empty crop screen.
            if (resultCode != RESULT_CANCELED) {
                if (requestCode == this.requestCode) {
                    imageUri = result.getData();
                    // Opening or decoding the chosen content can throw; any exception lands in the
                    // catch below and shows the generic error toast.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                    cropImageView.setImageBitmap(ShareBitmapUtils.scaleBitmap(bitmap));
                } else {
                    super.onActivityResult(requestCode, resultCode, result);
                }
                // These visibility changes run for any non-cancelled result, including request
                // codes handed to super; the crop view was hidden in onCreate.
                croppedImageView.setVisibility(View.GONE);
                findViewById(seldavio.lovecounter.R.id.cropImageView).setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogHelper.showErrorToast(this, getResources().getString(seldavio.lovecounter.R.string.hataolustu));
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
        setContentView(seldavio.lovecounter.R.layout.profile_picture);
        preferences = AppPrefs.getPrefs(Profil_Picture.this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            profileType = bundle.getString("who_profile");
        }
        int apiVersion = android.os.Build.VERSION.SDK_INT;
        getWindow().setStatusBarColor(getResources().getColor(seldavio.lovecounter.R.color.statusbar));
        cropImageView = findViewById(R.id.cropImageView);
        // Kept hidden until onActivityResult loads a picked image into it.
        cropImageView.setVisibility(View.GONE);
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
        rotateButton = findViewById(seldavio.lovecounter.R.id.rotate_fab);
        saveButton =findViewById(R.id.save_fab);
        croppedImageView = findViewById(R.id.croppedImageView);
        rotateButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(imageUri == null){
                    DialogHelper.showErrorToast(Profil_Picture.this, getResources().getString(R.string.secilireimyok));
                } else {
                    // Each click turns the image by 90 degrees, so four clicks bring it back to
                    // where it started.
                    cropImageView.rotateImage(90);
                }
            }
        });
        // With a fixed 20:20 ratio and oval shape, the user can resize the crop window but it
        // stays circular.
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropImageView.CropShape.OVAL);
        cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);
        saveButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(imageUri == null){
                    DialogHelper.showErrorToast(Profil_Picture.this, getResources().getString(R.string.secilireimyok));
                } else {
                    // The crop runs asynchronously; its result comes back through
                    // onCropImageComplete.
                    cropImageView.getCroppedImageAsync();
                }
            }
        });
        // Without permission no chooser is started here; the pick then only begins from
        // onRequestPermissionsResult once request code 1 is granted.
        if (PermissionHelper.hasImagePermission(this)){
            Intent i = new Intent();
            i.setType("image/*");
            // From API 30 on the generic content picker is used, below it the pick action;
            // onRequestPermissionsResult makes the same switch through VERSION_CODES.R.
            i.setAction(apiVersion >= 30 ? Intent.ACTION_GET_CONTENT : Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(i, ""), this.requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Saving needs no error, a bitmap and a known profile type together; otherwise the
     * crop-problem toast is shown and the screen stays open.
     */
    private void handleCroppedResult(Bitmap bitmap, Exception error) {
        if (error == null && bitmap != null && profileType!=null) {
          new SaveCroppedImageTask().execute(bitmap);
        } else {
            DialogHelper.showErrorToast(this, getResources().getString(R.string.resimkirpmaproblem));
        }
    }

    /**
     * Writes the picture on a background thread and hands the file, or null on failure, to
     * onPostExecute on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    class SaveCroppedImageTask extends AsyncTask<Bitmap, File, File> {
        @Override
        protected File doInBackground(Bitmap... strings) {
            File files = null;
            try {
                // The directory path is joined from two pieces; if mkdirs fails only a log entry
                // is written, and the write below may then throw into the catch.
                File file2 = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getProfilePath());
                if (!file2.exists()) {
                    if (!file2.mkdirs()) {
                        Logger.logError("Profil_Picture", "was not successful._24");
                    }
                }
                // The name is reset before the next line reads it, so the file name comes from the
                // reset value; any type other than profile_pic takes the partner path.
                if(profileType.equals("profile_pic")){
                    AppPrefs.resetProfilePicName(Profil_Picture.this);
                }else {
                    AppPrefs.resetPartnerProfilePicName(Profil_Picture.this);
                }
                files = new File(file2,  profileType.equals("profile_pic") ? AppPrefs.getProfilePicName(Profil_Picture.this) : AppPrefs.getPartnerProfilePicName(Profil_Picture.this));
                // An existing file with that name is deleted first; the nested ternary only picks
                // the log text for deleted, not deleted, or absent.
                Logger.logError("Profile_Picture", files.exists() ? files.delete() ? "file.deleted" : "file.not.deleted" : "file yok");
                OutputStream outputStream;
                // From API 26 the NIO stream is used, older versions fall back to
                // FileOutputStream; both write to the same file.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    outputStream = Files.newOutputStream(files.toPath());
                }else {
                    outputStream = new FileOutputStream(files);
                }

                // The crop is forced to 512x512 and written as JPEG at quality 90 before the
                // stream is flushed and closed.
                scaleBitmap(strings[0], 512, 512).compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.flush();
                outputStream.close();

            } catch (Exception e) {
                // When an exception happens, no file is returned, so onPostExecute shows the
                // error instead of reporting success.
                e.printStackTrace();
                Logger.logError("Profil_Picture", e.getMessage());
                files = null;
            }
            return files;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(File result) {
            // A null result means doInBackground failed, so only the error toast is shown and the
            // activity stays open.
            if (result != null) {
                    if (profileType != null) {
                        // Clearing the stored avatar name is limited to the two known types; any
                        // other type still returns the path.
                        if (profileType.equals("profile_pic")) {
                            SharedPreferences.Editor ed = preferences.edit();
                            ed.putString("avatar_name", "");
                            ed.apply();
                        } else if (profileType.equals("partner_profile_pic")) {
                            SharedPreferences.Editor ed1 = preferences.edit();
                            ed1.putString("partner_avatar_name", "");
                            ed1.apply();
                        }
                    }
                String filePath = result.getAbsolutePath();
                Intent intent = new Intent();
                // The caller reads the saved file's absolute path from the FilePath extra.
                intent.putExtra("FilePath", filePath);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                DialogHelper.showErrorToast(Profil_Picture.this, getResources().getString(R.string.resimeklemehatali));
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1){
            // Empty result arrays, which the framework delivers when a request is interrupted, are
            // ignored without closing the screen.
            if (grantResults.length <= 0) {
                return;
            }
            boolean isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if(isGranted){
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R ? Intent.ACTION_GET_CONTENT : Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(i, ""), this.requestCode);
            }else{
                // A denial shows a toast and closes the activity, since nothing can be picked.
                Toast.makeText(this, getResources().getString(seldavio.lovecounter.R.string.resimsecilmesiicin), Toast.LENGTH_SHORT).show();
                finish();
            }
        }else{
            // Any other request code is treated as an error and ends the screen.
            Toast.makeText(this, getResources().getString(seldavio.lovecounter.R.string.hataolustu), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the values written by onSaveInstanceState under the same keys; the bundle is
        // cleared afterwards.
        aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
        aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
        savedInstanceState.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ASPECT_RATIO_X", aspectRatioX);
        outState.putInt("ASPECT_RATIO_Y", aspectRatioY);
        // The ratio is kept alongside the framework's own saved state.
    }
}
