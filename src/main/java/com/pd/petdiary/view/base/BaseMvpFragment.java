/*
 * Pairs a presenter with a view for a fragment. onCreate builds each through the subclass
 * factories unless it already exists, and attaches the view only when both are non-null. onDestroy
 * detaches the presenter after the base class has unregistered from EventBus. A null from either
 * factory skips the attach.
 */
package com.pd.petdiary.view.base;

import android.os.Bundle;

import com.pd.petdiary.presenter.BasePresenter;
import com.pd.petdiary.view.BaseView;

public abstract class BaseMvpFragment<P extends BasePresenter<V>, V extends BaseView> extends BaseFragment {
    private P presenter;
    private V view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null checks keep existing instances if onCreate runs again on the same object.
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (view == null) {
            view = createView();
        }
        if (presenter != null) {
            if (view != null) {
                presenter.attachView(view);
            }
        }
    }
    /**
     * 返回Presenter
     */
    public P getPresenter() {
        return presenter;
    }

    /**
     * 返回View
     */
    public V getmView() {
        return view;
    }
    /**
     * 创建Presenter
     *
     * @return P
     */
    protected abstract P createPresenter();

    /**
     * 创建View
     *
     * @return V
     */
    protected abstract V createView();
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
