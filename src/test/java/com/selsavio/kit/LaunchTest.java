/*
 * Launches main through AppHost.launch and prints the screen texts, app log, a screenshot path and
 * the check's refusal for inspection. It then asserts the startup state left after the
 * package/label check refused.
 */
package com.selsavio.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import anywheresoftware.b4a.BA;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's launcher: the host starts main, and its package/label check refuses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
    @Test
    public void launchRunsLifecycleAndTheCheckRefuses() throws Exception {
        AppHost host = new AppHost();
        main m = host.launch();
        System.out.println("Screen texts: " + AppHost.texts());
        System.out.println("App log: " + BA.log);
        System.out.println("Screenshot: " + screenshot(m, "launch"));
        System.out.println("Check: " + host.refusal);
        // The starter's processBA exists and the activity logged its first-time create, so the
        // lifecycle ran before the check.
        assertNotNull(starter.processBA);
        assertTrue(BA.log.contains("** Activity (main) Create (first time) **"));
        assertNotNull(m._serverclient);
        assertEquals("", main._expectedpackage);
        // The check refused with a NumberFormatException, recorded in host.refusal, and main's
        // toast was never initialized afterwards.
        assertTrue(host.refusal instanceof NumberFormatException);
        assertFalse(m._toast.IsInitialized());
    }

    /** Draws the activity's window into target/screenshots/name.png. */
    static File screenshot(main m, String name) throws Exception {
        View root = m.getWindow().getDecorView();
        // createBitmap refuses a zero width or height, so a window not yet laid out still yields a
        // 1x1 image; NATIVE graphics mode makes draw produce real pixels.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // Relative to the working directory; parent folders are made first.
        File f = new File("target/screenshots/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
