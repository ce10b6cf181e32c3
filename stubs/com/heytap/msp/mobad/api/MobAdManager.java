// Stand-in for the ad SDK (an ad service, not served): the SDK's entry. init succeeds for a numeric app id and fails
// with a message for any other; exit ends it. Answers come on the main thread after the call
// returns.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {
    private static final MobAdManager instance = new MobAdManager();

    public static MobAdManager getInstance() {
        return instance;
    }

    public void init(Context context, final String appId, InitParams params, final IInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId != null && appId.matches("[0-9]+")) {
                    listener.onSuccess();
                } else {
                    listener.onFailed("invalid appId: " + appId);
                }
            }
        });
    }

    public void exit(Context context) {
        Log.i("MobAdManager", "exit");
    }
}
