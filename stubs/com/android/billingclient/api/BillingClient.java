// Stand-in for Google Play Billing's BillingClient (the library is not served here). It answers unpaid: it
// connects, lists SkuDetails for the SKUs asked, makes no purchase (a launched flow ends as USER_CANCELED), and
// queryPurchases returns only the purchases that a test put there with addPurchaseForTest. Callbacks are posted
// to the main looper, as the real client calls back later.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** Purchases owned on this device; only tests add any (addPurchaseForTest). */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    public final Context context;
    public final PurchasesUpdatedListener listener;
    /**
     * Set by startConnection and never cleared. The real client reports readiness through
     * isReady() and loses it when its service disconnects.
     */
    public boolean ready;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** TEST ONLY: makes queryPurchases(INAPP) report this purchase as owned. */
    public static void addPurchaseForTest(Purchase purchase) {
        synchronized (ownedPurchases) {
            ownedPurchases.add(purchase);
        }
    }

    /** TEST ONLY: forgets every purchase added with addPurchaseForTest. */
    public static void clearPurchasesForTest() {
        synchronized (ownedPurchases) {
            ownedPurchases.clear();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Always reports OK and never calls onBillingServiceDisconnected, whereas the real client can
     * fail setup or report a lost connection.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final BillingResult result;
        final List<SkuDetails> details;
        if (ready) {
            result = new BillingResult(BillingResponseCode.OK);
            details = new ArrayList<>();
            // Every SKU asked for gets a SkuDetails, even one no store offers; the real client
            // lists only the products the store knows.
            for (String sku : params.skusList) {
                details.add(new SkuDetails(sku, params.type));
            }
        } else {
            result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
            details = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result, details);
            }
        });
    }

    /** Opens no payment screen: the flow ends unpaid, reported to the listener as USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (ownedPurchases) {
                purchases.addAll(ownedPurchases);
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        synchronized (ownedPurchases) {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
