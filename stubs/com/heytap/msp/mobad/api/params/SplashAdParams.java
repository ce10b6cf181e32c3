// Stand-in for the ad SDK (an ad service, not served): a splash ad's settings.
package com.heytap.msp.mobad.api.params;

public class SplashAdParams {
    public final String title;
    public final String desc;
    public final long fetchTimeout;

    private SplashAdParams(String title, String desc, long fetchTimeout) {
        this.title = title;
        this.desc = desc;
        this.fetchTimeout = fetchTimeout;
    }

    public static class Builder {
        private String title;
        private String desc;
        private long fetchTimeout;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(title, desc, fetchTimeout);
        }
    }
}
