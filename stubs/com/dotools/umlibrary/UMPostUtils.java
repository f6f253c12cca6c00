// Stand-in for the maker's analytics wrapper: records nothing, sends nothing.
package com.dotools.umlibrary;

import android.content.Context;

import java.util.Map;

public final class UMPostUtils {
    public static final UMPostUtils INSTANCE = new UMPostUtils();

    private UMPostUtils() {
    }

    public void onEventMap(Context context, String event, Map<String, String> map) {
    }

    public void submitPolicyGrant(Context context, boolean granted) {
    }

    public void onPageStart(String page) {
    }

    public void onPageEnd(String page) {
    }
}
