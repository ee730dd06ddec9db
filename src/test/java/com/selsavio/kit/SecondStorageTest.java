/*
 * Drives a kit install where the direct copy into the game's files folder fails, because
 * startInstall puts a directory where the first kit file goes. The app then goes through a folder
 * the user grants in the document-tree picker. storage4android11.answer feeds the picker's result,
 * and pause and resume around it mirror leaving and returning to the activity. Dialogs are read
 * with message and answered with answer, the static shown field keeping an answered dialog from
 * being read again; started intents are taken from Robolectric's queue.
 */
package com.selsavio.kit;

import static org.junit.Assert.*;
import static com.selsavio.kit.InstallKitTest.find;
import static com.selsavio.kit.InstallKitTest.GAME;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import ir.amin.mn.storage4android11;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The direct copy into the game's files/ fails; the kit goes in through the folder the user grants. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondStorageTest {
    static final String FILES_APP = "com.google.android.documentsui";
    /**
     * Outfield kits only, since startInstall ticks just the kits box; KITS.get(0) is the path
     * blocked by a directory.
     */
    static final List<String> KITS = List.of("258_home.png", "258_away.png", "258_third.png");

    /** Files app with updates: the tutorial dialog, its OK opens the Files app's settings; back with the updates
     *  gone, the folder request; the game's folder granted: the kits are written into its files/, done screen. */
    @Test
    public void grantingTheGameFolderInstallsThroughIt() throws Exception {
        AppHost host = new AppHost();
        try {
            main m = startInstall(host, true);
            // The tutorial dialog's OK, found by its text anywhere in the window.
            Predicate<View> ok = v -> v instanceof TextView && "OK".equals(((TextView) v).getText().toString());
            AppHost.until(() -> find(ok) != null, 15000);
            find(ok).performClick();
            Intent settings = nextStarted();
            // The Files app's details screen in system settings.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:" + FILES_APP, settings.getDataString());
            // Registered again without the updates flag, then pause and resume mimic coming back
            // from settings, after which the app must ask for the folder.
            filesApp(false);
            pause(m);
            resume(m);
            asked();
            grant(m, gameDir());
            AppHost.until(() -> AppHost.find("باز کردن") != null, 15000);
            assertNotNull(AppHost.find("کیت با موفقیت نصب شد"));
            // One download for the whole flow.
            assertEquals(1, host.server.requests("file").size());
            // A marker file in the app's internal files folder records that the folder route
            // worked.
            assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "SecondStorageAvailable").exists());
            ZipFile zip = new ZipFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "kits.zip"));
            zip.setPassword("blue-101-pass");
            for (String n : KITS) {
                try (InputStream in = zip.getInputStream(zip.getFileHeader(n))) {
                    // Reading must succeed, so the first kit's path, which began as a directory,
                    // and the other two now hold the zip entries' bytes.
                    assertArrayEquals(n, in.readAllBytes(), Files.readAllBytes(new File(gameDir(), "files/" + n).toPath()));
                }
            }
        } finally {
            host.stop();
        }
    }

    /** Another folder granted: the code's message, and the folder is asked for again. */
    @Test
    public void grantingAnotherFolderAsksAgain() throws Exception {
        AppHost host = new AppHost();
        try {
            main m = startInstall(host, false);
            // A folder other than the game's, created so it can be granted.
            File other = new File(Environment.getExternalStorageDirectory(), "Android/data/com.other.game");
            other.mkdirs();
            grant(m, other);
            // The message names the game's expected folder; answering it brings the folder request
            // back.
            AppHost.until(() -> message().startsWith("شما به جای پوشه Android/data/" + GAME), 5000);
            answer(AlertDialog.BUTTON_POSITIVE);
            asked();
            // Nothing is written into the wrongly granted folder, and the kit is not downloaded
            // again.
            assertFalse(new File(other, "files").exists());
            assertNull(AppHost.find("کیت با موفقیت نصب شد"));
            assertEquals(1, host.server.requests("file").size());
        } finally {
            host.stop();
        }
    }

    /** Refused: back in the activity, the not-granted message; its "never mind" ends in main's error screen. */
    @Test
    public void refusingEndsInTheErrorScreen() throws Exception {
        AppHost host = new AppHost();
        try {
            main m = startInstall(host, false);
            pause(m);
            // A null answer is the refusal.
            storage4android11.answer(null);
            resume(m);
            AppHost.until(() -> message().startsWith("اجازۀ دسترسی به پوشۀ زیر صادر نشد"), 5000);
            // The negative button carries this text and gives up, ending in main's error toast
            // with no OPEN.
            assertEquals("بی‌خیال", answer(AlertDialog.BUTTON_NEGATIVE));
            AppHost.until(() -> AppHost.find("در نصب کیت خطایی رخ داد") != null, 10000);
            assertNull(AppHost.find("باز کردن"));
            assertFalse(new File(gameDir(), "files/258_away.png").exists());
        } finally {
            host.stop();
        }
    }

    /** Install of the kits with the direct copy made to fail: an empty folder stands where the first kit file goes. */
    static main startInstall(AppHost host, boolean filesAppUpdated) throws Exception {
        main m = host.start();
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        filesApp(filesAppUpdated);
        // mkdirs must return true: the directory is new and occupies the first kit's file name, so
        // the direct copy cannot write it.
        assertTrue(new File(gameDir(), "files/" + KITS.get(0)).mkdirs());
        // Same row click and page wait as InstallKitTest.openInstallPage.
        AppHost.until(() -> m._teamlistview.IsInitialized() && ((ListView) m._teamlistview.getObject()).getChildCount() > 0, 15000);
        ((ViewGroup) ((ListView) m._teamlistview.getObject()).getChildAt(0)).getChildAt(0).performClick();
        AppHost.until(() -> m._panelstack.getSize() > 0 && find(v -> v.getTag() instanceof Map) != null, 10000);
        ((CheckBox) m._kitscheckbox.getObject()).setChecked(true);
        find(v -> v.getTag() instanceof Map).performClick();
        assertEquals("روش اول", answer(AlertDialog.BUTTON_POSITIVE));
        // Without Files app updates the app goes straight to the folder request, consumed here so
        // callers start at the picker; with updates the tutorial comes first and the caller
        // handles it.
        if (!filesAppUpdated) {
            asked();
        }
        return m;
    }

    /** The app's message before the folder request, and the folder picker it started, opening on the game's folder. */
    static void asked() {
        // The pre-request message is answered with its positive button; the picker must then open
        // at the game's Android/data folder, its slashes URL-encoded in the initial URI.
        AppHost.until(() -> message().startsWith("در ادامه یک صفحه باز میشود"), 15000);
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, i.getAction());
        assertTrue(i.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString().endsWith("Android%2Fdata%2F" + GAME));
    }

    static File gameDir() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + GAME);
    }

    /** The Files app (documents UI), as a system app; updated: carrying updates over the system's version. */
    static void filesApp(boolean updated) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = FILES_APP;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = FILES_APP;
        pi.applicationInfo.enabled = true;
        // FLAG_SYSTEM always; FLAG_UPDATED_SYSTEM_APP is added when updated, which in the first
        // test leads to the tutorial path.
        pi.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM | (updated ? ApplicationInfo.FLAG_UPDATED_SYSTEM_APP : 0);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /** The user answers the picker: the activity pauses, the folder comes back, the activity resumes. */
    static void grant(main m, File folder) {
        // The answer is given while the activity is paused and before it resumes, as when the
        // picker returns.
        pause(m);
        storage4android11.answer(folder);
        resume(m);
    }

    static void pause(main m) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(m);
    }

    static void resume(main m) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(m);
    }

    static Intent nextStarted() {
        Intent[] i = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call gets the next one;
        // the array carries it out of the lambda.
        AppHost.until(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        return i[0];
    }

    /**
     * Dialog answered last; message ignores it, so the next wait needs a new dialog.
     */
    static AlertDialog shown;

    static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Empty for no dialog, the one already answered, or a dismissed one; callers wait for it
        // to become non-empty.
        return d == null || d == shown || !d.isShowing() ? "" : shadowOf(d).getMessage().toString();
    }

    /** Answers the next dialog the app shows; returns the button's text. */
    static String answer(int button) {
        // Waits up to five seconds for a new showing dialog before clicking.
        AppHost.until(() -> !message().isEmpty(), 5000);
        shown = ShadowAlertDialog.getLatestAlertDialog();
        shown.getButton(button).performClick();
        return shown.getButton(button).getText().toString();
    }
}
