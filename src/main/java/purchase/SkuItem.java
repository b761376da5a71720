package purchase;

import com.android.billingclient.api.SkuDetails;

/**
 * One purchasable SKU as the purchase list shows it. Nothing in the program records a purchase on
 * an item, so isPurchased stays false.
 */
public class SkuItem {
    public String title;
    public String price;
    public String description;
    public String type;
    private final SkuDetails skuDetails;
    private boolean purchased;

    public SkuItem(SkuDetails skuDetails, String type) {
        this.skuDetails = skuDetails;
        this.type = type;
        this.title = skuDetails.getTitle();
        this.price = skuDetails.getPrice();
        this.description = skuDetails.getDescription();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public boolean isPurchased() {
        return purchased;
    }
}
