// Stand-in for the ad SDK (an ad service, not served): a native ad's image or icon.
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
