// Stand-in for the ad SDK (an ad service, not served): a portrait splash. It starts on construction, shows, and is
// dismissed; its answers never come from inside the constructor.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class SplashAd extends AdStandIn {
    public SplashAd(Activity activity, String posId, final ISplashAdListener listener, SplashAdParams params) {
        super(posId);
        post(new Runnable() {
            @Override
            public void run() {
                if (fills()) {
                    log("shown");
                    listener.onAdShow();
                    listener.onAdDismissed();
                } else {
                    listener.onAdFailed(NO_FILL, "no ad for " + SplashAd.this.posId);
                }
            }
        });
    }
}
