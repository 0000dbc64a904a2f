/*
 * Shows a live counter of the time elapsed since a birth date, which arrives in the launching
 * intent's extras as dd-MM-yyyy. A name and one or two avatar cards, chosen by the "who" extra,
 * appear beside it. onCreate parses the date twice: once to print it with a localized month name,
 * and once to get birthdayMillis, from which it fills the year and month rows a single time. A
 * java.util.Timer then runs CountdownTask every second, and each run rewrites the week, day, hour,
 * minute and second rows on the main thread from the total elapsed milliseconds. Tapping a counter
 * copies its text, the share button passes the whole layout to a sharing helper, and onDestroy
 * stops the timer.
 */
package seldavio.lovecounter.love_h;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.AppPrefs;
import app.dialog.AvatarBitmaps;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper2;
import app.dialog.PermissionHelper;
import app.dialog.ShareBitmapUtils;
import app.dialog.StoragePaths;
import app.dialog.ZodiacHelper;

import seldavio.lovecounter.R;

import com.meg7.widget.CustomShapeImageView;

/**
 * BirthdayAct
 * - "Doğum Tarihi Sayacı" ekranı (birthday_time.xml)
 * - Çıktı yılları / aylar / haftalar / günler / saat / dakika / saniye canlı güncellenir
 * - sayaç hücresine tıklamada metni kopyalar
 * - Paylaş butonu: ekran görünümünü paylaşır
 */
@SuppressLint("NonConstantResourceId")
public class BirthdayAct extends AppCompatActivity {

    /**
     * Root view that the share button hands to ShareBitmapUtils.
     */
    LinearLayout allLayout;

    // ---- Toolbar ----
    ImageView backImage;
    TextView toolbarTitle;
    ImageView shareImage;

    // ---- Sayaç kartları ----
    TextView birthdayText;

    TextView yearText, monthText, weekText, dayText, hourText, minuteText, secondText;

    // ---- Profil kartları ----
    LinearLayout profileCard, partnerCard;
    FrameLayout profileLayout, partnerLayout;

    ImageView cakeImage;

    // ---- Timer ----
    Timer timer;
    /**
     * Birth date in epoch milliseconds, taken as local midnight of the parsed day because the
     * format has no time part.
     */
    long birthdayMillis;
    /**
     * Whole 365-day years elapsed. It stays 0 under one year and is reused when the month row is
     * built.
     */
    private long yearsElapsed;

    // ---- Lokalize etiketler ----
    String yearLabel, monthLabel;
    /**
     * Localized words loaded in onCreate. Every row joins them as "<n> <unit> <passed>".
     */
    private String weekLabel, dayLabel, hourLabel, minuteLabel, secondLabel, passedLabel;

    /**
     * Each call builds a new listener. It maps the tapped view's id to its counter TextView and
     * copies that view's current text, so the copy matches the latest timer tick. Any other id
     * returns without copying.
     */
    private View.OnClickListener createCopyListener() {
        return new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                TextView counterView;
                // The switch over R.id values relies on those ids being compile-time constants,
                // which is why NonConstantResourceId is suppressed on the class.
                switch (v.getId()) {
                    case R.id.text_ay:
                        counterView = monthText;
                        break;
                    case R.id.text_dakika:
                        counterView = minuteText;
                        break;
                    case R.id.text_gun:
                        counterView = dayText;
                        break;
                    case R.id.text_hafta:
                        counterView = weekText;
                        break;
                    case R.id.text_saat:
                        counterView = hourText;
                        break;
                    case R.id.text_saniye:
                        counterView = secondText;
                        break;
                    case R.id.text_yil:
                        counterView = yearText;
                        break;
                    default:
                        return;
                }
                DialogHelper2.copyToClipboard(BirthdayAct.this, counterView.getText().toString());
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_time);

        allLayout = findViewById(R.id.all_layout);
        backImage = findViewById(R.id.image_back);
        toolbarTitle = findViewById(R.id.toolbar_title);
        shareImage = findViewById(R.id.image_share);
        birthdayText = findViewById(R.id.text_birthday);
        yearText = findViewById(R.id.text_yil);
        monthText = findViewById(R.id.text_ay);
        weekText = findViewById(R.id.text_hafta);
        dayText = findViewById(R.id.text_gun);
        hourText = findViewById(R.id.text_saat);
        minuteText = findViewById(R.id.text_dakika);
        secondText = findViewById(R.id.text_saniye);
        profileCard = findViewById(R.id.card_profil);
        partnerCard = findViewById(R.id.card_profil_partner);
        profileLayout = findViewById(R.id.layout_profil);
        partnerLayout = findViewById(R.id.layout_profil_partner);
        cakeImage = findViewById(R.id.image_cake);

        // Paylaşılacak görünüm
        allLayout = findViewById(R.id.all_layout);

        // Status bar tinti
        if (getWindow() != null) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar));
        }

        backImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        // Tüm sayaç hücreleri tıklamada panoya kopyalar
        yearText.setOnClickListener(createCopyListener());
        monthText.setOnClickListener(createCopyListener());
        weekText.setOnClickListener(createCopyListener());
        dayText.setOnClickListener(createCopyListener());
        hourText.setOnClickListener(createCopyListener());
        minuteText.setOnClickListener(createCopyListener());
        secondText.setOnClickListener(createCopyListener());

        // Without extras, onCreate stops here: no date is parsed, no timer starts, the share
        // button gets no listener and the first-launch flag is left untouched.
        Bundle extras = getIntent().getExtras();
        if (extras == null) return;

        String name = extras.getString("name");
        String birthday = extras.getString("birthday");
        String who = extras.getString("who");

        // The labels are loaded only after the extras check, so they stay null when the activity
        // starts without extras.
        yearLabel = getResources().getString(R.string.year);
        monthLabel = getResources().getString(R.string.month);
        weekLabel = getResources().getString(R.string.week);
        dayLabel = getResources().getString(R.string.day);
        hourLabel = getResources().getString(R.string.hour);
        minuteLabel = getResources().getString(R.string.minute);
        secondLabel = getResources().getString(R.string.second);
        passedLabel = getResources().getString(R.string.gecti);

        // ---- Profil kartları ----
        if (who != null) {
            // "sign1" shows only the user card and "sign2" only the partner card. "contact" shows
            // both and swaps the cake image for a heart icon. Any other value leaves the layout as
            // inflated.
            switch (who) {
                case "sign1":
                    profileCard.setVisibility(View.VISIBLE);
                    partnerCard.setVisibility(View.GONE);
                    Bitmap userAvatar = AvatarBitmaps.loadAvatar(this, "avatar_name");
                    // A default drawable shows until a saved avatar bitmap, if one loads, replaces
                    // it. removeAllViews beforehand keeps exactly one avatar in the frame.
                    ImageView avatarView = new CustomShapeImageView(this, R.drawable.partner_male, 3, ZodiacHelper.shapeRes("shape_circle"));
                    profileLayout.removeAllViews();
                    profileLayout.addView(avatarView);
                    if (userAvatar != null) avatarView.setImageBitmap(userAvatar);
                    break;
                case "sign2":
                    profileCard.setVisibility(View.GONE);
                    partnerCard.setVisibility(View.VISIBLE);
                    Bitmap partnerAvatar = AvatarBitmaps.loadAvatar(this, "partner_avatar_name");
                    ImageView partnerView = new CustomShapeImageView(this, R.drawable.partner_female, 3, ZodiacHelper.shapeRes("shape_circle"));
                    partnerLayout.removeAllViews();
                    partnerLayout.addView(partnerView);
                    if (partnerAvatar != null) partnerView.setImageBitmap(partnerAvatar);
                    break;
                case "contact":
                    profileCard.setVisibility(View.VISIBLE);
                    partnerCard.setVisibility(View.VISIBLE);
                    cakeImage.setImageResource(R.drawable.hearth_icon_1);
                    Bitmap userAvatar2 = AvatarBitmaps.loadAvatar(this, "avatar_name");
                    ImageView avatarView2 = new CustomShapeImageView(this, R.drawable.partner_male, 3, ZodiacHelper.shapeRes("shape_circle"));
                    profileLayout.removeAllViews();
                    profileLayout.addView(avatarView2);
                    if (userAvatar2 != null) avatarView2.setImageBitmap(userAvatar2);

                    Bitmap partnerAvatar2 = AvatarBitmaps.loadAvatar(this, "partner_avatar_name");
                    ImageView partnerView2 = new CustomShapeImageView(this, R.drawable.partner_female, 3, ZodiacHelper.shapeRes("shape_circle"));
                    partnerLayout.removeAllViews();
                    partnerLayout.addView(partnerView2);
                    if (partnerAvatar2 != null) partnerView2.setImageBitmap(partnerAvatar2);
                    break;
            }
        }

        // İsim
        if (name != null) toolbarTitle.setText(name);
        // Parsing uses the default locale and time zone, so "05-03-1990" becomes 5 March 1990 at
        // local midnight.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // Doğum tarihini formatla ve birthdayMillis olarak hazırla
        if (birthday != null) {
            try {
                Calendar calendar = Calendar.getInstance();
                // requireNonNull turns a null parse result into a NullPointerException rather than
                // an empty date label.
                calendar.setTime(Objects.requireNonNull(simpleDateFormat.parse(birthday)));
                String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                // Prints the day, the long month name in the default locale and the year, giving
                // for example "5 March 1990" in English.
                birthdayText.setText(calendar.get(Calendar.DATE) + " " + month + " " + calendar.get(Calendar.YEAR));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If this second parse fails, the date text shows "---" and no timer starts. A failure
            // in the first try only leaves the date text unset.
            try {
                Date birthdayDate = simpleDateFormat.parse(birthday);
                birthdayMillis = birthdayDate.getTime();
                long currentMillis = new Date().getTime();
                long difference = currentMillis - birthdayMillis;
                // Years use a fixed 365 days (31,536,000,000 ms) and months a fixed 30 days
                // (2,592,000,000 ms), ignoring leap days and real month lengths. For example, 400
                // days is 34,560,000,000 ms, which gives 1 year and a remainder of 35 days. The
                // remainder is over 30 days, so the month row shows 12 × 1 + 1 = 13.
                if (difference > 31536000000L) {
                    yearsElapsed = difference / 31536000000L;
                    yearText.setText(yearsElapsed + " " + yearLabel + " " + passedLabel);
                    // Only the remainder left after whole years feeds the month check below.
                    difference %= 31536000000L;
                } else {
                    yearText.setText("0 " + yearLabel + " " + passedLabel);
                }
                if (difference > 2592000000L) {
                    long monthsElapsed = difference / 2592000000L;
                    // The month row shows total months elapsed, not the months within the current
                    // year.
                    monthText.setText((12 * yearsElapsed + monthsElapsed) + " " + monthLabel + " " + passedLabel);
                } else {
                    // With less than 30 days of remainder, the month row still shows whole years
                    // times 12.
                    if (yearsElapsed != 0) {
                        monthText.setText((12 * yearsElapsed) + " " + monthLabel + " " + passedLabel);
                    } else {
                        monthText.setText("0 " + monthLabel + " " + passedLabel);
                    }
                }
                // Cancels any earlier timer, so two tasks never write to the rows at the same
                // time.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                timer = new Timer();
                // A delay of 0 fills the lower rows at once, and the 1000 ms period refreshes them
                // every second. The task only gets birthdayMillis, so the year and month rows stay
                // as computed here while the screen is open.
                timer.schedule(new CountdownTask(this, birthdayMillis, yearText, monthText, weekText, dayText, hourText, minuteText, secondText), 0, 1000);
            } catch (ParseException e) {
                birthdayText.setText("---");
                e.printStackTrace();
            }

            // ---- Paylaş ----
            shareImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The picture is written to external storage, so sharing proceeds only when
                    // the storage permission is granted. Otherwise it is asked for and the tap
                    // does nothing.
                    if (PermissionHelper.hasStoragePermission(BirthdayAct.this))
                        ShareBitmapUtils.shareViewDelayed(BirthdayAct.this, allLayout);
                }
            });
        }

        // Clears the first-launch flag the first time this screen opens with extras.
        if (AppPrefs.isFirstLaunch(this)) {
            AppPrefs.markFirstLaunchDone(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer thread keeps it from posting updates to this destroyed activity or
        // holding a reference to it.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        // Asks StoragePaths to delete the share image when the screen is destroyed.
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

    // -------------------------------------------------------------------------
    // Geçen süre sayacı TimerTask
    // -------------------------------------------------------------------------
    private class CountdownTask extends TimerTask {
        /**
         * Captured at construction. Because this is an inner class, it also reads the activity's
         * label fields directly.
         */
        Context context;
        long startMillis;
        TextView yearView, monthView, weekView, dayView, hourView, minuteView, secondView;

        private CountdownTask(Context context, long startMillis,
                              TextView yearView, TextView monthView, TextView weekView,
                              TextView dayView, TextView hourView, TextView minuteView,
                              TextView secondView) {
            this.context = context;
            this.startMillis = startMillis;
            this.yearView = yearView;
            this.monthView = monthView;
            this.weekView = weekView;
            this.dayView = dayView;
            this.hourView = hourView;
            this.minuteView = minuteView;
            this.secondView = secondView;
        }

        /**
         * Each row divides the same total difference by its own unit, so every row is a running
         * total rather than a breakdown. For example, 90,000 ms shows 0 hours, 1 minute and 90
         * seconds. A difference at or below one unit shows 0, and each total goes through
         * AppPrefs.formatNumber before display.
         */
        private void updateLabels() {
            long currentMillis = new Date().getTime();
            long difference = currentMillis - startMillis;

            // Hafta
            if (difference > 604800000L) {
                String weeksTotal = AppPrefs.formatNumber(String.valueOf(difference / 604800000L));
                weekText.setText(weeksTotal + " " + weekLabel + " " + passedLabel);
            } else {
                weekText.setText("0 " + weekLabel + " " + passedLabel);
            }

            // Gün
            if (difference > 86400000L) {
                String daysTotal = AppPrefs.formatNumber(String.valueOf(difference / 86400000L));
                dayView.setText(daysTotal + " " + dayLabel + " " + passedLabel);
            } else {
                dayView.setText("0 " + dayLabel + " " + passedLabel);
            }

            // Saat
            if (difference > 3600000L) {
                String hoursTotal = AppPrefs.formatNumber(String.valueOf(difference / 3600000L));
                hourView.setText(hoursTotal + " " + hourLabel + " " + passedLabel);
            } else {
                hourView.setText("0 " + hourLabel + " " + passedLabel);
            }

            // Dakika
            if (difference > 60000L) {
                String minutesTotal = AppPrefs.formatNumber(String.valueOf(difference / 60000L));
                minuteView.setText(minutesTotal + " " + minuteLabel + " " + passedLabel);
            } else {
                minuteView.setText("0 " + minuteLabel + " " + passedLabel);
            }

            // Saniye
            if (difference > 1000L) {
                String secondsTotal = AppPrefs.formatNumber(String.valueOf(difference / 1000L));
                secondView.setText(secondsTotal + " " + secondLabel + " " + passedLabel);
            } else {
                secondView.setText("0 " + secondLabel + " " + passedLabel);
            }
        }

        @Override
        public void run() {
            // The TimerTask runs on the Timer's background thread, and views may only be changed
            // on the main thread, so the update is handed over with runOnUiThread.
            runOnUiThread(this::updateLabels);
        }
    }
}
