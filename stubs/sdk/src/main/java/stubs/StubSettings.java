// Not a stand-in itself: the settings that the sign-in stand-ins (gatewayauth, Umeng) read.
package stubs;

import android.content.Context;

/**
 * A setting is read from the SharedPreferences file "stub_settings" (key as given), else from
 * the system property "stub." + key, else the default.
 */
public final class StubSettings {

    private StubSettings() {
    }

    public static String get(Context context, String key, String defaultValue) {
        String value = null;
        if (context != null) {
            value = context.getSharedPreferences("stub_settings", Context.MODE_PRIVATE).getString(key, null);
        }
        if (value == null) {
            value = System.getProperty("stub." + key);
        }
        return value != null ? value : defaultValue;
    }
}
