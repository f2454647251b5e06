// Stand-in for the Google Play Downloader Library's download service. Which files to download comes
// from Google Play's licence server, which is not here: its stand-in refuses every app, so the
// service reports STATE_FAILED_UNLICENSED to each client that connects.
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderService extends Service {
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), message -> {
        if (message.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED) {
            sendState(message.replyTo);
        }
        return true;
    }));

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private void sendState(Messenger client) {
        try {
            client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_STATE_CHANGED,
                    IDownloaderClient.STATE_FAILED_UNLICENSED, 0));
        } catch (RemoteException e) {
            Log.e("DownloaderService", "The client is gone", e);
        }
    }
}
