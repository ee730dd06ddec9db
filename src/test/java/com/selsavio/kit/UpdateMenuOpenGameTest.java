/*
 * Robolectric tests that start the app against a ContentServer and drive what follows its first
 * answer: the update prompt's two buttons, the popup menu's items and the open-game button. Each
 * test makes an AppHost, calls start (which waits until either an AlertDialog or the TEAM text is
 * present), and stops the host in finally so a failed assertion still shuts it down. Installed
 * packages are faked with install before or during a test. Started activities are read with
 * nextActivity, which consumes them, so a null result means nothing was started since the previous
 * read.
 */
package com.selsavio.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.PopupMenu;

import androidx.test.platform.app.InstrumentationRegistry;

import anywheresoftware.b4a.BA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.ContentServer;

/** The update prompt, the menu and the open-game button, behind the check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateMenuOpenGameTest {
    /**
     * Package that the app's store intents target; whether install(MYKET) has been called decides
     * if the store actions start an intent or fall back to a toast.
     */
    private static final String MYKET = "ir.mservices.market";
    /**
     * Package that the open-game button tries to launch; until it is installed and given a
     * launcher entry, the button only shows its error toast.
     */
    private static final String GAME = "com.firsttouchgames.dls3";
    /**
     * On-screen text taken as the sign that the home screen is showing: AppHost.find(TEAM)
     * returning non-null means the home screen is up.
     */
    private static final String TEAM = "\u062a\u06cc\u0645 \u0622\u0628\u06cc";

    /** Starts the app against a server whose data version is version (above the app's 1: the answer holds update). */
    private static main start(AppHost host, int version) throws Exception {
        // Each start makes its own ContentServer, and the test edits its data before host.start,
        // so the app's first answer already carries the chosen version.
        host.server = new ContentServer();
        host.server.data().put("version", version);
        main m = host.start();
        // Returns once the app has reached either outcome of the check, the update prompt (an
        // AlertDialog) or the home screen (the TEAM text), with 10000 as the wait's limit.
        AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null || AppHost.find(TEAM) != null, 10000);
        return m;
    }

    private static void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        // Only the package name is registered, which is enough for a presence check but adds no
        // launchable activity; openGameLaunchesItOrToasts adds that separately.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    private static Intent nextActivity() {
        // getNextStartedActivity removes the intent it returns and gives null when none is queued,
        // so each call sees only what was started after the previous call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void updatePositiveOpensMarketPageAndExitsOnPause() throws Exception {
        // Installed before the app starts, so the positive button finds the store package and
        // starts its download page instead of a toast.
        install(MYKET);
        AppHost host = new AppHost();
        try {
            main m = start(host, 2);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(d);
            assertEquals(host.server.data().getJSONObject("update").getString("msg"), shadowOf(d).getMessage().toString());
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Waits until the dialog has closed before reading what the click started.
            AppHost.until(() -> !d.isShowing(), 2000);
            Intent market = nextActivity();
            assertEquals(MYKET, market.getPackage());
            assertEquals("myket://download/" + host.server.data().getJSONObject("update").getString("pkg_name"),
                    market.getDataString());
            // After sending the user to the store, the app sets itself to exit on its next pause
            // and does not show the home screen; pausing through Instrumentation then yields the
            // ExitApplication log line and a finishing activity.
            assertTrue(main._exitonpause);
            assertNull(AppHost.find(TEAM));
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(m);
            assertTrue(BA.log.contains("ExitApplication"));
            assertTrue(m.isFinishing());
        } finally {
            host.stop();
        }
    }

    @Test
    public void updateNegativeShowsHomeScreen() throws Exception {
        AppHost host = new AppHost();
        try {
            start(host, 2);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            AppHost.until(() -> AppHost.find(TEAM) != null, 5000);
            // Declining the update leaves the exit flag false and starts no activity.
            assertFalse(main._exitonpause);
            assertNull(nextActivity());
        } finally {
            host.stop();
        }
    }

    @Test
    public void menuCommentPageAndAboutDialog() throws Exception {
        AppHost host = new AppHost();
        try {
            main m = start(host, 1);
            // no update in the answer: the home screen comes directly
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertNotNull(AppHost.find(TEAM));
            // The menu button is found as the view whose tag is an AriaPopupMenu; the loop keeps
            // the last such view, and if there is none, menuBtn stays null and the click below
            // throws a NullPointerException.
            View menuBtn = null;
            BA.IterableList all = m._activity.GetAllViewsRecursive();
            for (int i = 0; i < all.getSize(); i++) {
                if (((View) all.Get(i)).getTag() instanceof ariagp.popup.AriaPopupMenu) {
                    menuBtn = (View) all.Get(i);
                }
            }
            menuBtn.performClick();
            // The popup opened by that click, read from Robolectric's record of the latest
            // PopupMenu.
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            assertTrue(shadowOf(popup).isShowing());
            // item 1 without Myket: the toast says it is missing
            popup.getMenu().performIdentifierAction(1, 0);
            AppHost.until(() -> AppHost.find("\u0645\u0627\u06cc\u06a9\u062a \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a") != null, 3000);
            assertNull(nextActivity());
            // Installing only after the first attempt shows that the app checks for the store when
            // the item is chosen, not once at launch.
            install(MYKET);
            popup.getMenu().performIdentifierAction(1, 0);
            Intent comment = nextActivity();
            assertEquals(MYKET, comment.getPackage());
            // The comment link carries the app's own package name as its id.
            assertEquals("myket://comment?id=" + m.getPackageName(), comment.getDataString());
            // item 2: the about dialog's panel
            popup.getMenu().performIdentifierAction(2, 0);
            // Item 2 pushes exactly one panel onto _panelstack, tagged msgDialogAbout, and shows
            // it.
            assertEquals(1, m._panelstack.getSize());
            View about = (View) m._panelstack.Get(0);
            assertEquals("msgDialogAbout", about.getTag());
            assertTrue(about.isShown());
            // Waits until layout has given the panel a width, so the screenshot is taken after the
            // panel has been laid out.
            AppHost.until(() -> about.getWidth() > 0, 2000);
            LaunchTest.screenshot(m, "menu_about");
        } finally {
            host.stop();
        }
    }

    @Test
    public void openGameLaunchesItOrToasts() throws Exception {
        AppHost host = new AppHost();
        try {
            start(host, 1);
            // _openbtn_click is static, so the test calls it directly instead of clicking a view;
            // with GAME absent, it shows the error toast and starts nothing.
            main._openbtn_click();
            AppHost.until(() -> AppHost.find("\u0645\u0634\u06a9\u0644\u06cc \u062f\u0631 \u0628\u0627\u0632 \u06a9\u0631\u062f\u0646") != null, 3000);
            assertNull(nextActivity());
            install(GAME);
            // install gives no launcher activity, so this ResolveInfo answers an ACTION_MAIN plus
            // CATEGORY_LAUNCHER query restricted to GAME; the app can then find GAME.MainActivity,
            // and the started intent must name it as its component.
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = GAME;
            ri.activityInfo.name = GAME + ".MainActivity";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME), ri);
            main._openbtn_click();
            Intent game = nextActivity();
            assertEquals(GAME, game.getComponent().getPackageName());
            assertEquals(GAME + ".MainActivity", game.getComponent().getClassName());
        } finally {
            host.stop();
        }
    }
}
