/*
 * Drives the app's kit install from the home list through main's result screens under Robolectric.
 * Each test starts an AppHost and stops it in finally. openInstallPage clicks the first team row
 * and returns the button whose tag is the team map, check ticks option boxes, and answer with
 * latestDialog steps through dialogs, the static shown field keeping an answered dialog from being
 * taken again. Progress is awaited by polling with AppHost.until. Results are read back from the
 * view tree, the game's files folder, the downloaded kits.zip and the requests the host's server
 * recorded.
 */
package com.selsavio.kit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper;

import ir.hitexroid.lottie.Hitex_LottieAnimationView.LottieView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.lingala.zip4j.core.ZipFile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Install button through iprocessor (download, extraction, copy into the game's folder) and main's result screens. */
@RunWith(RobolectricTestRunner.class)
public class InstallKitTest {
    /**
     * Package name the app must find installed; installPackage registers it and gameFiles builds
     * the game's files folder from it.
     */
    static final String GAME = "com.firsttouchgames.dls3";
    /**
     * Texts the tests look up with AppHost.find; DONE shows on both result screens, OPEN only
     * after a successful install.
     */
    static final String DONE = "انجام شد";
    static final String OPEN = "باز کردن";
    static final String TOAST_OK = "کیت با موفقیت نصب شد";
    static final String TOAST_ERROR = "در نصب کیت خطایی رخ داد";

    @Test
    public void installCopiesTheCheckedFilesFromTheZipAndShowsTheDoneScreen() throws Exception {
        AppHost host = new AppHost();
        try {
            main m = host.start();
            installPackage(GAME);
            // A file in the app's own external data folder, written before the install; the test
            // expects it gone once the install ends.
            File own = new File(Environment.getExternalStorageDirectory(), "Android/data/com.selsavio.kit/old.txt");
            own.getParentFile().mkdirs();
            Files.write(own.toPath(), new byte[]{1});
            TextView install = openInstallPage(m);
            // Kits and goalkeeper kits ticked: the game folder must end up with the three outfield
            // files plus their three _gk files.
            check(m._kitscheckbox, m._goalkeeperkitscheckbox);
            install.performClick();
            // The first dialog's positive button must carry this text; answering it starts the
            // install.
            assertEquals("روش اول", answer(AlertDialog.BUTTON_POSITIVE));
            // _installing is true only while the install runs, so the progress animation is
            // checked in that window, before the later wait sees it false again.
            AppHost.until(() -> main._installing, 10000);
            // The container holds exactly one LottieView: first the progress animation, later the
            // result animation at the same index 0.
            assertEquals(1, container().getChildCount());
            LottieView progress = (LottieView) container().getChildAt(0);
            assertEquals("1714580416931", progress.getAnimationName());
            assertTrue(progress.isAnimating());
            // The end is detected by OPEN appearing, allowing up to 15 seconds for download and
            // extraction.
            AppHost.until(() -> AppHost.find(OPEN) != null, 15000);
            assertFalse(main._installing);
            assertEquals("successfully-done", ((LottieView) container().getChildAt(0)).getAnimationName());
            assertNotNull(AppHost.find(DONE));
            assertNotNull(AppHost.find(TOAST_OK));
            assertFalse(own.exists());
            List<String> names = List.of("258_home.png", "258_away.png", "258_third.png", "258_home_gk.png", "258_away_gk.png", "258_third_gk.png");
            // Set comparison: the files folder must hold these six names and nothing else, in any
            // order.
            assertEquals(new HashSet<>(names), new HashSet<>(Arrays.asList(gameFiles().list())));
            // kits.zip is the downloaded archive left in the app's internal files folder; each
            // copied file must equal its zip entry byte for byte, read with the team's password.
            ZipFile zip = new ZipFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "kits.zip"));
            zip.setPassword("blue-101-pass");
            for (String n : names) {
                try (InputStream in = zip.getInputStream(zip.getFileHeader(n))) {
                    assertArrayEquals(n, in.readAllBytes(), Files.readAllBytes(new File(gameFiles(), n).toPath()));
                }
            }
        } finally {
            host.stop();
        }
    }

    /** Wrong zip password, kit missing on the server, settings that do not decrypt: each ends in the error screen. */
    @Test
    public void extractDownloadAndDecryptFailuresEndInTheErrorScreen() throws Exception {
        AppHost host = new AppHost();
        try {
            main m = host.start();
            installPackage(GAME);
            // First team in the server's data, edited in place after the page opens; edits carry
            // over between runs, so run 2 still has the moved file name.
            JSONObject team = host.server.data().getJSONArray("teams").getJSONObject(0);
            for (int run = 0; run < 3; run++) {
                TextView install = openInstallPage(m);
                // Each run breaks one step: run 0 puts a wrong password on the server's team; run
                // 1 restores it but moves the file name so the download fails; run 2 swaps the
                // file entry in the Install button's team map for text that does not decrypt, so
                // no download is made (zero file requests below).
                if (run == 0) {
                    team.put("password", "another-pass");
                } else if (run == 1) {
                    team.put("password", "blue-101-pass").put("file", "kit_101_moved.zip");
                } else {
                    ((Map<String, Object>) install.getTag()).put("file", "not encrypted");
                }
                // Only the team logo box is ticked, so a failed run must leave no t258.png in the
                // game's folder.
                check(m._teamlogocheckbox);
                // Cleared each run so requests("file") counts only this run's downloads.
                host.server.clearRequests();
                install.performClick();
                answer(AlertDialog.BUTTON_POSITIVE);
                AppHost.until(() -> AppHost.find(DONE) != null, 15000);
                assertFalse(main._installing);
                assertNull(AppHost.find(OPEN));
                // The error animation's name, as against the progress and success names in the
                // first test.
                assertEquals("1714931483726", ((LottieView) container().getChildAt(0)).getAnimationName());
                assertNotNull(AppHost.find(TOAST_ERROR));
                assertFalse(new File(gameFiles(), "t258.png").exists());
                assertEquals(run == 2 ? 0 : 1, host.server.requests("file").size());
                if (run == 2) {
                    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("مشکل در دانلود کیت"));
                }
                // Closes the error screen, then waits for the panel stack and the toast queue to
                // empty, so the next run starts on the home list and cannot find a TOAST_ERROR
                // left from this run.
                AppHost.find(DONE).performClick();
                AppHost.until(() -> m._panelstack.getSize() == 0, 5000);
                AppHost.until(() -> m._toast._messages.getSize() == 0, 10000);
            }
        } finally {
            host.stop();
        }
    }

    /** No box checked: a toast and nothing more. Game not installed: the market prompt, then the game's market page. */
    @Test
    public void noBoxCheckedToastsAndAMissingGameLeadsToTheMarket() throws Exception {
        AppHost host = new AppHost();
        try {
            main m = host.start();
            // Only the market app is registered, not GAME, so the install must take the
            // missing-game path.
            installPackage("ir.mservices.market");
            TextView install = openInstallPage(m);
            // No box ticked: the click only toasts, and no dialog appears.
            install.performClick();
            AppHost.until(() -> AppHost.find("حداقل باید یک گزینه") != null, 5000);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            check(m._kitscheckbox);
            install.performClick();
            // The confirm is answered first; the missing game is reported only after it, in a
            // second dialog.
            answer(AlertDialog.BUTTON_POSITIVE);
            AlertDialog market = latestDialog();
            assertTrue(shadowOf(market).getMessage().toString().contains("دریم لیگ"));
            assertEquals("دریافت", market.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            answer(AlertDialog.BUTTON_POSITIVE);
            Intent[] page = new Intent[1];
            // getNextStartedActivity hands back queued intents; the one-element array lets the
            // polled lambda keep the intent it got.
            AppHost.until(() -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
            // The market's details page for GAME, aimed at the market package itself.
            assertEquals("myket://details?id=" + GAME, page[0].getDataString());
            assertEquals("ir.mservices.market", page[0].getPackage());
            assertEquals(0, host.server.requests("file").size());
            assertFalse(main._installing);
        } finally {
            host.stop();
        }
    }

    /** Android below 11: storage permission first; refused -> toast and stop; granted -> the yes/no confirm. */
    @Test
    public void oldAndroidAsksForStorageFirst() throws Exception {
        AppHost host = new AppHost();
        int sdk = Build.VERSION.SDK_INT;
        try {
            main m = host.start();
            installPackage(GAME);
            TextView install = openInstallPage(m);
            check(m._kitscheckbox);
            // Set only after startup and page opening, so those ran under the real SDK; 29 makes
            // the install ask for storage permission before the confirm.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
            install.performClick();
            AppHost.until(() -> shadowOf(m).getLastRequestedPermission() != null, 5000);
            // Delivers a refusal by calling the result callback directly with request code 1.
            m.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
            AppHost.until(() -> AppHost.find("مجوز دسترسی به حافظه") != null, 5000);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            // With the permissions held, a second click skips the request and goes straight to the
            // confirm dialog.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            install.performClick();
            assertEquals("آیا از نصب این کیت مطمئن هستید؟", shadowOf(latestDialog()).getMessage().toString());
        } finally {
            // Restored in finally so a failed assertion cannot leave later code reading 29.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            host.stop();
        }
    }

    static File gameFiles() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + GAME + "/files");
    }

    /**
     * Registers a bare PackageInfo with Robolectric's package manager so the app's lookups of that
     * package name succeed.
     */
    static void installPackage(String name) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /** Clicks the home list's row (a team with links_status 0) and returns the install page's Install button. */
    static TextView openInstallPage(main m) {
        // The list fills asynchronously; clicking before a row exists would fail, hence the wait
        // of up to 15 seconds.
        AppHost.until(() -> m._teamlistview.IsInitialized() && ((ListView) m._teamlistview.getObject()).getChildCount() > 0, 15000);
        ((ViewGroup) ((ListView) m._teamlistview.getObject()).getChildAt(0)).getChildAt(0).performClick();
        // The page is ready when a panel was pushed and a view tagged with a Map exists; find
        // returns the first such view.
        AppHost.until(() -> m._panelstack.getSize() > 0 && find(v -> v.getTag() instanceof Map) != null, 10000);
        return (TextView) find(v -> v.getTag() instanceof Map);
    }

    static void check(CheckBoxWrapper... boxes) {
        // Sets the wrapped CheckBox views directly, without clicks.
        Arrays.stream(boxes).forEach(b -> ((CheckBox) b.getObject()).setChecked(true));
    }

    /**
     * Last dialog answer() handled, shared by all tests in this class.
     */
    static AlertDialog shown;

    /** The next dialog the app shows (a new one, not the last answered). */
    static AlertDialog latestDialog() {
        // Robolectric keeps reporting a dismissed dialog as latest, so the wait also requires a
        // dialog other than shown that is still showing.
        AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != shown
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Answers the next dialog; returns the button's text. */
    static String answer(int button) {
        shown = latestDialog();
        shown.getButton(button).performClick();
        // Text read after the click, from the same dialog.
        return shown.getButton(button).getText().toString();
    }

    static ViewGroup container() {
        // Found by its "mContainer" tag; null when no view carries that tag.
        return (ViewGroup) find(v -> "mContainer".equals(v.getTag()));
    }

    /** The first view under the activity's window that matches (the Install button carries the team map as its tag). */
    static View find(Predicate<View> p) {
        // Breadth-first from the decor view, hidden views included, so the match nearest the root
        // comes first; null when nothing matches.
        ArrayDeque<View> todo = new ArrayDeque<>(List.of(main.mostCurrent.getWindow().getDecorView()));
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (p.test(v)) {
                return v;
            }
            // Non-group views add no children; the instanceof test sits in the loop condition.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                todo.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }
}
