/*
 * Runs the summary step of setup: it shows the user's and partner's names and avatars side by
 * side, starts a heartbeat animation and asks for the date the two met. Names and gender come from
 * shared preferences written by earlier steps. The contact date picker opens on today and rejects
 * future dates the same way as the birthday step. Tapping next saves "contact_date" and sets
 * "Welcome" to true. It then starts M_A and finishes the hosting setup activity.
 */
package app.splash;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meg7.widget.CustomShapeImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.dialog.AvatarBitmaps;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.Logger;
import app.dialog.AppPrefs;

import seldavio.love.HeartBeatView;
import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_sp.Splash_Setting;

public class SplashSummaryFragment extends Fragment{

    @SuppressLint("StaticFieldLeak")
    static Context appContext;
    CustomShapeImageView userImage;
    CustomShapeImageView partnerImage;
    TextView userNameText;
    TextView partnerNameText;

    Button nextButton;
    LinearLayout splashLayout;
    @SuppressLint("StaticFieldLeak")
    static Button contactDateButton;
    String userName;
    SharedPreferences prefs;
    String partnerName;
    String gender;
    /**
     * Created in onCreateView; the date picker methods use it, so they can only run after the view
     * is built.
     */
    SimpleDateFormat dateFormat;
    private static String selectedDateText;
    private static Date selectedDate;
    HeartBeatView heartBeat;
    /**
     * Today in "dd-MM-yyyy", set in onCreateView, so the contact date picker opens on the current
     * day.
     */
    String contactDateText ="";

    /**
     * Positions the picker on saveDate, falling back to the current time if it does not parse, and
     * sends the choice to onContactDateSet.
     */
    private void showContactDatePicker(Context context, String saveDate) {
        Calendar cal = Calendar.getInstance();
        Date default_date = null;
        try {
            default_date = dateFormat.parse(saveDate);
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
                        onContactDateSet(context, datePicker, date1, month1, day1), year, month, day);
        dlg.show();
    }
    /**
     * Same check as the birthday step: both dates pass through "dd-MM-yyyy" so the time of day is
     * dropped. A date earlier than or equal to today becomes the button text; a later one gives an
     * error toast and leaves the text unchanged.
     */
    private void onContactDateSet(Context context, DatePicker datePicker, int year, int month, int day) {
        selectedDate = new Date(year - 1900, month, day);
        String pickedDateText = dateFormat.format(selectedDate);
        String nowDate = dateFormat.format(new Date());

        try {
            Date contact = dateFormat.parse(pickedDateText);
            Date now = dateFormat.parse(nowDate);

            assert contact != null;
            // dates in the future are rejected
            if (contact.getTime() <= now.getTime()) {
                selectedDateText = pickedDateText;
                contactDateButton.setText(pickedDateText);
            } else {
                DialogHelper.showErrorToast(context, context.getResources().getString(R.string.tanisma_ileri));
            }

        } catch (ParseException e) {
            e.printStackTrace();
            Logger.logError("Splah_Fr4 : ", e.getMessage());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.splash_fragment, container, false);
        appContext = getContext();
        prefs = AppPrefs.getPrefs(appContext);
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        Date c = new Date();
        contactDateText = dateFormat.format(c);

        // Defaults cover preferences that were never written: "Name", "Partner Name" and "man".
        userName = prefs.getString("name", "Name");
        partnerName = prefs.getString("partner_name", "Partner Name");
        gender = prefs.getString("gender", "man");

        splashLayout = rootView.findViewById(R.id.splash_layout_4);
        splashLayout.setVisibility(View.VISIBLE);
        userImage = rootView.findViewById(R.id.image4);
        partnerImage = rootView.findViewById(R.id.image5);
        userNameText = rootView.findViewById(R.id.textview4);
        partnerNameText = rootView.findViewById(R.id.textview5);
        nextButton = rootView.findViewById(R.id.button_next4);
        contactDateButton = rootView.findViewById(R.id.button_tanisma);

        userNameText.setText(userName);
        partnerNameText.setText(partnerName);

        // A loaded bitmap wins; otherwise the user's gender picks the built-in default picture.
        Bitmap bmp = AvatarBitmaps.loadAvatar(getContext(), "avatar_name");
        if(bmp!=null){
            userImage.setImageBitmap(bmp);
        }
        else if (gender.equals("man"))
            userImage.setImageResource(R.drawable.partner_male);
        else
            userImage.setImageResource(R.drawable.partner_female);

        Bitmap Pbmp = AvatarBitmaps.loadAvatar(getContext(), "partner_avatar_name");
        if(Pbmp!=null){
            partnerImage.setImageBitmap(Pbmp);
        }
        else if (gender.equals("woman"))
            partnerImage.setImageResource(R.drawable.partner_male);
        else
            partnerImage.setImageResource(R.drawable.partner_female);

        heartBeat = rootView.findViewById(R.id.heartbeat1);
        heartBeat.start();

        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The button text, not selectedDateText, is what gets validated and saved, so a
                // date that was never picked is stored as the layout's initial text.
                if(contactDateButton.getText().toString().isEmpty()){
                    DialogHelper.showErrorToast(getContext(), getResources().getString(R.string.tanismadateyaz));
                }
                else {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("contact_date", contactDateButton.getText().toString());
                    // Set together with the contact date in one apply, after the earlier steps
                    // saved their values.
                    edit.putBoolean("Welcome", true);
                    edit.apply();

                    Intent intent = new Intent(getContext(), M_A.class);
                    startActivity(intent);
                    // Starts the main screen first, then closes the setup activity so Back does
                    // not return to setup.
                    Splash_Setting.finishActivity();
                }
            }
        });
        contactDateButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                showContactDatePicker(getContext(), contactDateText);
            }
        });

        return rootView;
    }

}
