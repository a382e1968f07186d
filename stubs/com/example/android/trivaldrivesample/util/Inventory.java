// Stand-in for the Play in-app billing helper, which can't be had here: the owned purchases and products' details a query answers.
package com.example.android.trivaldrivesample.util;

import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> details;
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, SkuDetails> details, Map<String, Purchase> purchases) {
        this.details = details;
        this.purchases = purchases;
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasDetails(String sku) {
        return details.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }
}
