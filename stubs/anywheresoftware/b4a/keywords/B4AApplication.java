// Stand-in for the B4A runtime's Application keywords: this app's package, label, version and icon.
package anywheresoftware.b4a.keywords;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class B4AApplication {
    private static PackageInfo info() throws PackageManager.NameNotFoundException {
        return BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0);
    }

    public static String getPackageName() {
        return BA.packageName;
    }

    public static String getLabelName() throws PackageManager.NameNotFoundException {
        return String.valueOf(BA.applicationContext.getPackageManager().getApplicationLabel(info().applicationInfo));
    }

    public static int getVersionCode() throws PackageManager.NameNotFoundException {
        return info().versionCode;
    }

    public static String getVersionName() throws PackageManager.NameNotFoundException {
        return info().versionName;
    }

    public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper getIcon() throws PackageManager.NameNotFoundException {
        anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper d = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
        d.setObject(((android.graphics.drawable.BitmapDrawable) info().applicationInfo.loadIcon(BA.applicationContext.getPackageManager())).getBitmap());
        return d;
    }
}
