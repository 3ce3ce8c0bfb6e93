// Stand-in for Google Play Billing's SkuDetails (the library is not served here): an item's SKU and type; with no
// store behind it, the price is unknown (empty).
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;

    /**
     * Takes the SKU and type directly; the real one parses JSON.
     */
    public SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return "";
    }
}
