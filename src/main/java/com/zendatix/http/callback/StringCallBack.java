package com.zendatix.http.callback;

import okhttp3.Call;

/**
 * Receives the result of a QuietOkHttp request on the main thread: the body of a 2xx response,
 * or the failure (an I/O error or a non-2xx status).
 */
public abstract class StringCallBack {

    protected abstract void onSuccess(Call call, String body);

    /** Hands a body to onSuccess; QuietOkHttp, in another package, calls this on the main thread. */
    public final void deliver(Call call, String body) {
        onSuccess(call, body);
    }

    /** Failures are ignored unless overridden. */
    public void onFailure(Call call, Exception e) {
    }
}
