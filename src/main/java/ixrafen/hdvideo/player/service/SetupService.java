package ixrafen.hdvideo.player.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started with the main screen; nothing in the app says what it sets up, so it stops itself. */
public class SetupService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
