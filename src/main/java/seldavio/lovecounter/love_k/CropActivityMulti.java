/*
 * Lets the user pick up to ten images from the system picker, shows them as scaled bitmaps in a
 * horizontal thumbnail list, and lets the user rotate and crop each one before saving. onCreate
 * launches the picker with request code 2. onActivityResult hands a single image straight on, or
 * passes a multi-selection to loadClipData, whose loading dialog calls onClipLoaded to decode the
 * images in the background. The shared images list and selectedId connect the crop view, the
 * adapter and the save tasks: a finished crop replaces the bitmap of the item whose id equals
 * selectedId. The "bolum" extra sets mode: "gallery" saves JPEGs and database rows, and "note"
 * saves JPEGs and returns their paths.
 */
package seldavio.lovecounter.love_k;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.dialog.AdUtil;
import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;
import app.dialog.ImageItem;
import app.dialog.LabelHolder;
import app.dialog.Logger;
import app.dialog.PermissionHelper;
import app.dialog.ScreenUtil;
import app.dialog.ShareBitmapUtils;
import app.dialog.StoragePaths;

import app.love.db.LoveDatabase;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_ga.CropActivity;
import seldavio.lovecounter.love_h.M_A;

/**
 * Registers itself in onCreate as both crop view listeners, so image-load errors and asynchronous
 * crop results come back through the two override methods below.
 */
public class CropActivityMulti extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    ImageAdapter imageAdapter;
    CropImageView cropview;
    ImageView backbutton;
    TextView rotatebutton;
    TextView nextbutton;
    TextView savebutton;
    String mode;
    /**
     * Stays null until loadClipData replaces it with a fresh list, which the background decode
     * task fills and onPostExecute sorts by descending id; both save methods refuse to run while
     * it is null or empty.
     */
    List<ImageItem> images;
    RecyclerView recyclerView;
    private int aspectRatioX = 10;
    private int aspectRatioY = 10;
    /**
     * Id of the item shown in the crop view, or -1 before the first showImageAt; the rotate and
     * crop buttons do nothing while it is -1.
     */
    int selectedId = -1;

    /**
     * LabelHolder.setCount carries each button's background drawable here, not a count; the dialog
     * callback passes the chosen label to onExitConfirmed, which acts only when it matches the
     * exit string.
     */
    private void showExitWarning(){
        List<LabelHolder> btnlist = new ArrayList<>();
        LabelHolder labelHolder = new LabelHolder();
        labelHolder.setLabel(getResources().getString(R.string.exit));
        labelHolder.setCount(R.drawable.button_bg_red);
        btnlist.add(labelHolder);
        labelHolder = new LabelHolder();
        labelHolder.setLabel(getResources().getString(R.string.hayir));
        labelHolder.setCount(R.drawable.button_bg_green);
        btnlist.add(labelHolder);
        DialogHelper2.showCustomDialog(
                appContext, false,
                R.drawable.info_icon,
                R.drawable.button_oval_trans,
                false,false,"","",
                getResources().getString(R.string.uyari),
                getResources().getString(R.string.textchangewarning), btnlist,
                (strObject, strCol, strCol1) -> onExitConfirmed(strObject, strCol, strCol1));
    }

    AdView adview;
    FrameLayout adsContainerFrameLayout;
    boolean adsRemoved;
    /**
     * Writes every item's current bitmap (cropped or not) as a JPEG into the gallery folder and
     * adds a database row for each file written. On at least one success the activity finishes
     * with RESULT_OK and only a "result_ok" marker, so callers must read the file names from the
     * database.
     */
    private void saveGalleryImages() {
        if (images == null||images.size()==0) {
            DialogHelper.showErrorToast(
                    appContext,
                    getResources().getString(R.string.resimeklemehatali));
            return;
        }
        // The size is captured before the task starts, so the progress bar's maximum and the loop
        // bound are the same value.
        final int len = images.size();
        @SuppressLint("StaticFieldLeak")
        class AsyncTaskRunner extends AsyncTask<Void, Integer, Integer> {
            final ProgressDialog progressDialog = new ProgressDialog(appContext, R.style.CustomAlertDialog);

            int success = 0;
            final LoveDatabase recordStore = new LoveDatabase(appContext);

            @Override
            protected Integer doInBackground(Void... params) {
                // Walks from the last index to the first; because the list is sorted by descending
                // id, the lowest id is written first, e.g. ids 3,2,1 are saved in the order 1,2,3.
                for(int ii= len-1; ii>=0;ii--){
                    Bitmap b = images.get(ii).getBitmap();
                    OutputStream outputStream;
                    try {
                        // The timestamp has one-second resolution, so files written in the same
                        // second are told apart only by the success counter in the name, e.g.
                        // IMG_0_<stamp> and IMG_1_<stamp>.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                        String editedTimeString = new SimpleDateFormat("yyyy MM dd HH:mm:ss", Locale.getDefault()).format(new Date());
                        File dir = new File(StoragePaths.getLoveCounterDir()+StoragePaths.getGalleryPath());
                        if(!dir.exists()) {
                            if(dir.mkdirs())
                                Logger.logError("CropActivity"," dir.mkdirs");
                        }
                        // The counter only grows after a successful write, so a failed image
                        // leaves no gap in the numbering; the name carries no file extension.
                        String filename = "IMG_"+success+"_"+timeStamp;
                        File file = new File(dir, filename);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            outputStream = Files.newOutputStream(file.toPath());
                        } else {
                            outputStream = new FileOutputStream(file);
                        }
                        Bitmap scaledBitmap = ShareBitmapUtils.scaleBitmap(b);
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                        // Record the saved file name and time in the database.
                        recordStore.insertTimelovePhotoTime(filename, editedTimeString);
                        // The incremented value is published, so the dialog counts 1 to len as
                        // files are written.
                        publishProgress(++success);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return success;
            }

            @Override
            protected void onPostExecute(Integer count) {
                Logger.logError("CropActivity_Multi-35","success : "+count);
                progressDialog.dismiss();
                // When no image was written the activity stays open, so the user can try saving
                // again.
                if(count == 0){
                    DialogHelper.showErrorToast(
                            appContext,
                            getResources().getString(R.string.resimeklemehatali));
                }else{
                    Intent Data = new Intent();
                    Data.putExtra("FilePath", "result_ok");
                    setResult(RESULT_OK, Data);
                    finish();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                progressDialog.setMax(len);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The database is opened on the UI thread before doInBackground runs; a failure
                // here is only printed and the task still starts.
                try {
                    recordStore.openDatabase();}
                catch (Exception e ){
                    e.printStackTrace();
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                progressDialog.setMessage(String.valueOf(values[0]));
                progressDialog.setProgress(values[0]);
            }

        }
        (new AsyncTaskRunner()).execute();
    }

    /**
     * Runs the same scale-and-compress loop as saveGalleryImages, with no database step, and
     * returns the absolute paths of the written files as a string list under "FilePath".
     */
    private void saveNoteImages(){
        final ArrayList<String> filepathmulti = new ArrayList<>();
        if (images == null||images.size()==0) {
            DialogHelper.showErrorToast(
                    appContext,
                    getResources().getString(R.string.resimeklemehatali));
            return;
        }
        final int len = images.size();

        @SuppressLint("StaticFieldLeak")
        class AsyncTaskRunner extends AsyncTask<Void, Integer, Integer> {
            final ProgressDialog progressDialog = new ProgressDialog(appContext, R.style.CustomAlertDialog);
            int success = 0;
            @Override
            protected void onProgressUpdate(Integer... values) {
                progressDialog.setMessage(String.valueOf(values[0]));
                progressDialog.setProgress(values[0]);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                progressDialog.setMax(len);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                for(int ii= len-1; ii>=0;ii--){
                    Bitmap b = images.get(ii).getBitmap();
                    OutputStream outputStream;
                    try {
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                        File dir = new File(StoragePaths.getLoveCounterDir()+StoragePaths.getGalleryPath());
                        if(!dir.exists()) {
                            if(dir.mkdirs())
                                Logger.logError("CropActivity"," dir.mkdirs");
                        }
                        // The counter comes after the timestamp here, e.g. Pn_<stamp>_0,
                        // Pn_<stamp>_1, unlike the gallery names.
                        String filename = "Pn_"+timeStamp+"_"+success;
                        File file = new File(dir, filename);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            outputStream = Files.newOutputStream(file.toPath());
                        } else {
                            outputStream = new FileOutputStream(file);
                        }
                        Bitmap scaledBitmap = ShareBitmapUtils.scaleBitmap(b);
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                        // Each path is inserted at the front while the list is walked backwards,
                        // so the returned list ends up in descending id order, the same as the
                        // adapter. A path is added only after its write succeeded.
                        filepathmulti.add(0, file.getAbsolutePath());
                        publishProgress(++success);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return success;
            }

            @Override
            protected void onPostExecute(Integer count) {
                Logger.logError("CropActivity_Multi-35","success : "+count);
                progressDialog.dismiss();
                if(count == 0){
                    DialogHelper.showErrorToast(
                            appContext,
                            getResources().getString(R.string.resimeklemehatali));
                }else{
                    Intent resultIntent = new Intent();
                    resultIntent.putStringArrayListExtra("FilePath", filepathmulti);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }

            }

        }
        (new AsyncTaskRunner()).execute();
    }

    /**
     * A linear scan that returns the last index whose id equals selectedId, or -1 if none does;
     * ids are set to j+1 at load time, so at most one item matches.
     */
    private int findSelectedIndex(){
        int j = -1;
        for(int i=0; i<images.size(); i++){
            if(selectedId==images.get(i).getId())
                j = i;
        }
        return j;
    }

    /**
     * If more than ten items were picked, a toast is shown and only the first ten clip items are
     * read, e.g. 13 picked gives 10 decoded. The images list is replaced before the dialog opens,
     * so any earlier selection is dropped; the dialog's content callback starts the decoding in
     * onClipLoaded.
     */
    private void loadClipData(ClipData clipdata){
        int size= clipdata.getItemCount();
        Logger.logError("CropActivity_Multi-1","clipdata : "+size);
        if(size>10) {
            DialogHelper.showErrorToast(appContext, getResources().getString(R.string.max10photos));
            size=10;
        }
        images =  new ArrayList<>();
        final int count = size;
        DialogHelper.createIconDialog(
                this,
                0,
                getResources().getString(R.string.yukleniyor),
            (dialog, imgIcon, ButtonPos, ButtonNeg, ProgressBar, tvMessage, llContent) -> onClipLoaded(count, clipdata, dialog, imgIcon, ButtonPos, ButtonNeg, ProgressBar, tvMessage,
                        llContent)).
                show();
    }

    Context appContext;
    /**
     * Builds the banner and loads it. onAdLoadResult clears adview when the load fails, so the
     * lifecycle methods skip it. The layout params are cast to the LinearLayout type, and any
     * exception (including a failed cast) is printed and leaves the container without a banner.
     */
    private void setupAdBanner(Context context){
        try {
            adview = new AdView(context);
            adview.setAdUnitId(context.getResources().getString(R.string.banner_other));
            adview.setAdSize(AdUtil.getAdSize(context));
            adview.loadAd(AdUtil.buildAdRequest(context, adview, loaded -> onAdLoadResult(loaded)));
            // Set the margins for the ad
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)adsContainerFrameLayout.getLayoutParams();
            params.topMargin = ScreenUtil.dpToPx(context,5);
            params.bottomMargin = ScreenUtil.dpToPx(context,5);
            adsContainerFrameLayout.setLayoutParams(params);
            adsContainerFrameLayout.removeAllViews();;
            adsContainerFrameLayout.addView(adview);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //show image at i position
    final void showImageAt(int i){
        try {
            ImageItem imageItem = images.get(i);
            if (imageItem != null) {
                setPreviewBitmap(imageItem.getBitmap());
                cropview.setImageBitmap(imageItem.getPreview());
                selectedId = imageItem.getId();
                imageAdapter.setSelectedPosition(i);
                Logger.logError("CropActivity_Multi",String.valueOf(selectedId));
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            DialogHelper.showErrorToast(this, getString(R.string.hata) + " : " + e.getMessage());
        }
    }

    /**
     * On success the cropped bitmap replaces the selected item's working bitmap and its thumbnail;
     * the preview is left unchanged, so reopening the item shows the uncropped preview while
     * saving writes the cropped bitmap. On error only the message is logged.
     */
    private void handleCropResult(Bitmap bitmap, Exception error){
        String text="error değil";
        if (error == null && bitmap != null) {
            images.get(findSelectedIndex()).setBitmap((bitmap));
            imageAdapter.updateItem(findSelectedIndex(),bitmap);
        }else{
            text = error.getMessage();
        }
        Logger.logError("cROPaCT\u0130V\u0130TY",text);
    }
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error != null) {
            DialogHelper.showErrorToast(this, getResources().getString(R.string.resimhatali));
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        handleCropResult(result.getBitmap(), result.getError());
    }

    /**
     * The interstitial attempt is wrapped on its own, so a failure there still reaches finish();
     * any other label leaves the activity open.
     */
    private void onExitConfirmed(String strObject,String strCol,String strCol1){
        if (strObject.equals(getResources().getString(R.string.exit))) {
            try {
                M_A.showAdIfAllowed(getResources().getString(R.string.gecis));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            finish();
        }
    }
    @Override
    public void onActivityResult(int i, int i2, Intent data) {
        super.onActivityResult(i, i2, data);
        try {
            if (i2 == -1 && i == 2) {
                Uri imageUri = null;
                imageUri = data.getData();
                ClipData clipdata = data.getClipData();
                if(clipdata!=null) {
                    loadClipData(clipdata);
                    Logger.logError("CropActivity_Multi-2","clipdata");
                    return;
                }
                if(imageUri==null){
                    DialogHelper.showErrorToast(
                            appContext,
                            getResources().getString(R.string.resimeklemehatali));
                    return;
                }
                switch (mode){
                    case "gallery":
                        Intent inte = new Intent(appContext, CropActivity.class);
                        inte.putExtra("bolum", "gallery");
                        inte.putExtra("imageUri", imageUri.toString());
                        startActivity(inte);
                        break;
                    case "note":
                        Intent Data = new Intent();
                        Data.putExtra("FilePathOne",imageUri.toString());
                        setResult(RESULT_OK,Data);
                        break;
                    default:
                        return;
                }
            }
            finish();
        }catch (Exception ex)
        {
            DialogHelper.showErrorToast(
                    appContext,
                    getResources().getString(R.string.hataolustu));
        }
    }


    @Override
    public void onBackPressed() {
        showExitWarning();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropactivitymulti);
        appContext = this;
        if(getWindow()!=null)
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar));

        // Check AdsRemoved and onAttached Ads
        adsRemoved = AppPrefs.isPremium(appContext);
        adsContainerFrameLayout = findViewById(R.id.ads_container);
        if(adsRemoved)
            adsContainerFrameLayout.setVisibility(View.GONE);
        else
            setupAdBanner(appContext);

        Bundle b =getIntent().getExtras();
        if(b!=null)
        {
            mode = b.getString("bolum");
            if (PermissionHelper.hasImagePermission(appContext)) {
                final Intent intent = new Intent();
                intent.setType("image/*");
                // API 30 and later use ACTION_GET_CONTENT, and older versions use ACTION_PICK;
                // both allow multiple selection and return with request code 2.
                intent.setAction(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Intent.ACTION_GET_CONTENT : Intent.ACTION_PICK);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(intent, ""), 2);

            }
        }else
            finish();


        cropview =  findViewById(R.id.CropImageView);

        cropview.setOnSetImageUriCompleteListener(this);
        cropview.setOnCropImageCompleteListener(this);
        //buttons etc
        rotatebutton = (TextView) findViewById(R.id.rotate_fab);
        nextbutton = (TextView) findViewById(R.id.next_fab);
        backbutton = (ImageView) findViewById(R.id.image_back);
        savebutton = (TextView) findViewById(R.id.text_save);

        //recyclerview
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // A cache of 20 views is more than the ten-image cap, so every thumbnail can stay cached.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // -----------------rotate
        rotatebutton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Rotation changes only the crop view; the item's saved bitmap changes only when
                // the crop button is pressed.
                if (selectedId!=-1) {
                    cropview.rotateImage(90);
                }
            }
        });
        // listeners
        nextbutton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(selectedId!=-1) {
                    // The result arrives asynchronously in onCropImageComplete, which hands it to
                    // handleCropResult.
                    cropview.getCroppedImageAsync();
                }
            }
        });
        // ------------backbutton action
        backbutton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        savebutton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Modes other than "gallery" and "note" make the save button do nothing.
                if(mode.equals("gallery")) {
                    saveGalleryImages();

                }else if(mode.equals("note"))
                {
                    saveNoteImages();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adview != null) {
            adview.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adview != null) {
            adview.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int gen, String[] izin, int[] geribildirim) {
        super.onRequestPermissionsResult(gen, izin, geribildirim);
        if (gen == 1 && geribildirim.length > 0) {
            boolean yesilirse = geribildirim[0] == 0;
            if (yesilirse) {
                final Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Intent.ACTION_GET_CONTENT : Intent.ACTION_PICK);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(intent, ""), 2);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle instate) {
        super.onRestoreInstanceState(instate);
        this.aspectRatioX = instate.getInt("ASPECT_RATIO_X");
        this.aspectRatioY = instate.getInt("ASPECT_RATIO_Y");
        instate.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adview != null) {
            adview.resume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle saveIn) {
        super.onSaveInstanceState(saveIn);
        saveIn.putInt("ASPECT_RATIO_X", this.aspectRatioX);
        saveIn.putInt("ASPECT_RATIO_Y", this.aspectRatioY);
        saveIn.clear();
    }

    public void setPreviewBitmap(Bitmap bm) { cropview.setImageBitmap(bm); }

    /**
     * Hides the dialog's progress bar, buttons and message so only its content card shows, then
     * decodes the picked images off the UI thread.
     */
    private void onClipLoaded(int size, ClipData clipdata, Dialog dialog, ImageView imgIcon, Button ButtonPos, Button ButtonNeg, ProgressBar ProgressBar, TextView tvMessage, CardView llContent){
        if (ProgressBar != null)
            ProgressBar.setVisibility(View.GONE);
        if (ButtonPos != null)
            ButtonPos.setVisibility(View.GONE);
        if (ButtonNeg != null)
            ButtonNeg.setVisibility(View.GONE);
        if (tvMessage != null)
            tvMessage.setVisibility(View.GONE);
        @SuppressLint("StaticFieldLeak")
        class loadClipDataTask extends AsyncTask<Void, Void, Boolean> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                Bitmap bitmap0;
                // Ids come from the clip position, not the count of successes, so a failed item
                // leaves a gap, e.g. if item 2 fails the ids are 1 and 3.
                for(int j=0;j<size;j++) {
                    Uri jfuri = clipdata.getItemAt(j).getUri();
                    if(jfuri!=null){
                        try {
                            // A null URI is skipped; an exception from opening or decoding is
                            // printed, and that image is left out.
                            bitmap0 = BitmapFactory.decodeStream(getContentResolver().openInputStream(jfuri));
                            // for memory optimization, reSampling the Bitmap.
                            ImageItem item = new ImageItem();
                            // o an için orjinal bitmapın scale edilmiş hali
                            item.setBitmap(ShareBitmapUtils.scaleBitmap(bitmap0));
                            // The working bitmap and the preview both start from the same decoded
                            // image; only the working bitmap is replaced by crops later.
                            item.setPreview(ShareBitmapUtils.scaleBitmap(bitmap0));
                            item.setId(j+1);
                            images.add(item);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
                // Returns true when at least one image was decoded.
                if(images.size()!=0){
                    return true;
                }else{
                    return false;
                }
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                if (success) {
                    // Sorts by descending id, e.g. ids 1,2,3 become 3,2,1, so showImageAt(0) opens
                    // the last image picked.
                    Collections.sort(images, (lhs, rhs) -> Integer.compare(rhs.getId(), lhs.getId()));
                    imageAdapter = new ImageAdapter(appContext, images, new ImageAdapter.ItemActionListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            showImageAt(position);
                        }

                        @Override
                        public void onItemDelete(View v, int position) {
                            // Records whether the deleted item was the one in the crop view before
                            // removing it. Deleting the last remaining image closes the activity
                            // without a result; deleting the selected item shows the new first
                            // item.
                            int idTodelete = images.get(position).getId();
                            boolean isSelectedID = false;
                            if(idTodelete == selectedId)
                                isSelectedID = true;
                            images.remove(position);
                            imageAdapter.removeItem(position);
                            if ( images.size() == 0) {
                                finish();
                            }else
                            {
                                if(isSelectedID)
                                    showImageAt(0);
                            }
                        }
                    });
                    recyclerView.setAdapter(imageAdapter);
                    showImageAt(0);
                }else {
                    DialogHelper.showErrorToast(
                            appContext,
                            getResources().getString(R.string.resimeklemehatali));
                }
                // The loading dialog is dismissed whether or not any image loaded.
                dialog.dismiss();
            }

        }
        (new loadClipDataTask()).execute();
    }
    /**
     * Clearing adview makes onPause, onResume and onDestroy skip the banner, though its view stays
     * in the container.
     */
    private void onAdLoadResult(boolean loaded) {
        if (!loaded) {
            adview = null;
        }
    }
}
