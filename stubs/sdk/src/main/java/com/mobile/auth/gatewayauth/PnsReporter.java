// Stand-in for Aliyun one-key login's com.mobile.auth.gatewayauth.PnsReporter (a sign-in service, not served).
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
