/*
 * Connects the AdsPlugin hooks to the mobile ad SDK in com.heytap.msp.mobad. initialize stores the
 * config, inflates a banner container over the activity content and asks for missing runtime
 * permissions. SDK init (DoInit) then runs at once, or when the permission result arrives. Each ad
 * kind keeps its SDK object in a field, and a new load destroys the previous one. Listener
 * callbacks become the base class's on...Result calls, with an empty string for success and the
 * SDK message otherwise. Interstitial callbacks hide the banner container while shown and restore
 * its earlier visibility on close.
 */
package com.zendalor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.zendalor.liboppoad.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class OppoAdPlugin extends AdsPlugin {
    /**
     * Set in initialize and read later for appId in DoInit and for the splash title, description
     * and timeout, so those paths depend on initialize having run.
     */
    private AdsConfig adConfig;
    /**
     * Reward state for the current showing: showRewardVideo sets "unfinish", onReward sets null,
     * and onVideoPlayClose reports only while it is non-null.
     */
    private String rewardVideoPlayError = "";
    private BannerAd mBannerAd;
    private InterstitialAd mInterstitialAd;
    private RewardVideoAd mRewardVideoAd;
    /**
     * mLoadingNativeAd is the request most recently started; mNativeAd is the one whose data was
     * delivered and whose first item sits in mINativeAdData. They are the same object after a
     * successful load until the next loadNativeAd.
     */
    private NativeAd mLoadingNativeAd, mNativeAd;
    private SplashAd splashAd;

    private LandSplashAd landSplashAd;

    /**
     * Set only by the interstitial onAdReady, and cleared on each new load and on each show, so
     * one load permits one showAd call.
     */
    private AtomicBoolean isScreenLoaded = new AtomicBoolean(false);
    private INativeAdData mINativeAdData;
    /**
     * Banner container visibility captured when an interstitial appears and restored when it
     * closes.
     */
    private AtomicBoolean oldBannerShow = new AtomicBoolean(false);
    /**
     * True from loadNativeAd until a success or failure callback; failure callbacks report to the
     * base class only while it is still true, so a second failure for the same request is only
     * logged.
     */
    private boolean isNativeAdLoading;
    /**
     * The express_container view inside the inflated layout; null until createBannerView runs, so
     * banner calls need initialize first.
     */
    private RelativeLayout mAdContainer;

    @Override
    public void onDestroy() {
        // Releases the SDK for this activity when the host is destroyed.
        MobAdManager.getInstance().exit(this.getContext());
    }

    /**
     * Permissions found missing by checkAndRequestPermissions, converted into the request array.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<String>();
    /**
     * Matched in onRequestPermissionsResult so results of other permission requests are ignored.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;

    @Override
    public void initialize(AdsConfig config) {
        this.log("OppoAdPlugin.initialize..................................." + config.toString());
        adConfig = config;
        // The container is built before the permission check, so it exists even while the
        // permission dialog is pending and SDK init has not yet run.
        createBannerView();
        checkAndRequestPermissions();
    }

    private void createBannerView() {
        // The layout is inflated without a parent and then added to the activity's content
        // FrameLayout, so it overlays the existing game view instead of replacing it.
        FrameLayout container = getContext().findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View adView = inflater.inflate(R.layout.activity_native_express, null);
        container.addView(adView);
        mAdContainer = adView.findViewById(R.id.express_container);
    }


    @Override
    public void createBanner(String id, float height_dp, float ratio) {
        this.log("OppoAdPlugin.createBanner..................................." + id);
        // Only one banner lives at a time: the previous SDK banner is destroyed and every view is
        // removed from the container before the new one is built.
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
            mBannerAd = null;
        }
        mAdContainer.removeAllViews();

        mBannerAd = new BannerAd(this.getContext(), id);
        mBannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdReady() {
                OppoAdPlugin.this.log("OppoAdPlugin.Banner.onAdReady...................................");
                // An empty string signals success to onCreateBannerResult; both failure overloads
                // pass the SDK message instead.
                onCreateBannerResult("");
            }

            @Override
            public void onAdClose() {
                OppoAdPlugin.this.log("OppoAdPlugin.Banner.onAdClose...................................");
            }

            @Override
            public void onAdShow() {
                OppoAdPlugin.this.log("OppoAdPlugin.Banner.onAdShow...................................");
            }

            @Override
            public void onAdFailed(String s) {
                OppoAdPlugin.this.log("OppoAdPlugin.Banner.onAdFailed..................................." + s);
                onCreateBannerResult(s);
            }

            @Override
            public void onAdFailed(int i, String s) {
                OppoAdPlugin.this.log("OppoAdPlugin.Banner.onAdFailed..................................." + i + "," + s);
                onCreateBannerResult(s);
            }

            @Override
            public void onAdClick() {
                OppoAdPlugin.this.log("OppoAdPlugin.Banner.onAdClick...................................");
            }
        });
        // The view is attached full width and bottom-aligned before loadAd, so the ad renders into
        // the container when it arrives; if getAdView returns null nothing is attached but loadAd
        // still runs.
        View bannerView = this.mBannerAd.getAdView();
        if (bannerView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mAdContainer.addView(bannerView, params);
        }
        mBannerAd.loadAd();
    }

    @Override
    public void showBanner(boolean show) {
        this.log("OppoAdPlugin.showBanner..................................." + show);
        // Toggles the whole container; INVISIBLE hides it while keeping its place in the content
        // FrameLayout.
        mAdContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void loadRewardVideo(String id) {
        this.log("OppoAdPlugin.loadRewardVideo..................................." + id);
        // The earlier reward ad is destroyed first, so only the newest request's listener drives
        // the load and show results.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroyAd();
            mRewardVideoAd = null;
        }
        // Fetch timeout of 5000 passed to the SDK for this request.
        RewardVideoAdParams params = new RewardVideoAdParams.Builder().setFetchTimeout(5000).build();
        this.mRewardVideoAd = new RewardVideoAd(this.getContext(), id, new IRewardVideoAdListener() {
            public void onAdSuccess() {
                OppoAdPlugin.this.log("OppoAdPlugin.VideoAd.onAdSuccess...................................");
                onLoadVideoResult("");
            }

            public void onAdFailed(String s) {
                OppoAdPlugin.this.log("OppoAdPlugin.VideoAd.onAdFailed..................................." + s);
                onLoadVideoResult(s);
            }

            public void onAdFailed(int i, String s) {
                OppoAdPlugin.this.log("OppoAdPlugin.VideoAd.onAdFailed..................................." + i + "," + s);
                onLoadVideoResult(s);
            }

            public void onAdClick(long currentPosition) {
                OppoAdPlugin.this.log("OppoAdPlugin.VideoAd.onAdClick...................................");
            }

            public void onVideoPlayStart() {
                OppoAdPlugin.this.log("OppoAdPlugin.VideoAd.onVideoPlayStart...................................");
            }

            public void onVideoPlayComplete() {
                OppoAdPlugin.this.log("OppoAdPlugin.VideoAd.onVideoPlayComplete...................................");
            }

            public void onVideoPlayError(String s) {
                OppoAdPlugin.this.log("OppoAdPlugin.VideoAd.onVideoPlayError...................................");
            }

            public void onVideoPlayClose(long currentPosition) {
                OppoAdPlugin.this.log("OppoAdPlugin.VideoAd.onVideoPlayClose...................................");
                // Example: after showRewardVideo the field is "unfinish", so a close without
                // onReward gives equals("") false and reports false; after onReward it is null and
                // this block is skipped, so the reward is not reported twice.
                if (rewardVideoPlayError != null) {
                    onShowVideoResult(rewardVideoPlayError.equals(""));
                }
            }

            public void onLandingPageOpen() {
                OppoAdPlugin.this.log("OppoAdPlugin.VideoAd.onLandingPageOpen...................................");
            }

            public void onLandingPageClose() {
                OppoAdPlugin.this.log("OppoAdPlugin.VideoAd.onLandingPageClose...................................");
            }

            public void onReward(Object... objects) {
                OppoAdPlugin.this.log("OppoAdPlugin.VideoAd.onReward...................................");
                // Nulled before reporting so the later close callback adds no second result.
                rewardVideoPlayError = null;
                onShowVideoResult(true);
            }
        });
        mRewardVideoAd.loadAd(params);
    }

    @Override
    public void showRewardVideo() {
        this.log("OppoAdPlugin.showRewardVideo...................................");
        // Reset before showing so the close callback can tell an unrewarded close; if the ad is
        // missing or not ready, nothing is shown and no show result is reported.
        rewardVideoPlayError = "unfinish";
        if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
            mRewardVideoAd.showAd();
        }
    }

    @Override
    public void loadScreenAd(String id) {
        this.log("OppoAdPlugin.loadScreenAd..................................." + id);
        if (mInterstitialAd != null) {
            mInterstitialAd.destroyAd();
            mInterstitialAd = null;
        }
        // Cleared before the new request so showScreenAd cannot show before this instance reports
        // ready.
        isScreenLoaded.set(false);
        mInterstitialAd = new InterstitialAd(this.getContext(), id);
        mInterstitialAd.setAdListener(new IInterstitialAdListener() {
            @Override
            public void onAdReady() {
                OppoAdPlugin.this.log("OppoAdPlugin.ScreenAd.onAdReady...................................");
                isScreenLoaded.set(true);
                onLoadScreenResult("");
            }

            @Override
            public void onAdClose() {
                OppoAdPlugin.this.log("OppoAdPlugin.ScreenAd.onAdClose...................................");
                // Close always reports success, then restores the banner to the visibility saved
                // in onAdShow.
                onShowScreenAdResult(true);
                showBanner(oldBannerShow.get());
            }

            @Override
            public void onAdShow() {
                OppoAdPlugin.this.log("OppoAdPlugin.ScreenAd.onAdShow...................................");
                // Example: banner visible when the interstitial appears, so oldBannerShow becomes
                // true, the banner is hidden, and onAdClose calls showBanner(true).
                oldBannerShow.set(mAdContainer.getVisibility() == View.VISIBLE);
                showBanner(false);
            }

            @Override
            public void onAdFailed(String s) {
                OppoAdPlugin.this.log("OppoAdPlugin.ScreenAd.onAdFailed..................................." + s);
                onLoadScreenResult(s);
            }

            @Override
            public void onAdFailed(int i, String s) {
                OppoAdPlugin.this.log("OppoAdPlugin.ScreenAd.onAdFailed1..................................." + i + "," + s);
                onLoadScreenResult(s);
            }

            @Override
            public void onAdClick() {
                OppoAdPlugin.this.log("OppoAdPlugin.ScreenAd.onAdClick...................................");
            }
        });
        mInterstitialAd.loadAd();
    }

    @Override
    public void showScreenAd() {
        // Shows only when an instance exists and onAdReady fired since the last load or show;
        // otherwise it just logs false.
        boolean toShowAd = (mInterstitialAd != null && isScreenLoaded.get());
        this.log("OppoAdPlugin.showScreenAd..................................." + toShowAd);
        if (toShowAd) {
            // Cleared before showAd so a repeated call cannot show the same loaded ad twice.
            isScreenLoaded.set(false);
            mInterstitialAd.showAd();
        }
    }

    @Override
    public void loadNativeAd(String id) {
        // The previous request is destroyed only when it has finished and was not promoted to
        // mNativeAd; a request still in flight is only replaced in the field, and the promoted ad
        // stays alive because its data may still be reported.
        if (!isNativeAdLoading && mLoadingNativeAd != null && mLoadingNativeAd != mNativeAd) {
            mLoadingNativeAd.destroyAd();
        }
        isNativeAdLoading = true;
        mLoadingNativeAd = new NativeAd(this.getContext(), id, new INativeAdListener() {
            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                isNativeAdLoading = false;
                OppoAdPlugin.this.log("OppoAdPlugin.onNativeAdSuccess..................................." + list);
                AdsConfig_NativeAd adInfo = new AdsConfig_NativeAd();
                // Only the first item is used. Its first image and first icon URL each become a
                // one-element array, and a null title, description or button text leaves the
                // AdsConfig_NativeAd default in place.
                if (list != null && list.size() > 0) {
                    INativeAdData item = list.get(0);
                    if (item.getImgFiles() != null && item.getImgFiles().size() > 0) {
                        adInfo.imgs = new String[]{item.getImgFiles().get(0).getUrl()};
                    }
                    if (item.getIconFiles() != null && item.getIconFiles().size() > 0) {
                        adInfo.icons = new String[]{item.getIconFiles().get(0).getUrl()};
                    }
                    if (item.getTitle() != null) {
                        adInfo.title = item.getTitle();
                    }
                    if (item.getDesc() != null) {
                        adInfo.desc = item.getDesc();
                    }
                    if (item.getClickBnText() != null) {
                        adInfo.clickBtnTxt = item.getClickBnText();
                    }
                    adInfo.id = id;
                    // Promotion: the previously delivered ad is destroyed and the finished request
                    // becomes mNativeAd, with its first item kept for the show and click reports.
                    if (mNativeAd != null) {
                        mNativeAd.destroyAd();
                    }
                    mNativeAd = mLoadingNativeAd;
                    mINativeAdData = item;
                    onLoadNativeAdResult("", adInfo);
                } else {
                    // A null or empty list counts as a failure with a fixed message and leaves
                    // mNativeAd and mINativeAdData unchanged.
                    onLoadNativeAdResult("No ad items", null);
                }
            }

            @Override
            public void onAdFailed(NativeAdError error) {
                if (isNativeAdLoading) {
                    // The numeric error code is passed as text, e.g. code 10001 becomes "10001",
                    // with no ad info.
                    onLoadNativeAdResult(error.code + "", null);
                }
                isNativeAdLoading = false;
                OppoAdPlugin.this.log("OppoAdPlugin.onNativeonAdFailed..................................." + error.toString());
            }

            @Override
            public void onAdError(NativeAdError error, INativeAdData inativeAdData) {
                if (isNativeAdLoading) {
                    onLoadNativeAdResult(error.code + "", null);
                }
                isNativeAdLoading = false;
                OppoAdPlugin.this.log("OppoAdPlugin.onNativeonAdError..................................." + error.toString());
            }
        });
        mLoadingNativeAd.loadAd();
        this.log("OppoAdPlugin.loadNativeAd..................................." + id);
    }

    @Override
    public void reportNativeAdShow(String id) {
        this.log("OppoAdPlugin.reportNativeAdShow..................................." + id);
        // The id argument is only logged: the report goes to the item of the last successful
        // native load, with the activity's root content view, and does nothing before any load has
        // succeeded.
        View container = getContext().findViewById(android.R.id.content);
        if (mINativeAdData != null) {
            mINativeAdData.onAdShow(container);
        }
    }

    @Override
    public void reportNativeAdClick(String id) {
        this.log("OppoAdPlugin.reportNativeAdClick..................................." + id);
        // Same lookup as the show report, forwarding a click instead.
        View container = getContext().findViewById(android.R.id.content);
        if (mINativeAdData != null) {
            mINativeAdData.onAdClick(container);
        }
    }

    public boolean isShowingSplashAd() {
        // True from the creation of either splash object until FinishSplashAd clears both fields.
        return landSplashAd != null || splashAd != null;
    }

    /**
     * Destroys whichever splash variant exists, nulls both so isShowingSplashAd turns false, then
     * reports the end.
     */
    private void FinishSplashAd() {
        if (landSplashAd != null) {
            landSplashAd.destroyAd();
        }
        landSplashAd = null;
        if (splashAd != null) {
            splashAd.destroyAd();
        }
        splashAd = null;
        onShowSplashAdResult();
    }

    @Override
    public void showSplashAd(String id) {
        this.log("OppoAdPlugin.Splash.Show..................................." + id + "," + adConfig.splashTitle + "," + adConfig.splashDesc + "," + adConfig.splashTimeout);
        try {
            // The configured timeout is in seconds and is turned into an int by multiplying by
            // 1000, e.g. 3.5 becomes 3500.
            SplashAdParams adParams = new SplashAdParams.Builder()
                    .setTitle(adConfig.splashTitle)
                    .setDesc(adConfig.splashDesc)
                    .setFetchTimeout((int) (adConfig.splashTimeout * 1000f))
                    .build();
            ISplashAdListener splashAdListener = new ISplashAdListener() {
                @Override
                public void onAdDismissed() {
                    OppoAdPlugin.this.log("OppoAdPlugin.Splash.onAdDismissed...................................");
                    FinishSplashAd();
                }

                @Override
                public void onAdShow(String msg) {
                    OppoAdPlugin.this.log("OppoAdPlugin.Splash.onAdShow1...................................");
                }

                @Override
                public void onAdShow() {
                    OppoAdPlugin.this.log("OppoAdPlugin.Splash.onAdShow...................................");
                }

                @Override
                public void onAdFailed(String s) {
                    // This overload only logs; only dismissal and the (int, String) failure end
                    // the splash and report.
                    OppoAdPlugin.this.log("OppoAdPlugin.Splash.onAdFailed..................................." + s);
                }

                @Override
                public void onAdFailed(int i, String s) {
                    OppoAdPlugin.this.log("OppoAdPlugin.Splash.onAdFailed1..................................." + i + "," + s);
                    FinishSplashAd();
                }

                @Override
                public void onAdClick() {
                    OppoAdPlugin.this.log("OppoAdPlugin.Splash.onAdClick...................................");
                }
            };
            // Orientation from game info picks the landscape or portrait splash class; both get
            // the same listener and params, and only the matching field is set.
            if (NativeManager.gameInfo.isHorizontal) {
                landSplashAd = new LandSplashAd(getContext(), id, splashAdListener, adParams);
            } else {
                splashAd = new SplashAd(getContext(), id, splashAdListener, adParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building params or the ad still produces the splash result
            // callback.
            onShowSplashAdResult();
        }
    }

    private void DoInit() {
        log("OppoAdPlugin DoInit.........................");
        // Debug mode follows the game info, and the appId from the stored config identifies the
        // app to the SDK.
        InitParams initParams = new InitParams.Builder().setDebug(NativeManager.gameInfo.isDebug).build();
        MobAdManager.getInstance().init(this.getContext(), adConfig.appId, initParams, new IInitListener() {
            public void onSuccess() {
                OppoAdPlugin.this.log("OppoAdPlugin.Init.onSuccess");
                // Success is reported as null rather than the empty string used by the ad
                // callbacks; failure passes the SDK message.
                OppoAdPlugin.this.onInitializeResult(null);
            }

            public void onFailed(String msg) {
                OppoAdPlugin.this.log("OppoAdPlugin.Init.onFailed" + msg);
                OppoAdPlugin.this.onInitializeResult(msg);
            }
        });
    }

    private void checkAndRequestPermissions() {
        // READ_PHONE_STATE is checked only below Android 10 (Q); storage and fine location are
        // checked on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        this.log("OppoAdPlugin checkAndRequestPermissions........................." + mNeedRequestPMSList.size());
        // With nothing missing, init runs at once; otherwise it waits for
        // onRequestPermissionsResult.
        if (mNeedRequestPMSList.size() == 0) {
            DoInit();
        } else {
            // toArray fills the pre-sized array, e.g. two missing permissions give a two-element
            // request.
            String[] pmsArray = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(pmsArray);
            ActivityCompat.requestPermissions(this.getContext(), pmsArray, REQUEST_PERMISSIONS_CODE);
            this.log("OppoAdPlugin requestPermissions.........................");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.log("OppoAdPlugin.onRequestPermissionsResult..................................." + requestCode);
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // Both branches call DoInit, so init proceeds whether or not the permissions were
            // granted; only the request code gates it.
            if (hasNecessaryPMSGranted()) {
                DoInit();
            } else {
                DoInit();
            }
        }
    }

    private boolean hasNecessaryPMSGranted() {
        // True on Android 10 and above without any check; below that it depends only on
        // READ_PHONE_STATE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(this.getContext(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String getName() {
        return "OppoAd";
    }
}
