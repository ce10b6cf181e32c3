// Stand-in for the ad SDK (an ad service, not served): a native ad's content and its show and click reports.
package com.heytap.msp.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {
    List<INativeAdFile> getImgFiles();

    List<INativeAdFile> getIconFiles();

    String getTitle();

    String getDesc();

    String getClickBnText();

    void onAdShow(View view);

    void onAdClick(View view);
}
