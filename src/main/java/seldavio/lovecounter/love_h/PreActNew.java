/*
 * Runs the premium purchase screen. For a non-premium user who is online, initViews posts a
 * pre_load request, and its reply fills the description and the two plan buttons and sets the SKU
 * fields Sku1 and Sku5. A plan tap copies one SKU into SkuS and its year count into year1,
 * querySkuDetails fetches that product, and launchBillingFlow opens checkout on the billingClient
 * built in onCreate. That client's listener, onPurchasesUpdated, posts each purchase to the server
 * through registerOrder and then acknowledges it. The license link instead lists owned purchases
 * from a separate client so one can be re-registered, and failed registrations fall back to a
 * support-mail dialog.
 */
package seldavio.lovecounter.love_h;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.dialog.ActionItem;
import app.dialog.ApiClient;
import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;
import app.dialog.ImageLoader;
import app.dialog.LabelHolder;
import app.dialog.Logger;
import app.dialog.ScreenUtil;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_set.Set_A;
import seldavio.lovecounter.love_sp.Splash_Screen;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class PreActNew extends AppCompatActivity {

    /**
     * Purchase client built in onCreate, whose listener routes completed purchases to
     * onPurchasesUpdated. connectBilling, retryConnection, querySkuDetails, launchBillingFlow,
     * acknowledgePurchase and consumePurchase all use it, and onDestroy ends its connection.
     */
    BillingClient billingClient;
    /**
     * Product ids taken from the pre_load reply; they stay empty until it arrives, and an empty id
     * keeps its plan button from being shown or wired.
     */
    String Sku1 = "";
    String Sku5 = "";
    /**
     * Id of the plan tapped last; handleOwnedPurchase consumes a purchase only when one of its
     * products equals this, ignoring case.
     */
    String SkuS = "";

    /**
     * Year count of the plan tapped last, sent as the year form field by registerOrder; it stays 1
     * until a plan listener overwrites it.
     */
    int year1 = 1;

    /**
     * Assigned to this activity in onCreate before initViews, and most calls that toast, read
     * preferences or build dialogs go through it.
     */
    Context context;
    /**
     * Shown by registerOrder and dismissed by both its success and error handlers, each of which
     * checks isShowing first.
     */
    ProgressDialog progressDialog;
    /**
     * Email passed to registerOrder and showDialogPro and written into the support mail body; it
     * starts as "-".
     */
    String eMail = "-";
    boolean pendingPurchase = false;

    /**
     * Filled from the "activity" extra of the starting intent in initViews.
     */
    String activityName = "";

    /**
     * Retry state for retryConnection: attempts are counted from 1 and stop once the count passes
     * MAX_RETRY; connectWithRetry resets both values.
     */
    private int mRetryCount = 1;
    private int MAX_RETRY = 3;
    int returnState = 0;
    /**
     * Set true only when a retryConnection attempt reports response code 0; connectWithRetry sets
     * it back to false.
     */
    boolean isConnected = false;

    /**
     * Device identifier read from AppPrefs in initViews; support dialogs put it on the Id line of
     * the mail body.
     */
    String accountKey;

    /**
     * Builds a loading dialog whose callback hands the dialog and its views to requestPreload;
     * applyPreloadResponse dismisses the dialog once the reply is handled.
     */
    private void showPreloadDialog(Context context) {
        DialogHelper.createIconDialog(
                this,
                0,
                getResources().getString(R.string.yukleniyor),
                (dialog, icon, btn1, btn2, progressBar, tvMessage, layoutMessage) ->
                        requestPreload(context, dialog, icon, btn1, btn2, progressBar,
                                tvMessage, layoutMessage)
        ).show();
    }

    /**
     * Logs the message under the PreActNew tag and shows it as an error toast on the activity
     * context.
     */
    private void logAndShowMessage(String message) {
        Logger.logError("PreActNew", message);
        DialogHelper.showErrorToast(context, message);
    }

    // region View references
    FrameLayout allLayout;
    LinearLayout scrollLayout;
    ImageView videoImage;
    ImageView persImage;
    TextView descTextView;
    TextView tvLisans;
    ImageView myimageview;

    /**
     * Plan buttons; applyPreloadResponse makes each visible and sets its listener only when the
     * reply carries a non-empty SKU for it.
     */
    FrameLayout btn6;
    FrameLayout btn12;

    TextView tv6up, tv6price;
    TextView tv12up, tv12price;
    // endregion

    private void initViews() {
        accountKey = AppPrefs.getDeviceIdentifier(this);

        allLayout = findViewById(R.id.all_layout);
        scrollLayout = findViewById(R.id.scroll_layout);
        videoImage = findViewById(R.id.myvideoimage);
        myimageview = findViewById(R.id.image_back);
        descTextView = findViewById(R.id.text_description);
        persImage = findViewById(R.id.image_pers);
        btn6 = findViewById(R.id.btn_6);
        btn12 = findViewById(R.id.btn_12);
        tv6up = findViewById(R.id.text_view_06_up);
        tv6price = findViewById(R.id.text_view_06_price);
        tvLisans = findViewById(R.id.text_lisans);
        tv12up = findViewById(R.id.text_view_12_up);
        tv12price = findViewById(R.id.text_view_12_price);

        // The back image is tinted white, and a tap finishes the screen through onBackPressed via
        // DebouncedClickListener's onSingleClick.
        myimageview.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        myimageview.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        // Non-premium users load the offer from the server, but only when online; offline, no plan
        // listeners are set. Premium users get the license link hidden, centred content and a
        // toast with R.string.pre_active instead.
        if (!AppPrefs.isPremium(context)) {
            if (AppPrefs.isNetworkAvailable(this)) {
                showPreloadDialog(this);
            }
        } else {
            tvLisans.setVisibility(View.GONE);

            scrollLayout.setGravity(Gravity.CENTER);
            DialogHelper.showCookieToast(
                    context,
                    getResources().getString(R.string.pre_active),
                    R.color.md_yellow_800,
                    getResources().getString(R.string.cancel),
                    2000L,
                    "PremiumAct",
                    null);
        }

        // The extras bundle is optional; without it activityName keeps its empty default.
        Intent startingIntent = getIntent();
        final Bundle extras = startingIntent.getExtras();
        if (extras != null) {
            activityName = extras.getString("activity");
        }
    }

    /**
     * Starts the first connection. Response code 0 is the Play Billing OK code and is left alone.
     * Any other setup result goes to the activity's onBillingSetupFinished, which either shows an
     * error or retries, and a later disconnect starts the retry loop.
     */
    private void connectBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if (billingResult.getResponseCode() != 0) {
                    PreActNew.this.onBillingSetupFinished(billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connectWithRetry();
            }
        });
    }

    /**
     * Turns a Play Billing response code into a user message, prefixes it with "Error : " and logs
     * and toasts it. For example, code 7 yields "Error : You already own this item.", and a code
     * with no case, such as 6 or 0, gives the unknown-error text.
     */
    private void showBillingError(int responseCode) {
        String message;
        switch (responseCode) {
            case 1:
                message = "The purchase has been canceled.";
                break;
            case 2:
            case 3:
                message = "Billing service is currently unavailable. Please try again later.";
                break;
            case -1:
                message = "Billing service has been disconnected. Please try again later.";
                break;
            case -3:
                message = "Billing service timed out. Please try again later.";
                break;
            case -2:
                message = "This feature is not supported on your device.";
                break;
            case 4:
                message = "This item is not available for purchase.";
                break;
            case 5:
                message = "An error occurred while processing the request. Please try again later.";
                break;
            case 7:
                message = "You already own this item.";
                break;
            case 8:
                message = "You do not own this item.";
                break;
            default:
                message = "An unknown error occurred.";
        }
        message = "Error : " + message;
        logAndShowMessage(message);
    }

    /**
     * Has the DialogInterface.OnClickListener shape so the Cancel button of the purchase list can
     * simply close it.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Tap on an owned purchase in the list. When online, its original JSON is re-registered
     * through startRegistration; when offline, the support dialog opens with its order id. The
     * list dialog is closed in every case, including a null item.
     */
    private void onPlanItemSelected(List<ActionItem> actionItemList, AlertDialog alertDialog,
            AdapterView<?> parent, View view, int position, long id) {
        ActionItem actionItem = actionItemList.get(position);
        if (actionItem != null) {
            // Uses PreActNew.this for the network check, while the registration dialog gets this.
            if (AppPrefs.isNetworkAvailable(PreActNew.this)) {
                startRegistration(this, actionItem.getOrderJson());
            } else {
                showDialogPro(accountKey, "", actionItem.getOrderId(), "");
            }
        }
        alertDialog.dismiss();
    }

    /**
     * Callback of the restore dialog: it hides the progress bar, both buttons and the message,
     * then hands the dialog to queryPurchases, which dismisses it once billing setup answers.
     */
    private void hideLoadingViews(Dialog dialog, ImageView icon, Button btn1, Button btn2,
            ProgressBar progressBar, TextView tvMessage, CardView layoutMessage) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (btn1 != null) btn1.setVisibility(View.GONE);
        if (btn2 != null) btn2.setVisibility(View.GONE);
        if (tvMessage != null) tvMessage.setVisibility(View.GONE);
        queryPurchases(dialog);
    }

    /**
     * Receives consumeAsync results for consumePurchase; nothing is done with them.
     */
    private static void onConsumeResponse(BillingResult billingResult,
            String purchaseToken) {
    }

    /**
     * Button handler of the support dialog, which tells buttons apart by comparing the label with
     * string resources. The R.string.gonder button opens a mailto chooser whose body reads, for
     * example, "Id : key", "Email : -", "Order Number : 123" on three lines. The R.string.exit
     * button leaves the screen, and any other label does nothing.
     */
    private void handleSupportAction(String accountKey, String eMail, String oid, String label,
            String count, String count2) {
        if (label.equals(getResources().getString(R.string.gonder))) {
            Intent i = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + getResources().getString(R.string.mailadress)));

            String body = "Id : " + accountKey
                    + "\n"
                    + "Email : " + eMail
                    + "\n"
                    + "Order Number : " + oid;

            i.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.satinalmaile));
            i.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(i,
                    getResources().getString(R.string.nasilpaylas)));
        } else if (label.equals(getResources().getString(R.string.exit))) {
            onBackPressed();
        }
    }

    /**
     * Result of querySkuDetails, which always asks for exactly one product id.
     */
    private void onSkuDetailsResponse(BillingResult billingResult,
            List<ProductDetails> list) {
        // Only one SKU is queried; an empty answer means it is not on offer.
        if (list.isEmpty()) {
            // With code 0 and an empty list, this shows the default unknown-error text.
            showBillingError(billingResult.getResponseCode());
            return;
        }
        // The first product in the list is sent straight to checkout.
        ProductDetails skuDetailsItem = list.get(0);
        launchBillingFlow(skuDetailsItem);
    }

    /**
     * Applies the pre_load reply. status, description and image_per are read in every case, and
     * status 0 also supplies the plan texts, the year counts and the SKU ids. A missing key throws
     * JSONException, which skips the rest of the view updates and shows the R.string.hataolustu
     * toast. A null reply skips parsing, and the loading dialog is dismissed after the try either
     * way.
     */
    private void applyPreloadResponse(Context context, Dialog dialog, JSONObject response) {
        try {
            if (response != null) {
                int status = response.getInt("status");
                String desc = response.getString("description");
                String imgPers = response.getString("image_per");

                // Status 0 fills and wires the plan buttons and the license link; any other status
                // only shows the description and the image.
                if (status == 0) {
                    String des1 = response.getString("desc_up_1");
                    String price1 = response.getString("desc_price_1");
                    String des2 = response.getString("desc_up_5");
                    String price2 = response.getString("desc_price_5");
                    // year_1 and year_3 become the year counts captured by the two plan listeners,
                    // which later reach registerOrder through year1.
                    int firstYears = response.getInt("year_1");
                    int secondYears = response.getInt("year_3");
                    // The SKUs are stored before any view changes, so a later plan tap reads these
                    // values from the activity.
                    Sku1 = response.getString("item_sku_1");
                    Sku5 = response.getString("item_sku_5");

                    descTextView.setText(Html.fromHtml(desc));

                    tv6up.setText(Html.fromHtml(des1));
                    tv6price.setText(Html.fromHtml(price1));

                    tv12up.setText(Html.fromHtml(des2));
                    tv12price.setText(Html.fromHtml(price2));

                    // An empty image_per hides the image view; otherwise ImageLoader loads the URL
                    // into it with R.drawable.empty passed alongside.
                    if (imgPers.isEmpty()) {
                        persImage.setVisibility(View.GONE);
                    } else {
                        persImage.setVisibility(View.VISIBLE);
                        ImageLoader.load(persImage, imgPers, R.drawable.empty);
                    }

                    // Each listener captures this activity, the plan's year count and the context.
                    if (btn6 != null) {
                        if (!Sku1.isEmpty()) {

                            btn6.setVisibility(View.VISIBLE);
                            btn6.setOnClickListener(new SixMonthClick(this, firstYears, context));
                        }
                    }
                    if (btn12 != null) {
                        if (!Sku5.isEmpty()) {
                            btn12.setVisibility(View.VISIBLE);
                            btn12.setOnClickListener(new TwelveMonthClick(this, secondYears, context));
                        }
                    }
                    // The license link text is wrapped in underline HTML, and a tap restores
                    // purchases through LicenseQueryClick.
                    if (tvLisans != null) {
                        tvLisans.setVisibility(View.VISIBLE);
                        tvLisans.setText(Html.fromHtml("<u>"
                                + "<font>"
                                + getResources().getString(R.string.lisanssorgula)
                                + "</font>"
                                + "</u>"));
                        tvLisans.setOnClickListener(new LicenseQueryClick(this, context));
                    }
                    Logger.logError("Premiummmmmmm", Sku5 + " ** " + Sku1);
                } else {
                    descTextView.setText(Html.fromHtml(desc));

                    if (imgPers.isEmpty()) {
                        persImage.setVisibility(View.GONE);
                    } else {
                        persImage.setVisibility(View.VISIBLE);
                        ImageLoader.load(persImage, imgPers, R.drawable.empty);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DialogHelper.showErrorToast(
                    context,
                    getResources().getString(R.string.hataolustu));
        }

        // Reached after both success and JSON failure, so the loading dialog closes in either
        // case.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Hides the loading dialog's progress, buttons and message, then posts islem=pre_load under
     * the preload_req tag. The reply goes to applyPreloadResponse with the same dialog so that
     * method can dismiss it.
     */
    private void requestPreload(Context context, Dialog dialog, ImageView icon, Button btn1,
            Button btn2, ProgressBar progressBar, TextView tvMessage, CardView layoutMessage) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (btn1 != null) btn1.setVisibility(View.GONE);
        if (btn2 != null) btn2.setVisibility(View.GONE);
        if (tvMessage != null) tvMessage.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();
        params.put("islem", "pre_load");

        ApiClient.post(
                context,
                "preload_req",
                params,
                response -> applyPreloadResponse(context, dialog, response)
        );
    }

    /**
     * Handles the register_history reply. The dialog closes before parsing. A nonzero status saves
     * premium with the returned email, objectId, orderid and finishdate, closes Set_A and calls
     * M_A.exitApp, then starts Splash_Screen and finishes this screen. Status 0, a null reply or a
     * JSONException changes nothing on screen.
     */
    private void onRegisterHistoryResponse(Dialog dialog, Context context, JSONObject response) {
        if (dialog != null) {
            dialog.dismiss();
        }

        try {
            if (response != null) {
                int statusPro = response.getInt("status");
                if (statusPro != 0) {
                    String objectId = response.getString("objectId");
                    String finishDate = response.getString("finishdate");
                    String orderId = response.getString("orderid");
                    String email = response.getString("email");

                    AppPrefs.getPurchaseManager(context).savePremium(
                            true,
                            email,
                            objectId,
                            orderId,
                            finishDate
                    );

                    // Premium is saved before these calls, so Splash_Screen starts with the new
                    // state already stored.
                    Set_A.finishCurrent();
                    M_A.exitApp();
                    startActivity(new Intent(this.context, Splash_Screen.class));
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same view hiding as requestPreload, then posts the chosen purchase's original JSON with
     * islem=register_history under the orderreg_req_hst tag; the reply goes to
     * onRegisterHistoryResponse.
     */
    private void requestHistoryRegistration(String orderJson, Context context, Dialog dialog,
            ImageView icon, Button btn1, Button btn2, ProgressBar progressBar, TextView tvMessage,
            CardView layoutMessage) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (btn1 != null) btn1.setVisibility(View.GONE);
        if (btn2 != null) btn2.setVisibility(View.GONE);
        if (tvMessage != null) tvMessage.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();
        params.put("orderjson", orderJson);
        params.put("islem", "register_history");

        ApiClient.post(
                context,
                "orderreg_req_hst",
                params,
                response -> onRegisterHistoryResponse(dialog, context, response)
        );
    }

    /**
     * Volley error path of registerOrder: it closes the progress dialog, opens the support dialog
     * with the toast text "Hata 1", and also toasts R.string.baglantidasorun. The error object is
     * not read.
     */
    private void onRegisterError(String eMail, String oid, VolleyError error) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showDialogPro(accountKey, eMail, oid, "Hata 1");
        DialogHelper.showErrorToast(
                context,
                getResources().getString(R.string.baglantidasorun));
    }

    /**
     * Button handler of the success dialog. The R.string.kopyala and R.string.exit buttons both
     * copy the license id to the clipboard and then restart from Splash_Screen, so leaving this
     * way always keeps a copy. Other labels do nothing.
     */
    private void onLicenseDialogAction(Context context, String objectId, String label, String count,
            String count2) {
        if (label.equals(getResources().getString(R.string.kopyala)) ||
                label.equals(getResources().getString(R.string.exit))) {
            DialogHelper2.copyToClipboard(context, objectId);
            Set_A.finishCurrent();
            M_A.exitApp();
            startActivity(new Intent(this.context, Splash_Screen.class));
            finish();
        }
    }

    /**
     * Parses the register reply. A nonzero status saves premium with the email and order id that
     * were sent, plus the returned objectId and finishdate, and then shows the license id in a
     * congratulation dialog. Status 0 opens the support dialog with "Hata 3", and a parse failure
     * opens it with "Hata 2", so the user can still mail the order id.
     */
    private void onRegisterResponse(Context context, String eMail, String oid, String response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        try {
            JSONObject jsonRoot = new JSONObject(response);
            int status = jsonRoot.getInt("status");
            // content is read before the status branch, so a reply without it takes the "Hata 2"
            // path even when its status is nonzero.
            String content = jsonRoot.getString("content");

            if (status != 0) {
                String objectId = jsonRoot.getString("objectId");
                String finishDate = jsonRoot.getString("finishdate");

                AppPrefs.getPurchaseManager(context).savePremium(
                        true,
                        eMail,
                        objectId,
                        oid,
                        finishDate
                );

                // Buttons are listed exit first, then copy; setCount carries each button's
                // background drawable.
                List<LabelHolder> buttonList = new ArrayList<>();
                LabelHolder labelHolder1 = new LabelHolder();
                labelHolder1.setLabel(getResources().getString(R.string.exit));
                labelHolder1.setCount(R.drawable.button_bg_red);
                buttonList.add(labelHolder1);

                LabelHolder labelHolder2 = new LabelHolder();
                labelHolder2.setLabel(getResources().getString(R.string.kopyala));
                labelHolder2.setCount(R.drawable.button_bg_green);
                buttonList.add(labelHolder2);

                DialogHelper2.showCustomDialog(
                        this.context,
                        false,
                        R.drawable.premium_white,
                        R.drawable.button_oval_trans,
                        false,
                        false,
                        "",
                        "",
                        getResources().getString(R.string.tebrikler),
                        getResources().getString(R.string.satinalmadesc)
                                + "\n\n"
                                + getResources().getString(R.string.lisansnumarasi)
                                + " :\n\n"
                                + objectId,
                        buttonList,
                        (label, count, count2) -> onLicenseDialogAction(context, objectId, label,
                                count, count2)
                );

                // The server's content text is toasted after the dialog opens, on success as well
                // as failure.
                DialogHelper.showErrorToast(this.context, content);
            } else {
                showDialogPro(accountKey, eMail, oid, "Hata 3");
                DialogHelper.showErrorToast(this.context, content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showDialogPro(accountKey, eMail, oid, "Hata 2");
            DialogHelper.showErrorToast(
                    this.context,
                    getResources().getString(R.string.hataolustu)
                            + e.getMessage());
        }
    }

    /**
     * Acknowledge callback. On code 0 the purchase is consumed once for each of its products that
     * equals SkuS, ignoring case, so a product other than the last tapped plan is left unconsumed.
     * Any other code shows the billing error.
     */
    private void handleOwnedPurchase(Purchase purchases,
            BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            for (String sku : purchases.getProducts()) {
                if (sku.equalsIgnoreCase(SkuS)) {
                    consumePurchase(purchases);
                }
            }
        } else {
            showBillingError(billingResult.getResponseCode());
        }
    }

    /**
     * Listener of the purchase client. On code 0, each purchase is registered with the server when
     * online, or the support dialog opens with its order id when offline, and it is acknowledged
     * in both cases. A null list or any other code, user cancel included, shows only the generic
     * R.string.hataolustu message.
     */
    private void onPurchasesUpdated(BillingResult billingResult,
            List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                String oid = purchase.getOrderId();
                String orderJson = purchase.getOriginalJson();
                if (AppPrefs.isNetworkAvailable(context)) {
                    // year1 holds the count set by SixMonthClick or TwelveMonthClick before
                    // checkout, so the server receives the year count of the plan tapped last.
                    registerOrder(context, year1, orderJson, eMail, oid);
                } else {
                    showDialogPro(accountKey, eMail, oid, "BillingClient.newBuilder");
                }
                // Acknowledging does not wait for registerOrder, whose request runs asynchronously
                // through Volley.
                acknowledgePurchase(purchase);
            }
        } else {
            logAndShowMessage(
                    getResources().getString(R.string.hataolustu));
        }
    }

    /**
     * Listener of the lookup client in queryPurchases, which only reads owned purchases, so
     * updates arriving there are dropped.
     */
    private static void ignorePurchaseResult(BillingResult billingResult,
            List<Purchase> purchases) {
    }

    /**
     * Lists owned purchases under R.string.premiumversion titles numbered from 1, so two purchases
     * give titles ending in " 1" and " 2". A tap passes the same index into actionItems to
     * onPlanItemSelected, and Cancel only closes the dialog.
     */
    private void showPremiumVersionList(Context context, List<ActionItem> actionItems) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        alertDialogBuilder.setCancelable(true);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.whiteGray2));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(getResources().getColor(R.color.whiteGray2));
        final List<String> titles = new ArrayList<>();

        // Titles are built here from the item count alone; the ActionItem titles are not read.
        for (int i = 0; i < actionItems.size(); i++) {
            titles.add(getResources().getString(R.string.premiumversion)
                    + " " + (i + 1));
        }

        final ArrayAdapter<String> titleArrayAdapter =
                new ArrayAdapter<String>(context, R.layout.menu_item, titles) {
                    // Inflates a new menu_item row on each call without using convertView and
                    // returns its text_title view, left-aligned with 10dp padding on every side
                    // and black text.
                    @SuppressLint("RtlHardcoded")
                    @NonNull
                    @Override
                    public View getView(int pos, View convertView,
                            @NonNull ViewGroup parent) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                        View mView = inflater.inflate(R.layout.menu_item, null);
                        TextView textView =
                                mView.findViewById(R.id.text_title);
                        textView.setText(Html.fromHtml(titles.get(pos)));
                        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        int p5 = ScreenUtil.dpToPx(context, 10);
                        textView.setPadding(p5, p5, p5, p5);
                        textView.setTextColor(
                                ContextCompat.getColor(context, R.color.Black));
                        return textView;
                    }
                };
        listView.setAdapter(titleArrayAdapter);
        linearLayout.addView(listView);

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
                (dialog, which) -> {
                    dismissDialog(dialog, which);
                });

        alertDialogBuilder.setView(linearLayout);
        AlertDialog alertDialog = alertDialogBuilder.create();
        // The item listener is attached after create so the lambda can capture alertDialog and
        // close it on a tap.
        listView.setOnItemClickListener((parent, view, position, id) ->
                onPlanItemSelected(actionItems, alertDialog, parent, view, position, id));
        alertDialog.show();
    }

    /**
     * Entry point of the license link: a loading dialog whose callback hides its views and starts
     * the owned-purchase lookup.
     */
    final void restorePurchases() {
        DialogHelper.createIconDialog(
                context,
                0,
                getResources().getString(R.string.yukleniyor),
                (dialog, icon, btn1, btn2, progressBar, tvMessage, layoutMessage) ->
                        hideLoadingViews(dialog, icon, btn1, btn2, progressBar, tvMessage,
                                layoutMessage)
        ).show();
    }

    /**
     * Opens a loading dialog on this.context whose callback posts orderJson for register_history;
     * the context parameter is what reaches the request and its reply handler.
     */
    public void startRegistration(Context context, String orderJson) {
        DialogHelper.createIconDialog(
                this.context,
                0,
                getResources().getString(R.string.yukleniyor),
                (dialog, icon, btn1, btn2, progressBar, tvMessage, layoutMessage) ->
                        requestHistoryRegistration(orderJson, context, dialog, icon, btn1, btn2,
                                progressBar, tvMessage, layoutMessage)
        ).show();
    }

    /**
     * Posts a completed purchase to App.getPrimaryUrl as a Volley POST (method 1) with orderjson,
     * email, year and islem=register, plus App's device parameters. The date parameter is the year
     * count: a plan whose reply gave year_1 = 1 sends year=1. The progress dialog opens first and
     * is closed by whichever handler answers.
     */
    public void registerOrder(Context context, int date, String orderjson, String email,
            String oid) {
        progressDialog = ProgressDialog.show(
                context,
                "",
                getResources().getString(R.string.yukleniyor),
                true
        );

        Request<String> stringRequest = new StringRequest(
                1,
                App.getPrimaryUrl(),
                response -> onRegisterResponse(context, email, oid, response),
                error -> onRegisterError(email, oid, error)
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("orderjson", orderjson);
                params.put("email", email);
                params.put("year", String.valueOf(date));
                params.put("islem", "register");
                // If collecting device parameters throws, the exception is only printed and the
                // request still goes out with the four base fields.
                try {
                    params.putAll(App.getDeviceParams(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        // Volley policy with a 50000 ms timeout, one retry and a backoff multiplier of 1.0, so the
        // retry also waits 50000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));

        App.getInstance()
                .addRequest(stringRequest, "req_order");
    }

    /**
     * Handles non-OK setup results from connectBilling. Codes 3, 5, -2 and 1 are shown as errors
     * without retrying, and any other code, such as 2 or -1, starts connectWithRetry.
     */
    void onBillingSetupFinished(int responseCode) {
        switch (responseCode) {

            case 3:
            case 5:
            case -2:
            case 1:
                showBillingError(responseCode);
                break;
            default:
                connectWithRetry();
                break;
        }
    }

    /**
     * Acts only on unacknowledged purchases; an already acknowledged purchase gets no acknowledge
     * call, so it never reaches handleOwnedPurchase or consumption.
     */
    void acknowledgePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    billingResult -> handleOwnedPurchase(purchase, billingResult));
        }
    }

    /**
     * Looks up owned in-app purchases for the restore path; dialog is the loading dialog from
     * restorePurchases and may be null.
     */
    void queryPurchases(Dialog dialog) {
        // A separate client is built for the lookup. Its purchase listener ignores updates, so it
        // must not replace the field that later purchases go through.
        BillingClient billingClient =
                BillingClient.newBuilder(this)
                        .enablePendingPurchases()
                        .setListener((billingResult, list) -> ignorePurchaseResult(billingResult, list))
                        .build();

        // Final copy of the local client so the anonymous listener can query through it.
        final BillingClient client = billingClient;

        billingClient.startConnection(new BillingClientStateListener() {

            // A disconnect of the lookup client shows the generic error and closes the restore
            // dialog.
            public void onBillingServiceDisconnected() {
                logAndShowMessage(
                        getResources().getString(R.string.hataolustu));
                if (dialog != null) dialog.dismiss();
            }

            // On code 0 the query is limited to in-app products. The restore dialog is closed
            // right after setup answers, without waiting for the query result.
            public void onBillingSetupFinished(BillingResult p0) {
                if (p0.getResponseCode() == 0) {

                    client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                            this::handlePurchaseQuery);

                } else {
                    showBillingError(p0.getResponseCode());
                }
                if (dialog != null) dialog.dismiss();
            }

            // Turns each owned purchase into an ActionItem carrying its original JSON and order
            // id, then shows them in the list dialog. An empty result shows R.string.pre_inaktive,
            // and a non-zero query code shows nothing.
            private void handlePurchaseQuery(BillingResult p0,
                    List<Purchase> list) {
                if (p0.getResponseCode() == 0) {
                    List<ActionItem> listData = new ArrayList<>();
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            String orderJson = list.get(i).getOriginalJson();
                            String oid = list.get(i).getOrderId();
                            ActionItem actionItem = new ActionItem();
                            actionItem.setOrderJson(orderJson);
                            actionItem.setTitle(getResources().getString(R.string.premiumversion)
                                    + (i + 1));
                            actionItem.setOrderId(oid);
                            listData.add(actionItem);
                        }
                        showPremiumVersionList(context, listData);
                    } else {
                        logAndShowMessage(
                                getResources().getString(R.string.pre_inaktive));
                    }
                }
            }
        });
    }

    // Retries the billing connection until it succeeds or the attempts run out.
    void connectWithRetry() {
        // Resetting here means a disconnect during retries starts a fresh run of attempts rather
        // than continuing the old count.
        mRetryCount = 1;
        MAX_RETRY = 3;
        isConnected = false;
        retryConnection();
    }

    // Each failed attempt starts the next one from its callback, up to MAX_RETRY attempts.
    private void retryConnection() {
        // Worked count: connectWithRetry sets the counter to 1, and each failed attempt raises it
        // first. Failures at counts 2 and 3 retry, and the failure that reaches 4 exceeds
        // MAX_RETRY and shows the error, so there are three attempts in all.
        try {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    mRetryCount++;
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {

                        isConnected = true;

                    } else if (mRetryCount > MAX_RETRY) {
                        showBillingError(responseCode);
                    } else {
                        retryConnection();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    connectWithRetry();
                }
            });
        } catch (Exception e) {
            // If startConnection itself throws, the same counter decides between another attempt
            // and showing the disconnected error, code -1.
            mRetryCount++;
            if (mRetryCount <= MAX_RETRY) retryConnection(); else showBillingError(-1);
        }
    }

    @Override
    public void onBackPressed() {
        // finish is requested before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These layout flags let the content extend under the status and navigation bars, whose
        // colours are set after setContentView.
        getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_new);

        Window window = this.getWindow();
        window.setStatusBarColor(Color.parseColor("#0F000000"));
        window.setNavigationBarColor(Color.parseColor("#0F000000"));
        // context must be assigned before initViews, which passes it to AppPrefs checks and
        // toasts.
        context = this;
        // initViews runs before billingClient exists; the preload request it may start does not
        // touch the client, and plan taps that do can only come later.
        initViews();

        // This client delivers new purchases to onPurchasesUpdated.
        billingClient =
                BillingClient.newBuilder(this)
                        .enablePendingPurchases()
                        .setListener(this::onPurchasesUpdated)
                        .build();
        connectBilling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the purchase client. The lookup client of queryPurchases is not closed here.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Consumes the purchase by its token on the main client, which under Play Billing lets the
     * same in-app product be bought again; the result goes to onConsumeResponse.
     */
    void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams
                        .newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.consumeAsync(consumeParams,
                PreActNew::onConsumeResponse);
    }

    /**
     * Support dialog shown when a purchase could not be registered, with exit and send buttons
     * handled by handleSupportAction using key, email and oid. The toast argument is shown
     * afterwards, for example "Hata 1" from onRegisterError.
     */
    public void showDialogPro(String key, String email, String oid, String toast) {
        List<LabelHolder> list = new ArrayList<>();
        LabelHolder labelHolder = new LabelHolder();
        labelHolder.setLabel(getResources().getString(R.string.exit));
        labelHolder.setCount(R.drawable.button_bg_red);
        list.add(labelHolder);
        LabelHolder labelHolder2 = new LabelHolder();
        labelHolder2.setLabel(getResources().getString(R.string.gonder));
        labelHolder2.setCount(R.drawable.button_bg_green);
        list.add(labelHolder2);

        DialogHelper2.showCustomDialog(
                this.context,
                false,
                R.drawable.info_icon,
                R.drawable.button_oval_trans,
                false,
                false,
                "",
                "",
                getResources().getString(R.string.satinalmaile),
                getResources().getString(R.string.prokayithata2),
                list,
                (label, count, count2) -> handleSupportAction(key, email, oid, label, count, count2)
        );
        // The toast is shown right after the dialog, using the caller's text as given.
        DialogHelper.showErrorToast(this.context, toast);
    }

    /**
     * Asks the main client for details of one in-app product id; the answer goes to
     * onSkuDetailsResponse, which opens checkout.
     */
    void querySkuDetails(String sk1) {
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
        skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sk1).setProductType("inapp").build());
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
        billingClient.queryProductDetailsAsync(params,
                this::onSkuDetailsResponse);
    }

    /**
     * Opens Play checkout for a single product on this activity; the outcome arrives at
     * onPurchasesUpdated through the main client's listener.
     */
    void launchBillingFlow(ProductDetails skuDetails) {
        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(skuDetails).build());
        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
        billingClient.launchBillingFlow(this, billingFlowParams);
    }
}
