/*
 * Declares two no-argument callbacks, one for a confirm action and one for a cancel action.
 */
package com.pd.petdiary.view.dialog;

public interface ICommonDialog {
    void onSurePressed();
    void onCancelPressed();
}
