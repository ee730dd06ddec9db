// Stand-in for the B4A Phone library's PackageManager: the real PackageManager of the app.
// Written from the app's calls.
package anywheresoftware.b4a.phone;

import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;

public class PackageManagerWrapper {
    /** The launch intent of packageName; an uninitialized IntentWrapper when it has none (not installed). */
    public IntentWrapper GetApplicationIntent(String packageName) {
        IntentWrapper w = new IntentWrapper();
        Intent intent = BA.applicationContext.getPackageManager().getLaunchIntentForPackage(packageName);
        w.setObject(intent);
        return w;
    }
}
