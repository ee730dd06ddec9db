// Stand-in for com.ByteProcessor.ByteProcessor, the device check that iprocessor asks before install method 1
// (second storage: granting the game's Android/data folder through the Files app, "documents UI"): a plain
// stand-in of the device's state. Worked out from its callers' messages:
// - s3(ba): 1 = the Files app carries updates that must be uninstalled for method 1 to work (iprocessor then shows
//   the tutorial), 2 = method 1 cannot work on this device (no usable Files app), 0 = go on. Decided from the
//   package manager, which the host sets (Robolectric: ShadowPackageManager): the documents UI package
//   ("com.google.android.documentsui", else "com.android.documentsui") missing or disabled (ApplicationInfo.enabled
//   false, or its enabled setting DISABLED/DISABLED_USER) -> 2; installed as an
//   updated system app (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) -> 1; otherwise -> 0.
// - f0(ba): opens that app's settings page (Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:<pkg>"), where
//   the user uninstalls its updates.
package com.ByteProcessor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import anywheresoftware.b4a.BA;

public class ByteProcessor {
    private static final String[] DOCUMENTS_UI = {"com.google.android.documentsui", "com.android.documentsui"};

    private static ApplicationInfo documentsUi(Context context) {
        for (String pkg : DOCUMENTS_UI) {
            try {
                return context.getPackageManager().getApplicationInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // not this one
            }
        }
        return null;
    }

    public static int s3(BA ba) {
        ApplicationInfo ai = documentsUi(ba.context);
        if (ai == null || !ai.enabled) {
            return 2;
        }
        int setting = ba.context.getPackageManager().getApplicationEnabledSetting(ai.packageName);
        if (setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            return 2;
        }
        return (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ? 1 : 0;
    }

    public static void f0(BA ba) {
        ApplicationInfo ai = documentsUi(ba.context);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + (ai != null ? ai.packageName : DOCUMENTS_UI[0])));
        BA a = ba.getActivityBA();
        Context c = a != null && a.activity != null ? a.activity : ba.context;
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(intent);
    }
}
