/*
 * onBind returns one shared MusicBinder whose getService gives this instance, letting a client in
 * the same process use mediaPlayer directly; the player starts with no data source, which must be
 * set and prepared before playback.
 */
package com.lanmeno.wzqzh;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * Holds the background music player for the home screen, which binds to it. It plays nothing
 * until the music button switches it on.
 */
public class MusicService extends Service {
    public MediaPlayer mediaPlayer;
    private final MusicBinder binder = new MusicBinder();

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
