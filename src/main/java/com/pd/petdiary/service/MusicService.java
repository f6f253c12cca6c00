/*
 * Bound service that plays short sounds through MediaPlayer on worker threads, from an asset
 * folder chosen by type or index, or from a path. Clients get the MusicBinder from onBind and call
 * its methods. Each start call launches a thread and records it in musicThreads under the binder's
 * lock. The thread builds a player and passes it to startTracked, which plays it only while that
 * thread is still listed. stopMusic, also run from onDestroy, releases the players and unlists
 * every thread, so players that finish preparing afterwards are released instead of played.
 */
package com.pd.petdiary.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.pd.petdiary.util.AssetsUtil;
import com.pd.petdiary.util.MediaPlayerUtil;
import com.pd.petdiary.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicService extends Service {

    /**
     * Created in onCreate, so onBind and onDestroy depend on onCreate having run first.
     */
    private MusicBinder musicBinder;
    /**
     * Appended from the calling thread, while mediaPlayerList is appended from the worker threads;
     * both change only under the binder's lock. stopMusic empties both.
     */
    private List<Thread> musicThreads = new ArrayList<>();
    private List<MediaPlayer> mediaPlayerList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        musicBinder = new MusicBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the service was started, the system may recreate it after killing it; the intent
        // itself is not read.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        musicBinder.stopMusic();
    }

    private void startMusic(Context context) {
    }

    public class MusicBinder extends Binder {
        /**
         * Maps type to an asset folder, for example 2 to dogSound. The folder is then listed
         * twice: once here to count its files, and again in the overload to pick the name at the
         * chosen index.
         */
        public void startMusic(Context context, int type) {
            String assetsPath = "";

            // type: 1 human, 2 dog, 3 cat
            switch (type) {
                case 1:
                    assetsPath = "humanSound";
                    break;
                case 2:
                    assetsPath = "dogSound";
                    break;
                case 3:
                    assetsPath = "catSound";
                    break;
                default:
                    break;
            }
            // The index comes from StringUtil.getRandomNum, given the number of files.
            startMusic(context,StringUtil.getRandomNum(AssetsUtil.getAssetsList(context, assetsPath).size()), assetsPath, false);
        }

        /**
         * Builds a list of one folder/name path, so the loop below starts exactly one worker. An
         * index outside the folder listing throws IndexOutOfBoundsException on the calling thread,
         * before any worker starts. The worker opens the asset through the service's own
         * getAssets, not through the passed context.
         */
        public void startMusic(Context context,final int index,String assetsPath,boolean isLooper){
            final List<String> resourcePathList;
            resourcePathList = new ArrayList<>();
            resourcePathList.add(assetsPath + "/" + AssetsUtil.getAssetsList(context, assetsPath).get(index));
            for(int i = 0; i < resourcePathList.size(); i++){
                final int finalI = i;
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If openFd throws IOException it is only logged, so no player is made
                            // or tracked for this thread.
                            MediaPlayer mediaPlayer = MediaPlayerUtil.create(getAssets().openFd(resourcePathList.get(finalI)),isLooper);
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                }
                            });
                            // Added from the worker thread, and only after playback has started.
                            // A player made after stopMusic is released instead.
                            startTracked(mediaPlayer);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Starting and listing the thread under the binder lock means the worker's
                // startTracked, which needs the same lock, cannot check musicThreads before this
                // thread is in it.
                synchronized (this) {
                    thread.start();
                    musicThreads.add(thread);
                }
            }
        }

        /**
         * Shorthand that passes false for isLooper.
         */
        public void startUrlMusic(Context context, final String path,final MusicStatusListener mediaListener){
            startUrlMusic(context,path,false,mediaListener);
        }
        public void startUrlMusic(final Context context,final String path,boolean isLooper,final MusicStatusListener mediaListener){
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null player means nothing plays or is tracked, but the thread stays in
                    // musicThreads until stopMusic.
                    MediaPlayer mediaPlayer = MediaPlayerUtil.create(context,path);
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // The listener is optional; with null, completion is silently
                                // ignored.
                                if (mediaListener != null) {
                                    mediaListener.onComplete(mp);
                                }
                            }
                        });
                        startTracked(mediaPlayer);
                    }
                }
            });
            synchronized (this) {
                thread.start();
                musicThreads.add(thread);
            }
        }

        /**
         * Called on a worker thread: plays the player while stopMusic has not run since the
         * thread started, else releases it.
         */
        private synchronized void startTracked(MediaPlayer mediaPlayer) {
            // stopMusic clears musicThreads, so a worker started before the last stop is missing
            // from the list and its player is discarded.
            if (!musicThreads.contains(Thread.currentThread())) {
                MediaPlayerUtil.releaseMediaPlayer(mediaPlayer);
                return;
            }
            mediaPlayer.start();
            mediaPlayerList.add(mediaPlayer);
        }

        /**
         * Pairs thread i with player i. While workers are still preparing, mediaPlayerList can be
         * shorter than musicThreads, and get then throws. Any exception is swallowed so the loop
         * goes on and both lists are still cleared afterwards.
         */
        public synchronized void stopMusic() {
            for (int i = 0; i < musicThreads.size(); i++) {
                try{
                    MediaPlayerUtil.releaseMediaPlayer(mediaPlayerList.get(i));
                    musicThreads.get(i).stop();
                }catch (Exception e){

                }
            }
            musicThreads.clear();
            mediaPlayerList.clear();
        }
    }
}
