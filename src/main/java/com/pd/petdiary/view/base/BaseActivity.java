/*
 * Base class for screens. onCreate inflates the layout from setLayout(), registers the activity on
 * the default EventBus, runs the subclass's init(), and then wires a back button if the layout has
 * a view with id ivBack. The EventBus registration is undone in onDestroy. The redirect helpers
 * start another activity with an explicit intent, can carry a bundle and can finish this screen;
 * every navigation applies the same fade transition.
 */
package com.pd.petdiary.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pd.petdiary.Constant;
import com.pd.petdiary.R;
import com.pd.petdiary.model.event.EventLogout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity {
    private ImageView ivBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView runs before init so that subclasses can look up their views there.
        setContentView(setLayout());
        EventBus.getDefault().register(this);
        init();
        // Layouts without an ivBack view simply get no back handler.
        ivBack = findViewById(R.id.ivBack);
        if(ivBack!=null){
            ivBack.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Always passes true, so the task moves back even when this is called on an activity that
        // is not the task root.
        return super.moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected abstract int setLayout();

    protected abstract void init();

    @Subscribe
    public void onEvent(EventLogout e) {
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
     * @param bundle   bundle， key=IntentKeys.BUNDLE，在下一个Activity中：
     *                 Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
     */
    public void redirectTo(Class<? extends Activity> clazz, boolean isFinish, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);

        // The bundle is nested under Constant.IntentKeys.BUNDLE rather than merged into the
        // intent's extras.
        if (bundle != null) {
            intent.putExtra(Constant.IntentKeys.BUNDLE, bundle);
        }

        startActivity(intent);

        if (isFinish) {
            finish();
        }
        // The transition is applied after startActivity and finish so that it covers this switch.
        setAnimationIn();
    }

    public void redirectToForResult(Class<? extends Activity> clazz, int requestCode) {
        redirectToForResult(clazz, null, requestCode);
    }

    public void redirectToForResult(Class<? extends Activity> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent();

        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtra(Constant.IntentKeys.BUNDLE, bundle);
        }

        startActivityForResult(intent, requestCode, bundle);
        setAnimationIn();
    }

    public void setAnimationIn() {
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    public void setAnimationOut() {
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * Finishes first and then overrides the transition, so back navigation fades like forward
     * navigation.
     */
    protected void back() {
        finish();
        setAnimationOut();
    }
}
