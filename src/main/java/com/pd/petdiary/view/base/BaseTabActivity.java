/*
 * Hosts one fragment per tab and swaps which one is shown inside a container view. changeTabs
 * detaches the previous tab's fragment and either creates the new tab's fragment on first use or
 * reattaches the one it created earlier, so each tab keeps its own fragment instance. clearTabs
 * empties the fragment manager entirely.
 */
package com.pd.petdiary.view.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pd.petdiary.weight.CustomerFrameLayout;

import java.util.List;

public abstract class BaseTabActivity<T extends CustomerFrameLayout> extends BaseActivity {

    protected abstract Context getContext();


    protected T changeTabs(T formerTab, T currentTab, int viewId) {
        // Reselecting the current tab is a no-op, so no transaction is started and selection state
        // is untouched.
        if (formerTab == currentTab) {
            return currentTab;
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (formerTab != null) {
            trans.detach(formerTab.getmFragment());
            formerTab.setSelected(false);
        }

        if (currentTab != null) {
            // The fragment is created lazily the first time the tab is shown and stored on the
            // tab, so later switches only need attach.
            if (currentTab.getmFragment() == null) {
                Fragment  fragment = Fragment.instantiate(getContext(), currentTab.getmClass().getName(), null);
                currentTab.setmFragment(fragment);
                trans.add(viewId, fragment, currentTab.getmClass().getName());
            } else {
                trans.attach(currentTab.getmFragment());
            }
            currentTab.setSelected(true);
        }
        // Allowing state loss means a tab switch made after the activity saved its state does not
        // throw.
        trans.commitAllowingStateLoss();
        return currentTab;
    }

    protected void clearTabs() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // With no fragments nothing is committed; otherwise commitNow removes them all
        // synchronously before returning.
        if (fragmentList.size()>0) {
            for (Fragment fragment : fragmentList) {
                trans.remove(fragment);
            }
            trans.commitNow();
        }
    }
}
