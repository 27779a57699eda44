/*
 * Shows short toasts; showSuccess produces exactly the same toast as showDef.
 */
package com.obtavio.bklib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showDef(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showSuccess(Context context, String msg) {
        showDef(context, msg);
    }
}
