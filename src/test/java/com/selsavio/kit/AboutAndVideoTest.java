/*
 * Drives the about dialog and the video screen through main under Robolectric, with mycodes
 * pointed at the test ContentServer by AppHost.start. The about test opens the dialog from the
 * title bar menu and checks the request the server received, the dialog's place on main's panel
 * stack, the coloured spans of the text row and the image loads. It then walks through the
 * full-screen image and both ways of closing the dialog. The video test clicks the video row and
 * builds activity_videos from the intent that was started, checking the layout, the first create
 * and the player label through pause and resume.
 */
package com.selsavio.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.SimpleExoPlayerViewWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.ContentServer;

/** The about dialog and the video screen, behind the check, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutAndVideoTest {
    /**
     * A one-character label; openAbout finds the title bar's menu view by this text.
     */
    private static final String MENU = String.valueOf((char) 58836);

    /** Menu item 2 asks the server (ac=4) and shows its title, button, text, image and video rows; the image row
     *  opens the full-screen image, back closes it and then the dialog; OK closes a dialog opened again. */
    @Test
    public void aboutDialogShowsTheServersRowsAndCloses() throws Exception {
        AppHost host = new AppHost();
        try {
            main m = host.start();
            // The rows under about/2 in the server's data are the expected dialog contents.
            JSONObject about = host.server.data().getJSONObject("about").getJSONObject("2");
            ListView lv = openAbout(host, m, about);
            ContentServer.Request req = host.server.requests("about").get(0);
            // The dialog content is requested from /sign with the event name and the check id as
            // fields.
            assertEquals("/sign", req.path);
            assertEquals("imgDialogShowAbout", req.fields.get("eventname"));
            assertEquals("2", req.fields.get("idcheck"));
            View back = (View) m._messagedialog._mybackpanel.getObject();
            // The dialog's back panel sits on top of main's panel stack, and the team list is
            // disabled while the dialog is shown.
            assertSame(back, m._panelstack.Get(m._panelstack.getSize() - 1));
            assertFalse(((View) m._teamlistview.getObject()).isEnabled());
            assertTrue(((View) m._messagedialog._mypanel.getObject()).getClipToOutline());
            // text row: "$...$" on the row's BackColor, "#...#" in its TextColor
            TextView text = AppHost.find("This app installs team kits into the game.");
            Spanned s = (Spanned) text.getText();
            BackgroundColorSpan bg = s.getSpans(0, s.length(), BackgroundColorSpan.class)[0];
            assertEquals("team", s.subSequence(s.getSpanStart(bg), s.getSpanEnd(bg)).toString());
            assertEquals(Color.parseColor("#FFF59D"), bg.getBackgroundColor());
            ForegroundColorSpan fg = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
            assertEquals("game", s.subSequence(s.getSpanStart(fg), s.getSpanEnd(fg)).toString());
            assertEquals(Color.parseColor("#1565C0"), fg.getForegroundColor());
            // image row and video thumbnail, loaded from the server
            AppHost.until(() -> loaded(row(lv, 1)), 8000);
            // Row 2 is scrolled into view first, because row() returns null for a position without
            // a child view.
            lv.setSelection(2);
            AppHost.until(() -> row(lv, 2) != null && loaded(row(lv, 2)), 8000);
            // Only requests answered with status 200 count, so both images must actually have been
            // served.
            assertTrue(imagePaths(host).contains("/DLK/images/about_banner.png"));
            assertTrue(imagePaths(host).contains("/DLK/images/about_intro.png"));
            LaunchTest.screenshot(m, "about");

            // image row: a full-screen panel with the loading animation until the image is ready
            lv.setSelection(0);
            AppHost.until(() -> row(lv, 1) != null, 3000);
            // Clicking the image row pushes a full-screen panel on top of the stack, with the
            // loading animation shown until the bitmap arrives.
            row(lv, 1).performClick();
            ViewGroup img = (ViewGroup) m._panelstack.Get(m._panelstack.getSize() - 1);
            assertTrue(loadingVisible(m));
            AppHost.until(() -> !loadingVisible(m) && loaded(img), 8000);
            // The image panel takes the activity's full width and height.
            assertEquals(m._activity.getWidth(), img.getWidth());
            assertEquals(m._activity.getHeight(), img.getHeight());
            LaunchTest.screenshot(m, "about_image");

            // back closes the image, then the dialog
            pressBack(m);
            // Each back press pops one panel; the test polls until the view has no parent before
            // it presses again.
            AppHost.until(() -> img.getParent() == null, 3000);
            pressBack(m);
            AppHost.until(() -> back.getParent() == null, 3000);
            assertEquals(0, m._panelstack.getSize());
            assertTrue(((View) m._teamlistview.getObject()).isEnabled());

            // OK closes; main has no imgDialogShowAbout_Click, so the delayed call finds no sub and does nothing
            openAbout(host, m, about);
            View back2 = (View) m._messagedialog._mybackpanel.getObject();
            AppHost.find(about.getString("button")).performClick();
            AppHost.until(() -> back2.getParent() == null, 3000);
            // Advances the looper by 300 ms, so that any delayed work posted by OK has run before
            // the state is checked.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            assertEquals(0, m._panelstack.getSize());
            assertTrue(((View) m._teamlistview.getObject()).isEnabled());
            // Closing the dialog restores the status bar to the accent colour set in
            // AppHost.start.
            assertEquals(mycodes._themecoloraccent, m.getWindow().getStatusBarColor());
            assertFalse(main.processBA.subExists("imgDialogShowAbout_Click"));
            assertNull(AppHost.find(about.getString("title")));
        } finally {
            host.stop();
        }
    }

    /** The video row starts activity_videos, which loads myexoplayerview (scaled by its script) and plays the URL. */
    @Test
    public void videoRowPlaysItsUrlOnTheVideoScreen() throws Exception {
        // Cleared so that this launch starts like the first in a new process: onCreate builds a
        // new processBA, and the create log says first time.
        activity_videos.processBA = null;
        activity_videos.mostCurrent = null;
        activity_videos.isFirst = true;
        activity_videos.afterFirstLayout = false;
        activity_videos.previousOne = null;
        AppHost host = new AppHost();
        try {
            main m = host.start();
            ListView lv = openAbout(host, m, host.server.data().getJSONObject("about").getJSONObject("2"));
            lv.setSelection(2);
            AppHost.until(() -> row(lv, 2) != null, 3000);
            row(lv, 2).performClick();
            // Robolectric only records the started intent and does not launch it, so the test
            // builds the activity from that intent.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(activity_videos.class.getName(), started.getComponent().getClassName());
            // The URL is the server base path plus the row's video path, stored in the static
            // field before the activity starts.
            assertEquals(mycodes._basepath + "/DLK/images/about_intro.mp4", activity_videos._videourl);

            ActivityController<activity_videos> c = Robolectric.buildActivity(activity_videos.class, started).setup();
            // setup runs create, start and resume; the first layout and the player view's
            // initialization still need the looper to run.
            AppHost.until(() -> activity_videos.afterFirstLayout && c.get()._myexoplayerview.IsInitialized(), 5000);
            activity_videos v = c.get();
            assertTrue(BA.log.contains("** Activity (activity_videos) Create (first time) **"));
            SimpleExoPlayerViewWrapper.PlayerView pv = v._myexoplayerview.getObject();
            // The player view is loaded straight into the root layout and fills it.
            assertSame(v.layout, pv.getParent());
            assertEquals(v.layout.getWidth(), pv.getWidth());
            assertEquals(v.layout.getHeight(), pv.getHeight());
            TextView label = (TextView) pv.getChildAt(0);
            // While playing, the label shows the play marker followed by the file name.
            assertEquals("\u25B6 about_intro.mp4", label.getText().toString());
            // This pause is not finishing, so activity_pause gets UserClosed false and only pauses
            // the player, and the label switches to the pause marker.
            c.pause();
            assertTrue(label.getText().toString().startsWith("\u275A\u275A about_intro.mp4"));
            // resume posts a ResumeMessage, which raises activity_resume and plays again once the
            // looper runs.
            c.resume();
            AppHost.until(() -> label.getText().toString().startsWith("\u25B6"), 3000);
        } finally {
            host.stop();
        }
    }

    /** Opens the about dialog through the title bar's menu (item 2) and waits for the server's title and button. */
    private static ListView openAbout(AppHost host, main m, JSONObject about) throws Exception {
        // The menu view appears only after main's startup, so the test polls for it for up to 10
        // s.
        AppHost.until(() -> AppHost.find(MENU) != null, 10000);
        AppHost.find(MENU).performClick();
        // Selects the item with id 2 from the most recent popup menu.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
        // Waits for both the server's title text and its button text, so the dialog has been
        // filled.
        AppHost.until(() -> AppHost.find(about.optString("title")) != null && AppHost.find(about.optString("button")) != null, 8000);
        return (ListView) m._messagedialog._dialoglv.getObject();
    }

    /** The inner row panel (the "move" panel holding the row's content) shown for position pos, or null. */
    private static ViewGroup row(ListView lv, int pos) {
        // Positions are mapped to child indexes relative to the first visible row; for example,
        // position 2 with first visible position 1 is child 1.
        int i = pos - lv.getFirstVisiblePosition();
        if (i < 0 || i >= lv.getChildCount()) {
            return null;
        }
        // The first child of each list child, and then its first child, is the row's inner panel.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) lv.getChildAt(i)).getChildAt(0)).getChildAt(0);
    }

    /** Whether an ImageView under v shows a loaded bitmap. */
    private static boolean loaded(View v) {
        if (v instanceof ImageView) {
            // Any other drawable, or none, counts as not loaded.
            return ((ImageView) v).getDrawable() instanceof BitmapDrawable;
        }
        // Searches depth first and stops at the first loaded image.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (loaded(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean loadingVisible(main m) {
        try {
            // Wraps the checked exception so that the helper can be used inside until's lambdas.
            return m._messagedialog._al._isloadingvisible();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static java.util.List<String> imagePaths(AppHost host) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (ContentServer.Request r : host.server.requests("image")) {
            if (r.status == 200) {
                out.add(r.path);
            }
        }
        return out;
    }

    private static void pressBack(main m) {
        // Calls main's key handler directly with a key-down event; no key-up event is sent.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
