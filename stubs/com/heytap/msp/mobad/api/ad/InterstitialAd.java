// Stand-in for the ad SDK (an ad service, not served): an interstitial. Shown, it is closed at once.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd extends AdStandIn {
    private IInterstitialAdListener listener;

    public InterstitialAd(Context context, String posId) {
        super(posId);
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (fills()) {
                    listener.onAdReady();
                } else {
                    listener.onAdFailed(NO_FILL, "no ad for " + posId);
                }
            }
        });
    }

    public void showAd() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdClose();
            }
        });
    }
}
