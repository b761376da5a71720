package callbacks;

import com.android.billingclient.api.SkuDetailsResponseListener;

/**
 * Receives the answer of BillingManager.querySkuDetails: the billing result and the details of
 * the SKUs asked for.
 */
public interface SkuDetailsListener extends SkuDetailsResponseListener {
}
