/*
 * Default ad plugin whose request methods do nothing, while its protected result methods turn ad
 * outcomes into calls to named game methods through NativeManager.callGameMethod. onLoad stores a
 * completion listener and then calls initialize, so an initialize that reports back through
 * onInitializeResult runs that listener.
 */
package com.zendalor;

import org.json.JSONObject;

public class AdsPlugin extends AndroidPlugin {
    public void initialize(AdsConfig config) {
    }

    /**
     * Set by onLoad before initialize runs; stays null if onLoad is never called, and then
     * onInitializeResult does nothing.
     */
    private Runnable onLoadComplete = null;
    public void onLoad( AdsConfig config, Runnable listener) {
        onLoadComplete = listener;
        initialize(config);
    }

    protected void onInitializeResult(String error) {
        if (onLoadComplete != null) {
            onLoadComplete.run();
        }
    }

    protected void onCreateBannerResult(String error) {
        // A null or empty error becomes the quoted empty string argument; any other text is
        // replaced by the fixed quoted "load failed!" rather than passed on.
        NativeManager.callGameMethod("OnCreateBannerResult", (error != null && error.length()>0) ? "\"load failed!\""  : "\"\"", true);
    }

    protected void onLoadVideoResult(String error) {
        NativeManager.callGameMethod("OnLoadRewardVideoResult", (error != null && error.length()>0) ? "\"load failed!\"" : "\"\"", true);
    }

    protected void onShowVideoResult(boolean success) {
        NativeManager.callGameMethod("OnShowRewardVideoResult", success ? "1" : "0", true);
    }

    protected void onLoadScreenResult(String error) {
        NativeManager.callGameMethod("OnLoadScreenAdResult", (error != null && error.length()>0) ? "\"load failed!\""  : "\"\"", true);
    }

    protected void onShowScreenAdResult(boolean success) {
        NativeManager.callGameMethod("OnShowScreenAdResult", success ? "1" : "0", true);
    }

    protected void onShowSplashAdResult() {
        NativeManager.callGameMethod("OnShowSplashAdResult", "", true);
    }

    protected void onLoadNativeAdResult(String error, AdsConfig_NativeAd result) {
        // With a result, its formatString output is wrapped in JSON.stringify; without one, the
        // error is JSON-quoted into an object literal, e.g. error "timeout" gives
        // {"error":"timeout"}.
        NativeManager.callGameMethod("OnLoadNativeAdResult", (result != null) ? "JSON.stringify(" + result.formatString(error) + ")"  : "{\"error\":"+JSONObject.quote(error)+"}", true );
    }

    public void createBanner(String posID, float height_dp, float ratio) {
    }

    public void showBanner(boolean isShow) {
    }

    public void loadRewardVideo(String posID) {
    }

    public void showRewardVideo() {
    }

    public void loadScreenAd(String posID) {
    }

    public void showScreenAd() {
    }

    public void showSplashAd(String posID) {
    }

    public void loadNativeAd(String posID) {
    }

    public void reportNativeAdShow(String posID) {
    }

    public void reportNativeAdClick(String posID) {
    }
}
