package com.quanevo.bfg.placeholder;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.quanevo.bfg.placeholder.downloader.GooglePlayObbDownloaderClient;
import com.quanevo.bfg.placeholder.support.Zendesk.ZendeskManager;
import com.quanevo.cc5.R;

/**
 * The game's launcher activity. It gets the main expansion file through the downloader client,
 * then goes on to the game. The native engine is not part of this code.
 */
public class GameActivity extends Activity {
    private static GameActivity gameActivity;

    public final PermissionHelper mPermissions = new PermissionHelper(this);
    GooglePlayObbDownloaderClient obbDownloaderClient;

    public static GameActivity getGameActivity() {
        return gameActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameActivity = this;
        obbDownloaderClient = new GooglePlayObbDownloaderClient();
        obbDownloaderClient.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        obbDownloaderClient.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        obbDownloaderClient.onResume();
    }

    @Override
    protected void onStop() {
        obbDownloaderClient.onStop();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** The expansion file is usable: the game goes on, with support set up. */
    public void onObbResourceReady() {
        Log.i("GameActivity", "Expansion file ready: the game goes on");
        ZendeskManager.getInstance().init();
    }

    public String getGameName() {
        return getString(R.string.app_name);
    }

    public void showZendesk() {
        ZendeskManager.getInstance().showHelperCenter();
    }
}
