/*
 * Shows a loading dialog over a full-screen activity with a transparent status bar, then closes
 * itself. DialogHelper builds the dialog and hands its views to hideLoadingViews. That method
 * hides the progress bar, both buttons and the info text, then after one second dismissAndFinish
 * closes the dialog and the activity. The static instance field holds the last created activity.
 */
package seldavio.lovecounter.love_qu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.dialog.DialogHelper;

import seldavio.lovecounter.R;

public class Ad_R_Act extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and kept in a static field, which is why the lint warning
     * is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    static Context instance;

    // ── Dialog kapatılır ve activity sonlandırılır ──
    private void dismissAndFinish(Dialog dialog) {
        if (dialog != null) dialog.dismiss();
        // If finish throws, the exception is logged and finish is attempted a second time.
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    // ── Yükleme görsellerini gizle + 1000ms sonra dialog kapat ──
    private void hideLoadingViews(Dialog dialog, ImageView imageS, Button nativeIdBtn,
                                  Button cancelBtn, ProgressBar progressBar,
                                  TextView infoText, CardView cardView) {
        // Each view may be absent from the dialog layout, so each one is hidden only when
        // non-null.
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (nativeIdBtn != null) nativeIdBtn.setVisibility(View.GONE);
        if (cancelBtn   != null) cancelBtn.setVisibility(View.GONE);
        if (infoText    != null) infoText.setVisibility(View.GONE);
        // 1000ms erteleme
        new Handler().postDelayed(() -> dismissAndFinish(dialog), 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Layout Not Resize
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The layout flags are applied to the decor view before super.onCreate, and the status bar
        // colour after it.
        super.onCreate(savedInstanceState);
        //StatusBar Transparent
        getWindow().setStatusBarColor(Color.parseColor("#0F000000"));

        instance = this;

        // Icon resource 0 and the ads-loading string are passed, and the callback receives the
        // dialog and its views once DialogHelper has built them.
        Dialog dialog = DialogHelper.createIconDialog(
                Ad_R_Act.this,
                0,
                getResources().getString(R.string.adsloading),
                (d, imageS, nativeIdBtn, cancelBtn, progressBar, infoText, cardView) ->
                        hideLoadingViews(d, imageS, nativeIdBtn, cancelBtn, progressBar, infoText, cardView)
        );
        // Nothing else keeps the activity open, so its lifetime ends when the delayed
        // dismissAndFinish runs.
        dialog.show();

    }


}
