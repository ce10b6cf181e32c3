// Stand-in for the ad SDK (an ad service, not served): the reward video's callbacks that the stand-in calls.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(int code, String msg);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onReward(Object... objects);

    void onVideoPlayClose(long currentPosition);
}
