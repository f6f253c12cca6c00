/*
 * Lets the user take or pick a pet photo, crops it to a 300 by 300 square, saves it as a JPEG,
 * uploads it to OSS and reports the URL; it also posts a head image URL to the server.
 * showPickPicture gets camera permission if needed, then showDialog offers camera or gallery, and
 * each choice starts an activity on bActivity. The host must route results into onChooseResult,
 * which sends new images to clipPhoto and crop results to upDatePhoto2OSS. The temp file in
 * mOutputFile links these steps.
 */
package com.pd.petdiary.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.pd.petdiary.AppConfig;
import com.pd.petdiary.MyApplication;
import com.pd.petdiary.model.bean.EmptyBean;
import com.pd.petdiary.net.BaseBeanCallBack;
import com.pd.petdiary.net.NetAddress;
import com.pd.petdiary.net.NetHelper;
import com.pd.petdiary.util.BitmapUtil;
import com.pd.petdiary.util.DialogUtil;
import com.pd.petdiary.util.LogUtil;
import com.pd.petdiary.util.OssUtil;
import com.pd.petdiary.util.PermissionUtil;
import com.pd.petdiary.util.SystemUtil;
import com.pd.petdiary.util.ToastUtil;
import com.pd.petdiary.view.ViewPetPhoto;
import com.pd.petdiary.view.dialog.DialogCommonNoticeSingle;
import com.pd.petdiary.view.dialog.DialogSelfPhoto;
import com.pd.petdiary.view.dialog.ICommonDialogSingle;
import com.pd.petdiary.view.dialog.IPhotoDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

public class ModelPetPhoto {

	/**
	 * Photo source dialog built by showDialog, kept so onChooseResult can dismiss it.
	 */
	private DialogSelfPhoto dialog;
	private Context context;
	/**
	 * Launches every intent here and receives its result; setbActivity must run before showDialog
	 * or clipPhoto, since both dereference it.
	 */
	private FragmentActivity bActivity;

	public ModelPetPhoto(Context context) {
		this.context = context;
	}

	public void setbActivity(FragmentActivity bActivity) {
		this.bActivity = bActivity;
	}




	public void showPickPicture() {
		// Without camera permission a notice explains the need first, permission is requested only
		// after the user confirms, and showDialog follows only on success; exceptions while
		// showing the notice are swallowed.
		if(!PermissionUtil.checkPermission(context,PermissionUtil.cameraPermission)){
			try{
				DialogCommonNoticeSingle dialog=new DialogCommonNoticeSingle(context);
				dialog.setTitleTxt("授权提醒");
				dialog.setSureTxt("开始授权");
				dialog.setCloseShow(true);
				dialog.setMsgTxt("为了更好的为您记录爱宠日记，需要您授权我们使用以下设备权限\n\n1、相机\n2、访问系统相册");
				dialog.setDialogSingle(new ICommonDialogSingle() {
					@Override
					public void onSingleSurePressed() {
						PermissionUtil.getPermission(context, PermissionUtil.cameraPermission, new PermissionUtil.IPermission() {
							@Override
							public void onSuccess() {
								showDialog();
							}

							@Override
							public void onFail(List<String> permissionDenied) {
								ToastUtil.showToast("获取相关权限失败，相关权限或被禁止，请在设置-权限管理中赋予相关权限");
							}

						});
					}
				});
				dialog.show();
			}catch (Exception e){

			}

		}else{
			showDialog();
		}

	}

	/**
	 * onChooseResult switches on these same request codes, so they must stay distinct.
	 */
	private final int TAKE_PHOTO = 1001;
	private final int TAKE_PHOTO_CROP = 1002;
	private final int TAKE_LOCAL_PIC = 2001;
    private final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Temp file named by current milliseconds under the external storage root; it is both the
	 * camera output and the crop output, and is deleted after upload success, upload error or crop
	 * failure.
	 */
	private File mOutputFile;
	private String headLocalPath;
    private void showDialog(){

        dialog=new DialogSelfPhoto(context);
        dialog.setIPhotoDialog(new IPhotoDialog() {
            @Override
            public void takePhoto() {
                // Nothing happens without camera permission; isPetPhoto is set true at launch and
                // only the crop branch of onChooseResult resets it.
                if(PermissionUtil.checkPermission(context,PermissionUtil.cameraPermission)){
                    MyApplication.isPetPhoto =true;
                    String path = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();

                    mOutputFile = new File(path, System
                            .currentTimeMillis()+ ".tmp");

                    final Uri photoURI = Uri.fromFile(mOutputFile);
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);


                    bActivity.startActivityForResult(intent, TAKE_PHOTO);
                    MyApplication.isPetPhoto = true;

                }
            }

            @Override
            public void takeLocalPic() {
                // The picker does not write this new mOutputFile; it only becomes the crop target
                // in clipPhoto.
                if(PermissionUtil.checkPermission(context,PermissionUtil.cardPermission)){


                    String path = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();

                    mOutputFile = new File(path, System
                            .currentTimeMillis()+ ".tmp");

                    Intent getImage = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    getImage.setType(IMAGE_UNSPECIFIED);

                    bActivity.startActivityForResult(getImage, TAKE_LOCAL_PIC);
                    MyApplication.isPetPhoto = true;

                }
            }

            @Override
            public void cancel() {

            }
        });
        if(!bActivity.isFinishing()){
            dialog.show();
        }

    }



	/**
	 * The result code is not checked, and the early returns in the camera branch skip the dialog
	 * dismissal at the end.
	 */
	public void onChooseResult(int requestCode, Intent data, final ViewPetPhoto vPetPhoto) {
		switch (requestCode) {
		case TAKE_PHOTO:
			if (SystemUtil.hasCarema()) {

				if (!SystemUtil.ExistSDCard()) {
					ToastUtil.showToast("未发现SD卡，无法储存照片！");
					return;
				}

				clipPhoto(Uri.fromFile(mOutputFile));
			} else {
				ToastUtil.showToast(context, "无法打开相机拍照！");
				return;
			}
			break;
			case TAKE_PHOTO_CROP:
				try {

					// mkdir creates only the last directory level. The cropped image is read from
					// mOutputFile and re-saved at quality 100 under a milliseconds-plus-.jpg name.
					File tempDir = new File(AppConfig.LOCAL_PATH);
					if(!tempDir.exists())
						tempDir.mkdir();
					String localName=AppConfig.LOCAL_PATH + File.separator + System.currentTimeMillis() +  ".jpg";
					Bitmap bitmap= BitmapFactory.decodeFile(mOutputFile.getAbsolutePath() + "");
					BitmapUtil.saveJPGE_After(context, bitmap ,localName,100);
					headLocalPath = localName;
					upDatePhoto2OSS(vPetPhoto);

				}catch (Exception e){
					ToastUtil.showToast("截取照片失败！");
					if(mOutputFile!=null){
						mOutputFile.delete();
					}
				}

				MyApplication.isPetPhoto =false;
				break;
			case TAKE_LOCAL_PIC:
				// data must be non-null, since getData is called on it directly.
				Uri uri= data.getData();
				clipPhoto(uri);
				break;

			}


		if(dialog!=null){
			dialog.dismiss();
		}

	}

		/**
		 * Uploads headLocalPath under OSS_UPLOAD_DIR plus a random UUID name; on completion the
		 * view gets OSS_IMG_BASE_URL plus that name and the local path, while on error only the
		 * loading dialog closes and the temp file is deleted.
		 */
		private void upDatePhoto2OSS(final ViewPetPhoto mViewPetPhoto){
			DialogUtil.showLoadingSmall(context);

			String imgName=UUID.randomUUID().toString()+".jpg";
			OssUtil ossUtil=new OssUtil(context, AppConfig.OSS_KEY, AppConfig.OSS_SECRET_KEY, AppConfig.OSS_ENDPOINT,
					AppConfig.OSS_TEST_BUCKET);
			ossUtil.initOSSClient();
			ossUtil.beginupload(context,AppConfig.OSS_UPLOAD_DIR+imgName,headLocalPath);
			ossUtil.setProgressCallback(new OssUtil.ProgressCallback() {
				@Override
				public void onProgressCallback(double progress) {
					LogUtil.d("上传进度："+progress);
				}

				@Override
				public void onCompleteCallback() {
					DialogUtil.dismissLoadingSmall();
					if(mViewPetPhoto!=null){
						mViewPetPhoto.onPhotoResult(AppConfig.OSS_IMG_BASE_URL+imgName,headLocalPath);
					}

					if(mOutputFile!=null) {
						mOutputFile.delete();
					}

				}

				@Override
				public void onErr(String err) {
					DialogUtil.dismissLoadingSmall();
					if(mOutputFile!=null) {
						mOutputFile.delete();
					}
				}
			});

		}


	/**
	 * Requests a 1:1 crop at 300 by 300 written to mOutputFile, which takePhoto or takeLocalPic
	 * must already have set; the result returns as TAKE_PHOTO_CROP.
	 */
	public void clipPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例，这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("output",
				Uri.fromFile(new File(mOutputFile.getAbsoluteFile() + "")));
		bActivity.startActivityForResult(intent, TAKE_PHOTO_CROP);

	}

	/**
	 * Appending an empty string turns a null pid or URL into the text null. Only a parsed response
	 * closes the loading dialog and reports the status; onError just defers to the base callback.
	 */
	public void modifyHeadImg(final String pid, String head_imgurl, final ViewPetPhoto vPetPhoto){
		Map<String, String> map= NetHelper.getBaseParameterMap();
		map.put("pid", pid + "");
		map.put("head_img", head_imgurl + "");
		OkHttpUtils.post().url(NetAddress.PET_HEAD).params(map).build().execute(new BaseBeanCallBack<EmptyBean>(EmptyBean.class) {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}

			@Override
			public void onBeanResponse(EmptyBean bean, int id) {
				DialogUtil.dismissLoadingSmall();
				if(vPetPhoto!=null){
					vPetPhoto.onModifyHeadResult(bean.getStatus());
				}
			}
		});

	}

}
