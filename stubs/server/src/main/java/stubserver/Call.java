// Part of the stand-in for the app's backend (see StubServer): one API request, its form fields and the
// logged-in user, and what the handler sets besides the data (the toast msg, timeDuration).
package stubserver;

import java.util.Map;

final class Call {
    final Store d;
    final Map<String, String> form;
    Store.User me;
    String msg = "操作成功";
    long timeDuration;

    Call(Store d, Map<String, String> form) {
        this.d = d;
        this.form = form;
    }

    boolean has(String key) {
        return form.get(key) != null && !form.get(key).isEmpty();
    }

    String s(String key) {
        String v = form.get(key);
        return v == null ? "" : v.trim();
    }

    /** A string field, or null when it was not sent. */
    String opt(String key) {
        return form.containsKey(key) ? s(key) : null;
    }

    double n(String key) {
        try {
            return has(key) ? Double.parseDouble(s(key)) : 0;
        } catch (NumberFormatException e) {
            throw Store.fail("参数错误：" + key);
        }
    }

    int i(String key) {
        return (int) n(key);
    }

    int page() {
        return Math.max(1, i("page"));
    }

    int size() {
        return has("size") && i("size") > 0 ? i("size") : 10;
    }

    Store.User me() {
        if (me == null) throw new ApiError(401, "登录已失效，请重新登录");
        return me;
    }

    /** A form field that names the acting user must name the logged-in one. */
    Store.User self(String key) {
        if (has(key) && i(key) != me().id) throw Store.fail("无权操作");
        return me();
    }
}
