/*
 * Exercises NativeManager's ad calls against OppoAdPlugin. Each test starts ads through
 * KolaTestBase, makes a call, drains the main looper with idle() so posted answers run, then
 * checks the scripts the game received, the log or the express_container overlay. The tests check
 * that ad start-up waits for the permission answer and for every ads plugin, that reward, screen
 * and splash ads report only after a successful load, and how the banner behaves. In these tests
 * numeric ad ids load and "abc" fails.
 */
package com.zendalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalor.liboppoad.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Arrays;
import java.util.Collections;

public class AdsTest extends KolaTestBase {
    /**
     * Returns the banner container that initializeAd inflates into the activity; it is null if
     * nothing has been inflated.
     */
    private RelativeLayout overlay(KolaActivity activity) {
        return activity.findViewById(R.id.express_container);
    }

    /**
     * Counts exact matches among all received scripts, so a result reported twice shows up as 2.
     */
    private int count(String script) {
        return Collections.frequency(received(), script);
    }

    @Test
    public void initializeAdInflatesTheOverlayAndInitialisesOnceThePermissionsAreAnswered() {
        NativeManager.initializeAd(AD_CONFIG);
        // The overlay is checked with no idle(), so the test expects inflation to happen during
        // the call itself.
        assertNotNull(overlay(activity));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));
        idle();
        // Even after the looper drains, no result may arrive while the permission request is still
        // unanswered.
        assertFalse(received().contains("OnInitializeAdResult()"));

        // Refused, the ad SDK still starts.
        GameHost.answer(activity, request, false);
        // GameHost.answer drains the main looper itself, so the result is already there.
        assertEquals("OnInitializeAdResult()", lastReceived());
    }

    @Test
    public void initializeAdWaitsForEveryAdsPluginAndComesAtOnceWithNone() {
        NativeManager.init(activity, KolaSDK.shared(), Collections.<AndroidPlugin>singletonList(new OppoPlugin()));
        NativeManager.initializeAd(AD_CONFIG);
        // With no ads plugin in the list, the result must arrive at once, without idle().
        assertEquals("OnInitializeAdResult()", lastReceived());

        // Clearing the list makes the final check look only at this second round.
        received().clear();
        OppoAdPlugin ads = new OppoAdPlugin();
        // A plugin built by hand has no context until init runs.
        ads.init(activity);
        NativeManager.init(activity, KolaSDK.shared(), Arrays.asList(ads, new AdsPlugin()));
        NativeManager.initializeAd(AD_CONFIG);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission answer goes straight to this plugin, with an empty results array.
        ads.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        idle();
        assertTrue(logged("jswrapper", "OppoAdPlugin.Init.onSuccess"));
        // OppoAdPlugin has finished starting, but the result must still be missing while the other
        // plugin in the list has not reported.
        assertFalse(received().contains("OnInitializeAdResult()"));
    }

    @Test
    public void bannerLoadsShowsHidesAndReportsAFailedLoad() {
        initializeAd();
        NativeManager.createBanner("OppoAd", "123", 50, 1);
        idle();
        assertEquals("OnCreateBannerResult(\"\")", lastReceived());
        // The banner added for id "123" is the overlay's first child, a TextView reading "AD".
        assertEquals("AD", ((TextView) overlay(activity).getChildAt(0)).getText().toString());
        NativeManager.showBanner("OppoAd", false);
        assertEquals(View.INVISIBLE, overlay(activity).getVisibility());
        NativeManager.showBanner("OppoAd", true);
        assertEquals(View.VISIBLE, overlay(activity).getVisibility());

        // An unknown plug-in name falls back to the first ads plug-in.
        NativeManager.createBanner("Unknown", "abc", 50, 1);
        idle();
        assertEquals("OnCreateBannerResult(\"load failed!\")", lastReceived());
    }

    @Test
    public void bannerAfterARecreationGoesIntoTheNewActivity() {
        initializeAd();
        // recreate destroys the old activity. The field is reassigned so that initializeAd asks
        // the new activity for its permission request.
        KolaActivity recreated = controller.recreate().get();
        activity = recreated;
        initializeAd();
        NativeManager.createBanner("OppoAd", "123", 50, 1);
        idle();
        // One child in the new overlay shows the banner went into the recreated activity, not the
        // destroyed one.
        assertEquals(1, overlay(recreated).getChildCount());
    }

    @Test
    public void rewardVideoShowsOnlyOnceLoadedAndReportsTheRewardOnce() {
        initializeAd();
        NativeManager.showRewardVideo("OppoAd");
        idle();
        // Showing before any load must report neither a reward (1) nor a refusal (0).
        assertEquals(0, count("OnShowRewardVideoResult(1)") + count("OnShowRewardVideoResult(0)"));

        NativeManager.loadRewardVideo("OppoAd", "abc");
        idle();
        assertEquals("OnLoadRewardVideoResult(\"load failed!\")", lastReceived());
        NativeManager.loadRewardVideo("OppoAd", "456");
        idle();
        assertEquals("OnLoadRewardVideoResult(\"\")", lastReceived());
        NativeManager.showRewardVideo("OppoAd");
        idle();
        // Exactly one reward report and no 0 report after the "456" load, even though a failed
        // "abc" load came before it.
        assertEquals(1, count("OnShowRewardVideoResult(1)"));
        assertEquals(0, count("OnShowRewardVideoResult(0)"));
    }

    @Test
    public void screenAdShowsOnlyOnceLoadedAndRestoresTheBanner() {
        initializeAd();
        NativeManager.createBanner("OppoAd", "123", 50, 1);
        NativeManager.showScreenAd("OppoAd");
        idle();
        // Showing before any load reports nothing.
        assertEquals(0, count("OnShowScreenAdResult(1)"));

        NativeManager.loadScreenAd("OppoAd", "abc");
        idle();
        assertEquals("OnLoadScreenAdResult(\"load failed!\")", lastReceived());
        NativeManager.showScreenAd("OppoAd");
        idle();
        // A failed load also leaves nothing to show.
        assertEquals(0, count("OnShowScreenAdResult(1)"));

        NativeManager.loadScreenAd("OppoAd", "789");
        idle();
        assertEquals("OnLoadScreenAdResult(\"\")", lastReceived());
        NativeManager.showScreenAd("OppoAd");
        idle();
        assertEquals("OnShowScreenAdResult(1)", lastReceived());
        // The log message, dots included, must match exactly: the banner is hidden while the
        // screen ad shows.
        assertTrue(logged("jswrapper", "OppoAdPlugin.showBanner...................................false"));
        // Once the screen ad is done, a banner that was visible becomes visible again.
        assertEquals(View.VISIBLE, overlay(activity).getVisibility());

        NativeManager.showBanner("OppoAd", false);
        NativeManager.loadScreenAd("OppoAd", "789");
        idle();
        NativeManager.showScreenAd("OppoAd");
        idle();
        // A banner the game had hidden stays hidden after the screen ad.
        assertEquals(View.INVISIBLE, overlay(activity).getVisibility());
    }

    @Test
    public void splashFollowsTheOrientationAndReportsOnceDismissed() {
        initializeAd();
        // The isHorizontal flag in the initialize config selects the landscape splash
        // (LandSplashAd) over the portrait one (SplashAd).
        NativeManager.initialize("30001", "s", "{\"isHorizontal\":true}");
        NativeManager.showSplashAd("OppoAd", "111");
        idle();
        assertTrue(logged("MobAd", "LandSplashAd 111: shown"));
        // The count, not just the last script, shows that each splash reports exactly once.
        assertEquals(1, count("OnShowSplashAdResult()"));

        NativeManager.initialize("30001", "s", "{\"isHorizontal\":false}");
        NativeManager.showSplashAd("OppoAd", "112");
        idle();
        assertTrue(logged("MobAd", "SplashAd 112: shown"));
        assertEquals(2, count("OnShowSplashAdResult()"));
    }

    @Test
    public void nativeAdReportsItsContentAndAFailureKeepsTheLastGoodAd() throws Exception {
        initializeAd();
        NativeManager.loadNativeAd("OppoAd", "222");
        idle();
        String script = lastReceived();
        // A loaded ad arrives as a JSON object wrapped in JSON.stringify(...).
        assertTrue(script, script.startsWith("OnLoadNativeAdResult(JSON.stringify(") && script.endsWith("))"));
        // Cuts off the prefix and the two closing parentheses so that only the JSON object is
        // left, e.g. "...({"id":"222",...}))" becomes {"id":"222",...}.
        JSONObject ad = new JSONObject(script.substring("OnLoadNativeAdResult(JSON.stringify(".length(), script.length() - 2));
        assertEquals("222 Ad 222 Open", ad.getString("id") + " " + ad.getString("title") + " " + ad.getString("clickBtnTxt"));
        assertEquals("https://ad.invalid/222/image.png", ad.getJSONArray("imgs").getString(0));
        NativeManager.reportNativeAdShow("OppoAd", "222");
        assertTrue(logged("MobAd", "NativeAd 222: show reported"));

        NativeManager.loadNativeAd("OppoAd", "abc");
        idle();
        // A failed load sends a bare JSON object holding only the error code, not wrapped in
        // JSON.stringify.
        assertEquals("OnLoadNativeAdResult({\"error\":\"10001\"})", lastReceived());
        // Passing a null ad with a message to the result handler directly yields just that message
        // as the error.
        new AdsPlugin().onLoadNativeAdResult("No ad items", null);
        assertEquals("OnLoadNativeAdResult({\"error\":\"No ad items\"})", lastReceived());
        NativeManager.reportNativeAdClick("OppoAd", "abc");
        // The click for the failed id "abc" is still logged against ad 222, the last one that
        // loaded.
        assertTrue(logged("MobAd", "NativeAd 222: click reported"));
    }
}
