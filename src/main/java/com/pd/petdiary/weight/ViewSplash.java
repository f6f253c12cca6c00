package com.pd.petdiary.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ido.news.splashlibrary.callback.SplashCallBack;

/**
 * Hosts the splash ad. There is no ad to show, so showSplash reports that through onFailed.
 */
public class ViewSplash extends FrameLayout {

    public ViewSplash(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The callback runs from the message queue once the view is attached, never inside this call.
     */
    public void showSplash(final SplashCallBack callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailed();
            }
        });
    }

    /**
     * Without an ad there is no bottom layout to place.
     */
    public void setBottomLayout() {
    }
}
