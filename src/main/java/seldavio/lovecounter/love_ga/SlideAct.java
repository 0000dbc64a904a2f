/*
 * Plays a slideshow of the photos passed in the intent extras, one image at a time with a randomly
 * chosen entry animation. onResume starts a Timer that, after delay ms and then every interval ms,
 * posts showNextImage to a Handler created on the UI thread, so decoding and view updates happen
 * there; onPause and onDestroy cancel it. index moves forward after each image is shown and wraps
 * to 0 at the end of the list. Touching the image switches between immersive full screen and
 * visible system bars.
 */
package seldavio.lovecounter.love_ga;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import model.BackgroundSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.dialog.DebouncedClickListener;
import app.dialog.Logger;
import app.dialog.ShareBitmapUtils;

import seldavio.lovecounter.R;

public class SlideAct extends AppCompatActivity {

    ArrayList<BackgroundSpec> photos;
    /**
     * Points at the next photo to show and advances only after an image has been set, so a missing
     * file leaves it unchanged.
     */
    int index = 0;
    ImageView imageSlide,backButton;
    int[] animations;
    Timer timer;
    Handler handler;
    Runnable slideRunnable;
    /**
     * delay is the wait in ms before the first image and interval the ms between later ones: first
     * image after 1 s, then one every 5 s.
     */
    int delay = 1000;
    int interval = 5000;
    boolean controlsVisible;
    Bundle extras;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity starts in immersive mode, which leaves controlsVisible false.
        hideSystemUi();
        setContentView(R.layout.slide_act);
        getWindow().setStatusBarColor(getResources().getColor(R.color.Black));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.Black));
        // showNextImage picks one of these five entrance animations at random on each change.
        animations = new int[]{
                R.anim.fade_in,
                R.anim.slide_in_left_image,
                R.anim.slide_in_right_image,
                R.anim.slidefrombottom,
                R.anim.slide_in_from_top
        };
        imageSlide = findViewById(R.id.image_slide);
        backButton = findViewById(R.id.image_back);
        photos = new ArrayList<>();
        extras = getIntent().getExtras();
        if (extras != null) {
            photos = (ArrayList<BackgroundSpec>) extras.getSerializable("photos");
            handler = new Handler();
            // The handler and runnable exist only when extras were passed. Without extras,
            // the timer ticks in onResume post nothing.
            slideRunnable = this::showNextImage;
            // Touches anywhere on the image toggle the system bars through onImageTouch.
            imageSlide.setOnTouchListener(this::onImageTouch);
            backButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // A cancelled Timer cannot be scheduled again, which is why onResume builds a new one.
        if (timer != null) timer.cancel();
        super.onPause();
    }

    @Override
    protected void onResume() {
        timer = new Timer();
        // TimerTask runs on the Timer's background thread, so the work is posted to the handler
        // rather than done here.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (handler != null) handler.post(slideRunnable);
            }
        }, delay, interval);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void showNextImage() {
        // Wraps around after the last photo: with 3 photos the index runs 0, 1, 2 and then resets
        // to 0 when it reaches 3.
        if (index == photos.size()) index = 0;
        File file = new File(photos.get(index).getPath());
        if (file.exists()) {
            try {
                Bitmap bitmap = ShareBitmapUtils.decodeSampledBitmap(file);
                imageSlide.setImageBitmap(bitmap);
                index++;
                Random rand = new Random();
                // nextInt(5) returns 0 to 4, one index per entry in animations.
                int randomIndex = rand.nextInt(animations.length);

                // With a single photo the same image is shown on every tick, so no animation is
                // started.
                if (!(photos.size() == 1)) {
                    Animation animation = AnimationUtils.loadAnimation(this, animations[randomIndex]);
                    imageSlide.startAnimation(animation);
                }
                // Logs the index of the chosen animation.
                Logger.logError("SlideAct", String.valueOf(randomIndex));

            } catch (Exception e) {
                Logger.logError("SlideAct", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private boolean onImageTouch(View v, MotionEvent event) {
        if (controlsVisible) hideSystemUi();
        else showSystemUi();
        // Returning false leaves the touch unconsumed so the view still handles it normally.
        return false;
    }

    private void hideSystemUi() {
        // Immersive mode plus the hide flags remove both bars, while the layout flags keep the
        // content laid out at full size whether or not the bars show.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        controlsVisible = false;
    }

    private void showSystemUi() {
        // Keeps the layout flags but drops the hide flags, so the bars reappear over the content
        // without resizing it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        controlsVisible = true;
    }
}
