/*
 * Shows photos full screen in a swipeable pager, with a date line, a page counter, and back and
 * share buttons. onCreate reads a position, a section string and a photo list from the intent
 * extras, removes header entries and remaps the position, then hands the filtered list to the
 * inner PhotoPagerAdapter. A page-change listener keeps the date and counter in step with the
 * pager. When the section is "note", paths are resolved under StoragePaths' gallery folder instead
 * of used as given; showDate, the pager and the share handler all apply this rule. Sharing
 * re-encodes the current photo as a JPEG and sends it through a FileProvider URI.
 */
package seldavio.lovecounter.love_ga;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import model.BackgroundSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.dialog.AppPrefs;
import app.dialog.DialogHelper;
import app.dialog.DebouncedClickListener;
import app.dialog.Logger;
import app.dialog.PermissionHelper;
import app.dialog.ScreenUtil;
import app.dialog.ShareBitmapUtils;
import app.dialog.StoragePaths;

import seldavio.lovecounter.R;

import uk.co.senab.photoview.PhotoView;

public class Page_A extends AppCompatActivity {

    FrameLayout pagerFrame;
    LinearLayout buttonsLayout;
    TextView dateText, pageCounter;
    Uri shareUri;
    ImageView backButton,shareButton;
    ViewPager viewPager;
    Context context;
    String section;
    List<BackgroundSpec> photos;
    int position;
    PagerAdapter pagerAdapter;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout flags let content draw behind the status bar, and they are set before the
        // content view is inflated.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager_ph);
        context = this;
        if (getWindow() != null) {
            getWindow().setStatusBarColor(Color.parseColor("#0F000000"));
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        AppPrefs.applyTheme(this);
        pagerFrame = findViewById(R.id.viewpager_layout);
        viewPager = findViewById(R.id.container);
        dateText = findViewById(R.id.text_photo_date);
        buttonsLayout = findViewById(R.id.ust_buttons);
        backButton = findViewById(R.id.image_back);
        shareButton = findViewById(R.id.image_share);
        pageCounter = findViewById(R.id.text_page);
        // Starts empty so the field is non-null when the intent carries no extras.
        photos = new ArrayList<>();
        pagerFrame.setBackgroundColor(getResources().getColor(R.color.Black));


        dateText.setTextColor(Color.WHITE);
        // The button row is pushed down by the status bar height because the fullscreen layout
        // flag lets content draw under the bar.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        if (buttonsLayout != null) {
            buttonsLayout.setPadding(0, statusBarHeight, 0, 0);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // position indexes the list as received, header entries included; the loop below
            // rewrites it for the filtered list.
            position = bundle.getInt("position");
            section = bundle.getString("bolum");
            photos = (ArrayList<BackgroundSpec>) bundle.getSerializable("photos");

            // drop header entries and map the position onto the filtered list
            try {
                List<BackgroundSpec> count = new ArrayList<>();
                int skip = 0;
                // Entries are compared by reference with the one at the original position, while
                // skip counts the non-header entries seen so far. For example, [header, A, B,
                // header, C] with position 4 (C) yields [A, B, C] and position 2. If the original
                // position held a header, nothing matches and position is left as it was.
                for (int i = 0; i < photos.size(); i++) {
                    BackgroundSpec s_im = photos.get(i);
                    if (!s_im.isHeader()) {
                        if (photos.get(position) == s_im) {
                            position = skip;
                        }
                        skip++;
                        count.add(s_im);
                    }
                }
                photos = count;
            } catch (Exception e) {
                e.printStackTrace();
            }

            pagerAdapter = new PhotoPagerAdapter(context, photos);
            // Keeps two pages on each side of the current one attached and loaded.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);
            // The catch covers an empty list and a position past the end of the filtered list.
            try {
                showDate(photos.get(position).getPath());
                pageCounter.setText((position + 1) + " / " + photos.size());
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                @Override
                public void onPageScrolled(int position, float v, int i1) {
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onPageSelected(int position) {
                    try {
                        String path = photos.get(position).getPath();
                        showDate(path);
                        pageCounter.setText((position + 1) + " / " + photos.size());
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBackPressed();
            }
        });
        shareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Without storage permission the click does nothing.
                if (PermissionHelper.hasStoragePermission(context)) {
                    File path = new File(StoragePaths.getExternalRoot() + "/LoveCounter/Share/");
                    if (!path.exists()) {
                        boolean d = path.mkdirs();
                        if (d) {
                            Logger.logError("Page_A", "dir.mkdirs");
                        }
                    }
                    // The output name comes from StoragePaths.newShareImageName and is given a
                    // .jpg extension.
                    File file = new File(path, StoragePaths.newShareImageName(context) + ".jpg");
                    OutputStream outputStream = null;

                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        // Files.newOutputStream needs API 26 (Android O); older versions fall back
                        // to FileOutputStream.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            outputStream = Files.newOutputStream(file.toPath());
                        else
                            outputStream = new FileOutputStream(file);

                        File secilenPhoto;
                        // Applies the same "note" rule as showDate and the pager, so the shared
                        // file is the one being displayed.
                        if (section != null && section.equals("note"))
                            secilenPhoto = new File(StoragePaths.getLoveCounterDir(), StoragePaths.getGalleryPath() + photos.get(viewPager.getCurrentItem()).getPath());
                        else
                            secilenPhoto = new File(photos.get(viewPager.getCurrentItem()).getPath());

                        if (secilenPhoto.exists()) {
                            // The photo is decoded through ShareBitmapUtils and written at JPEG
                            // quality 100 into the share file. The authority string must match a
                            // FileProvider the app declares, or getUriForFile throws and the catch
                            // shows the error toast.
                            Bitmap bitmap = ShareBitmapUtils.decodeSampledBitmap(secilenPhoto);

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            shareUri = FileProvider.getUriForFile(Page_A.this, "seldavio.lovecounter.love_ga.fileprovider", file);
                            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));

                        } else
                            DialogHelper.showErrorToast(context, getResources().getString(R.string.photoyok));

                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogHelper.showErrorToast(context,
                                getResources().getString(R.string.hata) + " - " + e.getMessage());
                        // An exception without a message is logged as the text "null".
                        Logger.logError("PagerActivty", Objects.toString(e.getMessage()));

                    } finally {
                        // Runs whether or not sharing succeeded. A failure while flushing or
                        // closing shows a generic error toast.
                        if (outputStream != null) {
                            try {
                                outputStream.flush();
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                DialogHelper.showErrorToast(context, context.getResources().getString(R.string.hata));
                            }
                        }
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup goes through StoragePaths.deleteShareImage when the viewer is destroyed.
        StoragePaths.deleteShareImage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // finish is called before the default back handling.
        finish();
        super.onBackPressed();
    }

    /**
     * Shows the file's last-modified time as day, full month name in the default locale, year and
     * 24-hour time, with hours and minutes zero-padded (hour 9, minute 7 gives 09:07). A null path
     * or a missing file shows "-".
     */
    private void showDate(String path) {
        if (path != null) {

            File photo;

            if (section != null && section.equals("note")) {
                photo = new File(StoragePaths.getLoveCounterDir(), StoragePaths.getGalleryPath() + path);
            } else
                photo = new File(path);

            if (photo.exists()) {
                Date lastModified = new Date(photo.lastModified());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(lastModified);
                String month_name = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                String hour = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
                String minute = String.format("%02d", calendar.get(Calendar.MINUTE));
                String calender_date = calendar.get(Calendar.DAY_OF_MONTH) + " " + month_name + " " + calendar.get(Calendar.YEAR) + " " + hour + ":" + minute;

                dateText.setText(calender_date);
            } else {
                dateText.setText("-");
            }
        } else dateText.setText("-");
    }

    /**
     * Inner class so it can read the activity's section field when resolving paths.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        PhotoView photoView;
        List<BackgroundSpec> photos;
        Context context;
        LayoutInflater inflater;

        PhotoPagerAdapter(Context context, List<BackgroundSpec> photos) {
            this.context = context;
            this.photos = photos;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // The inflater is fetched again for every page that is created.
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.photo_item, container, false);
            // photoView is a field overwritten on every instantiateItem call, and the error
            // callback below reads the field at the time it runs.
            photoView = itemView.findViewById(R.id.pager);
            String photo = photos.get(position).getPath();
            if (photo != null) {

                File file;
                if (section != null && section.equals("note"))
                    file = new File(StoragePaths.getLoveCounterDir(), StoragePaths.getGalleryPath() + photo);
                else
                    file = new File(photo);

                if (file.exists()) {
                    // The placeholder shows while loading and is set again on error; a missing
                    // file or a null path shows notimage instead.
                    Picasso.get().load(file).placeholder(R.drawable.place_holder).into(photoView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            photoView.setImageResource(R.drawable.place_holder);
                        }
                    });
                } else photoView.setImageResource(R.drawable.notimage);
            } else photoView.setImageResource(R.drawable.notimage);
            // The inflated view itself is returned as the page key, which is what isViewFromObject
            // compares against.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The cast requires the photo_item root view to be a FrameLayout.
            container.removeView((FrameLayout) object);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
