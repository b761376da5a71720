/*
 * Wraps one BillingClient per activity. The constructor builds and connects it, keeps the setup
 * answer as a response code and turns it into onBillingReady only on OK. Completed purchase
 * changes are passed on through PurchaseListener. querySkuDetails and launchPurchaseFlow go
 * straight to the client, and disconnect ends its use.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.List;

import callbacks.SkuDetailsListener;

/**
 * Holds the Play billing client of one activity. It connects when built and reports to the
 * PurchaseListener when billing is ready and when purchases change. Without a store on the device
 * the connection ends with BILLING_UNAVAILABLE (3), which stays as the response code, and every
 * query answers SERVICE_DISCONNECTED.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public interface PurchaseListener {
        void onBillingReady();

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final PurchaseListener listener;
    private BillingClient billingClient;
    /** Answer of the last connection attempt; -1 (SERVICE_DISCONNECTED) until one arrives. */
    private int billingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;

    public BillingManager(Activity activity, PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The purchases listener set here is this object, so purchase results come back through
        // onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous: the constructor returns before setup finishes, so
        // getBillingClientResponseCode reads -1 until onBillingSetupFinished runs.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Every answer is stored, failures included, but only OK triggers onBillingReady.
                billingClientResponseCode = result.getResponseCode();
                if (billingClientResponseCode == BillingClient.BillingResponseCode.OK) {
                    BillingManager.this.listener.onBillingReady();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection resets the code to -1; no reconnection is attempted here.
                billingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
            }
        });
    }

    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    public void querySkuDetails(String skuType, List<String> skus, SkuDetailsListener skuListener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skus).build();
        // No readiness check is made here; the answer, even a failure, goes directly to
        // skuListener.
        billingClient.querySkuDetailsAsync(params, skuListener);
    }

    public void launchPurchaseFlow(SkuDetails skuDetails) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The returned result is not used; the purchase outcome arrives later through
        // onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Cancelled or failed purchases and a null list are dropped without telling the listener.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesUpdated(purchases);
        }
    }

    public void disconnect() {
        // endConnection is called only on a ready client, but the client is dropped in every case.
        // Later query or launch calls therefore need a new BillingManager.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        billingClient = null;
    }
}
