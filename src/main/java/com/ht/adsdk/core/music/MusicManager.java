/*
 * Plays one looping asset track through a single MediaPlayer held by a process-wide instance.
 * start builds and prepares the player only when none exists and an asset name is configured.
 * pause and resume act only on an existing player, and release frees it so a later start can build
 * a new one.
 */
package com.ht.adsdk.core.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.ht.adsdk.core.config.AdConfigHolder;

import ad.util.AdLogger;

/**
 * Loops the asset named by the PLAY_MUSIC meta-data; nothing plays when it is unset.
 */
public class MusicManager {

    private static final MusicManager INSTANCE = new MusicManager();
    private MediaPlayer player;

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        if (player != null || TextUtils.isEmpty(AdConfigHolder.playMusic)) {
            return;
        }
        // Any failure to open, set the data source or prepare is logged, and the half-built player
        // is released, leaving player null so that start can be tried again.
        try (AssetFileDescriptor fd = context.getAssets().openFd(AdConfigHolder.playMusic)) {
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            AdLogger.log("music not played: " + e);
            release();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
