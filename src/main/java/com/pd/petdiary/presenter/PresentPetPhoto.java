/*
 * Presenter that forwards photo picking, pick results and head-image changes to a ModelPetPhoto
 * created from the activity. The result and head-image calls pass the view through as an argument.
 */
package com.pd.petdiary.presenter;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.pd.petdiary.model.ModelPetPhoto;
import com.pd.petdiary.view.ViewPetPhoto;

public class PresentPetPhoto extends BasePresenter<ViewPetPhoto> {

    private ModelPetPhoto modelPetPhoto;

    public PresentPetPhoto(FragmentActivity activity) {
        // The activity goes both to the constructor and to setbActivity; one model is created per
        // presenter.
        modelPetPhoto = new ModelPetPhoto(activity);
        modelPetPhoto.setbActivity(activity);
    }

    public void showPickPictureDialog() {
        modelPetPhoto.showPickPicture();
    }

    public void onChooseResult(int requestCode, Intent data, ViewPetPhoto viewPetPhoto) {
        modelPetPhoto.onChooseResult(requestCode, data, viewPetPhoto);
    }

    public void modifyHeadImg(String pid, String headImgUrl, ViewPetPhoto viewPetPhoto) {
        modelPetPhoto.modifyHeadImg(pid, headImgUrl, viewPetPhoto);
    }
}
