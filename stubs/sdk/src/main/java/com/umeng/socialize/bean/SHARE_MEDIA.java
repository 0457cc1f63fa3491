// Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA (a share/sign-in service; share-core is not served).
package com.umeng.socialize.bean;

/** The platforms the app shares to and signs in with. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
