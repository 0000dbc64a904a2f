/*
 * Runs a timed multiple-choice quiz screen. It requests questions from a server, shows them one at
 * a time in random order with a countdown, and scores each answer. At the end it shows a result
 * dialog that uploads the session when online. Session counts live in fields and are added to
 * stored totals through EmailSender as answers arrive. Counts that cannot be uploaded are kept as
 * pending stats and sent with the next upload. Stars gate play: a wrong answer or a timeout costs
 * one, every tenth correct answer earns one, and a load that finds no stars left offers a rewarded
 * ad whose dismissal reloads the questions.
 */
package seldavio.lovecounter.love_qu;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.dialog.ApiClient;
import app.dialog.AppPrefs;
import app.dialog.BooleanListener;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.Logger;
import app.dialog.ResultCallback2;
import app.dialog.ScreenUtil;

import model.EmailSender;
import model.ListItem;
import model.Question;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.M_A;
import seldavio.lovecounter.love_k.ContentLinearLayoutManager;

import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Q_Act extends AppCompatActivity {

    private final String tag = "Q_Acttttt";
    List<Question> questions;

    TextView titleText;
    ImageView appLayoutImage;

    LinearLayout allLayout;
    LinearLayout topLayout;

    TextView starText;
    TextView starDescText;
    LinearLayout starLayout;

    CircularProgressBar progressBar;
    CountDownTimer timer;
    TextView questionText;
    TextView timeText;
    TextView infoText;
    private KonfettiView konfettiView = null;
    /**
     * Holds the ids of questions answered correctly in this activity instance, not times. Its size
     * sets the confetti amount and grants a star on every tenth entry, and getCorrectsText joins
     * it for the upload.
     */
    List<Long> answerTimes;

    CardView cardCenterView;
    CardView cardTime;

    FrameLayout container;
    RecyclerView answersRecycler;
    AnswerAdapter answerAdapter;

    /**
     * Index into questions of the question on screen. pickRandomQuestion sets it to -1 when the
     * session has run out of questions.
     */
    int currentIndex = 0;
    /**
     * 1-based position of the question on screen, shown in the counter and compared with
     * questions.size() to decide when the session ends.
     */
    int questionNumber = 1;
    TextView questionCountText;

    /**
     * Seconds left as shown in timeText. onTick decrements it, so it must be reset before
     * showQuestion restarts the timer, as onAnswerChecked does.
     */
    int remainingSeconds = 21;
    ImageView backImage;

    List<Integer> usedIndices = new ArrayList<>(); // Kullanılmış random konular
    /**
     * Counts for the current, not yet uploaded session. saveStats and a successful upload both
     * zero them after moving them into storage.
     */
    int correctCount;
    int wrongCount;
    int pointCount;
    /**
     * Local star balance. It is loaded from storage in onCreate, changed by answers, timeouts and
     * server bonuses, and shown in starText.
     */
    int starCount;
    ImageView cupImage;
    int rank;
    String thisMonthName;

    /**
     * Set to this activity in onCreate and used as the Context for dialogs, storage and ad click
     * counting.
     */
    @SuppressLint("StaticFieldLeak")
    static Context appContext;

    TextView pointText;
    TextView pointDescText;

    /**
     * Positions in the current answer list; -1 means no answer picked yet and correct answer not
     * yet located. showQuestion resets both for each question.
     */
    int selectedIndex = -1;
    int correctIndex = -1;

    /**
     * Storage instance kept from onCreate and used for the tutorial flag; other methods create
     * their own EmailSender.
     */
    EmailSender gameStorage;
    boolean firstGame;
    /**
     * Read from AppPrefs.isPremium; when true, the result dialog shows no interstitial.
     */
    boolean adsDisabled;

    /**
     * Color string from the launching intent. It is parsed with Color.parseColor for tints, the
     * timer ring and the selected answer card, and passed on to the leaderboard and to restarted
     * quizzes.
     */
    String cardColor;

    /**
     * Rewarded ads loaded for the out-of-stars offer; each is cleared when it is dismissed or
     * fails to show.
     */
    RewardedAd rewardedAd;
    RewardedInterstitialAd interstitialAd;

    /**
     * Cancels the countdown so onFinish cannot fire behind the dialog, then opens the finish
     * dialog whose views setupResultDialog prepares. finish decides whether the session is
     * uploaded there, and isSuccess decides whether its icon shows.
     */
    @SuppressLint("SetTextI18n")
    private void showResultDialog(String message, boolean finish, boolean isSuccess) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        DialogHelper.createFinishDialog(this, message + "<br>", cardColor, (dialog1, exitBtn, playAgainBtn, pointValueText, trueCountText,
                falseCountText, contentText, leaderboardImage, closeImage, monthTitleText, iconImage, progressBar, buttonLayout) ->
                setupResultDialog(isSuccess, finish, dialog1, exitBtn, playAgainBtn, pointValueText, trueCountText, falseCountText,
                        contentText, leaderboardImage, closeImage, monthTitleText, iconImage, progressBar, buttonLayout)).show();

        // Eğer reklam zaten yüklüyse onu göster, yoksa tekrar yüklemeyi dene
        if (M_A.interstitialAd != null && !adsDisabled) {
            try {
                // The warning dialog strips its own controls in showAdThenDismiss and, a second
                // later, closes and shows the interstitial.
                DialogHelper.createIconDialog(Q_Act.this, R.drawable.baseline_warning_amber_white_48, getResources().getString(R.string.adsloading),
                        (dialog1, iconImage, cancelButton, okButton, progressBar, messageText, dialogCard) ->
                                showAdThenDismiss(dialog1, iconImage, cancelButton, okButton, progressBar, messageText, dialogCard)).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached when no interstitial is ready or the user is premium: M_A is asked to load
            // one for the game ad unit, and this dialog shows no ad.
            M_A.loadInterstitialAd(getResources().getString(R.string.adunite_game));
        }
    }

    /**
     * Draws a random index and, if usedIndices already holds it, calls itself again until an
     * unused one turns up. It runs before questionNumber is incremented, so with 10 questions:
     * answering question 9 draws the 10th, while answering question 10 finds 10 < 10 false,
     * cancels the timer and sets currentIndex to -1. onAnswerChecked treats that value as the end
     * of the session.
     */
    private void pickRandomQuestion() {

        if (questionNumber < questions.size()) {
            Random random = new Random();

            currentIndex = random.nextInt(questions.size());

            if (!usedIndices.contains(currentIndex)) {
                usedIndices.add(currentIndex);
            } else pickRandomQuestion();
        } else {

            if (timer != null) {

                timer.cancel();
                timer = null;
            }

            currentIndex = -1;
        }
    }

    /**
     * Adds the given deltas to persisted totals; a zero delta leaves that total alone, and points
     * go to both the all-time and the monthly total. star is an absolute value, not a delta, and
     * is written only when it is 0 or more, so callers pass -1 to keep the stored stars. The
     * stored month name is refreshed once the server has sent one.
     */
    final void saveScore(int plus_true, int plus_false, int plus_point, int star) {
        EmailSender storage = new EmailSender(this);

        if (plus_true != 0)
            storage.setTotalTrue(storage.getTotalTrue() + plus_true);

        if (plus_false != 0)
            storage.setTotalFalse(storage.getTotalFalse() + plus_false);

        if (plus_point != 0) {
            storage.setTotalPoint(storage.getTotalPoint() + plus_point);
            storage.setMonthPoint(storage.getMonthPoint() + plus_point);
        }

        if (star >= 0)
            storage.setStars(star);

        if (thisMonthName != null && (!thisMonthName.isEmpty()))
            storage.setMonthName(thisMonthName);
    }

    /**
     * Stops the countdown and moves the unsent session counts into pending storage with saveStats,
     * so they go out with a later upload, then closes the activity.
     */
    final void finishGame() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        saveStats();
        finish();
    }

    /**
     * Linear integer step for animateScore: with a = 115, b = 120 and fraction 0.5 it returns
     * round(117.5) = 118.
     */
    private static Integer interpolate(float fraction, Integer a, Integer b) {
        return Math.round(a + (b - a) * fraction);
    }

    private static void updateText(TextView textView, DecimalFormat numberFormat, ValueAnimator animation) {
        textView.setText(numberFormat.format(animation.getAnimatedValue()));
    }

    /**
     * Runs from the adapter after highlightAnswer has located the correct answer, and branches on
     * selectedIndex == correctIndex. A correct answer scores by answer count, persists the score,
     * and shows the next question or the result dialog. A wrong answer costs a star and ends the
     * session with an upload.
     */
    private void onAnswerChecked(List<ListItem> answers, Question q, boolean correct) {

        String message;
        String logTag;

        if (selectedIndex == correctIndex) {
            // Order matters here. The next index is drawn while questionNumber still names the
            // answered question, and remainingSeconds is reset to 21 before showQuestion restarts
            // the timer, because showQuestion sets it only on the tutorial path.
            pickRandomQuestion();
            questionNumber++;
            remainingSeconds = 21;
            correctCount++;

            int plus;

            // Two choices give 2 points, three give 3, and any other count gives 5, so a
            // four-choice question adds 5.
            if (answers.size() == 2)
                plus = 2;

            else if (answers.size() == 3)
                plus = 3;

            else plus = 5;

            pointCount += plus;

            saveScore(1, 0, plus, -1);

            if (currentIndex != -1) {
                showQuestion(questions.get(currentIndex));
            } else if (AppPrefs.isNetworkAvailable(this)) {
                showResultDialog(getResources().getString(R.string.questfinish), true, true);
            }

            // saveScore has already added plus to the stored month point, so the display counts up
            // from the old value: a month point of 120 with plus 5 animates 115 to 120.
            animateScore(pointText, new EmailSender(appContext).getMonthPoint(), plus, 1000);

            answerTimes.add(Long.valueOf(q.getId()));

            // Every tenth correct answer in this activity (the 10th, the 20th and so on) grants a
            // star, which is stored at once.
            if (answerTimes.size() % 10 == 0) {
                starCount++;
                new EmailSender(this).setStars(starCount);
                String total_rank = starCount + "";
                starText.setText(total_rank);
            }

            message = "Correct : " + q.getId() + " SIZE : " + questions.size();
            logTag = "QuesAct";

        } else {

            wrongCount++;
            // The prefix decrement lowers starCount before it is passed, so 3 stars become 2 both
            // here and in storage. At 0 the field goes to -1, which saveScore does not store.
            saveScore(0, 1, 0, --starCount);

            String total_rank = starCount + "";
            starText.setText(total_rank);

            showResultDialog(getResources().getString(R.string.notanswer), true, true);

            message = "Corrects : " + getCorrectsText();
            logTag = "Q_Act";
        }

        Logger.logError(logTag, message);
    }

    /**
     * Runs a second after the tap. It colors the tapped card by its own "true" flag, then scans
     * every answer for that flag to set correctIndex; the last match wins if several carry it. On
     * a correct pick it fires confetti sized by the correct answers so far: none gives 50, 1-3
     * give 60, 4-5 give 70, 6-7 give 80 and more give 100. The current question's id is not yet in
     * answerTimes, because onAnswerChecked adds it later.
     */
    private void highlightAnswer(List<ListItem> answers, int index, CardView itemCard, Question q) {

        if (answers.get(index).getIsTrue().equals("true"))
            itemCard.setCardBackgroundColor(ContextCompat.getColor(this, R.color.green));
        else
            itemCard.setCardBackgroundColor(ContextCompat.getColor(this, R.color.ColorPrimaryDark));

        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).getIsTrue().equals("true")) {
                correctIndex = i;
            }
        }

        if (selectedIndex == correctIndex) {
            try {

                int points;

                if (answerTimes.size() == 0)
                    points = 50;
                else if (answerTimes.size() <= 3)
                    points = 60;
                else if (answerTimes.size() <= 5)
                    points = 70;
                else if (answerTimes.size() <= 7)
                    points = 80;
                else points = 100;

                // Emits up to points particles over 100 ms, spread in every direction from the
                // horizontal center, 30% down the view.
                EmitterConfig party = new Emitter(100L, TimeUnit.MILLISECONDS).max(points);
                PartyFactory emitter = new PartyFactory(party).spread(360)
                        .shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE, Shape.Circle.INSTANCE}))
                        .colors(Arrays.asList(new Integer[]{0xfce18a, 0xff726d, 0xf4306d, 0xb48def})).setSpeedBetween(0f, 30f).timeToLive(500L)
                        .position(new Position.Relative(0.5d, 0.3d));
                konfettiView.start(emitter.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The adapter receives both positions and a callback that runs onAnswerChecked, so scoring
        // continues through the adapter rather than directly from here.
        answerAdapter.updateItems(answers, selectedIndex, correctIndex, correct -> onAnswerChecked(answers, q, correct));
    }

    /**
     * Marks the tapped card in cardColor and records its index. It stops the countdown so it
     * cannot expire during the one-second pause, and refills the progress ring to time over that
     * second before highlightAnswer reveals the result.
     */
    private void onAnswerClicked(List<ListItem> answers, Question q, long time, View view, int index, CardView itemCard, TextView itemText) {

        itemCard.setCardBackgroundColor(Color.parseColor(cardColor));
        itemText.setTextColor(ContextCompat.getColor(this, R.color.light_color2));

        answerAdapter.setSelectedRange(-2, -2);

        selectedIndex = index;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        new Handler().postDelayed(() -> highlightAnswer(answers, index, itemCard, q), 1000);

        progressBar.setProgressWithAnimation(time, 1000L);
    }

    /**
     * Completes the result dialog once the upload finishes. On success, the server's totals
     * replace the stored ones and pending stats and session counters are zeroed. On failure, the
     * session counts move to pending storage so the next upload includes them. Either way the
     * spinner is hidden and the button container shown.
     */
    private void showUploadResult(TextView monthTitleText, TextView contentText, TextView pointValueText, int pendingPoint, Button playAgainBtn, ProgressBar progressBar,
                                  LinearLayout successContainer, boolean status, int total_point, int thismonth, int total_true, int total_false, String content_info) {

        EmailSender storage = new EmailSender(this);

        if (status) {
            if (monthTitleText != null)
                monthTitleText.setText(Html.fromHtml(thisMonthName + "<br>" + getResources().getString(R.string.ayi_puanin)));

            if (contentText != null)
                contentText.setText(Html.fromHtml(content_info));

            // Must run before pointCount is zeroed below: with thismonth 200, pointCount 15 and
            // pendingPoint 5, it counts from 180 to 200.
            if (pointValueText != null)
                animateScore(pointValueText, thismonth, pointCount + pendingPoint, 1000);

            if (playAgainBtn != null)
                playAgainBtn.setVisibility(View.VISIBLE);

            correctCount = 0;
            wrongCount = 0;
            pointCount = 0;
            storage.setPendingStats(0, 0, 0);
            storage.setMonthPoint(thismonth);

            storage.setTotalTrue(total_true);
            storage.setTotalFalse(total_false);
            storage.setTotalPoint(total_point);

            if (thisMonthName != null && (!thisMonthName.isEmpty()))
                storage.setMonthName(thisMonthName);

            // A delta and duration of 0 set the top score straight to the server's month value.
            animateScore(pointText, thismonth, 0, 0);

        } else {

            if (monthTitleText != null)
                monthTitleText.setText(getResources().getString(R.string.hataolustu));

            if (pointValueText != null)
                pointValueText.setText("-");

            if (contentText != null)
                contentText.setText(getResources().getString(R.string.baglantidasorun) + ", " + getResources().getString(R.string.kayit_basarisiz));

            saveStats();
        }

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

        if (successContainer != null)
            successContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the warning dialog before M_A is asked to show the game interstitial.
     */
    private void dismissAd(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        M_A.showAdNow(getResources().getString(R.string.adunite_game));
    }

    /**
     * Setup callback for the ads-loading dialog. It hides the spinner, buttons and message so only
     * the icon remains, then hands off to dismissAd a second later.
     */
    private void showAdThenDismiss(Dialog dialog, ImageView iconImage, Button cancelButton, Button okButton, ProgressBar progressBar, TextView messageText, CardView dialogCard) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }

        if (okButton != null) {
            okButton.setVisibility(View.GONE);
        }

        if (messageText != null) {
            messageText.setVisibility(View.GONE);
        }

        // 1 saniye sonra reklamı göster
        new Handler().postDelayed(() -> dismissAd(dialog), 1000);
    }

    /**
     * Turns the upload reply into a ResultCallback2 call. Status 1 passes the server's totals,
     * month point and HTML content with success; any other status, or a null reply, passes false
     * with zeros. thisMonthName is stored before the callback because showUploadResult and
     * saveScore read it. A JSONException is only printed, and no callback runs in that case.
     */
    private void parseUploadResponse(ResultCallback2 callback, JSONObject response) {
        if (response != null) {
            try {
                int status = response.getInt("status");
                if (status == 1) {
                    int thisMonth = response.getInt("thismonth");
                    int totalPoint = response.getInt("total_point");
                    int totalTrueCount = response.getInt("total_true_count");
                    int totalFalseCount = response.getInt("total_false_count");
                    String contentInfo = response.getString("content_info");
                    thisMonthName = response.getString("this_month_name");

                    if (callback != null) {
                        callback.onResult(true, totalPoint, thisMonth, totalTrueCount, totalFalseCount, contentInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false, 0, 0, 0, 0, "");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                callback.onResult(false, 0, 0, 0, 0, "");
                Logger.logError("QuesAct", "Hata olustu Code : 84267");
            }
        }
    }

    /**
     * Setup callback for the finish dialog. The dialog opens in a loading state (buttons hidden,
     * spinner on, loading title, score "-") and shows the stored true and false totals. When
     * finish is true, it either uploads, with showUploadResult completing the dialog, or, when
     * offline, shows an error and saves the session as pending.
     */
    private void setupResultDialog(boolean isSuccess, boolean finish, Dialog dialog1, Button exitBtn, Button playAgainBtn, TextView pointValueText, TextView trueCountText,
                                   TextView falseCountText, TextView contentText, ImageView leaderboardImage, ImageView closeImage, TextView monthTitleText, ImageView iconImage,
                                   ProgressBar progressBar, LinearLayout buttonLayout) {

        if (buttonLayout != null)
            buttonLayout.setVisibility(View.INVISIBLE);

        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        if (exitBtn != null) {
            exitBtn.setText(getResources().getString(R.string.cikis));
            exitBtn.setVisibility(View.GONE);

            exitBtn.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (dialog1 != null)
                        dialog1.dismiss();

                    finish();
                }
            });
        }

        if (playAgainBtn != null) {
            playAgainBtn.setVisibility(View.GONE);
            playAgainBtn.setText(getResources().getString(R.string.newgame));
            // Play again rebuilds the activity, which runs onCreate again and requests a new set
            // of questions when online.
            playAgainBtn.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (dialog1 != null)
                        dialog1.dismiss();

                    recreate();
                }
            });
        }

        if (closeImage != null) {
            closeImage.setVisibility(View.VISIBLE);
            // Closing only dismisses the dialog; the activity stays on its last screen.
            closeImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (dialog1 != null)
                        dialog1.dismiss();
                }
            });
        }

        if (isSuccess)
            iconImage.setVisibility(View.VISIBLE);
        else
            iconImage.setVisibility(View.GONE);

        EmailSender storage = new EmailSender(this);

        if (monthTitleText != null)
            monthTitleText.setText(getResources().getString(R.string.yukleniyor));

        if (pointValueText != null)
            pointValueText.setText("-");

        if (trueCountText != null)
            trueCountText.setText(Html.fromHtml("<font color = '#000000'>" + getResources().getString(R.string.totaltrueanswer) +
                    "</font><b><font>" + storage.getTotalTrue() + "</font></b>"));

        if (falseCountText != null)
            falseCountText.setText(Html.fromHtml("<font color = '#000000'>" + getResources().getString(R.string.totalfalseanswer) +
                    "</font><b><font>" + storage.getTotalFalse() + "</font></b>"));

        if (finish) {
            boolean isOnline = AppPrefs.isNetworkAvailable(this);

            if (isOnline) {
                // Pending stats come back ordered point, true, false. The upload sends this
                // session's counts plus any pending ones, together with the stored totals: 4
                // correct now plus 2 pending sends a true count of 6.
                Integer[] values = new EmailSender(this).getPendingStats();

                int pendingTrue = values[1];
                int pendingFalse = values[2];
                int pendingPoint = values[0];

                uploadGameResult(this, correctCount + pendingTrue, storage.getTotalTrue(), wrongCount + pendingFalse, storage.getTotalFalse(),
                        pointCount + pendingPoint, storage.getTotalPoint(), starCount, (status, total_point, thismonth, total_true, total_false, content_info) ->
                                showUploadResult(monthTitleText, contentText, pointValueText, pendingPoint, playAgainBtn, progressBar, buttonLayout,
                                        status, total_point, thismonth, total_true, total_false, content_info));
            } else {
                // With no network, the dialog shows the stored total point, and saveStats below
                // keeps the session counts as pending for the next upload.
                if (monthTitleText != null)
                    monthTitleText.setText(getResources().getString(R.string.hataolustu));

                if (pointValueText != null)
                    pointValueText.setText(String.valueOf(storage.getTotalPoint()));

                if (contentText != null)
                    contentText.setText(getResources().getString(R.string.baglantidasorun) + ", " + getResources().getString(R.string.kayit_basarisiz));

                saveStats();

                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);

                if (buttonLayout != null)
                    buttonLayout.setVisibility(View.VISIBLE);
            }
        }

        if (leaderboardImage != null) {
            leaderboardImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Opens the leaderboard with the same card color, leaving the dialog and this
                    // activity in place.
                    Intent intent = new Intent(Q_Act.this, G_Lists.class);
                    intent.putExtra("card_color", cardColor);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Handles the question-list reply after closing the loading dialog; a null reply leaves the
     * quiz area hidden. Status 1 updates descriptions and stars and, with stars left, parses the
     * questions and starts the first one. Status 2 asks for an app update. Any other status either
     * restarts the quiz or shows the server's message.
     */
    private void handleQuestionsResponse(Dialog progressDialog, Context context, JSONObject response) {
        progressDialog.dismiss();

        if (response != null) {

            container.setVisibility(View.VISIBLE);

            try {

                int status = response.getInt("status");
                String message = response.getString("content");

                if (status == 1) {

                    String pointDesc = response.getString("pointdown");

                    if (!pointDesc.isEmpty()) {
                        if (pointDescText != null)
                            pointDescText.setText(Html.fromHtml(pointDesc));
                    }

                    String starDesc = response.getString("stardown");

                    if (!starDesc.isEmpty()) {
                        if (starDescText != null)
                            starDescText.setText(Html.fromHtml(starDesc));
                    }

                    // A server bonus add_star is added first, then the server's star count is
                    // adopted only if the local count is 0 or less. Local 0 with star 3 and
                    // add_star 0 gives 3; local 2 with star 5 keeps 2. The result is then shown
                    // and stored.
                    int star = response.getInt("star");
                    String getDesc = response.getString("get_desc");

                    int addStar = response.getInt("add_star");

                    if (addStar != 0) {
                        starCount += addStar;
                        DialogHelper.showSuccessToast(context, addStar + " " + getResources().getString(R.string.yildizdaha));
                    }

                    if (starCount <= 0 && star > 0) starCount = star;

                    String total_rank = starCount + "";
                    starText.setText(total_rank);

                    saveScore(0, 0, 0, starCount);

                    // With no stars left, the question list is not read, and showWarning offers a
                    // rewarded ad instead.
                    if (starCount <= 0) {
                        showWarning(getDesc);
                    } else {
                        JSONArray data = response.getJSONArray("data");

                        // Each entry becomes a Question with its answers in server order. istrue
                        // is kept as a string and compared with "true" wherever answers are
                        // checked.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject questionObj = data.getJSONObject(i);
                            int questionid = questionObj.getInt("id");
                            String questioncontent = questionObj.getString("content");

                            JSONArray answers = questionObj.getJSONArray("answers");

                            Question question = new Question();

                            question.setId(questionid);
                            question.setContent(questioncontent);

                            List<ListItem> listItems = new ArrayList<>();

                            for (int j = 0; j < answers.length(); j++) {
                                JSONObject answerObj = answers.getJSONObject(j);

                                ListItem listItem = new ListItem();
                                listItem.setId(answerObj.getInt("id"));
                                listItem.setIsTrue(answerObj.getString("istrue"));
                                listItem.setAnswer(answerObj.getString("answer"));

                                listItems.add(listItem);
                            }

                            question.setAnswers(listItems);

                            questions.add(question);
                        }

                        Logger.logError("Q_Act", "COUNT : " + questions.size());

                        // Play starts only with more than 3 questions. The first index goes into
                        // usedIndices so pickRandomQuestion never repeats it, and the countdown
                        // text is set before showQuestion starts the timer.
                        if (questions != null && questions.size() > 3) {
                            Random random = new Random();
                            currentIndex = random.nextInt(questions.size() - 1);

                            timeText.setText(String.valueOf(remainingSeconds));
                            progressBar.setProgress(0f);
                            progressBar.setVisibility(View.VISIBLE);
                            showQuestion(questions.get(currentIndex));
                            usedIndices.add(currentIndex);
                        }

                        // İlk oyunda ipuçlarını göster
                        if (!gameStorage.isTutorialShown()) {
                            DialogHelper.showTooltip(context, cupImage, getResources().getString(R.string.liderliktablosu), 5000L);
                            DialogHelper.showTooltip(context, timeText, getResources().getString(R.string.surebitisdes), 5000L);
                            // The flag is set only after showQuestion has run, so the first
                            // question of a first game still gets the 26-second countdown.
                            gameStorage.setTutorialShown(true);
                        }
                    }
                } else if (status == 2) {
                    showUpdateDialog(message);
                } else {
                    // isqus true restarts the quiz as a new instance with first set to "false",
                    // then finishGame saves this session as pending and closes this one. When
                    // offline, nothing happens.
                    boolean isQuestion = response.getBoolean("isqus");
                    Logger.logError("Q_Act", String.valueOf(isQuestion));

                    if (isQuestion) {
                        if (AppPrefs.isNetworkAvailable(this)) {
                            Intent intent = new Intent(this, Q_Act.class);
                            intent.putExtra("first", "false");
                            intent.putExtra("card_color", cardColor);
                            startActivity(intent);
                            finishGame();
                        }
                    } else {
                        // With finish false, the result dialog opens without uploading the
                        // session.
                        showResultDialog(message, false, false);
                        DialogHelper.showErrorToast(context, message);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setup callback for the loading dialog. It keeps only the spinner visible, zeroes the session
     * counters, and posts the game_questions request; the reply goes to handleQuestionsResponse,
     * which closes this dialog.
     */
    private void requestQuestions(Context context, Dialog dialog, ImageView iconImage, Button cancelButton, Button okButton, ProgressBar progressBar,
                                  TextView messageText, CardView dialogCard) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }

        if (okButton != null) {
            okButton.setVisibility(View.GONE);
        }

        if (messageText != null) {
            messageText.setVisibility(View.GONE);
        }

        correctCount = 0;
        wrongCount = 0;
        pointCount = 0;

        Map<String, String> map = new HashMap<>();
        map.put("islem", "game_questions");

        ApiClient.post(context, "quest_req", map, response -> handleQuestionsResponse(dialog, context, response));
    }

    /**
     * Setup callback for the watch-ad offer. OK closes the offer and shows the rewarded ad if one
     * is held, otherwise the rewarded interstitial. The reward callbacks are empty because the
     * questions are reloaded from the ad's dismissal callback. Cancel ends the game.
     */
    private void setupWatchAdDialog(String message, Dialog dialog, ImageView iconImage, Button cancelButton, Button okButton, ProgressBar progressBar,
                                    TextView messageText, CardView dialogCard) {
        if (messageText != null) {
            messageText.setText(Html.fromHtml(message));
            messageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.sp_14));
        }

        if (okButton != null) {
            okButton.setText(getResources().getString(R.string.rklmizle));
            okButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (dialog != null)
                        dialog.dismiss();

                    if (rewardedAd != null)
                        rewardedAd.show(Q_Act.this, rewardItem -> {
                        });
                    else if (interstitialAd != null)
                        interstitialAd.show(Q_Act.this, rewardItem -> {
                        });
                }
            });
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    finishGame();
                }
            });
        }
    }

    /**
     * Receives the ad load result and closes the loading dialog opened by showWarning; a loaded ad
     * leads to the offer dialog.
     */
    private void onRewardedAdResult(Dialog dialog, String message, boolean loaded) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (loaded) {
            DialogHelper.createStartDialog(this, R.drawable.game_coin,
                    (dialog1, iconImage, cancelButton, okButton, progressBar, messageText, dialogCard) ->
                            setupWatchAdDialog(message, dialog1, iconImage, cancelButton, okButton, progressBar, messageText, dialogCard)).show();
        } else {
            // Reklam yoksa bir yıldız verilip oyun yeniden yüklenir
            EmailSender storage = new EmailSender(appContext);
            storage.addStars(1);
            // The count is read back from storage rather than incremented locally, so the field
            // matches what addStars stored.
            starCount = storage.getStars();
            starText.setText(String.valueOf(starCount));

            if (AppPrefs.isNetworkAvailable(this)) {
                loadQuestions(this);
            }
        }
    }

    /**
     * Setup callback for showWarning's dialog. It hides the spinner, buttons and message so only
     * the icon shows, then starts the ad load, whose result goes to onRewardedAdResult together
     * with this dialog.
     */
    private void showRewardedLoading(String message, Dialog dialog, ImageView iconImage, Button cancelButton, Button okButton, ProgressBar progressBar,
                                     TextView messageText, CardView dialogCard) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }

        if (okButton != null) {
            okButton.setVisibility(View.GONE);
        }

        if (messageText != null) {
            messageText.setVisibility(View.GONE);
        }

        loadRewardedAd(this, loaded -> onRewardedAdResult(dialog, message, loaded));
    }

    /**
     * Setup callback for the update prompt. OK opens this app's store page by package name and
     * leaves the dialog up, and the catch covers a device that cannot open the market link. Cancel
     * ends the game.
     */
    private void setupUpdateDialog(String message, Dialog dialog, ImageView iconImage, Button cancelButton, Button okButton, ProgressBar progressBar,
                                   TextView messageText, CardView dialogCard) {
        if (messageText != null) {
            messageText.setText(Html.fromHtml(message));
        }

        if (okButton != null) {
            okButton.setText(getResources().getString(R.string.guncelle));
            okButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    finishGame();
                }
            });
        }
    }

    /**
     * Setup callback for the exit confirmation. No dismisses the dialog and reports false. Yes
     * reports true to the listener before finishGame, so a listener can start another screen
     * before this one closes.
     */
    private void setupExitDialog(BooleanListener listener, Dialog dialog, ImageView iconImage, Button cancelButton, Button okButton, ProgressBar progressBar,
                                 TextView messageText, CardView dialogCard) {
        if (messageText != null) {
            messageText.setText(Html.fromHtml("&nbsp;<p>&nbsp;<p>" + getResources().getString(R.string.game_exit)));
        }

        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(getResources().getString(R.string.hayir));
            cancelButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (dialog != null)
                        dialog.dismiss();

                    if (listener != null)
                        listener.onValueChanged(false);
                }
            });
        }

        if (okButton != null) {
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(getResources().getString(R.string.evet));
            okButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (listener != null)
                        listener.onValueChanged(true);

                    finishGame();
                }
            });
        }
    }

    /**
     * Opens the confirmation with an empty message; setupExitDialog fills in the text and buttons.
     */
    private void showExitDialog(BooleanListener listener) {
        DialogHelper.createIconDialog(appContext, R.drawable.baseline_close_white_48, "",
                (dialog, iconImage, cancelButton, okButton, progressBar, messageText, dialogCard) ->
                        setupExitDialog(listener, dialog, iconImage, cancelButton, okButton, progressBar, messageText, dialogCard)).show();
    }

    // Gönderilmemiş sonuçları saklar ve sayaçları sıfırlar
    private void saveStats() {
        // Zeroing right after adding means a second call, such as finishGame after a failed
        // upload, does not add the same counts twice.
        new EmailSender(this).addPendingStats(correctCount, wrongCount, pointCount);
        correctCount = 0;
        wrongCount = 0;
        pointCount = 0;
    }

    /**
     * Shows question q and starts its countdown: 26 seconds until the tutorial flag is set, 21
     * after. The counter shows questionNumber over the list size in cardColor, with 50 as the
     * total when the list is null. Each question gets a new AnswerAdapter whose click handler
     * captures this question, its answers and its time.
     */
    @SuppressLint("SetTextI18n")
    private void showQuestion(Question q) {
        long time;

        if (!gameStorage.isTutorialShown()) {
            time = 26L;
            startTimer(26L);
            remainingSeconds = 26;
        } else {
            time = 21L;
            startTimer(21L);
        }

        questionText.setText(Html.fromHtml(q.getContent()));

        questionCountText.setText(Html.fromHtml("<font color = '" + cardColor + "'><small>Soru  </small>" + questionNumber + "<small>  /  "
                + (questions != null ? questions.size() : 50) + "  </small></font>"));

        List<ListItem> answers = q.getAnswers();

        // Cleared so positions from the previous question do not carry into highlightAnswer or the
        // timeout.
        selectedIndex = -1;
        correctIndex = -1;

        answerAdapter = new AnswerAdapter(this, answers,
                (view, index, itemCard, itemText) -> onAnswerClicked(answers, q, time, view, index, itemCard, itemText));
        answersRecycler.setAdapter(answerAdapter);

        DialogHelper.animateRecyclerView(answersRecycler);
    }

    /**
     * Joins the correct question ids with commas, so [12, 7, 30] gives "12,7,30". With none it
     * returns an empty string, which uploadGameResult uses to leave the field out.
     */
    private String getCorrectsText() {
        StringBuilder builder = new StringBuilder();

        if (answerTimes != null && answerTimes.size() > 0) {
            for (int i = 0; i < answerTimes.size(); i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(answerTimes.get(i));
            }
        }

        return builder.toString();
    }

    /**
     * Restarts the countdown for the given number of seconds, cancelling any previous timer so two
     * never run at once.
     */
    private void startTimer(long seconds) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        long millis = seconds * 1000L;

        timer = new CountDownTimer(millis, 1000L) {
            @Override
            public void onFinish() {
                // On timeout, the correct answer is revealed with no callback, so the quiz does
                // not advance. The timeout then costs a star and ends the session with an upload.
                List<ListItem> answers = questions.get(currentIndex).getAnswers();

                for (int i = 0; i < answers.size(); i++) {
                    if (answers.get(i).getIsTrue().equals("true")) {
                        correctIndex = i;
                    }
                }

                answerAdapter.updateItems(answers, selectedIndex, correctIndex, null);

                saveScore(0, 0, 0, --starCount);
                starText.setText(String.valueOf(starCount));

                showResultDialog(getResources().getString(R.string.surebitti), true, true);
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                // Ticks that arrive after the timer field was cleared change nothing, and the text
                // never shows a negative number.
                if (timer != null) {
                    remainingSeconds--;

                    if (remainingSeconds >= 0) {
                        timeText.setText(String.valueOf(remainingSeconds));
                    }
                }
            }
        }.start();

        // The ring starts at seconds, animates to 0 over millis, and uses seconds as its maximum,
        // so 21 seconds drain a full ring in 21 s.
        progressBar.setProgress(seconds);
        progressBar.setProgressBarColor(Color.parseColor(cardColor));
        progressBar.setProgressWithAnimation(0f, millis);
        progressBar.setProgressMax(seconds);
    }

    /**
     * Posts the session to the server. trueCount, falseCount and point are this upload's
     * increments, the total values are the stored totals, and star is the current balance. The
     * reply reaches callback through parseUploadResponse. id is always sent as 1, and corrects is
     * sent only when at least one question was answered correctly.
     */
    public void uploadGameResult(Context context, int trueCount, int totalTrueCount, int falseCount, int totalFalseCount, int point, int totalPoint,
                                 int star, ResultCallback2 callback) {
        Map<String, String> map = new HashMap<>();
        map.put("islem", "game_update_new");
        map.put("true_count", String.valueOf(trueCount));
        map.put("total_true_count", String.valueOf(totalTrueCount));
        map.put("false_count", String.valueOf(falseCount));
        map.put("total_false_count", String.valueOf(totalFalseCount));
        map.put("point", String.valueOf(point));
        map.put("total_point", String.valueOf(totalPoint));
        map.put("id", String.valueOf(1));
        map.put("user_name", new EmailSender(context).getUserName());
        map.put("name", AppPrefs.getName(context));
        map.put("prf", AppPrefs.getProfile(context));
        map.put("email", AppPrefs.getEmail(context));
        map.put("star", String.valueOf(star));

        if (!getCorrectsText().isEmpty()) {
            map.put("corrects", getCorrectsText());
        }

        ApiClient.post(context, "game_upload_req", map, response -> parseUploadResponse(callback, response));
    }

    /**
     * Hides the quiz area and opens a loading dialog whose setup callback sends the request;
     * handleQuestionsResponse shows the area again on any non-null reply.
     */
    public void loadQuestions(Context context) {
        container.setVisibility(View.INVISIBLE);

        DialogHelper.createIconDialog(this, 0, getResources().getString(R.string.yukleniyor),
                (dialog, iconImage, cancelButton, okButton, progressBar, messageText, dialogCard) ->
                        requestQuestions(context, dialog, iconImage, cancelButton, okButton, progressBar, messageText, dialogCard)).show();
    }

    /**
     * Entry to the out-of-stars path, taken only when online. message is the server's get_desc
     * text, shown later in the ad offer.
     */
    @SuppressLint("RtlHardcoded")
    public void showWarning(String message) {
        if (AppPrefs.isNetworkAvailable(this)) {
            DialogHelper.createIconDialog(this, R.drawable.baseline_warning_amber_white_48, getResources().getString(R.string.yukleniyor),
                    (dialog, iconImage, cancelButton, okButton, progressBar, messageText, dialogCard) ->
                            showRewardedLoading(message, dialog, iconImage, cancelButton, okButton, progressBar, messageText, dialogCard)).show();
        }
    }

    public void showUpdateDialog(String message) {
        DialogHelper.createStartDialog(this, R.drawable.baseline_error_outline_white_48,
                (dialog, iconImage, cancelButton, okButton, progressBar, messageText, dialogCard) ->
                        setupUpdateDialog(message, dialog, iconImage, cancelButton, okButton, progressBar, messageText, dialogCard)).show();
    }

    /**
     * Loads a rewarded ad and reports the outcome to listener. On failure it opens a second
     * loading dialog and tries a rewarded interstitial, and onInterstitialResult closes that
     * dialog and forwards the result. On success the ad is stored and given a full-screen callback
     * that reloads the questions when the ad is dismissed.
     */
    public void loadRewardedAd(Context context, BooleanListener listener) {
        RewardedAd.load(context, getResources().getString(R.string.odullu), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {

            private void onInterstitialResult(Dialog dialog, BooleanListener resultListener, boolean loaded) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (resultListener != null) {
                    resultListener.onValueChanged(loaded);
                }
            }

            // Ödüllü reklam yoksa ödüllü geçiş reklamı denenir
            private void loadFallbackAd(BooleanListener resultListener, Dialog dialog, ImageView iconImage, Button cancelButton, Button okButton,
                                        ProgressBar progressBar, TextView messageText, CardView dialogCard) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (cancelButton != null) {
                    cancelButton.setVisibility(View.GONE);
                }

                if (okButton != null) {
                    okButton.setVisibility(View.GONE);
                }

                if (messageText != null) {
                    messageText.setVisibility(View.GONE);
                }

                loadRewardedInterstitialAd(loaded -> onInterstitialResult(dialog, resultListener, loaded));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Logger.logError("Q_Act", loadAdError.toString());
                rewardedAd = null;

                DialogHelper.createIconDialog(Q_Act.this, R.drawable.baseline_warning_amber_white_48,
                        Q_Act.this.getResources().getString(R.string.yukleniyor),
                        (dialog, iconImage, cancelButton, okButton, progressBar, messageText, dialogCard) ->
                                loadFallbackAd(listener, dialog, iconImage, cancelButton, okButton, progressBar, messageText, dialogCard)).show();
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                Logger.logError("Q_Acttttt", "Ad was loaded. 1");

                // The listener is told before the full-screen callback is attached. The ad is
                // shown only later, from the offer dialog's OK button, by which time the callback
                // is in place.
                if (listener != null) {
                    listener.onValueChanged(true);
                }

                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    private void reloadQuestions() {
                        loadQuestions(Q_Act.this);
                    }

                    // checkUserStatus reports whether to wait: when delayed is true the reload
                    // runs 3 seconds later, otherwise at once.
                    private void onStatusChecked(boolean delayed) {
                        if (delayed) {
                            new Handler().postDelayed(() -> reloadQuestions(), 3000L);
                        } else {
                            loadQuestions(Q_Act.this);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        Logger.logError("Q_Acttttt", "Ad was clicked.");
                        AppPrefs.incrementAdClick(appContext, "adw");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Logger.logError("Q_Act", "Ad dismissed fullscreen content.");
                        rewardedAd = null;

                        // After the ad closes, questions reload through the user status check, and
                        // only when online.
                        if (AppPrefs.isNetworkAvailable(Q_Act.this)) {
                            AppPrefs.checkUserStatus(appContext, delayed -> onStatusChecked(delayed));
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Logger.logError("Q_Act", "Ad failed to show fullscreen content.");
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        Logger.logError("Q_Act", "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Logger.logError("Q_Act", "Ad showed fullscreen content.");
                    }
                });
            }
        });
    }

    /**
     * Fallback loader with the same flow: it stores the ad and reports true, or clears the field
     * and reports false. Its dismissal callback reloads questions the same way as the rewarded
     * ad's.
     */
    public void loadRewardedInterstitialAd(BooleanListener listener) {
        RewardedInterstitialAd.load(this, getResources().getString(R.string.odullu_gecis), new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Logger.logError("Q_Act", loadAdError.toString());
                        interstitialAd = null;

                        if (listener != null) {
                            listener.onValueChanged(false);
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        interstitialAd = ad;
                        Logger.logError("Q_Act", "Ad was loaded. 2");

                        if (listener != null) {
                            listener.onValueChanged(true);
                        }

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            private void reloadQuestions() {
                                loadQuestions(Q_Act.this);
                            }

                            private void onStatusChecked(boolean delayed) {
                                if (delayed) {
                                    new Handler().postDelayed(() -> reloadQuestions(), 3000L);
                                } else {
                                    loadQuestions(Q_Act.this);
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                Logger.logError("Q_Act", "Ad was clicked.");
                                AppPrefs.incrementAdClick(appContext, "adw");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Logger.logError("Q_Act", "Ad dismissed fullscreen content.");
                                interstitialAd = null;

                                if (AppPrefs.isNetworkAvailable(Q_Act.this)) {
                                    AppPrefs.checkUserStatus(appContext, delayed -> onStatusChecked(delayed));
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Logger.logError("Q_Act", "Ad failed to show fullscreen content.");
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                Logger.logError("Q_Act", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Logger.logError("Q_Act", "Ad showed fullscreen content.");
                            }
                        });
                    }
                });
    }

    /**
     * Back asks for confirmation instead of leaving; yes runs finishGame, so the session is saved
     * as pending.
     */
    @Override
    public void onBackPressed() {
        showExitDialog(null);
    }

    /**
     * Builds the screen, reads stored stars and month point, and loads questions when online. The
     * intent must carry a "card_color" string that Color.parseColor accepts, since applyColors
     * parses it right away.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        if (getWindow() != null) {
            // The layout flags let content draw under the status bar; the top bar is padded by the
            // status bar height further down to stay clear of it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        super.onCreate(bundle);
        setContentView(R.layout.quest_act);

        if (getWindow() != null) {
            getWindow().setStatusBarColor(Color.parseColor("#0F000000"));
        }

        // Set before any dialog, storage or ad code below uses it.
        appContext = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cardColor = extras.getString("card_color");
        }

        answerTimes = new ArrayList<>();

        EmailSender storage = new EmailSender(this);
        gameStorage = storage;
        rank = storage.getRank(storage.getTotalPoint());

        // Read before the flag is cleared at the end of onCreate, so it is true only on the first
        // launch.
        firstGame = AppPrefs.getPrefs(this).getBoolean("first_game", true);

        allLayout = (LinearLayout) findViewById(R.id.all_layout_questact);
        container = (FrameLayout) findViewById(R.id.conteyner);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        cupImage = (ImageView) findViewById(R.id.image_cup);
        backImage = (ImageView) findViewById(R.id.image_back);
        appLayoutImage = (ImageView) findViewById(R.id.image_applayout);
        questionText = (TextView) findViewById(R.id.text_soru);
        timeText = (TextView) findViewById(R.id.time_textView);
        titleText = (TextView) findViewById(R.id.title);
        questionCountText = (TextView) findViewById(R.id.text_question_count);
        cardCenterView = (CardView) findViewById(R.id.card_centerview);
        answersRecycler = (RecyclerView) findViewById(R.id.recycler_answers);
        konfettiView = (KonfettiView) findViewById(R.id.konfettiView);
        infoText = (TextView) findViewById(R.id.text_bilgi);
        starLayout = (LinearLayout) findViewById(R.id.star_layout);
        starText = (TextView) findViewById(R.id.star_text);
        pointText = (TextView) findViewById(R.id.game_point_text);
        pointDescText = (TextView) findViewById(R.id.game_point_text_desc);
        starDescText = (TextView) findViewById(R.id.game_star_desc);
        progressBar = (CircularProgressBar) findViewById(R.id.circularProgressBar);
        cardTime = (CardView) findViewById(R.id.card_time);

        applyColors();

        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        View view = topLayout;
        if (view != null) {
            view.setPadding(0, statusBarHeight, 0, 0);
        }

        cupImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        cupImage.setOnClickListener(new DebouncedClickListener() {
            private void openLeaderboard(boolean confirmed) {
                if (confirmed) {
                    Intent intent = new Intent(Q_Act.this, G_Lists.class);
                    intent.putExtra("card_color", cardColor);
                    startActivity(intent);
                }
            }

            @Override
            public void onSingleClick(View view1) {
                // The cup asks for exit confirmation. On yes the leaderboard opens, and finishGame
                // then closes the quiz, saving its counts as pending.
                showExitDialog(confirmed -> openLeaderboard(confirmed));
            }
        });

        backImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        backImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view1) {
                onBackPressed();
            }
        });

        infoText.setText(Html.fromHtml(AppPrefs.getInfoHtml(this)));

        // Disabling motion event splitting keeps a multi-touch from reaching two answer items at
        // once.
        answersRecycler.setMotionEventSplittingEnabled(false);
        answersRecycler.setNestedScrollingEnabled(true);
        answersRecycler.setLayoutManager(new ContentLinearLayoutManager(this));
        answersRecycler.setHasFixedSize(true);
        answersRecycler.setItemViewCacheSize(5);
        answersRecycler.setDrawingCacheEnabled(true);
        answersRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        adsDisabled = AppPrefs.isPremium(appContext);

        // Fresh lists and counter for this instance; recreate() from the result dialog passes
        // through here again.
        questions = new ArrayList<>();
        usedIndices = new ArrayList<>();
        questionNumber = 1;

        EmailSender savedStorage = new EmailSender(appContext);
        starCount = savedStorage.getStars();
        // A delta and duration of 0 show the stored month point at once.
        animateScore(pointText, savedStorage.getMonthPoint(), 0, 0);

        if (AppPrefs.isNetworkAvailable(this)) {
            loadQuestions(this);
        }

        starText.setText(String.valueOf(starCount));

        if (firstGame) {
            SharedPreferences.Editor editor = AppPrefs.getPrefs(this).edit();
            editor.putBoolean("first_game", false);
            editor.apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here stops onFinish from opening a dialog or changing stars after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Counts textView from value - delta up to value over duration ms, formatted with US grouping,
     * so 12345 shows as "12,345". A delta of 0 shows value at once.
     */
    public void animateScore(TextView textView, int value, int delta, int duration) {
        DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        numberFormat.applyPattern("#,###");

        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(value - delta, value);
        animator.addUpdateListener(animation -> updateText(textView, numberFormat, animation));
        // An integer evaluator keeps the animated value an Integer, which the DecimalFormat prints
        // without a fraction.
        animator.setEvaluator((TypeEvaluator<Integer>) (fraction, start, end) -> interpolate(fraction, start, end));
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Tints the header image and timer text with cardColor and sets fixed theme colors on the
     * background and cards. It needs the views found in onCreate and a parseable cardColor.
     */
    public void applyColors() {
        appLayoutImage.getDrawable().setColorFilter(Color.parseColor(cardColor), PorterDuff.Mode.SRC_ATOP);
        timeText.setTextColor(Color.parseColor(cardColor));
        timeText.setVisibility(View.VISIBLE);
        allLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.light_color2));
        cardCenterView.setCardBackgroundColor(ContextCompat.getColor(appContext, R.color.light_color4));
        cardTime.setCardBackgroundColor(ContextCompat.getColor(appContext, R.color.light_color1));
    }
}
