// Stand-in for the Tapjoy SDK, which can't be had here: no network; connect answers success at once.
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {
    public static void setDebugEnabled(boolean enable) {
        // the stand-in has no log of its own
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, String> flags, TJConnectListener listener) {
        listener.onConnectSuccess();
    }
}
