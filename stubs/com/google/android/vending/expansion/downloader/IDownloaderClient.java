// Stand-in for the Google Play Downloader Library (not served by any registry here): the client side.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    int STATE_DOWNLOADING = 1;
    int STATE_COMPLETED = 2;
    int STATE_FAILED_UNLICENSED = 3;
    int STATE_FAILED_FETCHING_URL = 4;
    int STATE_FAILED_SDCARD_FULL = 5;
    int STATE_FAILED_CANCELED = 6;
    int STATE_FAILED = 7;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
