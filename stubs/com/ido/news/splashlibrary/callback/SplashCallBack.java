// Stand-in for the splash ad library's callback (no ads shown, nothing sent).
package com.ido.news.splashlibrary.callback;

public interface SplashCallBack {
    void onSuccess();

    void onFailed();

    void onShow();

    void onSkip();

    void onClick();
}
