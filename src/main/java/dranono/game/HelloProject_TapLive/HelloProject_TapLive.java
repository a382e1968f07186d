/*
 * Creates the game's main activity, then starts the inherited Tapjoy connection and sets up in-app
 * billing, passing this activity twice and a Play license key.
 */
package dranono.game.HelloProject_TapLive;

import android.os.Bundle;

//ゲームのメインアクティビティ
public class HelloProject_TapLive extends TapjoyMain {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //tapjoyのコネクト
        connectToTapjoy();
        //アプリ内課金の初期化
        InAppPurchase.setup(this, this,
                //Google Playのライセンスキー
                "YOUR_PLAY_LICENSE_KEY");
    }
}
