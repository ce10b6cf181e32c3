/*
 * Checks the game-center flow through NativeManager. Covered are onLoad, initialize filling
 * NativeManager.gameInfo from its JSON config, login and requestUserInfo, payment, the exit dialog
 * and the more-games page. The signed-in player is set with the "gamecenter.player" system
 * property as "id,nickname", and PaidGameCenter swaps in a game center that pays. KolaTestBase
 * clears the property after each test.
 */
package com.zendalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.nearme.game.sdk.PaidGameCenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GameCenterTest extends KolaTestBase {
    /**
     * The login result when no player is signed in: every field is an empty string.
     */
    private static final String SIGNED_OUT =
            "OnLoginResult(JSON.stringify({error:\"\", userId:\"\", nickname:\"\", imageUrl:\"\", sessionKey:\"\"}))";

    @Test
    public void onLoadReportsAutoLogin() {
        NativeManager.onLoad("30001", "secret");
        assertEquals("OnLoadResult(JSON.stringify({isAutoLogin:true}))", lastReceived());
    }

    @Test
    public void initializeFillsGameInfoAndReportsTheSignature() {
        NativeManager.initialize("30001", "secret",
                "{\"bundleId\":\"b\",\"gameName\":\"g\",\"userId\":\"u\",\"isHorizontal\":true,\"debug\":true}");
        GameInfo info = NativeManager.gameInfo;
        assertEquals("b g u 30001 secret", info.bundleId + " " + info.gameName + " " + info.userId + " " + info.appId + " " + info.appSecret);
        assertTrue(info.isHorizontal && info.isDebug);
        // Sign must equal what getSignature returns, and canShowMoreGame is always true here.
        assertEquals("OnInitializeResult(JSON.stringify({Sign:\"" + NativeManager.getSignature() + "\", canShowMoreGame:true}))",
                lastReceived());

        // A malformed config still stores the app's credentials.
        NativeManager.initialize("30002", "secret2", "");
        // info was read before this call, so initialize must update the same GameInfo object
        // rather than replace it.
        assertEquals("30002 secret2", info.appId + " " + info.appSecret);
    }

    @Test
    public void loginReportsThePlayerOrEmptyStringsWithNoAccount() {
        NativeManager.login();
        idle();
        assertEquals(SIGNED_OUT, lastReceived());

        System.setProperty("gamecenter.player", "ss01,Ann");
        NativeManager.login();
        idle();
        assertEquals("OnLoginResult(JSON.stringify({error:\"\", userId:\"ss01\", nickname:\"Ann\", imageUrl:\"\", sessionKey:\"\"}))",
                lastReceived());
        // logout reports false even with a player signed in.
        assertFalse(NativeManager.logout());
    }

    @Test
    public void nicknameReachesTheGameAsValidScriptText() {
        // The nickname holds a quote, a closing tag, an apostrophe and a backslash.
        System.setProperty("gamecenter.player", "ss01,A\"</b>'\\");
        NativeManager.login();
        idle();
        assertTrue(lastReceived(), lastReceived().contains("nickname:\"A\\\"\\u003c/b\\u003e\\'\\\\\""));
    }

    @Test
    public void requestUserInfoLogsInOnceAndCachesTheUser() {
        System.setProperty("gamecenter.player", "ss01,Ann");
        NativeManager.requestUserInfo();
        idle();
        String user = "OnRequestUserInfoResult(JSON.stringify({userId:\"ss01\", nickName:\"Ann\", iconUrl:\"\"}))";
        assertEquals(user, lastReceived());
        // A successful lookup caches the user id in local storage under OppoPlugin_UserId.
        assertEquals("ss01", NativeManager.GetLocalStorage("OppoPlugin_UserId", ""));

        // With the id cached, no login is made: it answers with no account signed in.
        System.clearProperty("gamecenter.player");
        received().clear();
        NativeManager.requestUserInfo();
        // There is no idle(), so the cached answer must be sent during the call itself.
        assertEquals(user, lastReceived());
    }

    @Test
    public void requestUserInfoWithAFailedLoginClearsTheCache() {
        NativeManager.SetLocalStorage("OppoPlugin_NickName", "Old");
        NativeManager.requestUserInfo();
        idle();
        // A failed login answers with the string "{}".
        assertEquals("OnRequestUserInfoResult(\"{}\")", lastReceived());
        // The cached nickname is removed, so the default "none" comes back.
        assertEquals("none", NativeManager.GetLocalStorage("OppoPlugin_NickName", "none"));
    }

    @Test
    public void payIsReportedUnpaidUnlessTheGameCenterPays() {
        NativeManager.pay(false, "order1", "gem", "Gem", 6.0f, "ext");
        idle();
        // The default game center does not pay, so the result reports a failure with the message
        // "pay failed!".
        assertEquals("OnPayResult(false, false, \"pay failed!\", false)", lastReceived());

        // The game-center instance is static and shared, so finally puts back the unpaid one for
        // the tests that follow.
        PaidGameCenter.use(true);
        try {
            NativeManager.pay(false, "order1", "gem", "Gem", 6.0f, "ext");
            idle();
            assertEquals("OnPayResult(true, false, \"\", false)", lastReceived());
        } finally {
            PaidGameCenter.use(false);
        }
    }

    @Test
    public void exitDialogCancelReturnsToTheGameAndExitEndsIt() {
        // showExitUI returns true and opens the dialog once the looper runs.
        assertTrue(NativeManager.showExitUI());
        idle();
        GameHost.tap("Cancel");
        idle();
        assertFalse(activity.isFinishing());

        // The back key is expected to open the exit dialog again.
        GameHost.pressBack(activity);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GameHost.tap("Exit");
        idle();
        // Tapping Exit finishes the activity, which Cancel did not.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showMoreGameOpensTheMoreGamesPage() {
        NativeManager.showMoreGame();
        assertTrue(logged("GameCenterSDK", "more-games page opened"));
    }
}
