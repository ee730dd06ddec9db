// Stand-in for the B4A RuntimePermissions library: checks a permission on the real context and,
// when it is not granted, asks for it through the current activity (the answer comes back through
// the activity's onRequestPermissionsResult as activity_permissionresult). Written from the app's calls.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    private static final int REQUEST_CODE = 1;

    /** Raises activity_permissionresult(permission, true) on ba when granted, else requests it. */
    public void CheckAndRequest(final BA ba, final String permission) {
        if (ba.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            BA.handler.post(() -> ba.raiseEvent(null, "activity_permissionresult", permission, true));
            return;
        }
        BA activityBA = ba.getActivityBA();
        Activity activity = activityBA != null && activityBA.activity != null ? activityBA.activity : ba.activity;
        if (activity == null || Build.VERSION.SDK_INT < 23) {
            BA.handler.post(() -> ba.raiseEvent(null, "activity_permissionresult", permission, false));
            return;
        }
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    /** The app's own folder sub on the external storage (made when missing). */
    public String GetSafeDirDefaultExternal(String sub) {
        Context context = BA.applicationContext;
        java.io.File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        java.io.File f = sub == null || sub.isEmpty() ? dir : new java.io.File(dir, sub);
        f.mkdirs();
        return f.toString();
    }
}
