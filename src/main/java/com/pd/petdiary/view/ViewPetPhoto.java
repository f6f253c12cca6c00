/*
 * Callbacks for a photo screen: a head-change result code, and a photo's ossUrl with its filePath.
 */
package com.pd.petdiary.view;

public interface ViewPetPhoto  extends BaseView{

    void onModifyHeadResult(int result);
    void onPhotoResult(String ossUrl, String filePath);
}
