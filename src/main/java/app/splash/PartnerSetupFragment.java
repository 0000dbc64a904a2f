/*
 * Runs the partner step of the setup flow: it shows a five-column grid of avatar tiles, a name
 * field and a birthday picker, then saves the choices to shared preferences and moves on to
 * SplashSummaryFragment. The fragment does nothing beyond inflating its views unless it gets
 * arguments carrying "gender". That gender picks the default picture and which avatar set
 * buildAvatarList returns. buildAvatarList also stores the list in the avatars field, which
 * onAvatarClick indexes by adapter position. Tapping the trailing "add" tile starts a picture
 * picker for request code 5; onActivityResult and onResume then show the chosen file.
 */
package app.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meg7.widget.CustomShapeImageView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.GridSpacingDecoration;
import app.dialog.Logger;
import app.dialog.ShareBitmapUtils;
import app.dialog.StoragePaths;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_sp.Profil_Picture;

public  class PartnerSetupFragment  extends Fragment{

    RecyclerView avatarList;
    /**
     * Same list object handed to AvatarAdapter, so an adapter position indexes straight into it;
     * it is replaced on each buildAvatarList call.
     */
    private List<AvatarItem> avatars;
    AvatarAdapter avatarAdapter;
    private EditText nameInput;
    /**
     * Set only when the birthday picker accepts a date that is not in the future.
     */
    private static String selectedBirthday;
    private static Date selectedDate;
    Button nextButton;
    @SuppressLint("StaticFieldLeak")
    static Context appContext;
    LinearLayout splashLayout;
    String gender;
    private CustomShapeImageView partnerImage;
    /**
     * Fallback date, in the "dd-MM-yyyy" form the picker parses, that the birthday picker opens
     * on.
     */
    String defaultBirthday = "01-01-1990";
    @SuppressLint("StaticFieldLeak")
    static TextView birthdayView;
    SharedPreferences prefs;
    /**
     * Opens a date picker positioned on saveDate. If saveDate does not parse as "dd-MM-yyyy", the
     * Calendar keeps the current time, so the picker opens on today instead. The chosen date goes
     * to onBirthdaySet with this same formatter, so display and comparison use one pattern.
     */
    private void showBirthdayPicker(Context context, String saveDate) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        Date default_date = null;
        try {
            default_date = format.parse(saveDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (default_date != null)
            cal.setTime(default_date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dlg = new DatePickerDialog(context, R.style.DateDialogTheme,
                (datePicker, date1, month1, day1) ->
                        onBirthdaySet(format, context, datePicker, date1, month1, day1), year, month, day);
        dlg.show();
    }
    /**
     * Builds the picked day at midnight; DatePicker months are 0-based, as the deprecated Date
     * constructor expects, and its year is offset by 1900. Both the picked day and now are
     * formatted to "dd-MM-yyyy" and parsed back, which cuts the time of day from "now". Picking
     * today therefore compares equal and is accepted, while tomorrow is later and shows the error
     * toast, leaving the previous text in place.
     */
    private static void onBirthdaySet(SimpleDateFormat dateFormat, Context context, DatePicker datePicker, int year, int month, int day) {
        selectedDate = new Date(year - 1900, month, day);

        String selectedDateText = dateFormat.format(selectedDate);
        String nowDate = dateFormat.format(new Date());

        try {
            Date contact = dateFormat.parse(selectedDateText);
            Date now = dateFormat.parse(nowDate);

            assert contact != null;
            // dates in the future are rejected
            if (contact.getTime() <= now.getTime()) {
                selectedBirthday = selectedDateText;
                birthdayView.setText(selectedDateText);
            } else {
                DialogHelper.showErrorToast(context, context.getResources().getString(R.string.tanisma_ileri));
            }

        } catch (ParseException e) {
            e.printStackTrace();
            Logger.logError("Splah_Fr3 : ", e.getMessage());
        }
    }
    /**
     * Tiles fall into three cases, tested in this order. The "add" tile opens the picker. A tile
     * with a file path, which only the saved custom picture gets, shows that file. Every other
     * tile shows its built-in drawable and stores its name.
     */
    private void onAvatarClick(View v, int position) {
        try {
            // the trailing "add" tile opens the picture picker
            if (avatars.get(position).getName().equals("male_add") || avatars.get(position).getName().equals("female_add")) {
                Intent intent = new Intent(getContext(), Profil_Picture.class);
                intent.putExtra("who_profile", "partner_profile_pic");
                // Request code 5 is the one onActivityResult checks to pick up the returned file
                // path.
                startActivityForResult(intent, 5);
            }
            else if(!avatars.get(position).getImagePath().isEmpty()){
                File imgFile = new  File(avatars.get(position).getImagePath());
                try {
                    partnerImage.setImageBitmap(ShareBitmapUtils.decodeSampledBitmap(imgFile));

                    SharedPreferences.Editor edit = prefs.edit();
                    // Cleared so the stored avatar name no longer names a built-in drawable while
                    // a file picture is shown.
                    edit.putString("partner_avatar_name", "");
                    edit.apply();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else {
                partnerImage.setImageResource(avatars.get(position).getDrawableRes());

                SharedPreferences.Editor edit = prefs.edit();
                // Records which built-in avatar was picked, under the key SplashSummaryFragment
                // later reads.
                edit.putString("partner_avatar_name", avatars.get(position).getName());
                edit.apply();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) {
                if (data != null) {
                    String sonuc = data.getStringExtra("FilePath");
                    if (sonuc != null) {

                        try {
                            File imgFile = new  File(sonuc);
                            partnerImage.setImageBitmap(ShareBitmapUtils.decodeSampledBitmap(imgFile));

                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putString("partner_avatar_name", "");
                            edit.apply();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.splash_fragment, container, false);
        Bundle bundle;
        bundle = getArguments();
        // Kept in a static field because onResume and buildAvatarList read it to find the saved
        // partner picture file.
        appContext = getContext();
        prefs = AppPrefs.getPrefs(appContext);

        splashLayout = rootView.findViewById(R.id.splash_layout_3);
        splashLayout.setVisibility(View.VISIBLE);
        avatarList = rootView.findViewById(R.id.recyclerview3);
        partnerImage = rootView.findViewById(R.id.image_partner3);
        nameInput = rootView.findViewById(R.id.edittext_name3);
        birthdayView = rootView.findViewById(R.id.textView_birthday3);
        nextButton = rootView.findViewById(R.id.button_next3);

        // The grid, the listeners and the default picture are all set up only when arguments
        // exist; without them the screen shows but its buttons do nothing.
        if (bundle != null) {
            gender = bundle.getString("gender");
            // Only the exact value "man" selects the male default; null or any other value falls
            // to the female picture.
            if (gender != null && gender.equals("man"))
                partnerImage.setImageResource(R.drawable.partner_male);
            else
                partnerImage.setImageResource(R.drawable.partner_female);

            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
            avatarList.setLayoutManager(layoutManager);
            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
            avatarList.setItemAnimator(itemAnimator);
            avatarList.addItemDecoration(new GridSpacingDecoration(5, 5));
            avatarAdapter = new AvatarAdapter(getContext(), buildAvatarList(gender), gender,
                    (v1, position) -> onAvatarClick(v1, position));
            avatarList.setAdapter(avatarAdapter);
            // Keeps a multi-finger touch from reaching two tiles at once, so one gesture cannot
            // fire two avatar clicks.
            avatarList.setMotionEventSplittingEnabled(false);

            nextButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Name is checked before birthday, so at most one error toast appears per tap.
                    if(nameInput.getText().toString().isEmpty()){
                        DialogHelper.showErrorToast(getContext(), getResources().getString(R.string.isimyaz));

                    }else if(birthdayView.getText().toString().isEmpty()){
                        DialogHelper.showErrorToast(getContext(), getResources().getString(R.string.tarihyaz));
                    }
                    else {
                        // Saves name and birthday text as shown; the avatar was already stored at
                        // click time.
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("partner_name", nameInput.getText().toString());
                        edit.putString("partner_birthday", birthdayView.getText().toString());
                        edit.apply();

                        final SplashSummaryFragment splashSummary = new SplashSummaryFragment();

                        // Added to the back stack, so Back returns to this screen with its entered
                        // values.
                        requireActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                .replace(R.id.frame_container, splashSummary, "Splash_Fr4").addToBackStack("Splash_Fr4").commit();
                    }
                }
            });
            birthdayView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showBirthdayPicker(getContext(), defaultBirthday);
                }
            });
        }
        return rootView;
    }
    @Override
    public void onResume() {
        // Re-reads the saved partner picture on every resume so the view shows a file saved while
        // the picker activity was in front; it is skipped until onCreateView has found
        // partnerImage.
        File imgFile = new  File(StoragePaths.getLoveCounterDir()+StoragePaths.getProfilePath()+ AppPrefs.getPartnerProfilePicName(appContext));
        if(imgFile.exists()){
            if (partnerImage != null) {
                try {
                    partnerImage.setImageBitmap(ShareBitmapUtils.decodeSampledBitmap(imgFile));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onResume();
    }
    /**
     * Returns 14 tiles for "man" and 20 for any other gender, with the "add" tile always last. If
     * the saved picture file exists, it is inserted at index 0 with drawable 0 and its path,
     * shifting every other tile one position to the right (15 or 21 tiles).
     */
    public List<AvatarItem> buildAvatarList(String gender) {
        avatars = new ArrayList<>();

        if (gender != null && gender.equals("man")) {
            avatars.add(new AvatarItem(R.drawable.partner_male, "partner_male",""));
            avatars.add(new AvatarItem(R.drawable.male_1, "male_1",""));
            avatars.add(new AvatarItem(R.drawable.male_2, "male_2",""));
            avatars.add(new AvatarItem(R.drawable.male_3, "male_3",""));
            avatars.add(new AvatarItem(R.drawable.male_4, "male_4",""));
            avatars.add(new AvatarItem(R.drawable.male_5, "male_5",""));
            avatars.add(new AvatarItem(R.drawable.male_6, "male_6",""));
            avatars.add(new AvatarItem(R.drawable.male_7, "male_7",""));
            avatars.add(new AvatarItem(R.drawable.male_8, "male_8",""));
            avatars.add(new AvatarItem(R.drawable.male_9, "male_9",""));
            avatars.add(new AvatarItem(R.drawable.male_10, "male_10",""));
            avatars.add(new AvatarItem(R.drawable.male_11, "male_11",""));
            avatars.add(new AvatarItem(R.drawable.male_12, "male_12",""));
            avatars.add(new AvatarItem(R.drawable.male_add, "male_add",""));
        }
        else{
            avatars.add(new AvatarItem(R.drawable.partner_female, "partner_female",""));
            avatars.add(new AvatarItem(R.drawable.female_1, "female_1",""));
            avatars.add(new AvatarItem(R.drawable.female_2, "female_2",""));
            avatars.add(new AvatarItem(R.drawable.female_3, "female_3",""));
            avatars.add(new AvatarItem(R.drawable.female_4, "female_4",""));
            avatars.add(new AvatarItem(R.drawable.female_5, "female_5",""));
            avatars.add(new AvatarItem(R.drawable.female_6, "female_6",""));
            avatars.add(new AvatarItem(R.drawable.female_7, "female_7",""));
            avatars.add(new AvatarItem(R.drawable.female_8, "female_8",""));
            avatars.add(new AvatarItem(R.drawable.female_9, "female_9",""));
            avatars.add(new AvatarItem(R.drawable.female_10, "female_10",""));
            avatars.add(new AvatarItem(R.drawable.female_11, "female_11",""));
            avatars.add(new AvatarItem(R.drawable.female_12, "female_12",""));
            avatars.add(new AvatarItem(R.drawable.female_13, "female_13",""));
            avatars.add(new AvatarItem(R.drawable.female_14, "female_14",""));
            avatars.add(new AvatarItem(R.drawable.female_15, "female_15",""));
            avatars.add(new AvatarItem(R.drawable.female_16, "female_16",""));
            avatars.add(new AvatarItem(R.drawable.female_17, "female_17",""));
            avatars.add(new AvatarItem(R.drawable.female_18, "female_18",""));
            avatars.add(new AvatarItem(R.drawable.female_add, "female_add",""));

        }
        // a saved custom picture goes first in the list
        File imgFile = new  File(StoragePaths.getLoveCounterDir()+StoragePaths.getProfilePath()+ AppPrefs.getPartnerProfilePicName(appContext));
        if(imgFile.exists()) {
            avatars.add(0, new AvatarItem(0,"partner_profile_pic",imgFile.getAbsolutePath()));
        }
        return avatars;
    }
}
