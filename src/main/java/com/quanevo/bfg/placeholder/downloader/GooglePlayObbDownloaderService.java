package com.quanevo.bfg.placeholder.downloader;

import com.google.android.vending.expansion.downloader.DownloaderService;

/** Downloads the game's expansion files for GooglePlayObbDownloaderClient. */
public class GooglePlayObbDownloaderService extends DownloaderService {
}
