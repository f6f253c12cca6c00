// Stand-in for okhttp-utils' common request builder: url and parameters.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.RequestCall;

import java.util.Map;

import okhttp3.Request;

/**
 * Keeps only url and params; okhttp-utils' builder also sets headers, tag and id.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Map<String, String> params;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(buildRequest());
    }

    protected abstract Request buildRequest();
}
