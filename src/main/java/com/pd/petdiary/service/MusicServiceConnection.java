/*
 * ServiceConnection that keeps the MusicBinder received when MusicService binds and passes it to
 * an optional IConnection callback. The binder given to the constructor is replaced on connect,
 * and disconnection changes nothing.
 */
package com.pd.petdiary.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MusicServiceConnection implements ServiceConnection{
    private MusicService.MusicBinder musicBinder;
    private IConnection iConnection;

    public interface IConnection{
        void onConnect(MusicService.MusicBinder musicBinder);
    }
    public MusicServiceConnection(MusicService.MusicBinder musicBinder) {
        this.musicBinder = musicBinder;
    }
    public void setiConnection(IConnection iConnection) {
        this.iConnection = iConnection;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only when the bound service is the in-process MusicService; any other
        // binder throws ClassCastException.
        this.musicBinder = (MusicService.MusicBinder) service;
        if(iConnection != null){
            iConnection.onConnect(this.musicBinder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
