// Stand-in for Aliyun face verification's com.aliyun.aliyunface.api.ZIMFacade (a device/identity service, not served).
package com.aliyun.aliyunface.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.StubSettings;

/**
 * No camera is opened and no face is compared. verify answers on the main thread with the code the
 * setting "face_code" gives (StubSettings; default 1000, the SDK's "passed"); the app's server then
 * decides on the certifyId.
 */
public class ZIMFacade {

    public static final int CODE_PASSED = 1000;

    private static Context appContext;

    private final Context context;

    ZIMFacade(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The device description that the server sends on when it asks for a certifyId. */
    public static String getMetaInfos(Context context) {
        try {
            return new JSONObject().put("deviceType", "android").put("osVersion", Build.VERSION.RELEASE)
                    .put("model", Build.MODEL).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        int code;
        try {
            code = Integer.parseInt(StubSettings.get(context, "face_code", String.valueOf(CODE_PASSED)));
        } catch (NumberFormatException e) {
            code = CODE_PASSED;
        }
        ZIMResponse response = new ZIMResponse();
        response.code = code;
        response.reason = code == CODE_PASSED ? "" : "刷脸失败";
        new Handler(Looper.getMainLooper()).post(() -> callback.response(response));
    }
}
