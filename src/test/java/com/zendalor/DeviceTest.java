/*
 * Checks NativeManager's device calls against Robolectric's shadows: the vibration pattern, toasts
 * from the UI thread and from another thread, the keep-screen-on window flag, manifest meta-data
 * getters with their defaults, local storage, the clipboard, and md5 hex text.
 */
package com.zendalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DeviceTest extends KolaTestBase {
    @Test
    public void virbateToastAndKeepScreenOnReachTheDevice() throws Exception {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        NativeManager.virbate(true);
        // A true argument gives the short 35 ms pattern and false gives the 200 ms one.
        assertArrayEquals(new long[]{35, 35}, shadowOf(vibrator).getPattern());
        NativeManager.virbate(false);
        assertArrayEquals(new long[]{200, 200}, shadowOf(vibrator).getPattern());

        NativeManager.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The game calls from its own thread.
        Thread game = new Thread(() -> NativeManager.showToast("from the game"));
        game.start();
        game.join();
        // A toast from another thread is expected to arrive only once the main looper runs its
        // posted task.
        idle();
        assertEquals("from the game", ShadowToast.getTextOfLatestToast());

        NativeManager.keepScreenOn(false);
        // Masking with the flag gives 0 once the flag has been cleared.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NativeManager.keepScreenOn(true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void metaDataGettersReadTheManifestAndDefaultForAMissingKey() throws Exception {
        // The manifest's KolaPlugins value lists plugin classes separated by "/".
        assertEquals("com.zendalor.OppoPlugin/com.zendalor.OppoAdPlugin", NativeManager.getString("KolaPlugins"));
        // The meta-data bundle is edited in place in the package manager's mutable package info,
        // so the getters see the new keys without a reinstall.
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        metaData.putBoolean("bool", true);
        metaData.putInt("int", 7);
        assertTrue(NativeManager.getBool("bool"));
        assertEquals(7, NativeManager.getInt("int"));

        // Missing keys read as false, 0 and "" rather than throwing.
        assertFalse(NativeManager.getBool("missing"));
        assertEquals(0, NativeManager.getInt("missing"));
        assertEquals("", NativeManager.getString("missing"));
    }

    @Test
    public void localStorageKeepsValuesAndGivesTheDefaultForAMissingKey() {
        assertEquals("d", NativeManager.GetLocalStorage("key", "d"));
        NativeManager.SetLocalStorage("key", "value");
        assertEquals("value", NativeManager.GetLocalStorage("key", "d"));
    }

    @Test
    public void clipboardWrittenWhenEmptyIsReadBackAndAnItemWithNoTextReadsEmpty() {
        // An empty clipboard reads back as "".
        assertEquals("", NativeManager.GetClipboard(""));
        NativeManager.SetClipboard("abc");
        assertEquals("abc", NativeManager.GetClipboard(""));
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("link", Uri.parse("https://example.invalid/")));
        // A clip holding only a URI has no text, so it reads as "" too.
        assertEquals("", NativeManager.GetClipboard(""));
    }

    @Test
    public void md5PadsBytesBelow0x10() {
        // The digest of "abc" holds 0x01 and 0x0d.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NativeManager.md5("abc"));
    }
}
