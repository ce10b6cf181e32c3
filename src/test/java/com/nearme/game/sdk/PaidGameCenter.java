package com.nearme.game.sdk;

import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;

/** Tests only: a game center whose payments go through, so a test can see the paid path. */
public class PaidGameCenter extends GameCenterSDK {
    @Override
    public void doPay(Context context, String orderId, String productId, String productName, float price,
                      String attach, ApiCallback callback) {
        callback.onSuccess("paid");
    }

    public static void use(boolean paid) {
        instance = paid ? new PaidGameCenter() : new GameCenterSDK();
    }
}
