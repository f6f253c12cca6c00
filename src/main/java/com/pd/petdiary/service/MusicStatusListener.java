/*
 * Receives the player whose playback, started by startUrlMusic, has completed.
 */
package com.pd.petdiary.service;

import android.media.MediaPlayer;

public interface MusicStatusListener {
    void onComplete(MediaPlayer mp);
}
