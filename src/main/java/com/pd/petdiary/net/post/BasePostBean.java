/*
 * Has setters and no getters, because its fields are read only when Gson serialises it.
 */
package com.pd.petdiary.net.post;

/**
 * 应用、版本和渠道，Gson 转成请求参数 is_app
 */
public class BasePostBean {
    private String app;
    private String version;
    private String channelName;

    public void setApp(String app) {
        this.app = app;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
