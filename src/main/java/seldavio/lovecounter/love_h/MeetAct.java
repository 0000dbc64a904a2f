/*
 * Shows and edits a couple's meeting story from a local database, under a header image and two
 * avatars, with save, share, upload and delete actions. onCreate builds all story features only
 * when the launching intent has extras: it opens the database, loads the story from getAdminStory
 * into a read-only TextView and a hidden EditText, and wires every button. The listeners share
 * three fields: isEditing decides whether the save button enters edit mode or saves,
 * hasUnsavedChanges decides whether leaving asks first, and f_ID records whether a stored story
 * exists. A banner ad is added unless the user is premium, and the lifecycle methods pause, resume
 * and release it along with the database.
 */
package seldavio.lovecounter.love_h;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import app.love.db.LoveDatabase;
import app.dialog.ActionItem;
import app.dialog.AdUtil;
import app.dialog.AppPrefs;
import app.dialog.AvatarBitmaps;
import app.dialog.DailyNotifyApi;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;
import app.dialog.ImageLoader;
import app.dialog.LabelHolder;
import app.dialog.Logger;
import app.dialog.ScreenUtil;
import app.dialog.ShareBitmapUtils;
import app.dialog.StoragePaths;
import app.dialog.ZodiacHelper;
import seldavio.lovecounter.R;
import app.photo.UploadHelper;
import com.meg7.widget.CustomShapeImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class MeetAct extends AppCompatActivity {
    FrameLayout toolbarLayout;
    ImageView backButton;
    ImageView deleteButton;
    TextView titleText;
    TextView shareButton;
    TextView saveEditButton;
    TextView shareHomeButton;
    EditText storyEdit;
    TextView storyText;
    ImageView cakeImage;
    ImageView headerImage;
    LinearLayout profileCard;
    LinearLayout partnerProfileCard;
    FrameLayout profileLayout;
    FrameLayout partnerProfileLayout;
    LoveDatabase storyRepository;
    AdView adView;
    FrameLayout adsContainer;
    /**
     * True while the EditText is shown; enterEditMode sets it and a non-empty save clears it.
     */
    boolean isEditing = false;
    /**
     * Set by any edit in the EditText and cleared only when a save callback reports a usable id,
     * so a failed save still triggers the exit warning.
     */
    boolean hasUnsavedChanges = false;
    /**
     * Zero means no stored story is known; it controls whether the delete button is shown and
     * whether its click does anything.
     */
    long f_ID = 0L;

    @Override
    public void onBackPressed() {
        // The toolbar back button and the post-delete path also end up here, so every exit passes
        // the unsaved-changes check.
        confirmExit();
    }

    /**
     * Leaves at once when nothing is pending; otherwise shows a two-button dialog and leaves only
     * if the exit label is chosen.
     */
    private void confirmExit() {

        if (hasUnsavedChanges) {
            List<LabelHolder> customLabelDescription = new ArrayList<>();
            LabelHolder tmp = new LabelHolder();
            tmp.setLabel(getResources().getString(R.string.exit));
            // Each LabelHolder pairs a button label with the background drawable passed through
            // setCount; onExitConfirmed matches the chosen label text against the exit string.
            tmp.setCount(R.drawable.button_bg_red);
            customLabelDescription.add(tmp);
            tmp = new LabelHolder();
            tmp.setLabel(getResources().getString(R.string.hayir));
            tmp.setCount(R.drawable.button_bg_green);
            customLabelDescription.add(tmp);

            DialogHelper2.showCustomDialog(this, false, R.drawable.info_icon, R.drawable.button_oval_trans, false, false, "", "", getResources().getString(R.string.uyari), getResources().getString(R.string.textchangewarning), customLabelDescription, this::onExitConfirmed);
        }
        else
        {
            // The ad call is wrapped so that any exception from it is only printed and finish
            // still runs.
            try {
                M_A.showAdIfAllowed(getResources().getString(R.string.gecis));
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout-stable and layout-fullscreen flags let the content draw behind the status
        // bar, which the header image is sized to fill.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail);

        // These lookups must come after setContentView, or findViewById returns null.
        toolbarLayout = (FrameLayout) findViewById(R.id.toolbar_layout);
        backButton = (ImageView) findViewById(R.id.image_back);
        deleteButton = (ImageView) findViewById(R.id.image_delete);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        shareButton = (TextView) findViewById(R.id.textView_share);
        saveEditButton = (TextView) findViewById(R.id.textView_save_edit);
        shareHomeButton = (TextView) findViewById(R.id.textView_share_home);
        storyEdit = (EditText) findViewById(R.id.story_edit);
        storyText = (TextView) findViewById(R.id.text_story);
        cakeImage = (ImageView) findViewById(R.id.image_cake);
        headerImage = (ImageView) findViewById(R.id.htab_imageview);
        profileCard = (LinearLayout) findViewById(R.id.card_profil);
        partnerProfileCard = (LinearLayout) findViewById(R.id.card_profil_partner);
        profileLayout = (FrameLayout) findViewById(R.id.layout_profil);
        partnerProfileLayout = (FrameLayout) findViewById(R.id.layout_profil_partner);

        if (getWindow() != null) {
            getWindow().setStatusBarColor(Color.parseColor("#00000000"));
        }

        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        toolbarLayout.setBackgroundResource(R.drawable.toolbackblack);

        // Header resmi
        int screenWidth = ScreenUtil.getScreenWidth(this);
        // Gives the header a 16:9 shape from the screen width; for example a width of 1080 gives
        // 1080 / 16 * 9 = 607.5, truncated to 607 pixels.
        int adHeight = (int) (screenWidth / 16f * 9f);
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
                screenWidth, adHeight
        );
        headerImage.setLayoutParams(adLayoutParams);


        // Intent verilerini al
        Bundle extras = getIntent().getExtras();
        // Without extras none of the story wiring runs and storyRepository stays null, which
        // onDestroy checks before closing it.
        if (extras != null) {
            storyRepository = new LoveDatabase(this);
            storyRepository.openDatabase();

            String userName = extras.getString("name");
            String partnerName = extras.getString("partner_name");
            String partnerContact = extras.getString("contact");

            // Profil kartlarını göster
            profileCard.setVisibility(View.VISIBLE);
            partnerProfileCard.setVisibility(View.VISIBLE);
            // Arka plan dosyası
            File backgfile = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getBackgroundPath() + "IMG_background");
            // Dosya var mı kontrol et
            if (backgfile.exists()) {
                try {
                    // A decode that throws IOException falls back to the bundled love_background;
                    // a null bitmap leaves the header unchanged.
                    Bitmap bitmap = ShareBitmapUtils.decodeSampledBitmap(backgfile);
                    if (bitmap != null) {
                        headerImage.setImageBitmap(bitmap);
                    }
                } catch (IOException e) {
                    // Hata durumunda varsayılan arka planı yükle
                    try {
                        // The current image is cleared before the scaled bundled drawable is set,
                        // so a failed scale does not leave a stale image.
                        headerImage.setImageResource(0); // mevcut resmi temizle
                        Drawable drawable = ShareBitmapUtils.scaleDrawable(this, getResources().getDrawable(R.drawable.love_background));
                        if (drawable != null) {
                            headerImage.setImageDrawable(drawable);
                        }
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                // Dosya yoksa varsayılan arka planı yükle
                try {
                    headerImage.setImageResource(0); // mevcut resmi temizle
                    Drawable drawable = ShareBitmapUtils.scaleDrawable(this, getResources().getDrawable(R.drawable.love_background));
                    if (drawable != null) {
                        headerImage.setImageDrawable(drawable);
                    } else {
                        // Fallback resim
                        ImageLoader.load(this, null, null, R.drawable.love_background, headerImage, null);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // Profil fotoğraflarını yükle
            Bitmap userMiniImage = AvatarBitmaps.loadAvatar(this, "avatar_name");
            CustomShapeImageView userProfileImage = new CustomShapeImageView(
                    this,
                    R.drawable.partner_male,
                    3,
                    ZodiacHelper.shapeRes("shape_circle")
            );
            // Clearing the layout first keeps only this one avatar view in the frame.
            profileLayout.removeAllViews();
            profileLayout.addView(userProfileImage);
            if (userMiniImage != null) {
                userProfileImage.setImageBitmap(userMiniImage);
            }

            Bitmap partnerMiniImage = AvatarBitmaps.loadAvatar(this, "partner_avatar_name");
            CustomShapeImageView partnerProfileImage = new CustomShapeImageView(
                    this,
                    R.drawable.partner_female,
                    3,
                    ZodiacHelper.shapeRes("shape_circle")
            );
            partnerProfileLayout.removeAllViews();
            partnerProfileLayout.addView(partnerProfileImage);
            if (partnerMiniImage != null) {
                partnerProfileImage.setImageBitmap(partnerMiniImage);
            }

            // İsimleri ayarla
            if (userName != null) {
                String combinedNames = userName + " & " + partnerName;
                titleText.setText(combinedNames);
            }

            // Mevcut hikayeyi yükle
            ActionItem existingStory = storyRepository.getAdminStory();
            if (existingStory != null) {
                f_ID = existingStory.getId();
                String storyContent = existingStory.getDescription();
                storyText.setText(storyContent);
                // Both views get the same text so that sharing from the EditText matches what is
                // shown.
                storyEdit.setText(storyContent);
                Logger.logError("MeeetttActttt", "1. ---- ID : " + f_ID);
            }

            // EditText ve Save/Edit butonu yapılandırması
            saveEditButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Düzenleme moduna geçiş
                    if (!isEditing) {
                        enterEditMode();
                    }
                    // Kaydetme işlemi
                    else {

                        String storyContent = storyEdit.getText().toString();

                        // The stored combined name uses "&" with no spaces, unlike the title shown
                        // in the toolbar.
                        String combinedNames = userName + "&" + partnerName;

                        // Empty text is never saved. The editor stays visible and edit mode
                        // stays on, so the next press saves again rather than re-entering edit
                        // mode.
                        if (!storyContent.isEmpty()) {
                            // Daha önce eklenmiş hikaye var mı kontrol et
                            storyEdit.setVisibility(View.INVISIBLE);
                            storyText.setVisibility(View.VISIBLE);
                            storyText.setText(storyContent);
                            // Update versus insert is decided by querying the database again, not
                            // by f_ID.
                            ActionItem story = storyRepository.getAdminStory();
                            if (story != null) {
                                // Hikayeyi güncelle
                                storyRepository.updateStory(story.getId(), storyContent, combinedNames, userName, partnerName, partnerContact, id -> updateStoryId(story, id));
                            } else {
                                // Yeni hikaye ekle
                                storyRepository.insertStory(storyContent, combinedNames, userName, partnerName, partnerContact, this::handleInsertedId);
                            }
                            // Edit mode ends and upload is re-enabled right away, before the
                            // database reports back; the button label and hasUnsavedChanges change
                            // only in the callbacks below.
                            isEditing = false;
                            shareHomeButton.setEnabled(true);
                        }
                    }
                }

                // Ids of -1 and 0 are treated as failure and leave the button showing the save
                // label; on success f_ID keeps the existing story's id.
                private void updateStoryId(ActionItem story, long id) {
                    if (id != -1 && id != 0) {
                        saveEditButton.setBackgroundResource(R.drawable.button_bg_red);
                        saveEditButton.setText(getResources().getString(R.string.duzenle));
                        hasUnsavedChanges = false;
                        f_ID = story.getId();
                        Logger.logError("MeeetttActttt", "2. ---- ID : " + f_ID);
                    }
                }

                // On success f_ID takes the new row id; the delete button is shown even when the
                // id marks failure.
                private void handleInsertedId(long id) {
                    if (id != -1 && id != 0) {
                        saveEditButton.setBackgroundResource(R.drawable.button_bg_red);
                        saveEditButton.setText(getResources().getString(R.string.duzenle));
                        hasUnsavedChanges = false;
                        f_ID = id;
                        Logger.logError("MeeetttActttt", "3. ---- ID : " + f_ID);
                    }
                    deleteButton.setVisibility(View.VISIBLE);
                }
            });

            // Paylaşım butonu
            shareHomeButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {

                    if (AppPrefs.isNetworkAvailable(MeetAct.this)){
                        String storyContent = storyEdit.getText().toString();
                        if (!storyContent.isEmpty()) {
                            // The callback captures backgfile, the same path the header image was
                            // loaded from.
                            DailyNotifyApi.saveStory(MeetAct.this, storyContent, userName, partnerName, partnerContact, returnValue -> confirmUpload(backgfile, returnValue));
                        }
                    }
                    else {
                        DialogHelper.showErrorToast(MeetAct.this, getResources().getString(R.string.baglantidasorun));
                    }

                }

                // A null reply or the literal text "false" ends the flow silently; any other reply
                // is shown in the dialog above the upload prompt.
                private void confirmUpload(File imageFile, String returnValue) {
                    if (returnValue != null && !returnValue.equals("false")) {
                        List<LabelHolder> choiceList = new ArrayList<>();

                        LabelHolder holder = new LabelHolder();
                        holder.setLabel(getResources().getString(R.string.hayir));
                        holder.setCount(R.drawable.button_bg_red);
                        choiceList.add(holder);

                        holder = new LabelHolder();
                        holder.setLabel(getResources().getString(R.string.tamam));
                        holder.setCount(R.drawable.button_bg_green);
                        choiceList.add(holder);

                        DialogHelper2.showCustomDialog(MeetAct.this, false, R.drawable.info_icon, R.drawable.button_oval_trans, false, false, "", "", getResources().getString(R.string.uyari), returnValue + "\n\n" + getResources().getString(R.string.photoupload), choiceList, (choice, first, second) -> onUploadChoice(imageFile, choice, first, second));
                    }
                }

                private void onUploadChoice(File imageFile, String choice, String first, String second) {
                    // The choice is matched by its label text, so this must stay the same string
                    // resource used for the confirm button.
                    if (choice.equals(getResources().getString(R.string.tamam))) {
                        //FOTOĞRAF YÜKLEME İŞLEMİ YAP
                        UploadHelper.uploadFile(MeetAct.this, imageFile.getAbsolutePath(), "story_upload", "story_" + AppPrefs.getAndroidId(MeetAct.this), this::showUploadResult);
                    }
                }

                private void showUploadResult(boolean success) {
                    if (success) {
                        DialogHelper.showSuccessToast(MeetAct.this, getResources().getString(R.string.basarili));
                    } else {
                        DialogHelper.showErrorToast(MeetAct.this, getResources().getString(R.string.hataolustu));
                    }
                }
            });

            // Hikaye metni dokunma yöneticisi - çift dokunma algılama
            // Çift dokunma algılamak için önceki dokunma zamanını takip et
            final long[] lastTapTime = {0};

            // Hikaye metni dokunma algılama
            storyText.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                long currentTime = System.currentTimeMillis();
                // Two down events less than 300 ms apart open the editor; for example taps at 1000
                // and 1250 ms give 250 and qualify, while 1000 and 1400 give 400 and do not.
                if (currentTime - lastTapTime[0] < 300) {
                    // Çift dokunma algılandı (300ms içinde iki dokunma)
                    lastTapTime[0] = 0;
                    enterEditMode();
                }
                lastTapTime[0] = currentTime;
                // Returning false leaves the touch unconsumed, so the TextView's own handling and
                // other listeners still see every event. Only down events update the timestamp,
                // so a single tap counts once.
                return false; // Olayı diğer dinleyicilere de ilet
            });

            // Paylaşım butonu
            shareButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The shared text comes from the EditText, so during editing it includes
                    // unsaved changes.
                    String storyContent = storyEdit.getText().toString();
                    if (!storyContent.isEmpty()) {
                        // Paylaşım intenti oluştur
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.tanisma_hikayesi));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, storyContent);
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
                    }
                }
            });

            // Silme butonu - eğer yeni kaydediliyorsa butonu gizle
            deleteButton.setVisibility(f_ID == 0 ? View.INVISIBLE : View.VISIBLE);
            deleteButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // This guard blocks deletion while f_ID is still 0 even if the button is
                    // visible.
                    if (f_ID != 0) {
                        DialogHelper2.confirmDelete(MeetAct.this, this::onConfirmDelete);
                    }
                }

                private void onConfirmDelete(boolean result) {
                    if (result) {
                        // deleteStory is given only the callback; a true result leaves the screen.
                        storyRepository.deleteStory(this::finishAfterDelete);
                    }
                }

                private void finishAfterDelete(boolean result) {
                    if (result) {
                        // Leaving through onBackPressed runs confirmExit, so pending edits still
                        // raise the exit warning after a delete.
                        onBackPressed();
                    }
                }
            });
            // Added after the initial setText, so loading the stored story does not count as an
            // unsaved change.
            storyEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    hasUnsavedChanges = true;
                }
            });
        }

        // The ad section runs whether or not extras were present.
        adsContainer = (FrameLayout) findViewById(R.id.ads_container);

        if (AppPrefs.isPremium(this)){
            adsContainer.setVisibility(View.GONE);//eğer premium ise alanı kapat
        }
        else {
            loadBannerAd(this);
        }
    }

    /**
     * Builds the banner, requests an ad, sets 5 dp top and bottom margins and puts the banner in
     * the container; any exception is printed and the screen goes on without the ad.
     */
    private void loadBannerAd(Context context) {
        try {
            adView = new AdView(context);
            adView.setAdUnitId(context.getResources().getString(R.string.banner_other));
            adView.setAdSize(AdUtil.getAdSize(context));  // Reklamın boyutunu ayarla
            adView.loadAd(AdUtil.buildAdRequest(context, adView, this::onAdLoaded));

            // Reklamın margin değerini ayarla
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adsContainer.getLayoutParams();
            layoutParams.topMargin = ScreenUtil.dpToPx(context, 5);
            layoutParams.bottomMargin = ScreenUtil.dpToPx(context, 5);
            adsContainer.setLayoutParams(layoutParams);

            // Önce mevcut view'leri temizle
            adsContainer.removeAllViews();

            // Yeni adView'i container'a ekle
            adsContainer.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dropping the reference on failure makes onPause, onResume and onDestroy skip the banner.
     */
    private void onAdLoaded(boolean success) {
        if (!success) {
            adView = null;
        }
    }

    /**
     * Swaps the read-only text for the editor, puts the cursor at the start, switches the button
     * to its save look and disables upload until the next save.
     */
    private void enterEditMode() {
        storyEdit.setVisibility(View.VISIBLE);
        storyText.setVisibility(View.INVISIBLE);
        storyEdit.setSelection(0);

        // Klavyeyi göster
        storyEdit.postDelayed(this::showKeyboard, 50);

        // Kaydet butonuna değiştir
        saveEditButton.setBackgroundResource(R.drawable.button_bg_green);
        saveEditButton.setText(getResources().getString(R.string.kaydet));
        shareHomeButton.setEnabled(false);
        isEditing = true;
    }

    /**
     * Only the exit label leaves; choosing the other button closes the dialog and keeps the edits.
     */
    private void onExitConfirmed(String choice, String s, String s1) {
        if (choice.equals(getResources().getString(R.string.exit))) {
            try {
                M_A.showAdIfAllowed(getResources().getString(R.string.gecis));
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Focus comes before showSoftInput because the input method targets the focused view.
     */
    private void showKeyboard() {
        storyEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(storyEdit, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // storyRepository is null when the activity started without extras.
        if (storyRepository != null) {
            storyRepository.closeDatabase();
        }
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // adView is null when the user is premium or the ad failed to load.
        if (adView != null) {
            adView.pause();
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
