package com.prisaren.happyfamilyphone.baselibrary.request;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.RequestParamConstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the query map of a request: the caller's business keys plus the session keys callers
 * never pass (token and userId of the signed-in user). A key the caller set keeps its value, and
 * null values are left out (Retrofit rejects them in a QueryMap).
 */
public class RequestParamUtil {

    private static final String TOKEN = "token";

    private RequestParamUtil() {
    }

    /**
     * keyValuePairs alternate key, value; a trailing key without a value is ignored.
     */
    public static Map<String, String> createLocalParams(String... keyValuePairs) {
        Map<String, String> params = new HashMap<>();
        if (keyValuePairs != null) {
            for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
                put(params, keyValuePairs[i], keyValuePairs[i + 1]);
            }
        }
        return addSession(params);
    }

    /**
     * Returns a new map; values are sent as their String form.
     */
    public static Map<String, String> createLocalParams(Map<String, ?> map) {
        Map<String, String> params = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                put(params, entry.getKey(), entry.getValue());
            }
        }
        return addSession(params);
    }

    private static void put(Map<String, String> params, String key, Object value) {
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    private static Map<String, String> addSession(Map<String, String> params) {
        String token = UserCache.getInstance().getToken();
        if (!TextUtils.isEmpty(token) && !params.containsKey(TOKEN)) {
            params.put(TOKEN, token);
        }
        int userId = UserCache.getInstance().getUserId();
        if (userId > 0 && !params.containsKey(RequestParamConstance.USERID)) {
            params.put(RequestParamConstance.USERID, String.valueOf(userId));
        }
        return params;
    }
}
