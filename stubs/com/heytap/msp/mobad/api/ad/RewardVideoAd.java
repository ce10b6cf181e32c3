// Stand-in for the ad SDK (an ad service, not served): a reward video. Ready after its load, it plays to the end.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd extends AdStandIn {
    private static final long LENGTH_MS = 15000;

    private final IRewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        super(posId);
        this.listener = listener;
    }

    /**
     * The params and their fetch timeout are ignored here; the SDK uses that timeout to bound the
     * fetch.
     */
    public void loadAd(RewardVideoAdParams params) {
        post(new Runnable() {
            @Override
            public void run() {
                if (fills()) {
                    ready = true;
                    listener.onAdSuccess();
                } else {
                    listener.onAdFailed(NO_FILL, "no ad for " + posId);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoPlayStart();
                listener.onVideoPlayComplete();
                listener.onReward();
                listener.onVideoPlayClose(LENGTH_MS);
            }
        });
    }
}
