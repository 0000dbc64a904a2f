/*
 * Screen that sends the two English sign names from its starting intent to the signtst_analiz
 * endpoint and renders the reply. The reply supplies both sign names and images, a title joining
 * them, description paragraphs, and one animated bar for each entry of the data array. onCreate
 * finds the views, pads the toolbar below the status bar and scatters 30 sparkle images over
 * starLayout. When the network is up and both names are present, it shows the progress panel and
 * posts reload three seconds later. reload calls requestSignAnalysis, whose callback showResult
 * fills the views and then swaps the progress panel for the details panel, whether or not the
 * reply was usable.
 */
package seldavio.lovecounter.love_h;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.dialog.ApiClient;
import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.ImageLoader;
import app.dialog.ScreenUtil;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_k.CTextView;
import seldavio.lovecounter.love_k.CustPrgBar;
import seldavio.lovecounter.love_k.ScrollTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignTst_End extends androidx.appcompat.app.AppCompatActivity {

    Context context;
    FrameLayout starLayout;
    int screenWidth;
    int screenHeight, sparkleHeight, sparkleWidth;
    String femaleSign,maleSign,femaleSignEn,maleSignEn;
    ImageView signImage1,signImage2;
    TextView sign1Text,sign2Text;
    boolean isPremium;
    /**
     * Created only on the loading branch of onCreate; reload treats a non-null value as proof that
     * a load was scheduled.
     */
    Handler delayHandler;
    LinearLayout custprgLayout,progressLayout, detailLayout,descriptionLayout,toolbarLayout;
    ImageView backButton;
    ScrollTextView titleText;

    @SuppressLint({"SetTextI18n", "RtlHardcoded"})
    private View createProgressItem(Context contx, String title, String percent, int maxPercentage, int progressColor, int speed) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.custprg_item, null);

        CustPrgBar customProgressBar = itemView.findViewById(R.id.customProgressBar_1);
        TextView textPercent = itemView.findViewById(R.id.textView_percent_1);
        TextView textTitle = itemView.findViewById(R.id.textView_title_1);

        customProgressBar.setMaximumPercentage((float) maxPercentage / 100);
        // Uses the font whose asset path AppPrefs holds; createFromAsset throws if no asset exists
        // at that path.
        customProgressBar.setTypeface(Typeface.createFromAsset(contx.getAssets(), AppPrefs.getFontPath(contx)));
        customProgressBar.setProgressColor(progressColor);
        customProgressBar.setAlpha(1.0f);
        customProgressBar.setProgressBackgroundColor(Color.TRANSPARENT);
        customProgressBar.setCornerRadius(contx.getResources().getDimension(R.dimen.hiad_10_dp));
        customProgressBar.setTextColor(ContextCompat.getColor(contx,R.color.whiteGray2));
        customProgressBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        customProgressBar.setPadding(50,0,0,0);
        customProgressBar.setSpeed(speed);

        textPercent.setTextColor(ContextCompat.getColor(contx,R.color.whiteGray2));
        textPercent.setVisibility(View.VISIBLE);
        textPercent.setText(Html.fromHtml(percent));
        CharSequence titleText = title.isEmpty() ? "-" : Html.fromHtml(title);
        textTitle.setText(titleText);
        return itemView;
    }

    @SuppressLint("RtlHardcoded")
    private void requestSignAnalysis(String str1, String str2) {
        // reload passes femaleSignEn as str1 and maleSignEn as str2; the reply is handed to
        // showResult, which also copes with a null reply.
        Map<String, Object> params = new HashMap<>();
        params.put("islem", "signtst_load");
        params.put("kadin_burc", str1);
        params.put("erkek_burc", str2);

        ApiClient.post(context, "signtst_analiz", params, this::showResult);
    }

    private void showResult(JSONObject response) {
        String description,sign1Str,sign2Str,sign1_img_url,sign2_img_url;
        JSONArray allDescriptions;
        if (response != null) {
            try {
                // Both reads throw JSONException when their key is missing, so a reply lacking
                // status or content jumps to the catch; the content value itself is never used.
                int status = response.getInt("status");
                response.getString("content");

                // Any status other than 1 leaves the views as laid out, and only the panel switch
                // below runs.
                if (status == 1) {

                    sign1Str = response.getString("sign_1_str");
                    sign2Str = response.getString("sign_2_str");
                    sign1_img_url = response.getString("sign_1_img_url");
                    sign2_img_url = response.getString("sign_2_img_url");

                    // An empty name keeps the text the layout already shows.
                    if (!sign1Str.isEmpty()) {
                        sign1Text.setText(Html.fromHtml(sign1Str));
                    }
                    if (!sign2Str.isEmpty()) {
                        sign2Text.setText(Html.fromHtml(sign2Str));
                    }

                    allDescriptions = response.getJSONArray("description");
                    // Old paragraphs are removed first, so a second result does not add to them.
                    descriptionLayout.removeAllViews();
                    for(int i = 0; i < allDescriptions.length(); i++) {
                        description = allDescriptions.getString(i);
                        TextView textView = new CTextView(context);
                        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        textView.setLineSpacing(getResources().getDimension(R.dimen.hiad_5_dp), 1);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.whiteGray2));
                        textView.setText(Html.fromHtml(description));
                        descriptionLayout.addView(textView);
                    }


                    if (!sign1_img_url.isEmpty()){
                        ImageLoader.load(signImage1, sign1_img_url, R.drawable.empty);
                    }

                    if (!sign2_img_url.isEmpty()){
                        ImageLoader.load(signImage2, sign2_img_url, R.drawable.empty);
                    }

                    // Set Titles
                    if (!sign1Str.isEmpty() && !sign2Str.isEmpty()) {
                        titleText.setText(Html.fromHtml(sign1Str + " & "+ sign2Str));
                    }

                    JSONArray jsonArray = response.getJSONArray("data");
                    // One bar per data entry. The speed counts down from 9, so the first bar gets
                    // 9, the second 8, and a tenth entry onward gets 0 or less.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String title = jsonObject.getString("title");
                        String percent = jsonObject.getString("percent");
                        int yuzde = jsonObject.getInt("yuzde");
                        String color = jsonObject.getString("color");
                        int s = 9 - i;
                        View progressView = createProgressItem(context,title, percent, yuzde,Color.parseColor(color),s);
                        custprgLayout.addView(progressView);
                    }

                    // Reached only when every field above parsed; an earlier JSONException leaves
                    // the credit unchanged.
                    AppPrefs.setSignCredit(context,0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs after a success, a non-1 status, a parse failure or a null reply alike, so the
        // progress panel is always hidden once showResult runs.
        progressLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
    }

    private void reload() {
        if (delayHandler!= null) {
            requestSignAnalysis(femaleSignEn,maleSignEn);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets the content draw under the status bar; the toolbar is padded by the status bar
        // height further down to keep it clear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signtst_end);

        context = this;

        getWindow().setStatusBarColor(Color.parseColor("#0F000000"));

        //Boolean
        isPremium = AppPrefs.isPremium(context);

        //Set Items
        starLayout = findViewById(R.id.star_layout);
        custprgLayout = findViewById(R.id.custprg_layout);
        progressLayout = findViewById(R.id.progress_layout);
        detailLayout = findViewById(R.id.detail_layout);
        signImage1 = findViewById(R.id.img_sign1);
        signImage2 = findViewById(R.id.img_sign2);
        sign1Text = findViewById(R.id.sign1_txt);
        sign2Text = findViewById(R.id.sign2_txt);
        descriptionLayout = findViewById(R.id.description_layout);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        backButton = findViewById(R.id.button_back);
        titleText = findViewById(R.id.title_text);

        //Get Intent
        Bundle extras = getIntent().getExtras();
        // Without extras all four names stay null, so the network branch below shows the error
        // toast instead of loading.
        if (extras != null) {
            femaleSign = extras.getString("kadin");
            maleSign = extras.getString("erkek");
            femaleSignEn = extras.getString("kadin_ing");
            maleSignEn = extras.getString("erkek_ing");
        }

        // Set Padding for Toolbar
        int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        if (toolbarLayout != null) {
            toolbarLayout.setPadding(0, statusBarHeight, 0, 0);
        }

        //Width Height
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);

        // Create Star
        int h = new Random().nextInt(3) + 3;
        sparkleHeight = ScreenUtil.dpToPx(context,h);
        sparkleWidth = ScreenUtil.dpToPx(context,h);
        for(int i = 0; i < 30; i++) {
            ImageView sparkle = new ImageView(this);
            FrameLayout.LayoutParams starParams = new FrameLayout.LayoutParams(sparkleWidth, sparkleHeight);
            // A view not yet laid out reports a width and height of 0, so the margins come out as
            // a random left in [0, screenWidth) and a random top in [0, screenHeight).
            starParams.leftMargin = sparkle.getWidth() + new Random().nextInt(screenWidth - sparkle.getWidth() * 2);
            starParams.topMargin = sparkle.getHeight() + new Random().nextInt(screenHeight - sparkle.getHeight() * 3);
            sparkle.setLayoutParams(starParams);
            sparkle.setImageResource(R.drawable.sparkle_1);
            sparkle.setAlpha(0.5F);
            starLayout.addView(sparkle);
        }

        // Load the analysis after a short delay
        if (AppPrefs.isNetworkAvailable(context)) {
            if (femaleSignEn != null && maleSignEn != null) {
                detailLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                custprgLayout.removeAllViews();
                delayHandler = new Handler();
                // The handler is created here on the main thread, so reload runs on it 3000 ms
                // later and starts the request.
                delayHandler.postDelayed(this::reload, 3000);
            } else {
                DialogHelper.showErrorToast(context,getResources().getString(R.string.hata));
            }
        }

        //Back
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

}
