// Stand-in for the ad SDK (an ad service, not served): what every ad here shares. An ad loads for a numeric
// position id and fails for any other; its answers come on the main thread after the call returns,
// and none comes once the ad is destroyed.
package com.heytap.msp.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

abstract class AdStandIn {
    static final int NO_FILL = 10001;

    final String posId;
    private boolean destroyed;

    AdStandIn(String posId) {
        this.posId = posId;
    }

    boolean fills() {
        return posId != null && posId.matches("[0-9]+");
    }

    void post(final Runnable answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    answer.run();
                }
            }
        });
    }

    void log(String msg) {
        Log.i("MobAd", getClass().getSimpleName() + " " + posId + ": " + msg);
    }

    public void destroyAd() {
        destroyed = true;
    }
}
