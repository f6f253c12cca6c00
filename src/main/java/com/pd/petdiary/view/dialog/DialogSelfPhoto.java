/*
 * Shows a full-width bottom sheet with three choices (take a photo, pick a local picture, cancel)
 * and passes the choice to an IPhotoDialog set by the caller. init inflates the layout, then
 * findViews binds the three buttons and setListener sends all of their clicks to this class's
 * onClick. The take and pick paths first check the device and ask for permissions through
 * PermissionUtil, and call the listener only once permission is granted. Only the cancel button
 * closes the dialog.
 */
package com.pd.petdiary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pd.petdiary.R;
import com.pd.petdiary.util.PermissionUtil;
import com.pd.petdiary.util.SystemUtil;
import com.pd.petdiary.util.ToastUtil;

import java.util.List;

public class DialogSelfPhoto extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView pd_take_photo;
    private TextView pd_choose_local;
    private TextView pd_cancel;
    private View rootView;
    private IPhotoDialog iPhotoDialog;
    private int REQUEST_CAMERA = 100;
    private int REQUEST_WRITE_EXTERNAL_STORAGE = 101;

    public DialogSelfPhoto(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    /**
     * Can stay unset or be null, because every callback site checks for null. In that case the
     * buttons do nothing beyond the permission prompts and dismiss.
     */
    public void setIPhotoDialog(IPhotoDialog iPhotoDialog) {
        this.iPhotoDialog = iPhotoDialog;
    }

    public DialogSelfPhoto(Context context) {
        this(context, R.style.DarkFullScreenDialog);
    }

    private void init() {
        // rootView must be assigned before findViews runs, because findViews looks up the buttons
        // inside it.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_self_photo, null);
        this.setContentView(rootView);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnimation);
        window.getAttributes().alpha = 9f;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViews();

        // Closing by outside touch or back press does not call iPhotoDialog.cancel; only the
        // cancel button does.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    private void findViews() {
        pd_take_photo = rootView.findViewById(R.id.pd_take_photo);
        pd_choose_local = rootView.findViewById(R.id.pd_choose_local);
        pd_cancel = rootView.findViewById(R.id.pd_cancel);

        setListener();
    }

    private void setListener() {
        pd_take_photo.setOnClickListener(this);
        pd_choose_local.setOnClickListener(this);
        pd_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pd_take_photo:
                // When SystemUtil.hasCarema() is false, the click is ignored without any message
                // and the dialog stays open.
                if (SystemUtil.hasCarema()){
                    PermissionUtil.getPermission(getContext(), PermissionUtil.cameraPermission, new PermissionUtil.IPermission() {
                        @Override
                        public void onSuccess() {
                            if(iPhotoDialog != null) {
                                iPhotoDialog.takePhoto();
                            }
                        }
                        @Override
                        public void onFail(List<String> failList) {
                            // failList is not used. Any denied permission gives the same toast,
                            // and the dialog stays open.
                            ToastUtil.showToast(context, "获取相关权限失败，请重新尝试");
                        }
                    });
                }
                break;
            case R.id.pd_choose_local:
                // Picking a local picture requires SystemUtil.ExistSDCard() to be true and the
                // permission set PermissionUtil.cardPermission to be granted.
                if(SystemUtil.ExistSDCard()) {
                    PermissionUtil.getPermission(getContext(), PermissionUtil.cardPermission, new PermissionUtil.IPermission() {
                        @Override
                        public void onSuccess() {
                            if (iPhotoDialog != null) {
                                iPhotoDialog.takeLocalPic();
                            }
                        }
                        @Override
                        public void onFail(List<String> failList) {
                            ToastUtil.showToast(context, "获取相关权限失败，请重新尝试");
                        }
                    });
                }
                break;
            case R.id.pd_cancel:
                // The listener is told about the cancel before dismiss closes the dialog.
                if(iPhotoDialog != null) {
                    iPhotoDialog.cancel();
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
