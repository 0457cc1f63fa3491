// Stand-in for Aliyun one-key login's com.mobile.auth.gatewayauth.model.TokenRet (a sign-in service, not served).
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

/** An answer of the one-key login helper: {"code", "msg", "token"}; code and token are read. */
public class TokenRet {

    private String code;
    private String token;

    /** Null when the text is not such a JSON object. */
    public static TokenRet fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            TokenRet ret = new TokenRet();
            ret.code = o.optString("code", null);
            ret.token = o.optString("token", null);
            return ret;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
