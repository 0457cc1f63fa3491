// Stand-in for Aliyun one-key login's com.mobile.auth.gatewayauth.TokenResultListener (a sign-in service, not served).
package com.mobile.auth.gatewayauth;

/** Receives the helper's answers as TokenRet JSON. */
public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
