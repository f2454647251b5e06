// Stand-in for the Google Play Downloader Library: sends a client's requests to the service's Messenger.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {
    static final int MSG_CLIENT_UPDATED = 1;

    public static IDownloaderService CreateProxy(Messenger service) {
        return clientMessenger -> {
            Message message = Message.obtain(null, MSG_CLIENT_UPDATED);
            message.replyTo = clientMessenger;
            try {
                service.send(message);
            } catch (RemoteException e) {
                Log.e("DownloaderService", "The download service is gone", e);
            }
        };
    }
}
