/*
 * Shows the launch splash and, when a passcode is stored, a keypad to unlock the app. onCreate
 * reads the Welcome flag and the stored password, sets up the keypad and hint button only when the
 * password is non-empty, and posts launchAfterDelay 500 ms later. Without a password that step
 * opens M_A when the welcome has been shown, otherwise Splash_Setting, and closes the splash. With
 * a password it fades out splashFrame, which FadeOutListener then hides. It also lets the passcode
 * view's entry listener call checkPasscode, which opens M_A on a match or clears the entry.
 */
package seldavio.lovecounter.love_sp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.AppPrefs;
import app.dialog.DialogHelper2;
import app.dialog.LabelHolder;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_k.PasscodeView;

public class Splash_Screen extends androidx.appcompat.app.AppCompatActivity {
    boolean isWelcomeShown;
    SharedPreferences preferences;
    /**
     * Stored passcode; an empty string means no lock, which decides both the layout set-up in
     * onCreate and the branch in launchAfterDelay.
     */
    String password;
    /**
     * Package-visible so FadeOutListener can hide it when the fade-out ends.
     */
    FrameLayout splashFrame;
    LinearLayout passwordLayout;
    /**
     * Looked up only when a password is set, so it stays null otherwise; the code that touches it
     * is only reached in the password branches.
     */
    PasscodeView passcodeView;
    TextView messageText;
    Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button0;
    ImageView backButton, okButton;

    private void checkPasscode(String enteredPasscode) {
        // A match opens the main screen and closes this one; a mismatch clears the entry and
        // shows the mismatch message.
        if (password.equals(enteredPasscode)) {
            // equals compares exactly, so the entry must match the stored string character for
            // character.
            startActivity(new Intent(this, M_A.class));
            finish();
        } else {
            passcodeView.clearPasscode();
            messageText.setText(getResources().getString(R.string.sifreeslesmiyor));
        }
    }

    private void launchAfterDelay() {
        // Runs from the delayed Handler post in onCreate, so the splash stays visible for at least
        // 500 ms before any navigation.
        if (password.isEmpty()) {
            Intent intent;
            // The Welcome flag picks the target: true goes straight to M_A, false or missing opens
            // Splash_Setting.
            if (isWelcomeShown) {
                intent = new Intent(this, M_A.class);
            } else {
                intent = new Intent(this, Splash_Setting.class);
            }
            startActivity(intent);
            finish();
        } else {
            // The splash frame fades out to reveal the keypad beneath it, and FadeOutListener sets
            // it to GONE when the animation ends.
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            fadeOutAnimation.setAnimationListener(new FadeOutListener(this));
            splashFrame.startAnimation(fadeOutAnimation);
            // checkPasscode is only reached through this listener, which is attached after the 500
            // ms delay.
            passcodeView.setPasscodeEntryListener(entered -> checkPasscode(entered));
        }
    }

    // Keypad listener: digits are appended to the passcode, the back key clears it
    private View.OnClickListener createKeypadListener() {
        // A new listener instance is created for each button, and all of them share one switch on
        // the view id.
        return new DebouncedClickListener() {
            @Override
            @SuppressLint("NonConstantResourceId")
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    case R.id.button1:
                        // Digit keys append to the current text, so text 12 plus button3 becomes
                        // 123; ids that are not listed, such as the ok button, do nothing here.
                        passcodeView.setText(passcodeView.getText().toString() + "1");
                        break;
                    case R.id.button2:
                        passcodeView.setText(passcodeView.getText().toString() + "2");
                        break;
                    case R.id.button3:
                        passcodeView.setText(passcodeView.getText().toString() + "3");
                        break;
                    case R.id.button4:
                        passcodeView.setText(passcodeView.getText().toString() + "4");
                        break;
                    case R.id.button5:
                        passcodeView.setText(passcodeView.getText().toString() + "5");
                        break;
                    case R.id.button6:
                        passcodeView.setText(passcodeView.getText().toString() + "6");
                        break;
                    case R.id.button7:
                        passcodeView.setText(passcodeView.getText().toString() + "7");
                        break;
                    case R.id.button8:
                        passcodeView.setText(passcodeView.getText().toString() + "8");
                        break;
                    case R.id.button9:
                        passcodeView.setText(passcodeView.getText().toString() + "9");
                        break;
                    case R.id.button0:
                        passcodeView.setText(passcodeView.getText().toString() + "0");
                        break;
                    case R.id.button_geri:
                        // The back key empties the whole entry rather than removing one digit.
                        passcodeView.clearPasscode();
                        break;
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_screen);

        // Welcome and password come from the preferences file named by a string resource, while
        // the hint below is read through AppPrefs.getPrefs.
        preferences = getSharedPreferences(getResources().getString(R.string.preferencs), MODE_PRIVATE);
        isWelcomeShown = preferences.getBoolean("Welcome", false);
        password = preferences.getString("password", "");

        getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar));
        passwordLayout = findViewById(R.id.password_layout);
        splashFrame = findViewById(R.id.splash_framelayout);

        // With no password the keypad stays hidden and none of its views are looked up.
        if (password.isEmpty()) {
            passwordLayout.setVisibility(View.GONE);
        } else {
            passwordLayout.setVisibility(View.VISIBLE);
            passcodeView = findViewById(R.id.passcode_view);
            messageText = findViewById(R.id.textView12);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getResources().getString(R.string.sifregir));

            button1 = findViewById(R.id.button1);
            button2 = findViewById(R.id.button2);
            button3 = findViewById(R.id.button3);
            button4 = findViewById(R.id.button4);
            button5 = findViewById(R.id.button5);
            button6 = findViewById(R.id.button6);
            button7 = findViewById(R.id.button7);
            button8 = findViewById(R.id.button8);
            button9 = findViewById(R.id.button9);
            button0 = findViewById(R.id.button0);
            backButton = findViewById(R.id.button_geri);
            okButton = findViewById(R.id.button_ok);

            button1.setOnClickListener(createKeypadListener());
            button2.setOnClickListener(createKeypadListener());
            button3.setOnClickListener(createKeypadListener());
            button4.setOnClickListener(createKeypadListener());
            button5.setOnClickListener(createKeypadListener());
            button6.setOnClickListener(createKeypadListener());
            button7.setOnClickListener(createKeypadListener());
            button8.setOnClickListener(createKeypadListener());
            button9.setOnClickListener(createKeypadListener());
            button0.setOnClickListener(createKeypadListener());
            backButton.setOnClickListener(createKeypadListener());

            // One-entry button list for the hint dialog: the label is the OK text and setCount
            // carries the red button background drawable id.
            List<LabelHolder> buttonList = new ArrayList<>();
            LabelHolder labelHolder = new LabelHolder();
            labelHolder.setLabel(getResources().getString(R.string.tamam));
            labelHolder.setCount(R.drawable.button_bg_red);
            buttonList.add(labelHolder);

            // The hint is read once here, so a later change is not seen until the activity is
            // created again.
            final String hint = AppPrefs.getPrefs(this).getString("ipucu", "");
            okButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // An empty hint shows an error toast instead of an empty dialog.
                    if (!hint.isEmpty()) {
                        DialogHelper2.showCustomDialog(Splash_Screen.this, true, R.drawable.info_icon, R.drawable.button_oval_trans, false, false, "", "", getResources().getString(R.string.ipucu), hint, buttonList, null);
                    } else {
                        DialogHelper.showErrorToast(Splash_Screen.this,getResources().getString(R.string.ipucuyok));
                    }
                }
            });
        }
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread here since onCreate runs on it.
        new Handler().postDelayed(() -> launchAfterDelay(), 500);
    }
}
