// Stand-in for okhttp-utils' GET builder: parameters go into the query.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    protected Request buildRequest() {
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    b.addQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        return new Request.Builder().url(b.build()).get().build();
    }
}
