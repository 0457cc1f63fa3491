// Stand-in for Aliyun face verification's com.aliyun.aliyunface.api.ZIMFacade (a device/identity service, not served).
package com.aliyun.aliyunface.api;

import android.content.Context;

/** Installing the face SDK only keeps the application context; no face verification runs. */
public class ZIMFacade {

    private static Context appContext;

    public static void install(Context context) {
        appContext = context.getApplicationContext();
    }
}
