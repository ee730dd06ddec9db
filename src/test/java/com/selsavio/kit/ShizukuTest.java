package com.selsavio.kit;

import static org.junit.Assert.*;
import static com.selsavio.kit.InstallKitTest.answer;
import static com.selsavio.kit.InstallKitTest.find;
import static com.selsavio.kit.InstallKitTest.latestDialog;
import static com.selsavio.kit.InstallKitTest.GAME;
import static com.selsavio.kit.InstallKitTest.OPEN;
import static com.selsavio.kit.InstallKitTest.DONE;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FilePermission;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Comparator;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import rikka.shizuku.Shizuku;

/** Install method 2 through the Shizuku shell (shprocessor) and the helper app's install. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShizukuTest {
    static final String SHIZUKU = "moe.shizuku.privileged.api";

    /** Running, granted: the plain confirm; the app's own copy refused (as on Android 11+), the shell copies exactly the
     *  checked files and main shows success. Without the game's data folder: the failure message and error screen. */
    @Test
    public void grantedShellCopiesTheCheckedFilesOrFailsWithoutTheGamesFolder() throws Exception {
        AppHost host = new AppHost();
        File sdcard = new File("/storage/emulated/0"), made = sdcard;
        while (!made.getParentFile().exists()) {
            made = made.getParentFile();
        }
        ScopedStorage storage = new ScopedStorage(sdcard + "/Android/data/" + GAME + "/");
        try {
            File game = new File(sdcard, "Android/data/" + GAME + "/files");
            game.mkdirs();
            ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
            Shizuku.setServiceRunning(true);
            Shizuku.requestPermission(0);
            TextView install = installPage(host, GAME, SHIZUKU);
            System.setSecurityManager(storage);
            install.performClick();
            assertEquals("بله", answer(AlertDialog.BUTTON_POSITIVE));
            AppHost.until(() -> AppHost.find(OPEN) != null, 30000);
            assertTrue(storage.refused > 0);
            Set<String> names = Set.of("258_home.png", "258_away.png", "258_third.png");
            assertEquals(names, Set.of(game.list()));
            File from = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloaded_files");
            for (String n : names) {
                assertArrayEquals(Files.readAllBytes(new File(from, n).toPath()), Files.readAllBytes(new File(game, n).toPath()));
            }
            assertEquals(0, new File(sdcard, "Download").list().length);

            delete(game.getParentFile());
            installAgainFails();
            assertFalse(game.exists());

            // "files" there is not a folder: each cp fails, on stderr alone, and the failure is shown
            System.setSecurityManager(null);
            game.getParentFile().mkdirs();
            Files.write(game.toPath(), new byte[0]);
            System.setSecurityManager(storage);
            installAgainFails();
        } finally {
            System.setSecurityManager(null);
            host.stop();
            delete(made);
        }
    }

    /** From the done screen back home, Install again: the failure message, then the error screen without Open. */
    private static void installAgainFails() {
        AppHost.find(DONE).performClick();
        AppHost.until(() -> main.mostCurrent._panelstack.getSize() == 0, 5000);
        openInstallPage(main.mostCurrent).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith("نصب کیت ناموفق بود."));
        AppHost.until(() -> AppHost.find(DONE) != null && !main._installing, 10000);
        assertNull(AppHost.find(OPEN));
    }

    /** Android 4.2 to 4.4: the helper app's install requirement reads install_non_market_apps from Settings.Global. */
    @Test
    public void unknownSourcesIsReadFromTheGlobalSettingOnOldAndroid() throws Exception {
        AppHost host = new AppHost();
        int sdk = Build.VERSION.SDK_INT;
        try {
            main m = host.start();
            AppHost.until(() -> m._panelstack.IsInitialized(), 10000);
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
            Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "install_non_market_apps", "1");
            assertTrue(m._installprocessor.isUnknownSourcesEnabled());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            host.stop();
        }
    }

    /** Permission denied: the method dialog; method 2 shows the message and asks; granted, the install goes on once. */
    @Test
    public void deniedPermissionShowsTheMessageAndGoesOnWhenGranted() throws Exception {
        AppHost host = new AppHost();
        try {
            Shizuku.setServiceRunning(true);
            installPage(host, GAME, SHIZUKU).performClick();
            assertEquals("روش دوم", answer(AlertDialog.BUTTON_NEGATIVE));
            assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith("برای ادامه، لطفا به shizuku دسترسی بدهید."));
            assertEquals(PackageManager.PERMISSION_GRANTED, Shizuku.checkSelfPermission());
            answer(AlertDialog.BUTTON_POSITIVE);
            AppHost.until(() -> AppHost.find(OPEN) != null, 30000);
            assertEquals(1, host.server.requests("file").size());
            assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/" + GAME + "/files/258_home.png").exists());
        } finally {
            host.stop();
        }
    }

    /** Service not running: method 2 shows the tutorial image dialog (msgdialog, imgDialogShow2) and stops there. */
    @Test
    public void serviceNotRunningShowsTheTutorialDialog() throws Exception {
        AppHost host = new AppHost();
        try {
            TextView install = installPage(host, GAME, SHIZUKU);
            host.server.clearRequests();
            install.performClick();
            answer(AlertDialog.BUTTON_NEGATIVE);
            AppHost.until(() -> find(v -> "msgDialog".equals(v.getTag())) != null && !host.server.requests("about").isEmpty(), 10000);
            assertEquals("imgDialogShow2", host.server.requests("about").get(0).fields.get("eventname"));
            assertEquals(PackageManager.PERMISSION_DENIED, Shizuku.checkSelfPermission());
            assertTrue(host.server.requests("file").isEmpty());
            assertFalse(main._installing);
        } finally {
            host.stop();
        }
    }

    /** Shizuku missing, install_app: 2nd_app.apk downloaded and installed through a content uri; back with Shizuku
     *  installed, method 2 runs again (tutorial) and the apk is deleted. */
    @Test
    public void missingShizukuDownloadsTheHelperAppAndStartsItsInstall() throws Exception {
        AppHost host = new AppHost();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            installPage(host, GAME).performClick();
            answer(AlertDialog.BUTTON_NEGATIVE);
            assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("Shizuku را دریافت و نصب کنید"));
            assertEquals("دریافت", answer(AlertDialog.BUTTON_POSITIVE));
            Intent[] started = new Intent[1];
            AppHost.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 15000);
            File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shared/2nd_app.apk");
            assertTrue(apk.length() > 0);
            assertTrue(host.server.requests("file").get(0).path.endsWith("/DLK/file/2nd_app.apk"));
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, started[0].getAction());
            assertEquals("content://com.selsavio.kit.provider/files/shared/2nd_app.apk", started[0].getDataString());
            assertTrue((started[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            installPackages(SHIZUKU);
            host.server.clearRequests();
            main m = main.mostCurrent;
            m.onPause();
            m.onResume();
            AppHost.until(() -> !apk.exists() && !host.server.requests("about").isEmpty(), 10000);
        } finally {
            host.stop();
        }
    }

    /** Android 11+ refuses the app's writes into another app's Android/data (Robolectric does not): this JVM may not
     *  write there, the processes it starts (the Shizuku stand-in's shell) may. */
    static class ScopedStorage extends SecurityManager {
        final String denied;
        volatile int refused;

        ScopedStorage(String denied) {
            this.denied = denied;
        }

        @Override
        public void checkPermission(Permission p) {
            if (p instanceof FilePermission && p.getActions().contains("write") && p.getName().startsWith(denied)) {
                refused++;
                throw new SecurityException("Permission denied: " + p.getName());
            }
        }

        @Override
        public void checkPermission(Permission p, Object context) {
            checkPermission(p);
        }
    }

    static void delete(File f) throws Exception {
        try (var walk = Files.walk(f.toPath())) {
            walk.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    static void installPackages(String... names) {
        for (String name : names) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        }
    }

    /** Starts, installs the packages, opens the first team's page with kits checked; returns Install. */
    static TextView installPage(AppHost host, String... packages) throws Exception {
        main m = host.start();
        installPackages(packages);
        return openInstallPage(m);
    }

    static TextView openInstallPage(main m) {
        TextView install = InstallKitTest.openInstallPage(m);
        ((CheckBox) m._kitscheckbox.getObject()).setChecked(true);
        return install;
    }
}
