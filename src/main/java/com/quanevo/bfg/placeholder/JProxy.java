package com.quanevo.bfg.placeholder;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/** The game's file helpers. */
public class JProxy {
    /** The main expansion file in the app's OBB folder, named as Google Play names it. */
    public static String getExternalResourcesPathMainObb() {
        GameActivity activity = GameActivity.getGameActivity();
        String packageName = activity.getPackageName();
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("JProxy", "Cannot find own package", e);
        }
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + packageName + "/main." + versionCode + "."
                + packageName + ".obb";
    }

    public static boolean checkIfFileExist(String path) {
        return new File(path).exists();
    }
}
