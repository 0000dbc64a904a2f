/*
 * Acts as the second setup screen: it collects a name, birthday and avatar for the gender passed
 * in its arguments, then hands over to PartnerSetupFragment with the opposite gender. onCreateView
 * builds a five-column avatar grid from createAvatarList, which also fills the avatars field that
 * the click listener indexes, so grid positions and list positions match. Tapping the add tile
 * launches Profil_Picture with request code 5, and onActivityResult shows the file it returns. The
 * birthday comes from a date picker that refuses future days. Next saves the name and birthday
 * only when both are filled in. Birthday state and the host context are held in static fields
 * shared by every instance.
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
import java.util.Objects;

import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.GridSpacingDecoration;
import app.dialog.Logger;
import app.dialog.ShareBitmapUtils;
import app.dialog.StoragePaths;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_sp.Profil_Picture;

public class ProfileFragment extends Fragment{

    LinearLayout formLayout;
    AvatarAdapter adapter;
    RecyclerView avatarList;
    private EditText nameInput;
    @SuppressLint("StaticFieldLeak")
    private static TextView birthdayView;

    private CustomShapeImageView partnerImage;
    private String gender;
    private SharedPreferences prefs;
    /**
     * Last date the picker accepted, in dd-MM-yyyy form; it stays null until a past or current day
     * is picked, and being static it outlives this instance.
     */
    private static String selectedBirthday;
    private static Date selectedDate;
    Button nextButton;
    @SuppressLint("StaticFieldLeak")
    static Context appContext;

    private List<AvatarItem> avatars;

    /**
     * Seed date for the picker in dd-MM-yyyy form, replaced by the accepted date after each pick.
     */
    String birthday = "01-01-1990";

    /**
     * Opens a picker preset to date. If date does not parse, cal keeps the current time and the
     * picker opens on today. For example, "15-06-1995" opens on 15 June 1995, with the month
     * passed zero-based as 5.
     */
    private void showDatePicker(Context context, String date)
    {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        final Calendar cal = Calendar.getInstance();
        Date dateCheck = null;
        try {
            dateCheck = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dateCheck != null) {
            cal.setTime(dateCheck);
        }
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                context,R.style.DateDialogTheme,
                (view, year1, month1, dayOfMonth) -> {
                    Date date1;
                    // The Date constructor takes years since 1900 and a zero-based month, which
                    // matches month1; picking 1995, 5, 15 gives 15 June 1995 at midnight.
                    date1 = new Date(year1 -1900 , month1, dayOfMonth);
                    selectedDate=date1;
                    String date11 = format.format(date1);
                    String date111 = format.format(new Date());
                    // Both the pick and today are formatted and parsed again so both carry
                    // midnight times. Today itself therefore passes the <= test, while tomorrow
                    // fails.
                    try {
                        // Dates in the future are rejected
                        if (Objects.requireNonNull(format.parse(date11)).getTime() <= Objects.requireNonNull(format.parse(date111)).getTime())
                        {
                            selectedBirthday = date11;
                            birthdayView.setText(selectedBirthday);
                        } else {
                            DialogHelper.showErrorToast(getActivity(), getResources().getString(R.string.tanisma_ileri));
                        }
                        // This also runs after a rejection, in which case birthday keeps the
                        // previously accepted date, or its default if none was accepted.
                        if (selectedBirthday != null) {
                            birthday = selectedBirthday;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Logger.logError("Splah_Fr2 : ", e.getMessage());
                    }
                }, year,month, day);
        datePickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        // Results other than RESULT_OK are dropped for every request code, so super is reached
        // only for successful results with a code other than 5.
        if (resultCode==Activity.RESULT_OK) {

            // Code 5 matches the add-tile launch in the grid listener, and the chosen image path
            // arrives in the "FilePath" extra.
            if (requestCode==5) {
                if (data!=null) {
                    String filePath = data.getStringExtra("FilePath");
                    if (filePath != null) {
                        File imgFile = new  File(filePath);
                        try {
                            partnerImage.setImageBitmap(ShareBitmapUtils.decodeSampledBitmap(imgFile));
                        } catch (IOException e) {
                            Logger.logError("Splash_Fr2",e.getMessage());
                        }
                        SharedPreferences.Editor editor = prefs.edit();
                        // Built-in avatars store their name under avatar_name, while file-based
                        // pictures store an empty string under the same key.
                        editor.putString("avatar_name","");
                        editor.apply();
                    }
                }
            }
            else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash_fragment, container, false);
        Bundle bundle = this.getArguments();
        // Captured before createAvatarList runs, because that method reads appContext to build the
        // profile photo path.
        appContext = getActivity();
        prefs = AppPrefs.getPrefs(requireContext());

        formLayout = view.findViewById(R.id.splash_layout_2);
        avatarList = view.findViewById(R.id.recyclerview2);
        partnerImage = view.findViewById(R.id.image_partner);
        nameInput = view.findViewById(R.id.edittext_name);
        birthdayView = view.findViewById(R.id.textView_birthday);
        nextButton = view.findViewById(R.id.button_next2);
        formLayout.setVisibility(View.VISIBLE);

        // Without arguments only the views are found and the form is shown; no grid, Next handler
        // or birthday handler is set up.
        if (bundle != null) {
            gender = bundle.getString("gender");
            // Any value other than "man", including null, gets the female default picture.
            if (gender != null && gender.equals("man")) partnerImage.setImageResource(R.drawable.partner_male);
            else partnerImage.setImageResource(R.drawable.partner_female);
            // Five columns here match the five passed to GridSpacingDecoration.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
            avatarList.setLayoutManager(gridLayoutManager);
            avatarList.setItemAnimator(new DefaultItemAnimator());
            avatarList.addItemDecoration(new GridSpacingDecoration(5, 5));
            // createAvatarList both returns the list and stores it in avatars, so pos in the
            // listener indexes the same list the adapter shows.
            adapter = new AvatarAdapter(getActivity(), createAvatarList(gender),gender, new AvatarAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int pos) {
                    try {
                        // The add tile is always the last entry of its gender's list, and it opens
                        // the picture picker instead of selecting an image.
                        if (avatars.get(pos).getName().equals("male_add") || avatars.get(pos).getName().equals("female_add")){
                            Intent i = new Intent(getActivity(), Profil_Picture.class);
                            i.putExtra("who_profile", "profile_pic");
                            startActivityForResult(i, 5);
                        } else {
                            // Built-in avatars carry an empty path, and only the profile photo
                            // entry from createAvatarList has a file path.
                            if (avatars.get(pos).getPath().isEmpty()){
                                partnerImage.setImageResource(avatars.get(pos).getResId());
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("avatar_name",avatars.get(pos).getName());
                                editor.apply();
                            } else {
                                File imgFile = new  File(avatars.get(pos).getPath());
                                try {
                                    partnerImage.setImageBitmap(ShareBitmapUtils.decodeSampledBitmap(imgFile));
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("avatar_name","");
                                    editor.apply();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
            avatarList.setAdapter(adapter);
            // Turning off motion event splitting stops two fingers from tapping two tiles at once.
            avatarList.setMotionEventSplittingEnabled(false);

            nextButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The name is checked first, then the birthday, so only the first missing
                    // field is reported.
                    if (nameInput.getText().toString().isEmpty())
                        DialogHelper.showErrorToast(getActivity(), getResources().getString(R.string.isimyaz));
                    else if (birthdayView.getText().toString().isEmpty())
                        DialogHelper.showErrorToast(getActivity(), getResources().getString(R.string.tarihyaz));
                    else {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("name", nameInput.getText().toString());
                        // The birthday is read back from the text view, which shows only dates the
                        // picker accepted.
                        editor.putString("birthday", birthdayView.getText().toString());
                        editor.apply();
                        Bundle bundle2 = new Bundle();
                        // The partner screen gets the opposite gender: "man" becomes "woman", and
                        // any other value becomes "man".
                        bundle2.putString("gender", gender.equals("man")?"woman":"man");
                        Fragment partnerSetupFragment = new PartnerSetupFragment();
                        partnerSetupFragment.setArguments(bundle2);
                        requireActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left,
                                        R.anim.slide_in_left,
                                        R.anim.slide_out_right
                                )
                                .replace(R.id.frame_container, partnerSetupFragment, "Splash_Fr3")
                                .addToBackStack("Splash_Fr3")
                                .commit();
                    }
                }
            });
            birthdayView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        // The picker opens at the last accepted date, or at 01-01-1990 before any
                        // pick.
                        showDatePicker(getActivity(), birthday);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return view;
    }
    @Override
    public void onResume() {
        // Each time the screen resumes, the saved profile photo replaces whatever avatar is shown,
        // provided the file exists. partnerImage is null-checked because it is set only in
        // onCreateView.
        String avatar_path = StoragePaths.getLoveCounterDir()+ StoragePaths.getProfilePath()+AppPrefs.getProfilePicName(appContext);
        File imgFile = new  File(avatar_path);
        if(imgFile.exists() && partnerImage!=null) {
            try {
                partnerImage.setImageBitmap(ShareBitmapUtils.decodeSampledBitmap(imgFile));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }


    /**
     * Replaces the avatars field on every call. For "man" it builds 14 entries (the default,
     * male_1 to male_12, then the add tile); for any other value, including null, it builds 20
     * (the default, female_1 to female_18, then the add tile).
     */
    public List<AvatarItem> createAvatarList(String gender) {
        avatars = new ArrayList<>();
        if (gender != null && gender.equals("man")) {
            avatars.add(new AvatarItem(R.drawable.partner_male,"partner_male",""));
            avatars.add(new AvatarItem(R.drawable.male_1,"male_1",""));
            avatars.add(new AvatarItem(R.drawable.male_2,"male_2",""));
            avatars.add(new AvatarItem(R.drawable.male_3,"male_3",""));
            avatars.add(new AvatarItem(R.drawable.male_4,"male_4",""));
            avatars.add(new AvatarItem(R.drawable.male_5,"male_5",""));
            avatars.add(new AvatarItem(R.drawable.male_6,"male_6",""));
            avatars.add(new AvatarItem(R.drawable.male_7,"male_7",""));
            avatars.add(new AvatarItem(R.drawable.male_8,"male_8",""));
            avatars.add(new AvatarItem(R.drawable.male_9,"male_9",""));
            avatars.add(new AvatarItem(R.drawable.male_10,"male_10",""));
            avatars.add(new AvatarItem(R.drawable.male_11,"male_11",""));
            avatars.add(new AvatarItem(R.drawable.male_12,"male_12",""));
            avatars.add(new AvatarItem(R.drawable.male_add,"male_add",""));

        } else {
            avatars.add(new AvatarItem(R.drawable.partner_female,"partner_female",""));
            avatars.add(new AvatarItem(R.drawable.female_1,"female_1",""));
            avatars.add(new AvatarItem(R.drawable.female_2,"female_2",""));
            avatars.add(new AvatarItem(R.drawable.female_3,"female_3",""));
            avatars.add(new AvatarItem(R.drawable.female_4,"female_4",""));
            avatars.add(new AvatarItem(R.drawable.female_5,"female_5",""));
            avatars.add(new AvatarItem(R.drawable.female_6,"female_6",""));
            avatars.add(new AvatarItem(R.drawable.female_7,"female_7",""));
            avatars.add(new AvatarItem(R.drawable.female_8,"female_8",""));
            avatars.add(new AvatarItem(R.drawable.female_9,"female_9",""));
            avatars.add(new AvatarItem(R.drawable.female_10,"female_10",""));
            avatars.add(new AvatarItem(R.drawable.female_11,"female_11",""));
            avatars.add(new AvatarItem(R.drawable.female_12,"female_12",""));
            avatars.add(new AvatarItem(R.drawable.female_13,"female_13",""));
            avatars.add(new AvatarItem(R.drawable.female_14,"female_14",""));
            avatars.add(new AvatarItem(R.drawable.female_15,"female_15",""));
            avatars.add(new AvatarItem(R.drawable.female_16,"female_16",""));
            avatars.add(new AvatarItem(R.drawable.female_17,"female_17",""));
            avatars.add(new AvatarItem(R.drawable.female_18,"female_18",""));
            avatars.add(new AvatarItem(R.drawable.female_add,"female_add",""));
        }

        // A saved profile photo is offered first in the list
        String avatar2_path = StoragePaths.getLoveCounterDir()+ StoragePaths.getProfilePath()+AppPrefs.getProfilePicName(appContext);
        File imgFile = new  File(avatar2_path);
        if(imgFile.exists()){
            // Inserting at index 0 shifts every built-in tile down one place, giving 15 or 21
            // entries, while the add tile stays last.
            avatars.add(0, new AvatarItem(0,"profile_pic",imgFile.getAbsolutePath()));
        }

        return avatars;
    }

}
