/*
 * Builds GameActivity, then DCActivity, from a launcher intent, each run to resumed by setup. For
 * each it prints the last permission request, the latest toast, the latest dialog if still
 * showing, and the next activity started.
 */
package com.quanevo.cc5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.dominiclub.DCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the app's two launcher entries in Robolectric, as Android starts them, and
 * prints what each shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Sends the activities' Log output to standard output, so it prints among the summaries.
        ShadowLog.stream = System.out;
        show(Robolectric.buildActivity(GameActivity.class, launcher()).setup().get());
        show(Robolectric.buildActivity(DCActivity.class, launcher()).setup().get());
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static void show(Activity activity) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The latest dialog and toast are kept across the whole run, not per activity, so
        // DCActivity's summary may show what GameActivity left if DCActivity shows none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        System.out.println(activity.getClass().getSimpleName() + " shows:"
                + "\n  permission asked: " + (request == null ? "none" : String.join(", ", request.requestedPermissions))
                + "\n  toast: " + ShadowToast.getTextOfLatestToast()
                + "\n  dialog: " + (dialog == null || !dialog.isShowing() ? "none" : dialog)
                + "\n  screen opened: " + (opened == null ? "none" : opened));
    }
}
