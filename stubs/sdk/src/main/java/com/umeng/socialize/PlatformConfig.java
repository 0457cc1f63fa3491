// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig (a share/sign-in service; share-core is not served).
package com.umeng.socialize;

/** The platforms' app keys and file providers; the stand-in contacts no platform, so none is read. */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
