// Stand-in for the Google Play Downloader Library: starts the download service and links a client to it.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;
    static final int MSG_STATE_CHANGED = 10;

    /** Starts the service, handing it the PendingIntent, unless the main file is in the app's OBB folder. */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<? extends Service> serviceClass) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        if (new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName + "/main." + versionCode
                + "." + packageName + ".obb").exists()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass).putExtra("pendingIntent", notificationClient));
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(IDownloaderClient client, Class<? extends Service> serviceClass) {
        // Every message is read as a state change with the state in arg1, whatever its what; the
        // library's client stub tells state, progress and connection messages apart and takes the
        // state from the message's data bundle.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), message -> {
            client.onDownloadStateChanged(message.arg1);
            return true;
        }));
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                client.onServiceConnected(new Messenger(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        return new IStub() {
            private boolean bound;

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                if (!bound) {
                    bound = c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
                }
            }

            @Override
            public void disconnect(Context c) {
                if (bound) {
                    c.unbindService(connection);
                    bound = false;
                }
            }
        };
    }
}
