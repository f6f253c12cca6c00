/*
 * Broadcast receiver whose onReceive ignores the context and intent it is given.
 */
package com.pd.petdiary.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MusicReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
