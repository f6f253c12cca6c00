/*
 * Base class for fragments. The root view is inflated once, and later onCreateView calls return
 * that same instance, so a fragment brought back from the back stack gets the same views back.
 * init() runs only on the first onViewCreated, guarded by hasLoad. The fragment registers on
 * EventBus at its first inflation and unregisters in onDestroy, so it keeps receiving events
 * between onDestroyView and onDestroy. The redirect helpers mirror BaseActivity's but go through
 * the host activity, which must be attached.
 */
package com.pd.petdiary.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pd.petdiary.Constant;
import com.pd.petdiary.R;
import com.pd.petdiary.model.event.EventEmpty;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment {
    protected View rootView;
    private boolean hasLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls return the cached view and ignore the new
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(setLayoutId(), container, false);
            // The check avoids a second registration, which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        return rootView;
    }

    protected abstract int setLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // hasLoad stays true for the fragment's lifetime, so re-creating the view does not run
        // init again.
        if (!hasLoad) {
            init();
        }
        hasLoad = true;
    }

    protected abstract void init();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 跳转界面，不结束当前界面
     *
     * @param clazz
     */
    public void redirectTo(Class<? extends Activity> clazz) {
        redirectTo(clazz, false);
    }

    /**
     * 跳转界面
     *
     * @param clazz
     * @param isFinish 是否结束当前界面
     */
    public void redirectTo(Class<? extends Activity> clazz, boolean isFinish) {
        redirectTo(clazz, isFinish, null);
    }

    /**
     * 跳转界面
     *
     * @param clazz
     * @param isFinish 是否结束当前界面
     * @param bundle   bundle，key=IntentKeys.BUNDLE，在下一个Activity中：
     *                 Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
     */
    public void redirectTo(Class<? extends Activity> clazz, boolean isFinish, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);

        if (bundle != null) {
            intent.putExtra(Constant.IntentKeys.BUNDLE, bundle);
        }
        startActivity(intent);

        // Here the transition is set before the host activity is finished; BaseActivity finishes
        // first.
        setAnimationIn();

        if (isFinish) {
            getActivity().finish();
        }
    }

    protected void redirectToForResult(Class<? extends Activity> clazz, int requestCode) {
        redirectToForResult(clazz, null, requestCode);
    }

    protected void redirectToForResult(Class<? extends Activity> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtra(Constant.IntentKeys.BUNDLE, bundle);
        }
        startActivityForResult(intent, requestCode, bundle);
        setAnimationIn();
    }

    public void setAnimationIn() {
        getActivity().overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    public void setAnimationOut() {
        getActivity().overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * Hook for subclasses that need the host context; it is empty by default.
     */
    protected void onAttachToContext(Context context) {
        //这里面会回调Activity即Context
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This overload forwards to the hook only below API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    public View getRootView() {
        return rootView;
    }


    /**
     * 接收发过来的指令
     *
     * @param event
     */
    @Subscribe
    public void onEvent(EventEmpty event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, after super.onDestroy, pairs with the registration in onCreateView.
        // The empty onEvent subscriber above keeps that registration valid for subclasses that
        // declare none.
        EventBus.getDefault().unregister(this);
    }
}
