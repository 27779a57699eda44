/*
 * Forwards to GsonUtils, giving exactly the same JSON output.
 */
package com.obtavio.bklib.utils;

public class JsonUtils {
    public static String toJson(Object object) {
        return GsonUtils.toJson(object);
    }
}
