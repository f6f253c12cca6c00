// Stand-in for okhttp-utils' POST form builder: parameters go into a form body.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    protected Request buildRequest() {
        // Sends form fields only; okhttp-utils' version also sends files as multipart.
        FormBody.Builder b = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    b.add(e.getKey(), e.getValue());
                }
            }
        }
        return new Request.Builder().url(url).post(b.build()).build();
    }
}
