// Stand-in for Aliyun one-key login's com.mobile.auth.gatewayauth.AuthUIConfig (a carrier sign-in service, not served).
package com.mobile.auth.gatewayauth;

/** The authorization page's texts; the stand-in shows no page, so they are only kept. */
public class AuthUIConfig {

    private final String navText;
    private final String logBtnText;
    private final String switchAccText;

    private AuthUIConfig(Builder builder) {
        navText = builder.navText;
        logBtnText = builder.logBtnText;
        switchAccText = builder.switchAccText;
    }

    public static class Builder {
        private String navText = "";
        private String logBtnText = "";
        private String switchAccText = "";

        public Builder setNavText(String navText) {
            this.navText = navText;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            this.logBtnText = logBtnText;
            return this;
        }

        public Builder setSwitchAccText(String switchAccText) {
            this.switchAccText = switchAccText;
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
