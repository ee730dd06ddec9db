package com.selsavio.kit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;

import ir.hitexroid.lottie.Hitex_LottieAnimationView.LottieView;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.ContentServer;

/** Start request, home screen, network errors and toasts against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAndHomeTest {
    private static final String NO_CONNECTION = "اتصال به اینترنت برقرار نیست";

    /** Colours, the progress animation while the request runs, and the device fields as the server got them. */
    @Test
    public void startRequestSendsDeviceFields() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        byte[] cert = {48, -126, 1, 2, 3, 4, 5};
        PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        pi.signatures = new Signature[]{new Signature(cert)};
        AppHost host = new AppHost();
        try {
            main m = host.start();
            assertEquals(mycodes._themecoloraccent, m.getWindow().getStatusBarColor());
            assertEquals(mycodes._themecolordark, m.getWindow().getNavigationBarColor());
            assertEquals(mycodes._themecolordark, ((ColorDrawable) ((View) m._activity.getObject()).getBackground()).getColor());
            View progress = m._serverclient._progresspanel.getObject();
            assertSame(m._activity.getObject(), progress.getParent());
            LottieView spinner = (LottieView) ((ViewGroup) progress).getChildAt(0);
            assertTrue(spinner.getAnimationName().equals("1714242394500") && spinner.isAnimating());
            AppHost.until(() -> progress.getParent() == null, 10000);
            String sha = String.format("%040X", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(cert)));
            assertEquals(Map.of("", "1", "tokenapp", "a1b2c3d4e5f60718", "VersionCode", "1", "market", "myket",
                    "phone_model", Build.MODEL, "android_version", "Android SDK: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")",
                    "str", sha.replaceAll("(..)(?!$)", "$1:")), host.server.requests("sign").get(0).fields);
            // no signature to read: str is "Null" and the request still goes
            pi.signatures = null;
            host.server.clearRequests();
            m._serverclient._sendrequest("start", Common.createMap(new Object[]{"", "1", "", "1"}), false);
            AppHost.until(() -> !host.server.requests("sign").isEmpty(), 10000);
            assertEquals("Null", host.server.requests("sign").get(0).fields.get("str"));
        } finally {
            host.stop();
        }
    }

    /** Title bar with the buy icon (loaded from icon_buy) and the menu button, one row per team with its icon. */
    @Test
    public void homeScreenShowsTitleBarAndTeams() throws Exception {
        AppHost host = new AppHost();
        try {
            main m = host.start();
            AppHost.until(() -> teamsShown(host, 3), 10000);
            View title = (View) m._img_buy_icon.getObject().getParent();
            assertEquals(mycodes._themecoloraccent, ((ColorDrawable) title.getBackground()).getColor());
            assertTrue(m._img_buy_icon.getVisible());
            AppHost.until(() -> m._img_buy_icon.getObject().getDrawable() instanceof BitmapDrawable, 10000);
            TextView menu = AppHost.find(String.valueOf((char) 58836));
            assertSame(title, menu.getParent());
            assertTrue(menu.getTag() instanceof ariagp.popup.AriaPopupMenu);
            assertTrue(host.server.requests("image").stream().anyMatch(r -> r.path.equals("/DLK/images/buy.png")));
            assertTrue(m._installprocessor._install_app && mycodes._sswi_permission && mycodes._sswi_android == 29);
        } finally {
            host.stop();
        }
        // bought: no buy icon, and its image is not asked for; the rows follow the data (two teams)
        AppHost h = new AppHost();
        try {
            h.server = new ContentServer();
            h.server.data().getJSONObject("info").put("buy_exists", true).put("install_app", false).put("sswi_android", 30);
            h.server.data().getJSONArray("teams").remove(2);
            main m = h.start();
            AppHost.until(() -> teamsShown(h, 2), 10000);
            assertFalse(m._img_buy_icon.getVisible());
            assertFalse(h.server.requests("image").stream().anyMatch(r -> r.path.endsWith("buy.png")));
            assertEquals(2, m._teamlistview.getObject().getAdapter().getCount());
            assertTrue(!m._installprocessor._install_app && mycodes._sswi_android == 30);
        } finally {
            h.stop();
        }
    }

    /** A failure in TLS is shown as no connection (progress hidden, animation and toast); nothing is sent over http. */
    @Test
    public void networkErrorsShowNoConnectionAndNeverFallBackToHttp() throws Exception {
        AppHost host = new AppHost();
        ServerSocket proxy = null;
        try {
            main m = host.start();
            AppHost.until(() -> teamsShown(host, 3), 10000);
            proxy = tlsClosingProxy(host.server.port());
            mycodes._basepath = "https://127.0.0.1:" + proxy.getLocalPort();
            m._serverclient._initialize(m.activityBA);
            host.server.clearRequests();
            m._serverclient._sendrequest("start", Common.createMap(new Object[]{"", "1", "", "1"}), true);
            View progress = m._serverclient._progresspanel.getObject();
            assertNotNull(progress.getParent());
            AppHost.until(() -> AppHost.find(NO_CONNECTION) != null, 10000);
            assertNull(progress.getParent());
            LottieView anim = m._serverclient._lottieview.getObject();
            assertSame(m._activity.getObject(), anim.getParent());
            assertTrue(anim.getAnimationName().equals("147785") && anim.isAnimating());
            assertEquals("https://127.0.0.1:" + proxy.getLocalPort(), mycodes._basepath);
            assertTrue(host.server.requests("sign").isEmpty());
            System.out.println("Screenshot: " + LaunchTest.screenshot(m, "no_connection"));
        } finally {
            if (proxy != null) {
                proxy.close();
            }
            host.stop();
        }
    }

    /** Two toasts one after the other (3 s, 2 s, 400 ms fade); the same message again is queued once. */
    @Test
    public void toastsQueueWithoutRepeat() throws Exception {
        AppHost host = new AppHost();
        try {
            main m = host.start();
            AppHost.until(() -> teamsShown(host, 3), 10000);
            String a = "پیام اول", b = "پیام دوم";
            long t0 = SystemClock.uptimeMillis();
            m._toast._addmessage(a, true);
            m._toast._addmessage(b, false);
            m._toast._addmessage(b, false);
            assertEquals(2, m._toast._messages.getSize());
            assertTrue(AppHost.find(a) != null && AppHost.find(b) == null);
            AppHost.until(() -> AppHost.find(a) == null, 10000);
            long t1 = SystemClock.uptimeMillis() - t0;
            assertTrue("long toast shown " + t1, t1 >= 3000 && t1 < 3300 && AppHost.find(b) == null);
            AppHost.until(() -> AppHost.find(b) != null, 10000);
            long t2 = SystemClock.uptimeMillis() - t0;
            assertTrue("next after the fade " + t2, t2 >= 3400 && t2 < 3700);
            AppHost.until(() -> AppHost.find(b) == null, 10000);
            long t3 = SystemClock.uptimeMillis() - t0 - t2;
            assertTrue("short toast shown " + t3, t3 >= 2000 && t3 < 2300);
            AppHost.until(() -> m._toast._messages.getSize() == 0 && SystemClock.uptimeMillis() - t0 > 8000, 10000);
            assertNull(AppHost.find(b));
        } finally {
            host.stop();
        }
    }

    /** A blank message is skipped and the next one shows; on a panel not set up, the message is dropped. */
    @Test
    public void blankToastIsSkippedAndAnUnsetPanelDropsTheMessage() throws Exception {
        AppHost host = new AppHost();
        try {
            main m = host.start();
            AppHost.until(() -> teamsShown(host, 3), 10000);
            m._toast._addmessage(" ", false);
            m._toast._addmessage("پیام", false);
            AppHost.until(() -> AppHost.find("پیام") != null, 3000);
            lib_toast unset = new lib_toast();
            unset._initialize(m.activityBA, new PanelWrapper());
            unset._addmessage("پیام", false);
            assertEquals(0, unset._messages.getSize());
        } finally {
            host.stop();
        }
    }

    /** The text sizing of the home screen's labels ends for a label that has no height yet. */
    @Test
    public void textSizingEndsForALabelWithNoHeight() throws Exception {
        AppHost host = new AppHost();
        try {
            main m = host.start();
            LabelWrapper label = new LabelWrapper();
            label.Initialize(m.activityBA, "");
            Thread t = new Thread(() -> {
                try {
                    mycodes._textsize_lib(m.activityBA, label, "منو");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            t.setDaemon(true);
            t.start();
            t.join(10000);
            assertFalse(t.isAlive());
        } finally {
            host.stop();
        }
    }

    /** A local port that closes a TLS handshake at once (the client fails in TLS) and passes plain HTTP to the server. */
    private static ServerSocket tlsClosingProxy(int serverPort) throws Exception {
        ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket c = ss.accept();
                    int first = c.getInputStream().read();
                    Socket s = first == 0x16 ? null : new Socket("127.0.0.1", serverPort);
                    if (s == null) {
                        c.shutdownOutput();
                        pipe(c.getInputStream(), OutputStream.nullOutputStream(), c);
                        continue;
                    }
                    s.getOutputStream().write(first);
                    pipe(c.getInputStream(), s.getOutputStream(), s);
                    pipe(s.getInputStream(), c.getOutputStream(), c);
                } catch (Exception e) {
                    // closed
                }
            }
        });
        return ss;
    }

    private static void pipe(InputStream in, OutputStream out, Socket closeAfter) {
        daemon(() -> {
            try (Socket s = closeAfter) {
                in.transferTo(out);
            } catch (Exception e) {
                // a side closed
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /** Each team of the data shows as a row: its name on the button and its icon, loaded from the server, beside it. */
    private static boolean teamsShown(AppHost host, int count) {
        org.json.JSONArray teams = host.server.data().optJSONArray("teams");
        assertEquals(count, teams.length());
        for (int i = 0; i < count; i++) {
            org.json.JSONObject t = teams.optJSONObject(i);
            TextView name = AppHost.find(t.optString("name"));
            if (name == null) {
                return false;
            }
            ImageView icon = (ImageView) ((ViewGroup) name.getParent()).getChildAt(1);
            if (!(icon.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            int colour = ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) & 0xFFFFFF;
            assertEquals(Integer.parseInt(t.optString("color").substring(1), 16), colour);
        }
        return true;
    }
}
