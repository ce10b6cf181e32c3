// Stand-in for the game-center SDK's process helper: finishing the activity stands in for ending
// the game's process.
package com.nearme.game.sdk.common.util;

import android.app.Activity;
import android.content.Context;

public class AppUtil {
    public static void exitGameProcess(Context context) {
        ((Activity) context).finish();
    }
}
