// Stand-in for cocos2d-x's Java library (the engine's activity), which can't be had here: a plain Activity, no engine or renderer.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
