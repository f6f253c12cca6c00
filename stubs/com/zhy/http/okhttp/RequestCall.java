// Stand-in for okhttp-utils' built request: runs it on the shared OkHttp client and answers
// on the main thread; a non-2xx status is an error.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // The id passed to every callback is always 0 here; in okhttp-utils it is the value set
        // with the builder's id().
        final int id = 0;
        callback.onBefore(request, id);
        OkHttpUtils.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    final String text = r.body().string();
                    main.post(() -> callback.onResponse(text, id));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
