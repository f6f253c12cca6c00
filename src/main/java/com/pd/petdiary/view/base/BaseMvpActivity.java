package com.pd.petdiary.view.base;

import android.os.Bundle;

import com.pd.petdiary.presenter.BasePresenter;
import com.pd.petdiary.view.BaseView;

/**
 * Presenter and view are created in onCreate, after init has run. The presenter is attached only
 * when both are non-null and is detached in onDestroy.
 */
public abstract class BaseMvpActivity<P extends BasePresenter<V>, V extends BaseView> extends BaseActivity {
    private P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        V view = createView();
        if (presenter != null && view != null) {
            presenter.attachView(view);
        }
    }

    protected abstract P createPresenter();

    protected abstract V createView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
