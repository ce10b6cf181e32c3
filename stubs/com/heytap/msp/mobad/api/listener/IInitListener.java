// Stand-in for the ad SDK (an ad service, not served): the answer to MobAdManager.init.
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String msg);
}
