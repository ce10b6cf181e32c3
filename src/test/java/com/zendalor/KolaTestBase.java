/*
 * Base for the Robolectric tests. Before each test it clears the recorded scripts and starts
 * KolaActivity through GameHost.start. Its helpers drain the main looper, read the scripts the
 * game received in order, search the log, and run the game's initializeAd with the player allowing
 * every permission asked for.
 */
package com.zendalor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Starts KolaActivity for each test, as the start does, and reads what the game receives. */
@RunWith(RobolectricTestRunner.class)
public abstract class KolaTestBase {
    /**
     * The ad plugin "OppoAd" with a numeric app id, which the ad SDK's init accepts.
     */
    static final String AD_CONFIG = "{\"otherConfigs\":[{\"name\":\"OppoAd\",\"appId\":\"30001\"}]}";

    ActivityController<KolaActivity> controller;
    KolaActivity activity;

    @Before
    public void startGame() {
        // The list of evaluated scripts is static and outlives a test, so it is emptied before
        // each start.
        CocosJavascriptJavaBridge.evaluated.clear();
        controller = GameHost.start();
        activity = controller.get();
    }

    @After
    public void signOut() {
        // Clearing the property stops a player signed in by one test from being logged in for the
        // next.
        System.clearProperty("gamecenter.player");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scripts the game received, in order. */
    static List<String> received() {
        return CocosJavascriptJavaBridge.evaluated;
    }

    static String lastReceived() {
        // Returns null when nothing has been received yet.
        return received().isEmpty() ? null : received().get(received().size() - 1);
    }

    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /** The game's initializeAd, with the player allowing the permissions asked for, if any. */
    void initializeAd() {
        NativeManager.initializeAd(AD_CONFIG);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request is null when no permission was asked for, and then nothing is answered.
        if (request != null) {
            GameHost.answer(activity, request, true);
        }
        idle();
    }
}
