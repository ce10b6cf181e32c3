/*
 * Activity built on the Cocos activity that forwards each lifecycle, result, intent, state,
 * configuration and permission callback to the shared KolaSDK, which passes them on to the loaded
 * plugins. SDK setup and teardown happen only in an instance that is root of its task, and the
 * back key goes to the SDK instead of the default activity handling.
 */
package com.zendalor;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cocos.lib.CocosActivity;

public class KolaActivity extends CocosActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root instance skips init, so plugins are loaded and set up only by the task's root
        // activity.
        if (!isTaskRoot())
            return;
        KolaSDK.shared().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KolaSDK.shared().onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        KolaSDK.shared().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the root check in onCreate so only an instance of the kind that ran init tells
        // the SDK to tear down.
        if (!isTaskRoot())
            return;
        KolaSDK.shared().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KolaSDK.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent ){
        super.onNewIntent(intent );
        KolaSDK.shared().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KolaSDK.shared().onRestart();
    }

    @Override
    protected void onStop(){
        super.onStop();
        KolaSDK.shared().onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed so the superclass never sees
        // them; onBackPressed runs only on the up event, giving one call per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the activity is not finished by default; what back does is left
        // to the plugins' onBackPressed.
        NativeManager.log("onBackPressed:");
        KolaSDK.shared().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // From here to the end, the SDK is notified before the superclass method runs, whereas the
        // callbacks above call super first.
        KolaSDK.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        KolaSDK.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        KolaSDK.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        KolaSDK.shared().onStart();
        super.onStart();
    }

    @Override
    public void onLowMemory() {
        KolaSDK.shared().onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        KolaSDK.shared().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
