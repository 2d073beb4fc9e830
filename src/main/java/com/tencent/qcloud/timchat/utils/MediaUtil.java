/*
 * Plays voice files through one shared MediaPlayer, so starting a new file resets and replaces any
 * file that is playing.
 */
package com.tencent.qcloud.timchat.utils;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * 播放语音，同一时间只放一段
 */
public class MediaUtil {

    private static final MediaUtil instance = new MediaUtil();

    private final MediaPlayer player = new MediaPlayer();

    public static MediaUtil getInstance() {
        return instance;
    }

    public void play(String path) {
        try {
            // reset returns the player to idle so setDataSource is allowed again after an earlier
            // play; failures are only logged.
            player.reset();
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException | IllegalStateException e) {
            Log.w("MediaUtil", "play " + path, e);
        }
    }

    public void stop() {
        if (player.isPlaying()) {
            player.stop();
        }
    }
}
