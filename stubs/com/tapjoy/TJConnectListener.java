// Stand-in for the Tapjoy SDK, which can't be had here: the connect callbacks.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
