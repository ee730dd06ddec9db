package com.selsavio.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.constants.Colors;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The team row, the install page, the links page and the back key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamPagesTest {
    private final AppHost host = new AppHost();
    private main m;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Press colours; links_status 0 opens the install page, links_status 1 asks, and each answer opens its page. */
    @Test
    public void teamRowOpensTheTeamsPage() throws Exception {
        home();
        View panel = (View) row(0).getParent();
        row(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(366664410, ((ColorDrawable) panel.getBackground()).getColor());
        row(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertEquals(Colors.Transparent, ((ColorDrawable) panel.getBackground()).getColor());
        row(0).performClick();
        assertEquals("PageAnswer", openPage(1).getTag());
        assertEquals("101", sentTeam(1));
        assertEquals("تیم آبی", find(top(), "تیم").getText().toString());
        back(0);

        AlertDialog ask = clickAsking(1);
        assertEquals("نصب اتوماتیک", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("دریافت لینک‌ها", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        m._serverclient._retrofit.Tag = null;
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("PageAnswer", openPage(1).getTag());
        assertEquals("getAnswer", m._serverclient._retrofit.Tag);
        assertEquals("تیم قرمز", find(top(), "تیم").getText().toString());
        back(0);
        clickAsking(1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("MyonPage", openPage(1).getTag());
        assertEquals("getAnswerlink", m._serverclient._retrofit.Tag);
        assertNotNull(find(top(), "تیم قرمز"));
        back(0);
        int sent = host.server.requests("sign").size();
        clickAsking(1).cancel();
        AppHost.until(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing(), 2000);
        assertEquals(sent, host.server.requests("sign").size());
    }

    /** The install page's check boxes, Install carrying the team map, Cancel; PageAnswerShow false asks for payment. */
    @Test
    public void installPageOrPaymentRequest() throws Exception {
        home();
        row(0).performClick();
        View page = openPage(1);
        LaunchTest.screenshot(m, "install_page");
        List<CheckBox> boxes = new ArrayList<>();
        for (View v : all(page)) {
            if (v instanceof CheckBox) {
                boxes.add((CheckBox) v);
                assertTrue(((CheckBox) v).getButtonTintList() != null && v.getWidth() > 0 && v.getHeight() > 0);
            }
        }
        assertEquals(3, boxes.size());
        assertEquals(m._teamlogocheckbox.getObject(), boxes.get(0));
        assertEquals("کیت‌های بازیکن", boxes.get(1).getText().toString());
        assertEquals("کیت‌های دروازه‌بان", boxes.get(2).getText().toString());
        View container = (View) boxes.get(0).getParent();
        assertTrue(container.getWidth() > 0 && container.getHeight() > boxes.get(2).getBottom());
        View install = ((ViewGroup) container).getChildAt(4);
        View cancel = ((ViewGroup) container).getChildAt(5);
        assertEquals("تیم آبی", ((java.util.Map<?, ?>) install.getTag()).get("name"));
        assertTrue(cancel.getLeft() > install.getRight() && cancel.getWidth() == install.getWidth() && install.getWidth() > 0);
        cancel.performClick();
        assertEquals(0, m._panelstack.getSize());

        row(2).performClick();
        AppHost.until(() -> "getPayment".equals(m._serverclient._retrofit.Tag) && m._panelstack.getSize() == 1, 10000);
        assertEquals("103", sentTeam(2));
        assertNotNull(find(top(), "اشتراک طلایی"));
    }

    /** The links page's rows; copy puts the row's link on the clipboard (http unless the base path is https). */
    @Test
    public void linksPageCopiesTheLink() throws Exception {
        home();
        clickAsking(1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        View page = openPage(1);
        LaunchTest.screenshot(m, "links_page");
        List<TextView> copies = new ArrayList<>();
        for (View v : all(page)) {
            if (v.getTag() instanceof String && ((String) v.getTag()).startsWith("https://")) {
                copies.add((TextView) v);
            }
        }
        assertEquals(14, copies.size());
        assertNotNull(find(page, "لینک‌های کیت را کپی کنید"));
        String link = "https://127.0.0.1:" + host.server.port() + "/DLK/images/102_258_home.png";
        assertEquals(link, copies.get(2).getTag());
        assertTrue(((View) copies.get(2).getParent()).getHeight() > 0 && copies.get(2).getWidth() > 0);

        copies.get(2).performClick();
        assertEquals(link.replace("https://", "http://"), clipboard());
        AlertDialog said = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(said.isShowing());
        assertEquals("لینک با موفقیت کپی شد.", org.robolectric.Shadows.shadowOf(said).getMessage().toString());
        said.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        mycodes._basepath = "https://example.invalid";
        copies.get(13).performClick();
        assertEquals(copies.get(13).getTag(), clipboard());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        main._lbl_copy_click();
        AppHost.until(() -> AppHost.find("در کپی لینک مشکلی به وجود آمد") != null, 3000);

        AppHost.find(String.valueOf((char) 58820)).performClick();
        assertEquals(0, m._panelstack.getSize());
        assertNull(page.getParent());
    }

    /** Back closes the top page one at a time (dialogs close, "please wait" while installing), then finishes. */
    @Test
    public void backClosesPagesThenFinishes() throws Exception {
        home();
        AppHost.find(String.valueOf((char) 58836)).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
        AppHost.until(() -> m._panelstack.getSize() == 1, 10000);
        assertEquals("msgDialogAbout", top().getTag());
        back(0);

        row(0).performClick();
        openPage(1);
        assertEquals(0xff000000, m.getWindow().getStatusBarColor());
        clickAsking(1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        View links = openPage(2);

        main._installing = true;
        back(2);
        AppHost.until(() -> AppHost.find("لطفا تا پایان نصب کامل کیت منتظر بمانید") != null, 3000);
        assertEquals(2, m._panelstack.getSize());
        main._installing = false;

        back(1);
        assertNull(links.getParent());
        assertEquals("PageAnswer", top().getTag());
        assertEquals(0xff000000, m.getWindow().getStatusBarColor());
        back(0);
        assertEquals(mycodes._themecoloraccent, m.getWindow().getStatusBarColor());
        assertFalse(m.isFinishing());
        back(-1);
        assertTrue(m.isFinishing());
    }

    /** Back before the first answer, when no page stack is set up yet, is left to Android. */
    @Test
    public void backBeforeTheFirstAnswerIsLeftToAndroid() throws Exception {
        m = host.start();
        assertFalse(main._activity_keypress(KeyEvent.KEYCODE_BACK));
    }

    // ---- helpers

    private void home() throws Exception {
        m = host.start();
        AppHost.until(() -> m._teamlistview.IsInitialized() && ((ListView) m._teamlistview.getObject()).getChildCount() >= 3, 15000);
    }

    /** The button of the team list's row i. */
    private Button row(int i) {
        ViewGroup r = (ViewGroup) ((ListView) m._teamlistview.getObject()).getChildAt(i);
        return (Button) ((ViewGroup) r.getChildAt(0)).getChildAt(0);
    }

    private AlertDialog clickAsking(int i) {
        row(i).performClick();
        AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private String sentTeam(int n) {
        java.util.List<standin.ContentServer.Request> r = host.server.requests("sign");
        return r.get(r.size() - n).fields.get("");
    }

    private View openPage(int depth) {
        AppHost.until(() -> m._panelstack.getSize() == depth, 10000);
        AppHost.until(() -> top().getWidth() > 0, 2000);
        return top();
    }

    private View top() {
        return (View) m._panelstack.Get(m._panelstack.getSize() - 1);
    }

    /** The back key as Android hands it to main (which posts its handling), then the looper. */
    private void back(int depth) {
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.until(() -> depth < 0 || m._panelstack.getSize() == depth, 3000);
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static TextView find(View root, String text) {
        for (View v : all(root)) {
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
                return (TextView) v;
            }
        }
        return null;
    }
}
