package com.pd.petdiary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pd.petdiary.R;
import com.pd.petdiary.service.MusicService;
import com.pd.petdiary.service.MusicServiceConnection;
import com.pd.petdiary.service.MusicStatusListener;
import com.pd.petdiary.view.base.BaseTabActivity;
import com.pd.petdiary.view.fragment.Fragment1;
import com.pd.petdiary.view.fragment.Fragment2;
import com.pd.petdiary.view.fragment.Fragment3;
import com.pd.petdiary.view.fragment.Fragment4;
import com.pd.petdiary.view.fragment.Fragment5;
import com.pd.petdiary.weight.CustomerFrameLayout;

/**
 * Five bottom tabs, opening on 首页. Sounds of the tabs play through the bound MusicService; until
 * it is connected the voice calls do nothing.
 */
public class MainActivity extends BaseTabActivity<CustomerFrameLayout> {
    private CustomerFrameLayout currentTab;
    private MusicServiceConnection connection;
    private MusicService.MusicBinder musicBinder;

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // Fragments restored after a recreation are dropped, since the tabs below add new ones.
        clearTabs();
        LinearLayout llTabs = findViewById(R.id.llTabs);
        Class<?>[] classes = {Fragment1.class, Fragment2.class, Fragment3.class, Fragment4.class, Fragment5.class};
        String[] titles = {"猫狗聊天", "猫狗语言", "首页", "什么能吃", "什么能做"};
        for (int i = 0; i < classes.length; i++) {
            final CustomerFrameLayout tab = new CustomerFrameLayout(this, classes[i], titles[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentTab = changeTabs(currentTab, tab, R.id.flContainer);
                }
            });
            llTabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            if (i == 2) {
                currentTab = changeTabs(null, tab, R.id.flContainer);
            }
        }

        connection = new MusicServiceConnection(null);
        connection.setiConnection(new MusicServiceConnection.IConnection() {
            @Override
            public void onConnect(MusicService.MusicBinder binder) {
                musicBinder = binder;
            }
        });
        bindService(new Intent(this, MusicService.class), connection, BIND_AUTO_CREATE);
    }

    /**
     * type: 1 human, 2 dog, 3 cat.
     */
    public void startVoice(int type) {
        if (musicBinder != null) {
            musicBinder.startMusic(this, type);
        }
    }

    public void stopVoice() {
        if (musicBinder != null) {
            musicBinder.stopMusic();
        }
    }

    public void startUrlVoice(String url, MusicStatusListener listener) {
        if (musicBinder != null) {
            musicBinder.startUrlMusic(this, url, listener);
        }
    }

    /**
     * The home tab's photo flow starts the camera, gallery and crop from this activity, so their
     * results come here; the shown tab hands them to its presenter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentTab.getmFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Players would outlive the service otherwise.
        stopVoice();
        unbindService(connection);
        super.onDestroy();
    }
}
