// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (a sign-in service; no registry serves it).
package com.tencent.tauth;

/** Only records the user's privacy consent; QQ sign-in and share go through the Umeng stand-in. */
public class Tencent {

    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
