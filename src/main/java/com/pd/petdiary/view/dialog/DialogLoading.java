/*
 * Shows a centered loading dialog built from the dialog_loading layout: a progress icon and a
 * notice text inside a padded container. The constructor inflates the layout and binds the views,
 * so setNoticeInfo, setShowNotice and setShowType can be called at any point after construction.
 * setShowType rearranges the same views either side by side or stacked. Back press cancels the
 * dialog, but a touch outside it does not.
 */
package com.pd.petdiary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pd.petdiary.R;

public class DialogLoading extends Dialog {

    ProgressBar pIcon;
    LinearLayout llProcess;
    RelativeLayout rlAll;

    private Context context;

   public static int SHOW_HORIZONTAL = 1;
   /**
    * Has no initializer, so it holds 0. setShowType treats 0 as vertical and 1 as horizontal, and
    * any other value changes nothing.
    */
   public static int SHOW_VERTICAL;
   TextView tvNotice;

    public DialogLoading(Context context) {
        this(context, R.style.DarkFullScreenDialog);
    }

    public DialogLoading(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    private void init() {
        //视图
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        setContentView(view);
        pIcon = view.findViewById(R.id.pIcon);
        llProcess = view.findViewById(R.id.llProcess);
        rlAll = view.findViewById(R.id.rlAll);
        tvNotice = view.findViewById(R.id.tvNotice);
        //窗口
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }
    public void setNoticeInfo(String info)
    {
        tvNotice.setText(info);
    }
    /**
     * The flag goes straight to View.setVisibility, so it expects View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    public void setShowNotice(int flag)
    {
        tvNotice.setVisibility(flag);
    }

    public void setShowType(int type)
    {
        if(type == SHOW_HORIZONTAL)
        {
            llProcess.setOrientation(LinearLayout.HORIZONTAL);
            // Takes the text's existing LinearLayout params, changes them and writes them back so
            // the new left margin takes effect. Margins run left, top, right, bottom.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tvNotice.getLayoutParams();
            param.setMargins((int)context.getResources().getDimension(R.dimen.x30), 0, 0, 0);
            tvNotice.setLayoutParams(param);

            // getDimension returns pixels as a float, and the cast drops the fraction. Only this
            // branch sets the icon to an x80 square.
            pIcon.getLayoutParams().width = (int)context.getResources().getDimension(R.dimen.x80);
            pIcon.getLayoutParams().height = (int)context.getResources().getDimension(R.dimen.x80);

            // Padding order is left, top, right, bottom, which gives x50, x30, x30, x50.
            rlAll.setPadding((int)context.getResources().getDimension(R.dimen.x50), (int)context.getResources().getDimension(R.dimen.x30),
                    (int)context.getResources().getDimension(R.dimen.x30),(int)context.getResources().getDimension(R.dimen.x50));
        }

        else if(type == SHOW_VERTICAL)
        {
            // The vertical branch leaves the icon size as it was, so after a horizontal call the
            // icon stays at x80.
            llProcess.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tvNotice.getLayoutParams();
            param.setMargins(0, (int)context.getResources().getDimension(R.dimen.x10), 0, 0);
            tvNotice.setLayoutParams(param);

            rlAll.setPadding((int)context.getResources().getDimension(R.dimen.x80), (int)context.getResources().getDimension(R.dimen.x80),
                    (int)context.getResources().getDimension(R.dimen.x80),(int)context.getResources().getDimension(R.dimen.x80));
        }
    }

}
