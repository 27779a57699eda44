package com.obtavio.bklib.net.callback;

import com.obtavio.bklib.BKApplication;
import com.obtavio.bklib.utils.ToastUtils;

/** Result of a BKApi request, on the main thread. errorCode: the HTTP status, or "-1" on failure. */
public abstract class CallBack<T> {
    public abstract void onSuccess(T result);

    public void onError(String errorCode, String msg) {
        ToastUtils.showDef(BKApplication.getInstance(), msg);
    }
}
