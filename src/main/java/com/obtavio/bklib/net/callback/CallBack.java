package com.obtavio.bklib.net.callback;

import com.obtavio.bklib.BKApplication;
import com.obtavio.bklib.utils.ToastUtils;

/**
 * Result of a BKApi request, called on the main thread.
 */
public abstract class CallBack<T> {
    public abstract void onSuccess(T result);

    /** errorCode: the HTTP status, or "-1" when the request failed. Shows msg as a toast. */
    public void onError(String errorCode, String msg) {
        ToastUtils.showDef(BKApplication.getInstance(), msg);
    }
}
