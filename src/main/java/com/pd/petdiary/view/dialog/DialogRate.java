/*
 * Builds a centered, animated rating prompt from the dialog_rate layout, sized to 80% of the
 * screen width, and wires its three buttons in init. Back press and outside touch cannot cancel
 * it, so only these buttons close it. The first opens the app market rating page through WebUtil,
 * the second starts an email through Utilities.sendEmail, and the close icon simply dismisses.
 */
package com.pd.petdiary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dotools.utils.Utilities;
import com.pd.petdiary.MyApplication;
import com.pd.petdiary.R;
import com.pd.petdiary.util.WebUtil;

public class DialogRate extends Dialog {

    private Context context;
    
    public DialogRate(Context context) {
        this(context, R.style.DarkFullScreenDialog);
    }

    public DialogRate(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    private void init() {
        //视图
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null);
        this.setContentView(view);

        //窗口居中
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogBottomAnimation);
        window.getAttributes().alpha = 9f;
        // Width comes from MyApplication.getScreenWidth(): on a 1080 px screen, 1080 * 0.8 = 864
        // px. Height wraps the content.
        window.setLayout((int)(MyApplication.getScreenWidth()*0.8),  WindowManager.LayoutParams.WRAP_CONTENT);

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        TextView tvRate1 = view.findViewById(R.id.tvRate1);
        TextView tvRate2 = view.findViewById(R.id.tvRate2);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        tvRate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUtil.jumpMarketRate(context);
                // Dismisses as soon as the market is launched; the dialog does not wait for any
                // result.
                dismiss();
            }
        });
        tvRate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.sendEmail(context, "support@mail.example", "\u610f\u89c1\u53cd\u9988");
                dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
