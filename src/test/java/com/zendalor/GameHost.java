package com.zendalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * The start. It plays the host's part, where Android and the Cocos engine would, and no more:
 * under Robolectric it gives the app a signing certificate, starts KolaActivity, then reads the
 * game's calls from standard input, one a line: a NativeManager static method's name and its
 * arguments split on spaces, the last one taking the rest of the line. Two more lines play the
 * device: "back" presses the back key, "tap TEXT" taps that button in the dialog showing.
 */
public class GameHost {
    /** The app's signing certificate, as Android keeps it from the install. */
    static final String CERTIFICATE = "3082010a0282010100c4f1a9b2d3e4f5061728394a5b6c7d8e9f";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves its main thread running: end here, as the process would.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Installs the certificate and starts KolaActivity through its lifecycle. */
    static ActivityController<KolaActivity> start() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[]{new Signature(CERTIFICATE)};
        return Robolectric.buildActivity(KolaActivity.class).setup();
    }

    /** Calls a NativeManager static method as jsb.reflection.callStaticMethod does. */
    static Object call(String name, String args) throws Exception {
        for (Method method : NativeManager.class.getMethods()) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            String[] words = types.length == 0 ? new String[0] : args.split(" ", types.length);
            if (words.length != types.length) {
                throw new IllegalArgumentException(name + " takes " + types.length + " arguments");
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = types[i] == boolean.class ? Boolean.parseBoolean(words[i])
                        : types[i] == int.class ? Integer.parseInt(words[i])
                        : types[i] == float.class ? (Object) Float.parseFloat(words[i])
                        : words[i];
            }
            try {
                return method.invoke(null, values);
            } catch (InvocationTargetException e) {
                throw (Exception) e.getCause();
            }
        }
        throw new IllegalArgumentException("no NativeManager." + name);
    }

    /** Answers a permission request as the player does, through KolaActivity. */
    static void answer(KolaActivity activity, PermissionsRequest request, boolean allow) {
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pressBack(KolaActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getText().toString().equals(text)) {
                    button.performClick();
                    return;
                }
            }
        }
        System.err.println("no button " + text + " showing");
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            KolaActivity activity = start().get();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            PermissionsRequest answered = null;
            String line;
            while (!activity.isFinishing() && (line = in.readLine()) != null) {
                String[] words = line.trim().split(" ", 2);
                String rest = words.length > 1 ? words[1] : "";
                try {
                    if (words[0].isEmpty()) {
                        continue;
                    } else if (words[0].equals("back")) {
                        pressBack(activity);
                    } else if (words[0].equals("tap")) {
                        tap(rest);
                    } else {
                        Object value = call(words[0], rest);
                        if (value != null) {
                            System.out.println(value);
                        }
                    }
                } catch (Exception e) {
                    System.err.println(words[0] + ": " + e);
                }
                shadowOf(Looper.getMainLooper()).idle();
                // A player who allows what the activity asked for.
                PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request != null && request != answered) {
                    answered = request;
                    answer(activity, request, true);
                }
            }
        }
    }
}
