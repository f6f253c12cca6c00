package com.pd.petdiary.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.webkit.URLUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The create methods catch only IOException. They return null if it happens before the player is
 * built, otherwise an unprepared player. Other exceptions propagate.
 */
public class MediaPlayerUtil {

    /**
     * These status values are not read anywhere in this class.
     */
    public static final int MEDIA_STATUS_START = 0;
    public static final int MEDIA_STATUS_PLAY = 1;
    public static final int MEDIA_STATUS_STOP = 2;
    public static final int MEDIA_STATUS_PAUSE = 3;


    /**
     * Call this one when you want to play a resource embedded byte array
     */
    public static MediaPlayer create(Context context, byte[] resourceByte) {
        MediaPlayer mp = null;
        try {
            // The suffix is appended as given, with no dot.
            File tempMp3 = File.createTempFile("voice", "wav");
            FileOutputStream fos = new FileOutputStream(tempMp3);
            fos.write(resourceByte);
            fos.flush();
            // The stream is closed before setDataSource so that all bytes are on disk when the
            // player opens the file.
            fos.close();

            String path = tempMp3.getAbsolutePath();

            mp = new MediaPlayer();
            mp.setDataSource(path);
            mp.prepare();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return mp;
    }

    /**
     * Call this one when you want to play a resource embedded file
     */
   public static MediaPlayer create(Context context, File resourceFile) {
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            mp.setDataSource(resourceFile.getAbsolutePath());
            mp.prepare();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return mp;
    }

    /**
     * Call this one when you want to play a local path or a network url
     */
    public static MediaPlayer create(Context context, String resourcePath) {

        // Network URLs go to the Uri overload, which returns an already prepared player, or null
        // on failure.
        if (URLUtil.isNetworkUrl(resourcePath)) {
            return create(context, Uri.parse(resourcePath));
        }

        MediaPlayer mp = null;
        try {

            mp = new MediaPlayer();
            mp.setDataSource(resourcePath);
            mp.prepare();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return mp;
    }

    /**
     * Call this one when you want to play an input stream based resource
     */
    public static MediaPlayer create(Context context, InputStream resourceStream) {
        MediaPlayer mp = null;
        try {
            File tempMp3 = File.createTempFile("voice", "wav");
            String path = tempMp3.getAbsolutePath();
            FileOutputStream fos = new FileOutputStream(tempMp3);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            byte[] byt = new byte[1024];
            int size = 0;
            // Copying stops when read returns 0 or -1. The caller keeps ownership of
            // resourceStream; it is not closed here.
            while ((size = resourceStream.read(byt)) > 0) {
                bos.write(byt, 0, size);
            }
            bos.flush();
            bos.close();

            mp = new MediaPlayer();
            mp.setDataSource(path);
            mp.prepare();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return mp;
    }

    /**
     * Call this one when you want to play an asset file descriptor
     */
    public static MediaPlayer create(AssetFileDescriptor assetFileDescriptor,boolean isLooping) {
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            // Only the descriptor's slice, from the start offset for the given length, is played,
            // so an asset can be read in place.
            mp.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // Looping is set before prepare, so it takes effect from the first playback.
            mp.setLooping(isLooping);
            mp.prepare();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return mp;
    }

    /**
     * The framework create returns a player that is already prepared, or null on failure. Do not
     * call prepare on it again.
     */
    public static MediaPlayer create (Context context, int resid)
    {
        return MediaPlayer.create(context,resid);
    }

    public static MediaPlayer create(Context context, Uri uri)
    {
        return MediaPlayer.create(context,uri);
    }

    public static MediaPlayer create(Context context, Uri uri, SurfaceHolder holder)
    {
        return MediaPlayer.create(context,uri,holder);
    }

    /**
     * Call this one when you want to stop and release a {@link MediaPlayer} object
     *
     * @param mp the {@link MediaPlayer} object to be stopped and released
     */
    public static void releaseMediaPlayer(MediaPlayer mp) {
        // A null player is ignored. Stop runs only while playing. Exceptions, such as from an
        // already released player, are swallowed.
        if (mp != null) {
            try {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.release();
            } catch (Exception e) {

            }
        }
    }
    /**
     * Call this one when you want to pause a playing {@link MediaPlayer} object
     *
     * @param mp the {@link MediaPlayer} object to be paused
     */
    public static void pauseMediaPlayer(MediaPlayer mp) {
        // No null check here, unlike releaseMediaPlayer. mp must be non-null and in a state that
        // allows pause.
        mp.pause();
    }

}
