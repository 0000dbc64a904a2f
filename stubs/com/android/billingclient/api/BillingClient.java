// Stand-in for Play Billing's BillingClient: connects and answers unpaid; only a test's testOnlyAddPurchase call gives it a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    /** Purchases the user owns: empty unless a test put one there. Shared by all clients, like the Play account. */
    private static final List<Purchase> OWNED = Collections.synchronizedList(new ArrayList<>());

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: the app never calls this. Makes the purchase owned by the user, so purchase
     * queries list it and a purchase flow for one of its products completes with it.
     */
    public static void testOnlyAddPurchase(Purchase purchase) {
        OWNED.add(purchase);
    }

    /** For tests only: forgets every purchase added by testOnlyAddPurchase. */
    public static void testOnlyClearPurchases() {
        OWNED.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Play Billing's build throws unless this was called; here it does nothing and build never
         * asks for it.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    /**
     * Always OK, even with no Play Store; onBillingServiceDisconnected is never called.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
    }

    /** Answers with one ProductDetails per requested product, without price data. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            details.add(new ProductDetails(p.productId));
        }
        post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        // The product type is ignored, so every owned purchase is listed; Play Billing lists only
        // that type.
        List<Purchase> purchases = new ArrayList<>(OWNED);
        post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    /** The user never pays: the flow ends USER_CANCELED, unless a test added a purchase of one of the offered products. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            for (Purchase purchase : new ArrayList<>(OWNED)) {
                if (purchase.getProducts().contains(p.productDetails.getProductId())) bought.add(purchase);
            }
        }
        BillingResult flowResult = result(bought.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK);
        post(() -> listener.onPurchasesUpdated(flowResult, bought.isEmpty() ? null : bought));
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = owned(params.purchaseToken);
        if (purchase != null) purchase.acknowledged = true;
        post(() -> responseListener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = owned(params.purchaseToken);
        OWNED.remove(purchase);
        post(() -> responseListener.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }

    private static Purchase owned(String purchaseToken) {
        for (Purchase purchase : new ArrayList<>(OWNED)) {
            if (purchase.getPurchaseToken() != null && purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
        }
        return null;
    }
}
