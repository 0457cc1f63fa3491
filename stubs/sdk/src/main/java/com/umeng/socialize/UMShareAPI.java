// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI (a share/sign-in service; share-core is not served).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stubs.StubSettings;

/**
 * Third-party sign-in is not rebuilt: getPlatformInfo answers, on the main thread, with the
 * account that the settings give (StubSettings keys "third_uid", "third_name",
 * "third_iconurl"; defaults "openid_" + platform in lower case, "微信用户" or "QQ用户", "").
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    private final Context context;
    private UMShareConfig config;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context.getApplicationContext());
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String uid = StubSettings.get(context, "third_uid", "openid_" + platform.name().toLowerCase(Locale.ROOT));
        String name = StubSettings.get(context, "third_name", platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户");
        final Map<String, String> account = new HashMap<>();
        account.put("uid", uid);
        account.put("openid", uid);
        account.put("unionid", uid);
        account.put("name", name);
        account.put("iconurl", StubSettings.get(context, "third_iconurl", ""));
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, account);
            }
        });
    }
}
