// Stand-in for the ad switch service: asks no server, and every switch is off.
package com.dtbus.ggs;

import android.content.Context;

public class KGSManager {
    public static final Companion Companion = new Companion();

    public KGSManager(Context context, String packageName, String channel, int versionCode) {
    }

    public void initSwitchState() {
    }

    public static final class Companion {
        private Companion() {
        }

        public String getGDT() {
            return "GDT";
        }

        public String getFULLSCREEN_VIDEO() {
            return "FULLSCREEN_VIDEO";
        }

        public boolean getKGStatus(String name, Context context) {
            return false;
        }
    }
}
