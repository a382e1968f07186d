// Stand-in for the Play in-app billing helper, which can't be had here: an owned purchase. Nothing signs it.
package com.example.android.trivaldrivesample.util;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Purchase {
    private final String orderId;
    private final String originalJson;

    Purchase(String sku, String orderId, String developerPayload) {
        this.orderId = orderId;
        Map<String, String> json = new LinkedHashMap<String, String>();
        json.put("productId", sku);
        json.put("orderId", orderId);
        json.put("developerPayload", developerPayload);
        this.originalJson = new JSONObject(json).toString();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return "";
    }
}
