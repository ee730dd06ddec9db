// Stand-in for the AriaMarkets library: opens an app's page or comment page in the Myket or Bazaar
// market app with the markets' own intents. Written from the app's calls. When the market app is not
// installed the call fails (the app catches that and says the market is missing).
package anywheresoftware.b4a.ariagplib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import anywheresoftware.b4a.BA;

public class AriaMarkets {
    private static final String MYKET = "ir.mservices.market";
    private static final String BAZAAR = "com.farsitel.bazaar";

    private static void open(String action, String uri, String market) throws PackageManager.NameNotFoundException {
        Context context = BA.applicationContext;
        // throws NameNotFoundException when the market app is not installed
        context.getPackageManager().getPackageInfo(market, 0);
        Intent intent = new Intent(action, Uri.parse(uri));
        intent.setPackage(market);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The app's page in Myket. */
    public void Myket_SafheBarname(String packageName) throws Exception {
        open(Intent.ACTION_VIEW, "myket://details?id=" + packageName, MYKET);
    }

    /** The app's page in Myket, starting its download. */
    public void Myket_SafheBarnameVaDownload(String packageName) throws Exception {
        open(Intent.ACTION_VIEW, "myket://download/" + packageName, MYKET);
    }

    /** The app's comment page in Myket. */
    public void Myket_SafheNazarDehi(String packageName) throws Exception {
        open(Intent.ACTION_VIEW, "myket://comment?id=" + packageName, MYKET);
    }

    /** The app's page in Bazaar. */
    public void Cafebazaar_SafheBarname(String packageName) throws Exception {
        open(Intent.ACTION_VIEW, "bazaar://details?id=" + packageName, BAZAAR);
    }

    /** The app's rating and comment page in Bazaar. */
    public void Cafebazaar_SafheNazar(String packageName) throws Exception {
        open(Intent.ACTION_EDIT, "bazaar://details?id=" + packageName, BAZAAR);
    }
}
