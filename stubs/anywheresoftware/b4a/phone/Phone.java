// Stand-in for the B4A Phone library's Phone: device facts from Build and Settings.
// Written from the app's calls.
package anywheresoftware.b4a.phone;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import anywheresoftware.b4a.BA;

public class Phone {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** A device setting by name, looked up in Settings.Secure, then System, then Global; "" when absent. */
    public static String GetSettings(String name) {
        ContentResolver cr = BA.applicationContext.getContentResolver();
        String v = Settings.Secure.getString(cr, name);
        if (v == null) {
            v = Settings.System.getString(cr, name);
        }
        if (v == null) {
            v = Settings.Global.getString(cr, name);
        }
        return v == null ? "" : v;
    }
}
