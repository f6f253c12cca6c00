/*
 * Callbacks that DialogSelfPhoto invokes: cancel from its cancel button, and takePhoto or
 * takeLocalPic once permission is granted.
 */
package com.pd.petdiary.view.dialog;

public interface IPhotoDialog {
    void cancel();
    void takePhoto();
    void takeLocalPic();
}
