/*
 * Modal dialog that asks the user for a backup key. The layout is inflated and wired in the
 * constructor, so the dialog is usable right after it is built. Submitting with an empty field
 * shows a toast and keeps the dialog open; otherwise the entered text goes to the IDialogBackUp
 * callback.
 */
package com.pd.petdiary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pd.petdiary.MyApplication;
import com.pd.petdiary.R;
import com.pd.petdiary.util.ToastUtil;
import com.pd.petdiary.weight.ClearEditText;

public class DialogBackup extends Dialog {

    private Context context;
    private TextView tvTitle,tvBtn,tvMsg;
    private ClearEditText edCode;
    private IDialogBackUp iDialogBackUp;
    private ImageView ivClose;

    public void setiDialogBackUp(IDialogBackUp iDialogBackUp) {
        this.iDialogBackUp = iDialogBackUp;
    }

    public DialogBackup(Context context) {
        this(context, R.style.DarkFullScreenDialog);
    }

    public DialogBackup(Context context, int themeResId){
        super(context,themeResId);
        this.context = context;
        init();
    }

    private void init() {
        View outerView = LayoutInflater.from(context).inflate(R.layout.dialog_backup, null);
        setContentView(outerView);
        tvTitle = outerView.findViewById(R.id.tvTitle);
        tvBtn = outerView.findViewById(R.id.tvBtn);
        edCode = outerView.findViewById(R.id.edCode);
        tvMsg = outerView.findViewById(R.id.tvMsg);
        ivClose = outerView.findViewById(R.id.ivClose);

        final Window window = getWindow();
        // The width is 80% of the screen width, for example 1080 px gives 864 px, while the height
        // is the full screen height.
        window.setLayout((int) (MyApplication.getScreenWidth() * 0.8), MyApplication.getScreenHeight());
        window.setWindowAnimations(R.style.DialogBottomAnimation);

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty key stops here with a toast, so the callback never receives an empty
                // string.
                if(TextUtils.isEmpty(edCode.getText()) || "".equals(edCode.getText().toString())){
                    ToastUtil.showToast(context,"请输入备份秘钥");
                    return;
                }
                // The dialog is not dismissed after a submit, so the callback decides whether to
                // close it, for example after the key is checked.
                if(iDialogBackUp!=null){
                    iDialogBackUp.onComplete(edCode.getText().toString());
                }
            }
        });


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing dismisses without notifying the callback.
                dismiss();
            }
        });
    }

    /**
     * Receives the non-empty key text when the button is pressed.
     */
    public interface IDialogBackUp{
        void onComplete(String code);
    }
}
