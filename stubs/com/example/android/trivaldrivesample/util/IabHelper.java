// Stand-in for the Play in-app billing helper, which can't be had here: no billing service, but a store in memory
// that answers each listener at once. Its catalogue is listed, and a purchase paid, by a test's own calls alone;
// any other purchase flow answers unpaid (the user cancelled) and owns nothing.
package com.example.android.trivaldrivesample.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    static final int IABHELPER_USER_CANCELLED = -1005;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Map<String, SkuDetails> catalogue = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> owned = new HashMap<String, Purchase>();
    private boolean nextPurchasePaid = false;
    private static int orderCount = 0; // order ids stay unique across helpers, as Play's do

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        // the stand-in has no log of its own
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
    }

    public void dispose() {
        // no billing service is bound
    }

    /** The store's catalogue: a test's own call puts a product on sale. */
    public void addProductOnSale(String sku, String title, String price, String description) {
        catalogue.put(sku, new SkuDetails(title, price, description));
    }

    /** Only a test's own call pays: the next purchase flow goes through. */
    public void payNextPurchase() {
        nextPurchasePaid = true;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        int response = !nextPurchasePaid ? IABHELPER_USER_CANCELLED
                : !catalogue.containsKey(sku) ? BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE
                : owned.containsKey(sku) ? BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
                : BILLING_RESPONSE_RESULT_OK;
        nextPurchasePaid = false;
        Purchase purchase = null;
        if (BILLING_RESPONSE_RESULT_OK == response) {
            purchase = new Purchase(sku, "order." + ++orderCount, developerPayload);
            owned.put(sku, purchase);
        }
        listener.onIabPurchaseFinished(new IabResult(response), purchase);
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        return inventory(querySkuDetails, moreSkus);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inventory(querySkuDetails, moreSkus));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean wasOwned = owned.values().remove(purchase);
        listener.onConsumeFinished(purchase, new IabResult(
                wasOwned ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED));
    }

    /** Every owned purchase and, when asked for, the details of each asked product on sale. */
    private Inventory inventory(boolean querySkuDetails, List<String> moreSkus) {
        Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
        if (querySkuDetails && null != moreSkus) {
            for (String sku : moreSkus) {
                if (catalogue.containsKey(sku)) {
                    details.put(sku, catalogue.get(sku));
                }
            }
        }
        return new Inventory(details, new HashMap<String, Purchase>(owned));
    }
}
