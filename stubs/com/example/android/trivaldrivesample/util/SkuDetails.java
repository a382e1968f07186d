// Stand-in for the Play in-app billing helper, which can't be had here: a product on sale.
package com.example.android.trivaldrivesample.util;

public class SkuDetails {
    private final String title;
    private final String price;
    private final String description;

    SkuDetails(String title, String price, String description) {
        this.title = title;
        this.price = price;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
