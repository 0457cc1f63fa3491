// Stand-in for Umeng share's com.umeng.socialize.UMShareConfig (a share/sign-in service; share-core is not served).
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
