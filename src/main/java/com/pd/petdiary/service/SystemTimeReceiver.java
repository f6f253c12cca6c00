/*
 * On each broadcast, reads the device's current hour and minute from Calendar. It logs on the hour
 * and on the half hour, then reports to an optional callback. onHour fires only at minute 0, while
 * onMinute fires on every broadcast.
 */
package com.pd.petdiary.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pd.petdiary.AppConfig;

import java.util.Calendar;

public class SystemTimeReceiver extends BroadcastReceiver{
    private ISystemTimeReceive iSystemTimeReceive;
    public interface ISystemTimeReceive{ void onHour(int hour); void onMinute(int minute); }
    public void setiSystemTimeReceive(ISystemTimeReceive iSystemTimeReceive) { this.iSystemTimeReceive = iSystemTimeReceive; }

    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar calendar = Calendar.getInstance();
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinutes = calendar.get(Calendar.MINUTE);
        // At 14:00 this calls onHour(14) and then onMinute(0); at 14:30 it only logs and then
        // calls onMinute(30).
        if (nowMinutes == 0) {
            Log.i(AppConfig.LOG_TAG + "SYSTEM_TIME_", "现在是北京时间" + nowHour + "点整");
            if (iSystemTimeReceive != null) {
                iSystemTimeReceive.onHour(nowHour);
            }
        } else if (nowMinutes == 30){
            Log.i(AppConfig.LOG_TAG + "SYSTEM_TIME_", "现在是北京时间" + nowHour + "点三十分");
        }
        if (iSystemTimeReceive != null) {
            iSystemTimeReceive.onMinute(nowMinutes);
        }
    }
}
