/*
 * Connects the game's plugin lifecycle to the GameCenterSDK for startup, login, user info, payment
 * and exit. A login runs as a chain of three SDK calls: sign-in, then fetching a token and ssoid,
 * then fetching the user profile. Each step passes failures straight to one caller-supplied
 * ApiCallback. The last step stores the ssoid and user name in instance fields, which the success
 * callbacks of requestUserInfo and login then read. User info is cached in NativeManager local
 * storage, so a later requestUserInfo can answer without signing in again.
 */
package com.zendalor;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.nearme.game.sdk.common.util.AppUtil;

import org.json.JSONObject;

public class OppoPlugin extends MainPlugin {
    private String userId;
    private String nickName;
    private String iconUrl;

    public void getVerifiedInfo() {
    }

    @Override
    public void onLoad(GameInfo gameInfo) {
        // The SDK is set up with the app secret before onLoadResult is reported, so the SDK is
        // ready before any later login or pay call.
        GameCenterSDK.init(gameInfo.appSecret, getContext());
        onLoadResult();
    }

    @Override
    public void requestUserInfo() {
        // These locals hide the fields of the same names. The login callback below therefore names
        // the fields through OppoPlugin.this to get the values set by getUserInfo.
        String userId = NativeManager.GetLocalStorage("OppoPlugin_UserId", "");
        String nickName = NativeManager.GetLocalStorage("OppoPlugin_NickName", "");
        String iconUrl = NativeManager.GetLocalStorage("OppoPlugin_IconUrl", "");
        log("oppo requestUserInfo........" + userId + "," + nickName + "," + iconUrl);
        // An empty default means nothing is cached yet. Only a non-empty stored userId skips the
        // SDK login.
        if(userId != null && userId.length() > 0) {
            onRequestUserInfoResult(userId, nickName, iconUrl);
        }
        else
        {
            doLogin(new ApiCallback() {
                @Override
                public void onSuccess(String resultMsg) {
                    log("doLogin onSuccess........" + resultMsg);
                    // By this point getUserInfo has set userId and nickName. iconUrl is passed
                    // exactly as the field holds it.
                    OppoPlugin.this.onRequestUserInfoResult(OppoPlugin.this.userId, OppoPlugin.this.nickName, OppoPlugin.this.iconUrl);
                }

                @Override
                public void onFailure(String resultMsg, int  resultCode) {
                    log("doLogin onFailure........" + resultMsg + ", " + resultCode);
                    // The nulls also go through the override below, which writes them to local
                    // storage before forwarding them.
                    OppoPlugin.this.onRequestUserInfoResult(null, null, null);
                }
            });
        }
    }

    @Override
    public void initialize(GameInfo gameInfo) {
        onInitializeResult(true);
    }

    @Override
    public void login() {
        doLogin(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                // On success the first and last arguments are empty strings. The middle three come
                // from the fields filled in by getUserInfo.
                OppoPlugin.this.onLoginResult("", userId, nickName, iconUrl, "");
            }

            @Override
            public void onFailure(String resultMsg, int  resultCode) {
                // A failed login is reported as five empty strings, not nulls.
                OppoPlugin.this.onLoginResult("", "", "", "", "");
            }
        });
    }

    /**
     * The other steps of the chain start only from this SDK success callback, so the steps always
     * run in order. A null loginCallback is allowed: each step checks for it before reporting.
     */
    public void doLogin(final ApiCallback loginCallback) {
        GameCenterSDK.getInstance().doLogin(getContext(), new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                log("GameCenterSDK doLogin suc! " + resultMsg);
                getTokenAndSsoid(loginCallback);
            }

            @Override
            public void onFailure(String resultMsg, int  resultCode) {
                log("GameCenterSDK doLogin fail! " + resultMsg + "," + resultCode);
                if (loginCallback != null) {
                    loginCallback.onFailure(resultMsg, resultCode);
                }
            }
        });
    }

    private void getTokenAndSsoid(final ApiCallback loginCallback) {
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                try {
                    // A missing "token" or "ssoid" key, or text that is not JSON, throws here. The
                    // catch then reports it as a failure with code 0.
                    JSONObject result = new JSONObject(resultMsg);
                    String token = result.getString("token");
                    String ssoid = result.getString("ssoid");
                    log("getTokenAndSsoid suc! " + ssoid);
                    getUserInfo(token, ssoid, loginCallback);
                } catch (Exception e) {
                    log("getTokenAndSsoid fail! " + e.getMessage());
                    if (loginCallback != null) {
                        loginCallback.onFailure(e.getMessage(), 0);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resultMsg, int  resultCode) {
                log("getTokenAndSsoid fail! " + resultMsg + "," + resultCode);
                if (loginCallback != null) {
                    loginCallback.onFailure(resultMsg, resultCode);
                }
            }
        });
    }

    private void getUserInfo(String token, String ssoid, final ApiCallback loginCallback) {
        ReqUserInfoParam param = new ReqUserInfoParam(token, ssoid);
        GameCenterSDK.getInstance().doGetUserInfo(param, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                log("getUserInfo onSuccess:" + resultMsg);
                try {
                    JSONObject result = new JSONObject(resultMsg);
                    // The ssoid from the profile reply, not the one from the token step, becomes
                    // the userId.
                    String ssoid = result.getString("ssoid");
                    String userName = result.getString("userName");

                    OppoPlugin.this.userId = ssoid;
                    OppoPlugin.this.nickName = userName;

                    // The callback receives the raw profile JSON. Callers in this class ignore it
                    // and read the fields instead.
                    if (loginCallback != null) {
                        loginCallback.onSuccess(resultMsg);
                    }
                } catch (Exception e) {
                    log("getUserInfo fail! " + e.getMessage());
                    if (loginCallback != null) {
                        loginCallback.onFailure(e.getMessage(), 0);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resultMsg, int  resultCode) {
                log("getUserInfo fail! " + resultMsg + "," + resultCode);
                if (loginCallback != null) {
                    loginCallback.onFailure(resultMsg, resultCode);
                }
            }
        });
    }

    @Override
    protected void onRequestUserInfoResult(String userId, String nickName, String iconUrl) {
        // The values are stored before the base class is notified, so the next requestUserInfo
        // call finds the cached userId.
        NativeManager.SetLocalStorage("OppoPlugin_UserId", userId);
        NativeManager.SetLocalStorage("OppoPlugin_NickName", nickName);
        NativeManager.SetLocalStorage("OppoPlugin_IconUrl", iconUrl);
        super.onRequestUserInfoResult(userId, nickName, iconUrl);
    }

    @Override
    public void pay(boolean sandboxMode, String cpOrderID, String productID, String productName, float price, String ext) {
        GameCenterSDK.getInstance().doPay(getContext(), cpOrderID, productID, productName, price, ext, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                // Success passes a null message. Failure passes the SDK's message, with the second
                // flag false.
                OppoPlugin.this.onPayResult(null, true, false);
            }

            @Override
            public void onFailure(String resultMsg, int  resultCode) {
                OppoPlugin.this.onPayResult(resultMsg, false, false);
            }
        });
    }

    @Override
    public boolean showExitUI() {
        // 弹出退出界面，退出或取消返回给游戏
        GameCenterSDK.getInstance().onExit(getContext(), new GameExitCallback() {
            @Override
            public void exitGame() {
                AppUtil.exitGameProcess(getContext());
            }
        });
        // Returns as soon as the dialog is requested. The process ends only if the SDK later calls
        // exitGame.
        return true;
    }

    @Override
    public void showMoreGame() {
        GameCenterSDK.getInstance().jumpLeisureSubject();
    }

    @Override
    public String getName() {
        return "AndroidOppo";
    }

    @Override
    public int getPlatformType() {
        return 30;
    }

    @Override
    public void onBackPressed() {
        // The back button always opens the SDK exit dialog. The boolean from showExitUI is
        // ignored.
        showExitUI();
    }
}
