/*
 * Static helpers that check whether one fixed package is installed, ask the launcher for an icon
 * badge count through a broadcast, and pin font scale to 1. attachBaseContext and getResources
 * work together on font scale. The first gives an activity a context whose configuration has
 * fontScale 1. The second resets fontScale on a Resources object already in use, so text sizes
 * ignore the system font setting.
 */
package hzy.app.networklibrary.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 支付宝检查、应用图标角标、固定字体缩放
 */
public class AppUtilJava {

    /** 是否安装了支付宝 */
    public static boolean checkAliPayInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. Any other
            // exception propagates to the caller.
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 应用图标角标数，通过启动器的角标广播设置，0 为清除 */
    public static void setBadgeNum(Context context, int num) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) return;
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // A negative count is sent as 0. The launch activity's class name and the package name
        // tell the receiver which icon to badge.
        intent.putExtra("badge_count", Math.max(0, num));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }

    /** 字体不随系统字体大小缩放 */
    public static Context attachBaseContext(Context base) {
        // Returns base unchanged when its scale is already 1, so no new context is created.
        if (base.getResources().getConfiguration().fontScale == 1f) return base;
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.fontScale = 1f;
        return base.createConfigurationContext(configuration);
    }

    /** 字体缩放不是 1 时恢复为 1 */
    @SuppressWarnings("deprecation")
    public static Resources getResources(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1f) {
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
