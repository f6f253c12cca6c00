/*
 * Declares one confirm callback, plus a nested listener for a close action.
 */
package com.pd.petdiary.view.dialog;

public interface ICommonDialogSingle {
    void onSingleSurePressed();

    interface CloseListener
    {
        void onClickClose();
    }
}
