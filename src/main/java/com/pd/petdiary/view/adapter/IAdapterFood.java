/*
 * Declares one no-argument callback, onBindComplete, shaped like IAdapterBehavior's.
 */
package com.pd.petdiary.view.adapter;

public interface IAdapterFood {
    public void onBindComplete();
}
