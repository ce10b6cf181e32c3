// Stand-in for the Cocos engine's activity: a plain Activity. The engine that renders the game and
// runs its scripts is not here.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
