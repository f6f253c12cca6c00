/*
 * Declares one no-argument callback, onBindComplete, for implementers to receive.
 */
package com.pd.petdiary.view.adapter;

public interface IAdapterBehavior {
    public void onBindComplete();
}
