/*
 * Drives GameActivity under Robolectric through the expansion-file cases: a readable main file,
 * one that needs the read permission, a refused read or write permission, and a missing file. For
 * the missing file, the download is either refused as unlicensed or has its progress filled and
 * completes. Whether the game went on is read from the activity's log. Permission answers are fed
 * in by hand after a pause. Toasts, dialogs, and started or unbound services are read from
 * Robolectric's shadows.
 */
package com.quanevo.bfg.placeholder;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.quanevo.bfg.placeholder.downloader.GooglePlayObbDownloaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ObbDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Follows the main.<versionCode>.<package>.obb form that JProxy builds, here for package
     * com.quanevo.cc5 at version code 1; each test creates the path as it needs.
     */
    private final File mainObb = new File(Environment.getExternalStorageDirectory(),
            "Android/obb/com.quanevo.cc5/main.1.com.quanevo.cc5.obb");

    private ActivityController<GameActivity> start() {
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /**
     * True once GameActivity has logged that the game goes on, which onObbResourceReady does; the
     * log is how these tests see the game continue.
     */
    private static boolean wentOn() {
        return ShadowLog.getLogsForTag("GameActivity").stream()
                .anyMatch(log -> log.msg.contains("the game goes on"));
    }

    /** Answers the last permission request as the system does, while the activity is paused. */
    private static void answer(ActivityController<GameActivity> controller, String permission, int result) {
        PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // Fails if the last request was for another permission, so each call also checks which
        // permission the activity asked for.
        assertEquals(permission, request.requestedPermissions[0]);
        controller.pause();
        // The result goes through GameActivity, which forwards it to PermissionHelper with the
        // request code the shadow recorded.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    private static String mustEnable(String permission) {
        return "You must enable " + permission + " permission to play the game";
    }

    @Test
    public void readableObbGoesOnWithoutAsking() throws Exception {
        // An empty regular file at the main path: setup is expected to ask for no permission and
        // to go on by itself.
        mainObb.getParentFile().mkdirs();
        mainObb.createNewFile();
        ActivityController<GameActivity> controller = start();
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        assertTrue(wentOn());
    }

    @Test
    public void unreadableObbGoesOnOnceReadIsGranted() {
        mainObb.mkdirs(); // present, but no reader can open it
        ActivityController<GameActivity> controller = start();
        // Setup alone must not go on here; it should stop at the read request that the next line
        // grants.
        assertFalse(wentOn());
        answer(controller, READ_EXTERNAL_STORAGE, PERMISSION_GRANTED);
        assertTrue(wentOn());
    }

    @Test
    public void deniedReadShowsToastEitherWay() {
        mainObb.mkdirs();
        ActivityController<GameActivity> controller = start();
        // The rationale flag decides, in PermissionHelper, between onPermissionPreviouslyDenied
        // and onPermissionDisabled; both branches are expected to show the same toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        answer(controller, READ_EXTERNAL_STORAGE, PERMISSION_DENIED);
        assertEquals(mustEnable(READ_EXTERNAL_STORAGE), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        controller = start();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, false);
        answer(controller, READ_EXTERNAL_STORAGE, PERMISSION_DENIED);
        assertEquals(mustEnable(READ_EXTERNAL_STORAGE), ShadowToast.getTextOfLatestToast());
        assertFalse(wentOn());
    }

    @Test
    public void deniedWriteShowsToastAndDownloadsNothing() {
        // With no main file present, setup is expected to ask for the write permission rather than
        // the read one.
        ActivityController<GameActivity> controller = start();
        answer(controller, WRITE_EXTERNAL_STORAGE, PERMISSION_DENIED);
        assertEquals(mustEnable(WRITE_EXTERNAL_STORAGE), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void missingObbDownloadsAndTheLicenceServerRefuses() {
        ActivityController<GameActivity> controller = start();
        answer(controller, WRITE_EXTERNAL_STORAGE, PERMISSION_GRANTED);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GooglePlayObbDownloaderService.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Android binds the running service when the activity resumes.
        GooglePlayObbDownloaderService service = Robolectric.buildService(GooglePlayObbDownloaderService.class, started).create().get();
        // Robolectric does not run a real bind, so registering this service's binder is what makes
        // the client's bind on resume reach this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), service.onBind(started));
        controller.resume();
        // Running the queued main-looper work lets the state the service sends reach the client
        // before the alert is checked.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(alert).getTitle().toString());
        assertEquals(app.getString(com.google.android.vending.expansion.downloader.R.string.state_failed_unlicensed),
                shadowOf(alert).getMessage().toString());
        assertFalse(wentOn());
        controller.pause().stop();
        // Stopping the activity is expected to unbind the one connection made on resume.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void progressFillsTheDialogAndCompletionGoesOn() {
        ActivityController<GameActivity> controller = start();
        answer(controller, WRITE_EXTERNAL_STORAGE, PERMISSION_GRANTED);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The field is package-private, so the test can call the downloader callbacks directly
        // without a service.
        IDownloaderClient client = controller.get().obbDownloaderClient;

        // Total is 172,667,765 bytes and progress 50,000,000, about 28.96 percent; the expected 28
        // means the percentage is truncated, not rounded.
        client.onDownloadProgress(new DownloadProgressInfo(172667765L, 50000000L));
        assertEquals(28, dialog.getProgress());
        client.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        assertFalse(dialog.isShowing());
        assertTrue(wentOn());
    }
}
