/*
 * Screen where the user picks two zodiac signs over a backdrop of 30 randomly placed sparkle
 * images, then continues to SignTst_End. Each slot's picker callback sets that slot's label plus
 * its name and English-name fields, and Continue needs all four fields set. For non-premium users
 * a premium dialog opens once setup is done. Its result 1 opens PreActNew and closes this screen,
 * result 2 only closes it, and other results leave it open.
 */
package seldavio.lovecounter.love_h;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

import seldavio.lovecounter.R;

import app.dialog.ActionSheets;
import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.Logger;
import app.dialog.ScreenUtil;

public class SignTst extends AppCompatActivity {

    LinearLayout toolbarLayout;
    ImageView backButton;
    FrameLayout starLayout;
    Context context;
    boolean isPremium;
    TextView sign1Text,sign2Text,continueButton;
    /**
     * Set only by picker callbacks, so null means that slot has not been picked yet.
     * lastSelectedSlot records the slot last tapped.
     */
    String femaleSign, maleSign, femaleSignEn, maleSignEn,lastSelectedSlot;
    int screenHeight,screenWidth,sparkleWidth,sparkleHeight;

    /**
     * Premium users get nothing here. For others the dialog's choice is routed to
     * onPremiumDialogResult.
     */
    private void showPremiumDialog() {
        if (!isPremium) {
            DialogHelper.createMessageDialog(
                    context,
                    "<font color = '#ffffff'>" + getResources().getString(R.string.premiumversion) + "</font>",
                    "<font color = '#ffffff'>" + getResources().getString(R.string.uyumanaliz) + "</font>",
                    "<font color = '#B93178'>" + getResources().getString(R.string.premiumozellik) + "</font>",
                    "",
                    "<font color = '#EF5350'>" + getResources().getString(R.string.cikis) + "</font>",
                    R.drawable.premium_icon,
                    false,R.color.yumusaksiyah,R.color.yumusaksiyah,
                    result -> onPremiumDialogResult(result)
            ).show();
        }
    }

    /**
     * which == 1 opens PreActNew and falls through to finish(), which == 2 only finishes, and any
     * other value returns early with the screen still open.
     */
    private void onPremiumDialogResult(int which) {
        if (which == 1) {
            Intent intent = new Intent(context, PreActNew.class);
            context.startActivity(intent);
        } else if (which != 2) {
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signtst);
        context = this;
        getWindow().setStatusBarColor(Color.parseColor("#0F000000"));
        getWindow().setNavigationBarColor(Color.parseColor("#0F000000"));
        isPremium = AppPrefs.isPremium(context);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        backButton = findViewById(R.id.button_back);
        starLayout = findViewById(R.id.star_layout);
        sign1Text = findViewById(R.id.sign_1);
        sign2Text = findViewById(R.id.sign_2);
        continueButton = findViewById(R.id.sign_contunue);
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        // one random size for both sides of each sparkle
        int sparkleSize = new Random().nextInt(3)+3;
        // nextInt(3) + 3 gives 3, 4 or 5 dp. It is drawn once per screen, so all 30 sparkles share
        // the same size.
        sparkleWidth = ScreenUtil.dpToPx(context,sparkleSize);
        sparkleHeight = ScreenUtil.dpToPx(context,sparkleSize);

        // Content is laid out behind the status bar, so the toolbar is padded down by its height.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        if (toolbarLayout != null)
            toolbarLayout.setPadding(0, statusBarHeight, 0, 0);

        // The sparkles are new and not yet laid out, so getWidth and getHeight return 0 and the
        // margins reduce to nextInt(screenWidth) and nextInt(screenHeight). For example, a
        // 1080px-wide screen gives left margins from 0 to 1079.
        for (int i = 0; i < 30; i++) {
            ImageView sparkle = new ImageView(this);
            // Both arguments hold the same pixel size, so their order makes no difference.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sparkleHeight, sparkleWidth);
            params.leftMargin = sparkle.getWidth() + new Random().nextInt(screenWidth - (sparkle.getWidth() * 2));
            params.topMargin = sparkle.getHeight() +  new Random().nextInt(screenHeight - (sparkle.getHeight() * 3));
            sparkle.setLayoutParams(params);
            sparkle.setImageResource(R.drawable.sparkle_1);
            sparkle.setAlpha(1f);
            starLayout.addView(sparkle);
        }

        sign1Text.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Fields change only when the callback receives a non-null item, so cancelling
                // keeps the earlier choice. lastSelectedSlot is set as soon as the picker opens,
                // whether or not anything is picked.
                ActionSheets.showZodiacPicker(SignTst.this, item -> {
                    if (item !=null) {
                        sign1Text.setText(item.getName());
                        femaleSign = item.getName();
                        femaleSignEn = item.getNameEn();
                        Logger.logError("Signtst",femaleSign +" = "+ femaleSignEn);
                    }
                });
                lastSelectedSlot = "select_sign_1";
            }
        });

        sign2Text.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                ActionSheets.showZodiacPicker(SignTst.this, item -> {
                    if (item !=null) {
                        sign2Text.setText(item.getName());
                        maleSign = item.getName();
                        maleSignEn = item.getNameEn();
                        Logger.logError("Signtst",maleSign +" = "+ maleSignEn);
                    }
                });
                lastSelectedSlot = "select_sign_2";
            }
        });

        continueButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Both the display names and the English names must be set. An English name left
                // null by the picker blocks continuing just as an unpicked slot does.
                if (femaleSign == null || maleSign == null || femaleSignEn == null || maleSignEn == null) {
                    DialogHelper.showErrorToast(context,getResources().getString(R.string.sign_select));
                } else {
                    // Slot 1 goes under the kadin keys and slot 2 under the erkek keys. finish()
                    // drops this screen, so going back from the result screen skips it.
                    Intent i = new Intent(SignTst.this, SignTst_End.class);
                    i.putExtra("kadin",femaleSign);
                    i.putExtra("erkek",maleSign);
                    i.putExtra("kadin_ing",femaleSignEn);
                    i.putExtra("erkek_ing",maleSignEn);
                    startActivity(i);
                    finish();
                }
            }
        });

        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // Runs after every listener is attached, so for premium users the screen is usable
        // straight away with no dialog.
        showPremiumDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
