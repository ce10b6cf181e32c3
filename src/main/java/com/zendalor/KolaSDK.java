/*
 * Process-wide hub that loads plugin classes named in the app manifest, hands them with itself to
 * NativeManager, and forwards each activity callback to every plugin in load order. It also
 * implements IGameMethod.call, which turns a method name and argument text into a script call
 * evaluated through the Cocos JavaScript bridge, either on the calling thread or on the game
 * thread. Forwarding before init sees an empty list and does nothing.
 */
package com.zendalor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.ArrayList;
import java.util.List;

public class KolaSDK implements IGameMethod {
    private Context mContext;
    /**
     * Starts empty and is replaced as a whole by loadPlugins; every forwarding method iterates it
     * in the order the class names were listed.
     */
    private List<AndroidPlugin> sdkClasses = new ArrayList<>();

    private KolaSDK() {

    }

    public static KolaSDK shared() {
        return KolaSDKInstance.mInstance;
    }

    /**
     * Holder class: the JVM creates the single instance the first time shared() reads this field,
     * and class initialization makes that creation thread-safe.
     */
    private static class KolaSDKInstance {
        private static final KolaSDK mInstance = new KolaSDK();
    }


    @Override
    public void call(String method, String retString, boolean isUiThread) {
        // Builds a call expression, e.g. method "OnShowRewardVideoResult" with "1" gives
        // OnShowRewardVideoResult(1).
        final String cmd = method + "(" + retString + ")";
        Log.i("jswrapper", "callGameMethod:" + cmd);
        // When the flag is false the script is evaluated on the calling thread; when true it is
        // handed to CocosHelper.runOnGameThread to run on the game thread.
        if (isUiThread == false) {
            CocosJavascriptJavaBridge.evalString( cmd);
        } else {
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(cmd);
                }
            });
        }
    }

    public  void loadPlugins(Context c) {
        List<AndroidPlugin> sdkClassesToLoad = new ArrayList<>();
        try {
            ApplicationInfo appInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            // The KolaPlugins meta-data value is a slash-separated list of class names, e.g.
            // "a.B/c.D" yields two plugins, a.B first.
            String classesName = appInfo.metaData.getString("KolaPlugins");
            if (classesName != null && classesName.length() > 0) {
                String[] classes = classesName.split("/");
                for (String className : classes) {
                    Log.i("jswrapper", "new plugin:" + className);
                    // Each class is created through its no-argument constructor and must be an
                    // AndroidPlugin, or the cast throws.
                    Class<?> clazz = Class.forName(className);
                    if (clazz != null)
                        sdkClassesToLoad.add((AndroidPlugin)clazz.newInstance());
                }
            } else {
                Log.i("jswrapper","AndroidManifest no KolaPlugins config!");
                // With no names configured, the previous list is kept unchanged.
                return;
            }
        } catch (Exception e) {
            // Any failure, such as absent meta-data, an unknown class or a failed construction, is
            // only printed; the plugins created before it are still installed below.
            e.printStackTrace();
        }
        sdkClasses = sdkClassesToLoad;
    }

    public void init(Context c) {
        mContext = c;
        // Plugins are loaded first so NativeManager receives the new list, and each plugin's init
        // runs only after that hand-off.
        loadPlugins(mContext);
        NativeManager.init(mContext, this, sdkClasses);
        for(AndroidPlugin plugin : sdkClasses) {
            plugin.init(mContext);
        }
    }

    public void onResume() {
        for(AndroidPlugin plugin : sdkClasses) {
            plugin.onResume();
        }
    }

    public void onPause() {
        for(AndroidPlugin plugin : sdkClasses) {
            plugin.onPause();
        }
    }

    public void onDestroy() {
        for(AndroidPlugin plugin : sdkClasses) {
            plugin.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for(AndroidPlugin plugin : sdkClasses) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent ){
        for(AndroidPlugin plugin : sdkClasses) {
            plugin.onNewIntent(intent);
        }
    }

    public void onRestart() {
        for(AndroidPlugin plugin : sdkClasses) {
            plugin.onRestart();
        }
    }

    public void onStop() {
        for(AndroidPlugin plugin : sdkClasses) {
            plugin.onStop();
        }
    }

    public void onBackPressed() {
        for(AndroidPlugin plugin : sdkClasses) {
            plugin.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for(AndroidPlugin plugin : sdkClasses) {
            plugin.onConfigurationChanged(newConfig);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState){
        for(AndroidPlugin plugin : sdkClasses) {
            plugin.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState){
        for(AndroidPlugin plugin : sdkClasses) {
            plugin.onSaveInstanceState(outState);
        }
    }

    public void onStart() {
        for(AndroidPlugin plugin : sdkClasses) {
            plugin.onStart();
        }
    }

    public void onLowMemory() {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for(AndroidPlugin plugin : sdkClasses) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
