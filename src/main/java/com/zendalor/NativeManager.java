/*
 * Static bridge between the game's script side and Android. init stores the activity, an
 * IGameMethod used to send results back and the plugins, sorting them into one MainPlugin for
 * account, payment, exit and more-games calls and a list of AdsPlugin objects for ad calls. Ad
 * calls pick a plugin by name and mostly run on the UI thread, and their results return through
 * callGameMethod. It also wraps device services: vibration, toasts, the keep-screen-on flag,
 * manifest meta-data, per-activity preferences, the clipboard and an MD5 digest of the app
 * signature. init must run first, because most methods read context, gameMethod or mainPlugin.
 */
package com.zendalor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeManager {
    /**
     * One shared GameInfo that onLoad and initialize fill in and then hand to the main plugin, so
     * values from an earlier call stay unless a later call overwrites them.
     */
    public static GameInfo gameInfo = new GameInfo();

    private static MainPlugin mainPlugin = null;
    /**
     * Keeps the order in which init saw the plugins; getAdsPlugin falls back to the first entry.
     */
    private static List<AdsPlugin> adsPlugins = new ArrayList<AdsPlugin>();

    private static IGameMethod gameMethod = null;
    private static Vibrator vibrator = null;

    /**
     * Android vibration patterns alternate off and on times in milliseconds, so this waits 35 ms
     * and then vibrates for 35 ms; the long pattern waits 200 ms and then vibrates for 200 ms.
     */
    private static long[] short_vibrate_pattern = new long[]{35, 35};
    private static long[] long_vibrate_pattern = new long[]{200, 200};

    public static Activity context;

    public static void log(String str) {
        Log.i("jswrapper", str);
    }

    /**
     * Throws a NullPointerException if init has not yet stored gameMethod.
     */
    public static void callGameMethod(String method, String message, boolean isUiThread) {
        gameMethod.call(method, message, isUiThread);
    }

    public static String getName() {
        // Returns "" for the name and -1 for the platform type when init registered no main
        // plugin.
        return mainPlugin != null ? mainPlugin.getName() : "";
    }

    public static int getPlatformType() {
        return mainPlugin != null ? mainPlugin.getPlatformType() : -1;
    }

    public static void requestUserInfo() {
        if (mainPlugin != null) {
            mainPlugin.requestUserInfo();
        }
    }

    public static void keepScreenOn(final boolean on) {
        // Window flags are changed inside a Runnable posted to the UI thread, so this may be
        // called from any thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (on) {
                    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    /**
     * c must be an Activity. The last MainPlugin in the list wins; plugins of neither kind are
     * ignored, and each call replaces adsPlugins.
     */
    public static void init(Context c, IGameMethod gm, List<AndroidPlugin> plugins) {
        // The cast throws ClassCastException for a non-Activity context. context is set before
        // anything else because getSignature in the closing log line reads it.
        NativeManager.context = (Activity) c;

        gameMethod = gm;
        vibrator = (Vibrator) NativeManager.context.getSystemService(Context.VIBRATOR_SERVICE);

        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        adsPlugins.clear();
        for (AndroidPlugin plugin : plugins) {
            if (plugin instanceof MainPlugin) {
                // mainPlugin is only assigned, never cleared, so a later init whose list has no
                // MainPlugin keeps the earlier one.
                mainPlugin = (MainPlugin) plugin;
            } else if (plugin instanceof AdsPlugin) {
                adsPlugins.add((AdsPlugin) plugin);
            }
        }

        log("NativeManager.init " + (mainPlugin != null ? mainPlugin.getName() : "no main plugin") + ", s:" + getSignature());
    }

    /**
     * Returns defaultValue when the key is missing or its value cannot be converted, so callers
     * never see a JSONException.
     */
    public static String getJsonString(JSONObject json, String name, String defaultValue) {
        try {
            return json.getString(name);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static float getJsonFloat(JSONObject json, String name, float defaultValue) {
        try {
            // The double is narrowed to float, so for example 3.5 comes back as 3.5f, while values
            // needing more precision are rounded.
            return (float) json.getDouble(name);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static boolean getJsonBool(JSONObject json, String name, boolean defaultValue) {
        try {
            return json.getBoolean(name);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static void onLoad(String appId, String appSecret) {
        gameInfo.appId = appId;
        gameInfo.appSecret = appSecret;
        // Requires a main plugin from init; there is no null check here, unlike getName or
        // requestUserInfo.
        mainPlugin.onLoad(gameInfo);
    }

    public static void initialize(String appId, String appSecret, String cfgs) {
        gameInfo.appId = appId;
        gameInfo.appSecret = appSecret;
        try {
            // If cfgs fails to parse, the stack trace is printed and the bundle id, name, user id
            // and flags keep their earlier values, but appId, appSecret and the plugin call still
            // go through.
            JSONObject json = new JSONObject(cfgs);

            gameInfo.bundleId = getJsonString(json, "bundleId", "");
            gameInfo.gameName = getJsonString(json, "gameName", "");
            gameInfo.userId = getJsonString(json, "userId", "");
            gameInfo.isHorizontal = getJsonBool(json, "isHorizontal", false);
            // The JSON key is "debug", not "isDebug".
            gameInfo.isDebug = getJsonBool(json, "debug", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mainPlugin.initialize(gameInfo);
    }

    public static void virbate(boolean isShort) {
        if (vibrator != null) {
            // A repeat index of -1 plays the pattern once.
            vibrator.vibrate(isShort ? short_vibrate_pattern : long_vibrate_pattern, -1);
        }
    }

    public static void showToast(final String msg) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Like the other main-plugin calls below, this needs a MainPlugin from init.
     */
    public static void login() {
        mainPlugin.login();
    }

    public static boolean logout() {
        return mainPlugin.logout();
    }

    public static void pay(boolean isSubscribe, String userId, String serverId, String productId, float total,
       String orderId) {
        mainPlugin.pay(isSubscribe, userId, serverId, productId, total, orderId);
    }

    public static boolean showExitUI() {
        return mainPlugin.showExitUI();
    }

    public static void showMoreGame() {
        mainPlugin.showMoreGame();
    }

    /**
     * Returns the first plugin whose name equals name. Otherwise it returns the first registered
     * plugin, for example plugin A for an unknown name with plugins [A, B], and null when none are
     * registered.
     */
    private static AdsPlugin getAdsPlugin(String name) {
        for (AdsPlugin plugin : adsPlugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }

        return adsPlugins.size() > 0 ? adsPlugins.get(0) : null;
    }

    public static void initializeAd(String cfgs) {
        final Map<String, AdsConfig> cfgsMap = new HashMap<String, AdsConfig>();
        try {
            JSONObject json = new JSONObject(cfgs);
            // Each entry in "otherConfigs" becomes an AdsConfig keyed by its "name", so a later
            // entry with the same name replaces an earlier one. A parse error stops the loop but
            // keeps the entries already read.
            JSONArray array = json.getJSONArray("otherConfigs");
            for (int i = 0; i < array.length(); ++i) {
                JSONObject cfg = (JSONObject) array.get(i);
                AdsConfig adsCfg = new AdsConfig();

                adsCfg.name = getJsonString(cfg, "name", "");
                adsCfg.appId = getJsonString(cfg, "appId", "");
                adsCfg.splashTitle = getJsonString(cfg, "splashTitle", "");
                adsCfg.splashDesc = getJsonString(cfg, "splashDesc", "");
                adsCfg.splashTimeout = getJsonFloat(cfg, "splashTimeout", 3.0f);
                cfgsMap.put(adsCfg.name, adsCfg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The plugin count is read before posting, and the counter is a one-element array so the
        // inner callbacks can change it.
        final int totalCnt = adsPlugins.size();
        if (totalCnt > 0) {
            final int[] curCnt = new int[]{0};

            // The result is reported once every ads plugin has finished loading
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (AdsPlugin plugin : adsPlugins) {
                        // A plugin with no matching config receives null from the map. Each
                        // completion callback raises the shared count, and only the one that
                        // brings it to totalCnt, for example the third of three, sends
                        // OnInitializeAdResult.
                        plugin.onLoad(cfgsMap.get(plugin.getName()), new Runnable() {
                            @Override
                            public void run() {
                                ++curCnt[0];
                                if (curCnt[0] == totalCnt) {
                                    callGameMethod("OnInitializeAdResult", "", true);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // With no ads plugins the result is sent at once, so the game does not wait for it.
            callGameMethod("OnInitializeAdResult", "", true);
        }

    }

    /**
     * The plugin is looked up on the calling thread, and the null check runs inside the posted
     * Runnable, so with no plugins nothing happens.
     */
    public static void createBanner(String name, final String adId, final float height_dp, final float ratio) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.createBanner(adId, height_dp, ratio);
                }
            }
        });
    }

    public static void showBanner(String name, final boolean isVisible) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.showBanner(isVisible);
                }
            }
        });
    }

    public static void loadRewardVideo(String name, final String adId) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.loadRewardVideo(adId);
                }
            }
        });
    }

    public static void showRewardVideo(String name) {
        final AdsPlugin plugin = getAdsPlugin(name);
        // Unlike the load calls, this checks for a plugin before posting and posts nothing when
        // there is none.
        if (plugin != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    plugin.showRewardVideo();
                }
            });
        }
    }

    public static void loadScreenAd(String name, final String adId) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.loadScreenAd(adId);
                }
            }
        });
    }

    public static void showScreenAd(String name) {
        final AdsPlugin plugin = getAdsPlugin(name);
        if (plugin != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    plugin.showScreenAd();
                }
            });
        }
    }

    public static void showSplashAd(String name, final String adId) {
        final AdsPlugin plugin = getAdsPlugin(name);
        log("showSplashAd........" + name + ", " + adId + ", " + plugin);
        if (plugin != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    plugin.showSplashAd(adId);
                }
            });
        } else {
            // With no plugin to show a splash, OnShowSplashAdResult is sent at once with an empty
            // message, so the game still gets its result.
            callGameMethod("OnShowSplashAdResult", "", true);
        }
    }

    public static void loadNativeAd(String name, final String adId) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.loadNativeAd(adId);
                }
            }
        });
    }

    public static void reportNativeAdShow(String name, final String adId) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.reportNativeAdShow(adId);
                }
            }
        });
    }

    public static void reportNativeAdClick(String name, final String adId) {
        final AdsPlugin plugin = getAdsPlugin(name);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plugin != null) {
                    plugin.reportNativeAdClick(adId);
                }
            }
        });
    }

    public static boolean getBool(String key) {
        try {
            // Any exception is printed and yields false, including a missing package or an
            // application with no meta-data bundle; a key that is absent or not a boolean also
            // reads as false.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
            return appInfo.metaData.getBoolean(key);
        } catch (Exception aNfe) {
            aNfe.printStackTrace();
        }

        return false;
    }

    public static int getInt(String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
            // Missing keys or failures give 0, so a stored 0 and an absent key look the same.
            return appInfo.metaData.getInt(key);
        } catch (Exception aNfe) {
            aNfe.printStackTrace();
        }

        return 0;
    }

    public static String getString(String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
            String value = appInfo.metaData.getString(key);
            // A missing key or a non-string value yields "", the same as a failure.
            return (value != null) ? value : "";
        } catch (Exception aNfe) {
            aNfe.printStackTrace();
        }

        return "";
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5 and UTF-8, so these wrap checked exceptions that
            // should not occur at run time.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Each byte is masked to 0 to 255 and padded to two hex digits: 0x0A gives "0a" and -1
            // gives "ff", so a 16-byte digest gives 32 characters.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    public static String getSignature() {
        PackageManager pm = context.getPackageManager();
        String sign = "";
        try {
            PackageInfo pInfo = pm
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, as MD5 of its character form. Only
            // NameNotFoundException is caught, which leaves sign as "".
            String signature = pInfo.signatures[0].toCharsString();
            sign = md5(signature);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return sign;
    }

    // 本地存储元数据
    public static String GetLocalStorage(String key, String defaultVal) {
        // getPreferences opens a private preferences file tied to this activity, so values are
        // shared only by code that uses the same activity.
        SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
        return sharedPref.getString(key, defaultVal);
    }

    public static void SetLocalStorage(String key, String value) {
        SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // commit writes synchronously and its success result is ignored.
        editor.commit();
    }

    // 剪切板
    public static String GetClipboard(String key) {
        // Only the first item of the primary clip is read; an item with no text reads as "".
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns "" when no clipboard service is available or the primary clip is absent or
        // empty.
        if (clipboard == null) {
            return "";
        }

        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) {
            return "";
        }

        CharSequence text = clipData.getItemAt(0).getText();
        return text != null ? text.toString() : "";
    }

    public static void SetClipboard(String key) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }

        // The given string becomes a plain-text clip labelled "text" and replaces the current
        // primary clip.
        ClipData clipData = ClipData.newPlainText("text", key);
        clipboard.setPrimaryClip(clipData);
    }
}
