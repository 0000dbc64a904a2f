/*
 * Hosts the first-run setup by showing GenderFragment in frame_container and tinting the cloudy
 * image with the primary color. onCreate stores this activity in the static currentContext, so
 * finishActivity can close it from elsewhere without a reference.
 */
package seldavio.lovecounter.love_sp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.Logger;
import app.dialog.AppPrefs;
import app.splash.GenderFragment;

import seldavio.lovecounter.R;

public class Splash_Setting extends androidx.appcompat.app.AppCompatActivity {
    @SuppressLint("StaticFieldLeak")
    static Context currentContext;
    FrameLayout frameContainer;
    LinearLayout completeLayout;
    ImageView cloudyImage;
    SharedPreferences preferences;

    public static void finishActivity() {
        // Any failure, such as a null or non-Activity context, is caught and logged rather than
        // thrown to the caller.
        try {
            ((Activity)  currentContext).finish();
            Logger.logError("Splash_Setting", "finish");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("Splash_Setting", "finish_error : "+e.getMessage());
        }
    }

    /**
     * Created with the activity and put in place by the replace transaction in onCreate.
     */
    Fragment fragment = new GenderFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splah_set_activity);
        currentContext = Splash_Setting.this;
        preferences = AppPrefs.getPrefs(Splash_Setting.this);
        completeLayout = findViewById(R.id.complelayout);
        frameContainer = findViewById(R.id.frame_container);
        cloudyImage = findViewById(R.id.cloudy_image);

        getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
        // SRC_ATOP tints the drawable's visible pixels with the primary color while keeping its
        // transparency.
        cloudyImage.getDrawable().setColorFilter(ContextCompat.getColor(currentContext,R.color.ColorPrimary), PorterDuff.Mode.SRC_ATOP);
    }
}
