/*
 * Base class for the app's plugins. init keeps the context as an Activity. getName and
 * getPlatformType return "" and 0 as defaults, and every lifecycle hook does nothing, so a
 * subclass overrides only what it needs. log hands text on to NativeManager.log.
 */
package com.zendalor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class AndroidPlugin {
    private Activity context;

    public void init(Context c) {
        // The cast throws ClassCastException for a non-Activity context. getContext returns null
        // until init has run, so subclasses must be initialised first.
        context = (Activity) c;
    }

    public Activity getContext() {
        return context;
    }

    public void log(String str) {
        NativeManager.log(str);
    }

    public String getName() {
        return "";
    }

    public int getPlatformType() {
        return 0;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
