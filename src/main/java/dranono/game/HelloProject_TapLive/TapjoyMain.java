/*
 * Cocos2d-x activity that stores its running instance in a static field, so its static methods can
 * reach it, and uses it to connect to Tapjoy and open an offerwall placement. connectToTapjoy must
 * be called after onCreate. Its success callback calls placementInit, which builds the placement
 * and requests content, and the placement listener shows that content as soon as it is ready.
 */
package dranono.game.HelloProject_TapLive;

import android.os.Bundle;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TapjoyMain extends Cocos2dxActivity {
    /**
     * Set in onCreate; both static methods post work to this activity's UI thread through it.
     */
    private static HelloProject_TapLive thisptr = null; //自分のクラスのポインタ
    boolean tapjoyIsAvailable = false;//tapjoyを使える状態かどうか
    /**
     * Replaced with a new placement on each placementInit call.
     */
    static TJPlacement offerwallPlacement; //オファーウォール変数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the running activity to be HelloProject_TapLive or a subclass; otherwise
        // onCreate throws ClassCastException.
        thisptr = (HelloProject_TapLive) this; //起動時に自分のクラスのポインタを設定
    }

    //初期処理
    //tapjoyのコネクト
    public static void connectToTapjoy() {
        //UIスレッドで実行
        thisptr.runOnUiThread(new Runnable(){
            public void run(){
                Tapjoy.setDebugEnabled(true);

                Log.d("tapjoy","tapjoyさん処理開始");

                Hashtable<String,String> flags = new Hashtable<String,String>();
                //tapjoyに接続
                flags.put("TJC_OPTION_ENABLE_LOGGING","true");
                // The flags table turns on SDK logging; a successful connect goes on to
                // placementInit, and a failure is only logged.
                Tapjoy.connect(thisptr.getApplicationContext(),
                        //connectKey
                        "YOUR_TAPJOY_SDK_KEY",

                        flags,
                        new TJConnectListener() {
                            @Override
                            public void onConnectSuccess() {
                                Log.d("tapjoy", "tapjoyconnect成功");
                                placementInit();
                            }
                            @Override
                            public void onConnectFailure() {
                                Log.d("tapjoy", "tapjoyconnect失敗");
                            }
                        }
                );

            }
        });
    }  //tapjoyのコネクト処理ここまで

    //tapjoyの初期化
    public static void placementInit(){

        //UIスレッドで実行
        thisptr.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Tapjoy.setDebugEnabled(true);

                //オファーウォール
                offerwallPlacement = new TJPlacement(thisptr.getApplicationContext(), "App Launch", new TJPlacementListener() {
                    @Override
                    public void onRequestSuccess(TJPlacement placement) {
                        Log.d("tapjoy", "tapjoyさん成功");
                    }

                    @Override
                    public void onRequestFailure(TJPlacement placement, TJError error) {

                    }

                    @Override
                    public void onContentReady(TJPlacement placement) {
                        Log.d("tapjoy", "tapjoyさん表示");
                        // Content is shown as soon as it loads, so requestContent alone is enough
                        // to display the offerwall.
                        placement.showContent();
                    }

                    @Override
                    public void onContentShow(TJPlacement placement) {

                    }

                    @Override
                    public void onContentDismiss(TJPlacement placement) {
                        //オファーウォールを閉じる時の処理

                    }

                    @Override
                    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

                    }

                    @Override
                    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

                    }
                });
                // Starts the asynchronous load whose outcome reaches the listener callbacks above.
                offerwallPlacement.requestContent();

            }
        });


    }//tapjoyの初期化ここまで
}
