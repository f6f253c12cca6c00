// Stand-in for the ad SDK's set-up holder: no ads shown, nothing sent; only remembers the init.
package com.dotools.toutiaolibrary;

import android.content.Context;

public class TTManagerHolder {
    private static volatile boolean initSuccess;

    public static void doInit(Context context, String appId, boolean debug) {
        initSuccess = true;
    }

    public static boolean getInitSuccess() {
        return initSuccess;
    }
}
