// Stand-in for the ad SDK (an ad service, not served): a native ad. It gives one item whose text, image and icon
// URL are made from its position id; its show and click reports are logged.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;
import java.util.List;

public class NativeAd extends AdStandIn {
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (fills()) {
                    listener.onAdSuccess(Collections.<INativeAdData>singletonList(new Item()));
                } else {
                    listener.onAdFailed(new NativeAdError(NO_FILL, "no ad for " + posId));
                }
            }
        });
    }

    private List<INativeAdFile> file(final String kind) {
        return Collections.<INativeAdFile>singletonList(new INativeAdFile() {
            @Override
            public String getUrl() {
                return "https://ad.invalid/" + posId + "/" + kind + ".png";
            }
        });
    }

    private class Item implements INativeAdData {
        @Override
        public List<INativeAdFile> getImgFiles() {
            return file("image");
        }

        @Override
        public List<INativeAdFile> getIconFiles() {
            return file("icon");
        }

        @Override
        public String getTitle() {
            return "Ad " + posId;
        }

        @Override
        public String getDesc() {
            return "Native ad " + posId;
        }

        @Override
        public String getClickBnText() {
            return "Open";
        }

        /**
         * This and onAdClick only log here; the SDK sends these show and click reports to its ad
         * service.
         */
        @Override
        public void onAdShow(View view) {
            log("show reported");
        }

        @Override
        public void onAdClick(View view) {
            log("click reported");
        }
    }
}
