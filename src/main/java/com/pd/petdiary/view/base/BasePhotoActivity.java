/*
 * Lets a subclass take a picture with the camera or pick one from the gallery, crop it square,
 * save it as a PNG, upload it and then receive the uploaded image's URL. showPickPicture opens a
 * dialog whose choices set mOutputFile and start the camera or the gallery. onActivityResult sends
 * both kinds of result to the crop screen; the cropped image is then decoded, saved and uploaded
 * under a random name. mOutputFile is shared across these steps and must be set by the dialog
 * before any result arrives. Subclasses override onOssUpdateComplete to receive the final URL.
 */
package com.pd.petdiary.view.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.pd.petdiary.AppConfig;
import com.pd.petdiary.util.BitmapUtil;
import com.pd.petdiary.util.DialogUtil;
import com.pd.petdiary.util.LogUtil;
import com.pd.petdiary.util.OssUtil;
import com.pd.petdiary.util.SystemUtil;
import com.pd.petdiary.util.ToastUtil;
import com.pd.petdiary.view.dialog.DialogSelfPhoto;
import com.pd.petdiary.view.dialog.IPhotoDialog;

import java.io.File;
import java.util.UUID;

public abstract class BasePhotoActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell the three steps apart.
     */
    private final int TAKE_PHOTO = 1001;
    private final int TAKE_PHOTO_CROP = 1002;
    private final int TAKE_LOCAL_PIC = 2001;
    private final String IMAGE_UNSPECIFIED = "image/*";
    private DialogSelfPhoto dialog;
    private File mOutputFile;
    private String headLocalPath;

    protected void showPickPicture(){
        dialog = new DialogSelfPhoto(this);
        dialog.setIPhotoDialog(new IPhotoDialog() {
            @Override
            public void takePhoto() {
                // The camera writes straight to a timestamped .tmp file at the external storage
                // root.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                mOutputFile = new File(path, System.currentTimeMillis() + ".tmp");
                Uri fileUri = Uri.fromFile(mOutputFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, TAKE_PHOTO);
            }

            @Override
            public void takeLocalPic() {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                // The gallery pick does not write to this file, but the crop step derives its
                // output path from it.
                mOutputFile = new File(path, System.currentTimeMillis() + ".tmp");
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType(IMAGE_UNSPECIFIED);
                startActivityForResult(intent, TAKE_LOCAL_PIC);
            }

            @Override
            public void cancel() {

            }
        });
        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing())
            dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return early, so the dialog stays open.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case TAKE_PHOTO:
                if (!SystemUtil.hasCarema()) {
                    ToastUtil.showToast(this, "无法打开相机拍照！");
                    return;
                }
                //先验证手机是否有sdcard
                if (!SystemUtil.ExistSDCard()) {
                    ToastUtil.showToast("未发现SD卡，无法储存照片！");
                    return;
                }
                // The camera has already written to mOutputFile, so that file's Uri is what gets
                // cropped.
                Uri uri = Uri.fromFile(mOutputFile);
                clipPhoto(uri);
                break;
            case TAKE_PHOTO_CROP:
                try {
                    // Reads the cropped image from the path that clipPhoto gave the crop screen:
                    // 12345.tmp becomes 12345.tmptmp.
                    String cameraPath = mOutputFile.getAbsolutePath() + "tmp";
                    Bitmap bm = BitmapFactory.decodeFile(cameraPath);
                    // Saves a PNG named by the current time in the app's DCIM files directory. Any
                    // exception from decoding through the start of the upload shows a toast.
                    String headpicPath = getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + File.separator + System.currentTimeMillis() + ".png";
                    BitmapUtil.savePNG_After(bm, headpicPath, 100);
                    headLocalPath = headpicPath;
                    DialogUtil.showLoadingSmall(this);
                    upDatePhoto2OSS();
                } catch (Exception e) {
                    ToastUtil.showToast("截取照片失败！");
                }
                break;
            case TAKE_LOCAL_PIC:
                // The gallery returns the picked image's Uri in the result intent.
                clipPhoto(data.getData());
                break;
        }
        if(dialog!=null){
            dialog.dismiss();
        }
    }


    private void clipPhoto(Uri uri) {
        // Asks for a 1:1 crop scaled to 300 by 300 px, written to mOutputFile's path with tmp
        // appended.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        Uri imageUri = Uri.fromFile(new File(mOutputFile.getAbsoluteFile() + "tmp"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO_CROP);
    }

    private void upDatePhoto2OSS() {
        // A random UUID name keeps each upload from overwriting another.
        final String imageName = UUID.randomUUID().toString() + ".png";

        //获取ossUtil工具类实例
        final OssUtil ossUtil = new OssUtil(this, AppConfig.OSS_KEY, AppConfig.OSS_SECRET_KEY, AppConfig.OSS_ENDPOINT, AppConfig.OSS_TEST_BUCKET);
        ossUtil.initOSSClient();
        ossUtil.beginupload(this, imageName, headLocalPath);
        ossUtil.setProgressCallback(new OssUtil.ProgressCallback() {
            @Override
            public void onProgressCallback(double progress) {
                LogUtil.d("上传进度：" + progress);
            }


            @Override
            public void onCompleteCallback() {
                // Completion is moved to the UI thread before the loading dialog is dismissed and
                // the hook is called with the base URL joined to the file name.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.dismissLoadingSmall();
                        onOssUpdateComplete(AppConfig.OSS_IMG_BASE_URL + imageName);
                    }
                });

            }

            @Override
            public void onErr(String err) {
                // On error only the loading dialog is closed; onOssUpdateComplete is not called.
                DialogUtil.dismissLoadingSmall();

            }
        });
    }

    /**
     * Empty by default; override it to use the uploaded image's URL.
     */
    protected void onOssUpdateComplete(String imgUrl) {

    }
}
