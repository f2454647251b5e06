/*
 * Decides at start-up whether the game's main expansion (OBB) file is usable and, if not,
 * downloads it through the Play expansion downloader service. When the file exists, onCreate
 * either signals the activity at once or first asks for read-storage permission; when it is
 * absent, it asks for write-storage permission and then starts the service. startDownloading
 * creates the client stub and a progress dialog, which the service callbacks (onServiceConnected,
 * onDownloadProgress, onDownloadStateChanged) later use. The stub exists only after a download was
 * started, so onStart, onResume and onStop do nothing before that; afterwards they connect it to,
 * or disconnect it from, the service.
 */
package com.quanevo.bfg.placeholder.downloader;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.util.Log;
import android.widget.Toast;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.JProxy;
import com.quanevo.bfg.placeholder.PermissionCallback;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class GooglePlayObbDownloaderClient implements IDownloaderClient {
    private static final String LOG_TAG = "ObbDownloaderClient";

    private static final String EXP_PATH = "/Android/obb/";
    private static final XAPKFile[] xAPKS = {
            new XAPKFile(
                    true,  // true signifies a main file
                    1,     // the version of the APK that the file was uploaded against
                    172667765L// the length of the file in bytes
            )
    };
    private IStub mDownloaderClientStub;
    private IDownloaderService mRemoteService;
    private ProgressDialog mProgressDialog;

    public void onCreate() {
        GameActivity activity = GameActivity.getGameActivity();
        if (expansionFilesDelivered()) {
            // if permissions are not already obtained
            if (!checkExpansionFilesReadPermission()) {
                // The readability check can fail even though the file exists, which points to
                // missing storage access, so read permission is requested. Only the granted path
                // calls onObbResourceReady; both refusal paths just show a toast, so the game does
                // not continue from here.
                activity.mPermissions.getPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public boolean onPermissionDisabled(String permission) {
                        Toast.makeText(activity.getApplicationContext(), String.format("You must enable %s permission to play the game", permission), Toast.LENGTH_LONG).show();
                        return true;
                    }

                    @Override
                    public boolean onPermissionPreviouslyDenied(String permission) {
                        Toast.makeText(activity.getApplicationContext(), String.format("You must enable %s permission to play the game", permission), Toast.LENGTH_LONG).show();
                        return true;
                    }

                    @Override
                    public void onPermissionsGranted() {
                        activity.onObbResourceReady();
                    }
                });
            } else {
                activity.onObbResourceReady();
            }
        } else {
            prepareDownloading();
        }
    }

    /**
     * Write permission is requested before any download. startDownloading runs only from the
     * granted callback, so a refusal leaves no service, stub or dialog.
     */
    private void prepareDownloading() {
        GameActivity activity = GameActivity.getGameActivity();
        activity.mPermissions.getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public boolean onPermissionDisabled(String permission) {
                Log.v(LOG_TAG, "Permission: onPermissionDisabled");
                Toast.makeText(activity.getApplicationContext(), String.format("You must enable %s permission to play the game", permission), Toast.LENGTH_LONG).show();
                return true;
            }

            @Override
            public boolean onPermissionPreviouslyDenied(String permission) {
                Log.v(LOG_TAG, "Permission: onPermissionPreviouslyDenied");
                Toast.makeText(activity.getApplicationContext(), String.format("You must enable %s permission to play the game", permission), Toast.LENGTH_LONG).show();
                return true;
            }

            @Override
            public void onPermissionsGranted() {
                Log.v(LOG_TAG, "Permissions granted. Starting download");
                startDownloading();
            }
        });
    }

    private void startDownloading() {
        try {
            // Build an Intent to start this activity from. Needed so that the download manager
            // can bring up this activity if the user taps on the in-progress download
            // notification.
            GameActivity gameActivity = GameActivity.getGameActivity();
            Intent launchIntent = gameActivity.getIntent();
            // The action and categories are copied from the launch intent so the notification's
            // intent matches how the activity was started. CLEAR_TOP brings the existing instance
            // forward instead of stacking a new copy.
            Intent intent = new Intent(gameActivity, gameActivity.getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(launchIntent.getAction());
            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intent.addCategory(category);
                }
            }
            // FLAG_IMMUTABLE is mandatory for PendingIntents from Android 12 (API 31) on.
            // FLAG_UPDATE_CURRENT makes an existing intent with request code 0 take this intent's
            // extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(gameActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Log.v(LOG_TAG, "Start the download service");
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(gameActivity, pendingIntent, GooglePlayObbDownloaderService.class);
            // Any result other than NO_DOWNLOAD_REQUIRED means the service has been started or is
            // already running, so a client must listen for its callbacks.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                // Show a progress dialog while the download runs
                Log.v(LOG_TAG, "initialize activity to show progress");
                // The stub is not connected here; onStart and onResume connect it, and
                // onServiceConnected then hands its messenger to the service.
                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, GooglePlayObbDownloaderService.class);
                mProgressDialog = new ProgressDialog(gameActivity);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMessage("Downloading assets...");
                // Not cancelable, so the user cannot dismiss it by pressing back. It closes only
                // on completion or through the failure alert's button.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            } else {
                Log.v(LOG_TAG, "No download required");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // startDownloadServiceIfRequired throws this when it cannot read this app's own
            // package information.
            Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Checks whether the main OBB file can be opened for reading.
     *
     * @return true if the file could be opened
     */
    boolean checkExpansionFilesReadPermission() {
        // main OBB file at the currently defined version
        String externalResourcesPathMainObb = JProxy.getExternalResourcesPathMainObb();

        // Opening with FileReader succeeds only if the file exists and this process may read it. A
        // missing file or denied access surfaces as an IOException and leaves held false. The
        // reader is closed right away and nothing is read.
        File file = new File(externalResourcesPathMainObb);
        boolean held = false;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            held = true;
        } catch (IOException e) {
        }
        return held;
    }

    /**
     * Checks whether the main OBB file exists on the storage medium.
     */
    boolean expansionFilesDelivered() {
        // main OBB file at the currently defined version
        String externalResourcesPathMainObb = JProxy.getExternalResourcesPathMainObb();
        Log.v(LOG_TAG, "GooglePlayObbDownloaderClient looking for: " + externalResourcesPathMainObb);

        // Only the path from JProxy is checked; neither the length nor the version in xAPKS is
        // used here.
        if (JProxy.checkIfFileExist(externalResourcesPathMainObb)) {
            // the file exists on the storage medium
            Log.v(LOG_TAG, "Main OBB: " + externalResourcesPathMainObb + " found");
            return true;
        }
        Log.v(LOG_TAG, "Main OBB: " + externalResourcesPathMainObb + " NOT found");
        return false;
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // A whole percentage, truncated. For example, 50,000,000 of
        // 172,667,765 bytes gives 5,000,000,000 / 172,667,765 = 28. The product is taken in long
        // before dividing, so multiplying by 100 does not overflow int.
        long overallPercent = progress.mOverallProgress * 100 / progress.mOverallTotal;
        Log.v(LOG_TAG, "DownloadProgress:" + overallPercent + "%");
        mProgressDialog.setProgress((int) overallPercent);
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        GameActivity gameActivity = GameActivity.getGameActivity();
        // The state code is turned into a localized string resource, which is both logged and
        // shown as the text of the failure alert.
        String stateMessage = gameActivity.getString(Helpers.getDownloaderStringResourceIDFromState(newState));
        Log.v(LOG_TAG, "DownloadStateChanged : " + stateMessage);
        switch (newState) {
            case STATE_DOWNLOADING:
                Log.v(LOG_TAG, "Downloading...");
                break;
            // Completion dismisses the dialog and hands control to the activity, the same call the
            // already-present path in onCreate makes.
            case STATE_COMPLETED:
                mProgressDialog.setMessage("preparing_assets");
                mProgressDialog.dismiss();
                gameActivity.onObbResourceReady();
                break;
            // The five failure states share one alert. Its only button dismisses the progress
            // dialog and ends the process, so there is no retry from here. Other states, such as
            // paused ones, reach default and are only logged.
            case STATE_FAILED_UNLICENSED:
            case STATE_FAILED_FETCHING_URL:
            case STATE_FAILED_SDCARD_FULL:
            case STATE_FAILED_CANCELED:
            case STATE_FAILED:
                AlertDialog.Builder alert = new AlertDialog.Builder(gameActivity);
                alert.setTitle("Error");
                alert.setMessage(stateMessage);
                alert.setNeutralButton("close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mProgressDialog.dismiss();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
                alert.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // The proxy is how this client calls into the service. Passing the stub's messenger tells
        // the service where to send progress and state callbacks. The stub is non-null here
        // because the service can only connect after connect was called on the stub created in
        // startDownloading.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }


    public void onResume() {
        if (null != mDownloaderClientStub) {
            GameActivity gameActivity = GameActivity.getGameActivity();
            mDownloaderClientStub.connect(gameActivity);
        }
    }

    public void onStart() {
        if (null != mDownloaderClientStub) {
            GameActivity gameActivity = GameActivity.getGameActivity();
            mDownloaderClientStub.connect(gameActivity);
        }
    }

    public void onStop() {
        if (null != mDownloaderClientStub) {
            GameActivity gameActivity = GameActivity.getGameActivity();
            mDownloaderClientStub.disconnect(gameActivity);
        }
    }

    /**
     * Describes an Expansion APK file delivered from Google Play: whether it
     * is the main file, the version code it was uploaded against, and the
     * size of the file in bytes.
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }


}
