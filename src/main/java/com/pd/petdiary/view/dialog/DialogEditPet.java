/*
 * Bottom-sheet style dialog offering two pet actions and a cancel option, reported through
 * IDialogEditPet. It is pinned to the bottom of the screen at full width, with height wrapping its
 * content. tv1 triggers onChangeHead and tv2 triggers onCopyCode, each followed by dismissal,
 * while cancel lets the listener choose whether the dialog closes.
 */
package com.pd.petdiary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pd.petdiary.R;

public class DialogEditPet extends Dialog {

    private Context context;
    private TextView tv1,tv2,tvCancel;
    private IDialogEditPet iDialogEditPet;

    public void setiDialogEditPet(IDialogEditPet iDialogEditPet) {
        this.iDialogEditPet = iDialogEditPet;
    }

    public DialogEditPet(Context context) {
        this(context, R.style.DarkFullScreenDialog);
    }

    public DialogEditPet(Context context, int themeResId){
        super(context,themeResId);
        this.context = context;
        init();
    }

    private void init() {

        View outerView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_pet, null);
        setContentView(outerView);
        final Window window = getWindow();
        // Gravity BOTTOM and full width make the dialog sit along the screen's bottom edge like a
        // sheet.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha=9f;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        tv1 = outerView.findViewById(R.id.tv1);
        tv2 = outerView.findViewById(R.id.tv2);
        tvCancel = outerView.findViewById(R.id.tvCancel);

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iDialogEditPet!=null)
                    iDialogEditPet.onChangeHead();
                dismiss();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iDialogEditPet!=null)
                    iDialogEditPet.onCopyCode();
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a listener the dialog stays open when onCancel returns false; without one,
                // cancel always dismisses.
                if(iDialogEditPet!=null){
                    if(iDialogEditPet.onCancel())
                        dismiss();
                }else{
                    dismiss();
                }
            }
        });

        // Back or an outside touch closes the dialog without calling onCancel.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public interface IDialogEditPet{

        /**
         * Return true to let the cancel button close the dialog, false to keep it open.
         */
        boolean onCancel();

        void onCopyCode();

        void onChangeHead();
    }
}
