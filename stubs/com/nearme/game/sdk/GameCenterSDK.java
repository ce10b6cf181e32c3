// Stand-in for the game-center SDK, a sign-in and billing service that is not served. The player
// signed in on the device comes from the system property gamecenter.player ("<ssoid>,<nickname>");
// unset or empty, there is no account and a login fails. No payment is ever made here: every pay
// answers unpaid. Answers come on the main thread after the call returns, as the SDK's do.
package com.nearme.game.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GameCenterSDK {
    static GameCenterSDK instance = new GameCenterSDK();

    private String ssoid;
    private String nickname;
    private String token;

    /**
     * The app secret and context are ignored here, so nothing is set up before login; the SDK uses
     * the secret to register the game with its service.
     */
    public static void init(String appSecret, Context context) {
        Log.i("GameCenterSDK", "init");
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void doLogin(Context context, final ApiCallback callback) {
        final String[] player = System.getProperty("gamecenter.player", "").split(",", 2);
        post(new Runnable() {
            @Override
            public void run() {
                if (player[0].isEmpty()) {
                    callback.onFailure("no account signed in", 1001);
                    return;
                }
                ssoid = player[0];
                nickname = player.length > 1 ? player[1] : "";
                token = UUID.randomUUID().toString();
                callback.onSuccess("login success");
            }
        });
    }

    public void doGetTokenAndSsoid(final ApiCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onFailure("not logged in", 1002);
                    return;
                }
                callback.onSuccess(json("token", token, "ssoid", ssoid));
            }
        });
    }

    public void doGetUserInfo(final ReqUserInfoParam param, final ApiCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.equals(param.token)) {
                    callback.onFailure("invalid token", 1003);
                    return;
                }
                callback.onSuccess(json("ssoid", ssoid, "userName", nickname));
            }
        });
    }

    public void doPay(Context context, String orderId, String productId, String productName, float price,
                      String attach, final ApiCallback callback) {
        Log.i("GameCenterSDK", "pay " + orderId + ", " + productId + ", " + price);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("not paid", 1004);
            }
        });
    }

    public void onExit(final Context context, final GameExitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setMessage("Exit the game?")
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.exitGame();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });
    }

    /**
     * This only logs, and no page opens; the SDK opens its more-games page.
     */
    public void jumpLeisureSubject() {
        Log.i("GameCenterSDK", "more-games page opened");
    }

    private static String json(String key1, String value1, String key2, String value2) {
        try {
            return new JSONObject().put(key1, value1).put(key2, value2).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
