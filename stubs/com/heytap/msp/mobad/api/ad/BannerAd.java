// Stand-in for the ad SDK (an ad service, not served): a banner. Its view is a placeholder that shows: a solid
// colour with the word AD.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd extends AdStandIn {
    private final TextView view;
    private IBannerAdListener listener;

    public BannerAd(Context context, String posId) {
        super(posId);
        view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0, 90, 160));
        view.setMinHeight(150);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return view;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (fills()) {
                    listener.onAdReady();
                } else {
                    listener.onAdFailed(NO_FILL, "no ad for " + posId);
                }
            }
        });
    }
}
