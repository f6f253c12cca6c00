/*
 * A lazily created singleton around the system Vibrator, built from the application context so it
 * does not hold an activity. release cancels any vibration and drops the instance, so the next
 * getInstance looks up the service again.
 */
package com.pd.petdiary.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动提示
 */
public class SoundPoolUtils {
    private static SoundPoolUtils instance;
    private Vibrator vibrator;

    private SoundPoolUtils(Context context) {
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static SoundPoolUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPoolUtils(context);
        }
        return instance;
    }

    public void startVibrator(long milliseconds) {
        // getSystemService can return null; in that case the vibration calls do nothing.
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Stops any vibration; the next getInstance builds a new one.
     */
    public void release() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        instance = null;
    }
}
