// Stand-in for Aliyun one-key login's com.mobile.auth.gatewayauth.PhoneNumberAuthHelper (a carrier sign-in service, not served).
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.StubSettings;

/**
 * No carrier is asked and no authorization page is shown. The device's number is the setting
 * "onekey_phone" (StubSettings; default 13800000000). getLoginToken answers on the main thread
 * with code "600000" and the token "onekey:" + that number, which the stand-in server's
 * user/getMobile turns back into the number. An empty setting means no number: the environment
 * check stays silent and getLoginToken fails with code "600011".
 */
public class PhoneNumberAuthHelper {

    public static final int SERVICE_TYPE_LOGIN = 2;

    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private String sdkInfo;
    private AuthUIConfig uiConfig;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context;
    }

    /** The one helper; a non-null listener replaces the one it answers. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context.getApplicationContext());
        }
        if (listener != null) {
            instance.listener = listener;
        }
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    /** Kept for the page that the stand-in never shows. */
    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void checkEnvAvailable(int serviceType) {
        if (!phone().isEmpty()) {
            answer(true, ret("600024", "终端支持认证", null));
        }
    }

    public void getLoginToken(Context context, int timeout) {
        String phone = phone();
        if (phone.isEmpty()) {
            answer(false, ret("600011", "获取token失败", null));
        } else {
            answer(true, ret("600000", "获取token成功", "onekey:" + phone));
        }
    }

    /** There is no authorization page to close. */
    public void quitLoginPage() {
    }

    private String phone() {
        return StubSettings.get(context, "onekey_phone", "13800000000").trim();
    }

    private static String ret(String code, String msg, String token) {
        try {
            JSONObject o = new JSONObject().put("code", code).put("msg", msg);
            if (token != null) {
                o.put("token", token);
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void answer(final boolean success, final String ret) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TokenResultListener l = listener;
                if (l == null) {
                    return;
                }
                if (success) {
                    l.onTokenSuccess(ret);
                } else {
                    l.onTokenFailed(ret);
                }
            }
        });
    }
}
