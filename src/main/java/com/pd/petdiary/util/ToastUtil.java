/*
 * Shows short messages through one shared Toast. The toast is created lazily from the application
 * context and reused, so repeated calls update the same toast. The String overloads funnel into
 * showToast(text, gravity, duration), defaulting to bottom gravity and a long duration. The
 * Context overload instead builds a fresh short toast and stores it as the shared one.
 * autoMatchFont is separate from toasts: it rescales a TextView's text to fill the view's width
 * after each layout.
 */
package com.pd.petdiary.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pd.petdiary.MyApplication;

public class ToastUtil {

    private static Context context;
    private static Toast mToast;
    private final static int NORMAL_DURATION = Toast.LENGTH_LONG;
    private static int yOffset;

    /**
     * 初始化吐司工具类
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "Context should not be null");
        } else {
            // The toast is created only once. Its default vertical offset is saved so that later
            // gravity changes keep the platform's spacing from the screen edge.
            if (mToast == null) {
                mToast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
                yOffset = mToast.getYOffset();
            }

            ToastUtil.context = context;
        }
    }

    /**
     * 显示不带图标的Toast， Toast将显示在手机的底部
     */
    public static void showToast(int text) {
        // Resolves the string resource through the application context before showing it with the
        // default gravity and duration.
        String str = MyApplication.getContext().getResources().getString(text);
        showToast(str);
    }

    public static void showToast(String text) {
        showToast(text, Gravity.BOTTOM);
    }

    public static void showToast(Context context, String text) {
        if (mToast == null) {
            init(MyApplication.getContext());
        }
        // Replaces the shared toast, so later String overloads change this toast's text and
        // settings.
        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 显示不带图标的Toast， Toast的显示位置将由gravity参数决定
     *
     * @param gravity 官方定义值有: Gravity.CENTER, Gravity.TOP,
     *                Gravity.BOTTOM， Gravity.LEFT, Gravity.RIGHT,等
     */
    public static void showToast(String text, int gravity) {
        showToast(text, gravity, NORMAL_DURATION);
    }


    /**
     * 显示不带图标的Toast， Toast的显示位置将由gravity参数决定
     *
     * @param gravity 官方定义值有: Gravity.CENTER, Gravity.TOP, Gravity.BOTTOM，
     *                Gravity.LEFT, Gravity.RIGHT,等
     * @param duration Toast显示的时长
     */
    public static void showToast(String text, int gravity, int duration) {
        // Lazy creation means callers can skip init; the application context is used when init was
        // never called.
        if (mToast == null) {
            init(MyApplication.getContext());
        }
        mToast.setText(text);
        mToast.setDuration(duration);
        mToast.setGravity(gravity, 0, yOffset);
        mToast.show();
    }
    /**
     * 文字大小调节处理，处理完成后，文字的所占的宽度 ＝ 控件宽度
     */
    public static void autoMatchFont(final TextView textView) {
        textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                float width = view.getWidth();
                float leng = textView.getPaint().measureText(textView.getText().toString());
                float size = textView.getTextSize();

                // Empty text measures 0 and gives no size to scale to.
                if (leng > 0 && leng != width) {
                    // The size scales by width over measured length. For example, width 200,
                    // measured length 250 and size 40 px give 32 px.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * size / leng);
                }
            }
        });
    }
}
