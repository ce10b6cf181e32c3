/*
 * Checks what start-up sets up: the plugin name and platform type taken from the manifest's
 * plugins, the keep-screen-on flag, and a signature equal to the md5 of the installed certificate,
 * which is also logged. It also checks that lifecycle calls reach the plugins, with destroy ending
 * the ad SDK.
 */
package com.zendalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.Signature;
import android.view.WindowManager;

import org.junit.Test;

public class StartTest extends KolaTestBase {
    @Test
    public void startLoadsPluginsFromTheManifestKeepsScreenOnAndLogsTheSignature() {
        assertEquals("AndroidOppo", NativeManager.getName());
        assertEquals(30, NativeManager.getPlatformType());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The expected signature is the md5 of Signature.toCharsString for the certificate
        // GameHost installs.
        String md5 = NativeManager.md5(new Signature(GameHost.CERTIFICATE).toCharsString());
        assertEquals(md5, NativeManager.getSignature());
        assertTrue(logged("jswrapper", "NativeManager.init AndroidOppo, s:" + md5));
    }

    @Test
    public void lifecycleCallsReachThePlugins() {
        // OppoAdPlugin takes the permission answer and the destroy (the back key: GameCenterTest).
        initializeAd();
        assertEquals("OnInitializeAdResult()", lastReceived());

        controller.pause().stop().destroy();
        // The destroy step must reach OppoAdPlugin, which then calls MobAdManager.exit, which logs
        // "exit".
        assertTrue(logged("MobAdManager", "exit"));
    }
}
