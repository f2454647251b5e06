// Stand-in for the Google Play Downloader Library: the text of each download state.
package com.google.android.vending.expansion.downloader;

public class Helpers {
    private static final int[] STATE_TEXTS = {R.string.state_downloading, R.string.state_completed,
            R.string.state_failed_unlicensed, R.string.state_failed_fetching_url,
            R.string.state_failed_sdcard_full, R.string.state_failed_canceled, R.string.state_failed};

    public static int getDownloaderStringResourceIDFromState(int state) {
        return STATE_TEXTS[state - 1];
    }
}
