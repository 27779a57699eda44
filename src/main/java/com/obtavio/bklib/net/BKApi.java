/*
 * Builds one HTTP request per instance and runs it asynchronously on a shared OkHttpClient,
 * delivering the outcome to a CallBack through a main-thread Handler. A chain starts with
 * with(...), takes a path, parameters and optional files, then a callback, and is fired by get()
 * or post(). The address joins BKConfig's host and API path with the path given to setUrl. A 2xx
 * body is parsed by Gson into the class given to setCallBack; other statuses, network failures and
 * parse errors all reach onError.
 */
package com.obtavio.bklib.net;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obtavio.bklib.BKConfig;
import com.obtavio.bklib.net.callback.CallBack;
import com.obtavio.bklib.utils.GsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** host + API path + path; GET: query, POST: form or multipart. Callbacks on the main thread. */
public class BKApi {
    /**
     * Shared by every request, so connections and threads are pooled.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String mPath;
    /**
     * Insertion order is kept, so fields go out in the order added; a repeated key replaces the
     * earlier value.
     */
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    /**
     * Null until the first addFile; once set, post() sends multipart instead of a url-encoded
     * form.
     */
    private MultipartBody.Builder mFiles;
    private Class<?> mClass;
    private CallBack mCallBack;

    public static BKApi with(FragmentActivity activity) {
        return new BKApi();
    }

    public static BKApi with(Fragment fragment) {
        return new BKApi();
    }

    public BKApi setUrl(String path) {
        mPath = path;
        return this;
    }

    public BKApi addParam(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public BKApi addFile(String key, File file) {
        if (mFiles == null) {
            mFiles = new MultipartBody.Builder().setType(MultipartBody.FORM);
        }
        // Each file becomes a part named by key, carrying the file's own name and a generic binary
        // type.
        mFiles.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.get("application/octet-stream"), file));
        return this;
    }

    public <T> BKApi setCallBack(Class<T> clazz, CallBack<T> callBack) {
        mClass = clazz;
        mCallBack = callBack;
        return this;
    }

    public void get() {
        // HttpUrl.get throws IllegalArgumentException here, on the caller's thread, when the
        // joined address is not a valid http or https URL.
        HttpUrl.Builder url = HttpUrl.get(url()).newBuilder();
        // Values become text through String.valueOf, so a null value is sent as "null"; files
        // added with addFile are not sent by GET.
        for (Map.Entry<String, Object> e : mParams.entrySet()) {
            url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        send(new Request.Builder().url(url.build()).build());
    }

    public void post() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : mParams.entrySet()) {
            // With files present, each parameter joins the multipart body as a text part;
            // otherwise all go into the form.
            if (mFiles != null) {
                mFiles.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            } else {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        RequestBody body = mFiles != null ? mFiles.build() : form.build();
        send(new Request.Builder().url(url()).post(body).build());
    }

    private String url() {
        // Plain concatenation with no separators added: host "h", API path "/v1/" and path "user"
        // give "h/v1/user".
        return BKConfig.getHost() + BKConfig.getApiPath() + mPath;
    }

    private void send(Request request) {
        // enqueue returns at once; the callbacks below run on an OkHttp worker thread, which is
        // why results are posted to MAIN.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error("-1", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the early
                // return.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        error(String.valueOf(r.code()), r.message());
                        return;
                    }
                    // Parsing runs on the worker thread; a Gson exception falls to the catch below
                    // and is reported with code "-1".
                    Object result = GsonUtils.fromJson(r.body().string(), mClass);
                    MAIN.post(() -> mCallBack.onSuccess(result));
                } catch (Exception e) {
                    error("-1", e.getMessage());
                }
            }
        });
    }

    private void error(String code, String msg) {
        MAIN.post(() -> mCallBack.onError(code, msg));
    }
}
