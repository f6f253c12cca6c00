/*
 * Shows a full-screen dialog hosting a ViewSplash inflated from dialog_splash and passes
 * showSplash and setBottomLayout straight to that view. The constructor inflates the layout and
 * sizes the window to match its parent, so both methods work right after construction.
 */
package com.pd.petdiary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ido.news.splashlibrary.callback.SplashCallBack;
import com.pd.petdiary.R;
import com.pd.petdiary.weight.ViewSplash;

public class DialogSplash extends Dialog {
    private Context context;
    private ViewSplash vSplash;

    public DialogSplash(Context context) {
        this(context, R.style.FullScreenDialog);
    }

    public DialogSplash(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_splash, null);
        setContentView(rootView);
        vSplash = rootView.findViewById(R.id.vSplash);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Neither outside touches nor the back key dismiss it, so only code can close the splash.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void showSplash(SplashCallBack splashCallBack) {
        vSplash.showSplash(splashCallBack);
    }

    public void setBottomLayout() {
        vSplash.setBottomLayout();
    }
}
