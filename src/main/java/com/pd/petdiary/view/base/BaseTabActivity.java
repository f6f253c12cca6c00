package com.pd.petdiary.view.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pd.petdiary.weight.CustomerFrameLayout;

import java.util.List;

public abstract class BaseTabActivity<T extends CustomerFrameLayout> extends BaseActivity {

    protected abstract Context getContent();


    /**
     * Swaps the shown tab in one transaction and returns the tab that is now current. The old
     * fragment is only detached and stays stored in its tab, so coming back reattaches it instead
     * of creating a new one.
     */
    protected T changeTabs(T formerTabIndex, T currentTabIndex, int viewId) {
        // The same tab, or both null, means there is nothing to swap, so no transaction is begun.
        if (formerTabIndex == currentTabIndex) {
            return currentTabIndex;
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (formerTabIndex != null) {
            trans.detach(formerTabIndex.getmFragment());
            formerTabIndex.setSelected(false);
        }

        if (currentTabIndex != null) {
            if (currentTabIndex.getmFragment() == null) {
                // Built only on the first visit, with the class name also used as the fragment
                // tag.
                Fragment  fragment = Fragment.instantiate(getContent(), currentTabIndex.getmClass().getName(), null);
                currentTabIndex.setmFragment(fragment);
                trans.add(viewId, fragment, currentTabIndex.getmClass().getName());
            } else {
                trans.attach(currentTabIndex.getmFragment());
            }
            currentTabIndex.setSelected(true);
        }
        // Lets the switch run even after state was saved; the change may then be missing after a
        // restore.
        trans.commitAllowingStateLoss();
        return currentTabIndex;
    }

    protected void clearTabs() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList.size()>0) {
            for (Fragment fragment : fragmentList) {
                trans.remove(fragment);
            }
            // Runs the removals before returning, and skips the commit entirely when there are no
            // fragments.
            trans.commitNow();
        }
    }
}
