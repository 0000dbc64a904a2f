/*
 * Lets the user set a four-digit PIN by typing it twice on an on-screen keypad, then returns it to
 * the caller as the "pin" extra. Digit buttons append to a PasscodeView, whose entry listener
 * calls onPasscodeEntered. The first four-digit entry is kept in enteredPin, and the second must
 * match it; if not, both are dropped and entry starts over. Backing out also returns RESULT_OK,
 * but with an empty pin. The OK button does not confirm the PIN; it opens a dialog that saves a
 * hint in the app preferences under "ipucu".
 */
package seldavio.lovecounter.love_set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;
import app.dialog.LabelHolder;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_k.PasscodeView;

public class Pn_A extends AppCompatActivity {

    Button digit1Button, digit2Button, digit3Button, digit4Button, digit5Button, digit6Button, digit7Button,
            digit8Button, digit9Button, digit0Button;
    ImageView backButton, okButton;

    TextView titleText;
    LinearLayout passwordLayout;
    SharedPreferences prefs_selection;
    /**
     * Holds the first entry while the confirmation is awaited. An empty value means the first
     * entry has not been made yet, and it is reset to empty after a mismatch.
     */
    String enteredPin = "";
    PasscodeView passcodeView;

    @Override
    public void onBackPressed() {
        // The result has to be set before finish() to reach the caller, so a back press delivers
        // an empty pin.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("pin", "");
        setResult(RESULT_OK, resultIntent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_layout);
        prefs_selection = AppPrefs.getPrefs(this);

        Window window = Pn_A.this.getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));

        passwordLayout =  findViewById(R.id.password_layout);
        passwordLayout.setVisibility(View.VISIBLE);

        passcodeView = findViewById(R.id.passcode_view);

        titleText =  findViewById(R.id.textView12);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.sifregir));

        digit1Button = findViewById(R.id.button1);
        digit2Button = findViewById(R.id.button2);
        digit3Button = findViewById(R.id.button3);
        digit4Button = findViewById(R.id.button4);
        digit5Button = findViewById(R.id.button5);
        digit6Button = findViewById(R.id.button6);
        digit7Button = findViewById(R.id.button7);
        digit8Button = findViewById(R.id.button8);
        digit9Button = findViewById(R.id.button9);
        digit0Button = findViewById(R.id.button0);
        backButton =  findViewById(R.id.button_geri);
        okButton =  findViewById(R.id.button_ok);

        // Each button gets its own listener instance, but all of them route to onKeyPressed, which
        // dispatches on the view id. The OK button is handled separately below.
        digit1Button.setOnClickListener(createKeyListener());
        digit2Button.setOnClickListener(createKeyListener());
        digit3Button.setOnClickListener(createKeyListener());
        digit4Button.setOnClickListener(createKeyListener());
        digit5Button.setOnClickListener(createKeyListener());
        digit6Button.setOnClickListener(createKeyListener());
        digit7Button.setOnClickListener(createKeyListener());
        digit8Button.setOnClickListener(createKeyListener());
        digit9Button.setOnClickListener(createKeyListener());
        digit0Button.setOnClickListener(createKeyListener());
        backButton.setOnClickListener(createKeyListener());

        passcodeView.setPasscodeEntryListener(this::onPasscodeEntered);

        // These are the two dialog buttons, cancel in red and OK in green, and setCount is given
        // the button background drawable. The label strings are what onHintSubmitted compares to
        // tell which button was pressed.
        List<LabelHolder> labelHolders = new ArrayList<>();
        LabelHolder holder1 = new LabelHolder();
        holder1.setLabel(getResources().getString(R.string.vazgec));
        holder1.setCount(R.drawable.button_bg_red);
        labelHolders.add(holder1);

        LabelHolder holder2 = new LabelHolder();
        holder2.setLabel(getResources().getString(R.string.tamam));
        holder2.setCount(R.drawable.button_bg_green);
        labelHolders.add(holder2);

        okButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {

                // onHintSubmitted is called back with a button label and two text values from the
                // dialog.
                DialogHelper2.showCustomDialog(Pn_A.this, true, R.drawable.info_icon,
                        R.drawable.button_oval_trans, true, false,
                        Pn_A.this.getResources().getString(R.string.ipucu_ekle),
                        "", getResources().getString(R.string.ipucu), getResources().getString(R.string.ipucudesc),
                        labelHolders,
                        this::onHintSubmitted);

            }
            private void onHintSubmitted(String btnlabel, String additionalInfo, String additionalInfo2){
                // The pressed button is identified only by matching the label text against the
                // same string resource used for holder2.
                if (btnlabel.equals(getResources().getString(R.string.tamam))){

                    // Any non-empty text replaces the stored hint. Empty text saves nothing and
                    // shows an error toast instead.
                    if (!additionalInfo.isEmpty()) {
                        SharedPreferences.Editor editordelete = AppPrefs.getPrefs(Pn_A.this).edit();
                        editordelete.putString("ipucu", additionalInfo);
                        editordelete.apply();
                    } else{
                        DialogHelper.showErrorToast(Pn_A.this, getResources().getString(R.string.cokkisa));
                    }
                }
            }

        });

        // The notice is anchored to the OK button and appears each time the activity is created.
        DialogHelper2.showNoticeBar(Pn_A.this, okButton, Pn_A.this.getResources().getString(R.string.ipucu),
                Gravity.TOP, true, Pn_A.this.getResources().getColor(R.color.md_red_500), R.layout.tooltip_custom_red, true);

    }

    /**
     * Lint is suppressed because onKeyPressed switches on R.id values, which lint does not treat
     * as compile-time constants.
     */
    @SuppressLint("NonConstantResourceId")
    private View.OnClickListener createKeyListener() {
        return v -> onKeyPressed(v);
    }

    private void onKeyPressed(View v) {
        // Digits are appended to the current text. How many digits the view will accept, and when
        // it reports an entry, is up to PasscodeView. Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.button1:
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
                // The back key clears the whole entry, not just the last digit.
                passcodeView.clearPasscode();

                break;
            default:
                break;
        }
    }

    private void onPasscodeEntered(String passcode) {
        if (enteredPin.isEmpty()) {
            // The first entry is accepted only at exactly four characters; any other length is
            // ignored. For example, "12" does nothing, while "1234" is stored, the view is
            // cleared, and the title asks for a repeat.
            if (passcode.length() == 4) {
                enteredPin = passcode;
                passcodeView.clearPasscode();

                titleText.setText(getResources().getString(R.string.sifretekrar));

            }
        } else {
            // No length check is needed here, because a match with a stored four-character PIN
            // implies four characters. For example, 1234 then 1234 returns "1234". But 1234 then
            // 1243 clears the view, resets enteredPin and shows the mismatch title, so the next
            // entry counts as a new first entry.
            if (enteredPin.equals(passcode)) {

                Intent resultIntent = new Intent();
                resultIntent.putExtra("pin", enteredPin);
                setResult(RESULT_OK, resultIntent);
                finish();
            } else {
                passcodeView.clearPasscode();
                enteredPin = "";
                titleText.setText(getResources().getString(R.string.sifreeslesmiyor));

            }
        }
    }
}
