// Stand-in for the Play in-app billing helper, which can't be had here: a billing call's response code.
package com.example.android.trivaldrivesample.util;

public class IabResult {
    private final int response;

    IabResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return IabHelper.BILLING_RESPONSE_RESULT_OK == response;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
