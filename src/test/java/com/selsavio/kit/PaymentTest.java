/*
 * Tests the payment page, the market purchase flow and the token check against the server AppHost
 * starts, with one fresh host per test instance, stopped after each test. home starts main and
 * keeps the server's payment object, whose fields the page shows and which a test may edit before
 * the page reads it. openPaymentPage clicks the buy icon. Views are found by exact text through
 * views and walk, which skip hidden subtrees. Results are read from toasts, dialogs, the panel
 * stack and the server's recorded requests.
 */
package com.selsavio.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import com.myketbilling.core.MyketBilling;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ContentServer;

/** The payment page, pay, check payment and purchase finished. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentTest {
    /**
     * Texts the tests wait for on screen, kept as escapes; each is matched whole by exact or found
     * through AppHost.find.
     */
    static final String EMPTY_FIELD = "\u0641\u06cc\u0644\u062f \u062e\u0627\u0644\u06cc \u0627\u0633\u062a";
    static final String NO_MYKET = "\u0628\u0631\u0627\u06cc \u0627\u062f\u0627\u0645\u0647 \u062e\u0631\u06cc\u062f \u0628\u0627\u06cc\u062f \u0645\u0627\u06cc\u06a9\u062a \u0631\u0627 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f";
    static final String REQUEST_FAILED = "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f";
    static final String PAY_FAILED = "\u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f";
    static final String CHECK = "\u0628\u0631\u0631\u0633\u06cc \u06a9\u0631\u062f\u0646";
    static final String BOUGHT_BEFORE = "\u0642\u0628\u0644\u0627 \u062e\u0631\u06cc\u062f\u0647 \u0627\u06cc\u062f\u061f";

    final AppHost host = new AppHost();
    main m;
    JSONObject payment;

    @After
    public void stop() {
        host.stop();
    }

    /** The home screen behind the check, against a fresh stand-in server. */
    void home() throws Exception {
        m = host.start();
        payment = host.server.data().getJSONObject("payment");
        // The buy icon shows only after startup's checks, so a visible icon means the home screen
        // is ready.
        AppHost.until(() -> m._img_buy_icon.IsInitialized() && m._img_buy_icon.getVisible(), 10000);
    }

    /** Clicks the buy icon and waits for the payment page. */
    void openPaymentPage() throws Exception {
        m._img_buy_icon.getObject().performClick();
        // The page counts as open once its subject text is on screen.
        AppHost.until(() -> exact(payment.optString("payment_subject")) != null, 10000);
    }

    static List<View> views(Predicate<View> p) {
        ArrayList<View> out = new ArrayList<>();
        walk(main.mostCurrent.getWindow().getDecorView(), p, out);
        return out;
    }

    /**
     * Depth-first, parent before children; an invisible view hides its whole subtree, so texts on
     * hidden panels are never matched.
     */
    private static void walk(View v, Predicate<View> p, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (p.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), p, out);
            }
        }
    }

    /**
     * Whole-text match, first in walk order, or null.
     */
    static TextView exact(String text) {
        List<View> found = views(v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    /**
     * Reads the text the server's data holds for key, so assertions follow whatever that data
     * says.
     */
    String message(String key) {
        return host.server.data().optJSONObject("messages").optString(key);
    }

    static void toastShows(String text) {
        AppHost.until(() -> AppHost.find(text) != null, 5000);
    }

    static void installMyket() {
        PackageInfo info = new PackageInfo();
        info.packageName = "ir.mservices.market";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void j9PaymentPageShowsTheServersPaymentInfo() throws Exception {
        home();
        openPaymentPage();
        LaunchTest.screenshot(m, "payment");
        assertNotNull(exact(payment.getString("payment_explain")));
        assertNotNull(exact(payment.getString("discount")));
        // the struck line lies across the price, in its panel, before the discounted price
        TextView price = exact(payment.getString("price"));
        // The struck line is the price panel's second child.
        View line = ((ViewGroup) price.getParent()).getChildAt(1);
        // Worked case: line top 40 and bottom 42 give mid 41, which must lie strictly inside the
        // price's top and bottom, say 30 and 60; the line must also be narrower than the price.
        int mid = (line.getTop() + line.getBottom()) / 2;
        assertTrue(mid > price.getTop() && mid < price.getBottom() && line.getWidth() < price.getWidth());
        TextView pay = exact(payment.getString("button_text"));
        // The pay button carries the product id as its tag.
        assertEquals(payment.getString("productid"), pay.getTag());
        assertNotNull(AppHost.find(BOUGHT_BEFORE));
        // The page's icon is fetched from the server; the wait proves the page asked for the image
        // ending in /payment.png.
        AppHost.until(() -> host.server.requests("image").stream().anyMatch(r -> r.path.endsWith("/payment.png")), 5000);
    }

    /** Clicks the row of the team named name (its row's button passes the click to the list). */
    static void clickTeam(String name) {
        View v = exact(name);
        // Climbs from the text view to the first ancestor with a click listener and clicks that.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void j9TeamWithoutAnswerPageOpensItWithAssetIconAndNoDiscount() throws Exception {
        home();
        // Blanked before the team click, so the page is built with no server icon and no discount.
        payment.put("icon", "").put("discount", "");
        clickTeam("\u062a\u06cc\u0645 \u0637\u0644\u0627\u06cc\u06cc (\u0648\u06cc\u0698\u0647)");
        AppHost.until(() -> exact(payment.optString("payment_subject")) != null, 10000);
        TextView price = exact(payment.getString("price"));
        // No discount: the price panel holds only the price, with no struck line.
        assertEquals(1, ((ViewGroup) price.getParent()).getChildCount());
        ImageView icon = (ImageView) ((ViewGroup) exact(payment.getString("payment_subject")).getParent()).getChildAt(0);
        // The icon is the first child of the subject's panel; with the icon field blank the test
        // expects a bitmap 48 pixels wide.
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void j10PayChecksTheMarketAndTheBillingAnswerGoesToPurchaseFinished() throws Exception {
        home();
        openPaymentPage();
        TextView pay = exact(payment.getString("button_text"));
        // Without the market package installed, the click only toasts NO_MYKET.
        pay.performClick();
        toastShows(NO_MYKET);
        installMyket();
        // Log cleared so the check below sees only this click's exception.
        BA.log.clear();
        pay.performClick();
        // the payload's character set is hidden (""): drawing a character from it fails, the purchase flow is never launched
        toastShows(REQUEST_FAILED);
        assertTrue(BA.log.toString(), BA.log.toString().contains("StringIndexOutOfBoundsException"));
        // the stand-in's unpaid answer toasts the failure
        m._billing.launchPurchaseFlow("kit_gold", "p");
        toastShows(PAY_FAILED);
        // A failed purchase reports nothing to the server: no purchase request is recorded.
        assertTrue(host.server.requests("purchase").isEmpty());
        // a purchase answered by the test's own call: consumed, and PurchaseFinished posted
        MyketBilling.answerPurchase(m._billing, "kit_gold", "ORDER-1", 1700000000000L);
        // The finished purchase is posted to the server with the order id, the product id and the
        // purchase time written as decimal digits.
        AppHost.until(() -> !host.server.requests("purchase").isEmpty(), 10000);
        ContentServer.Request r = host.server.requests("purchase").get(0);
        assertEquals("ORDER-1", r.fields.get("orderId"));
        assertEquals("kit_gold", r.fields.get("productId"));
        assertEquals("1700000000000", r.fields.get("purchaseTime"));
    }

    /** Types token into the check-payment page and presses its check button. */
    static void check(String token) {
        // Fills the first visible EditText, then presses the CHECK button.
        EditText edit = (EditText) views(v -> v instanceof EditText).get(0);
        edit.setText(token);
        exact(CHECK).performClick();
    }

    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // null when no dialog was shown or the latest was dismissed, so waits compare only against
        // a showing dialog.
        return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
    }

    /** Resizes the activity's root as the keyboard would (height less by h), until its layout ran. */
    static void keyboard(main m, int h) {
        // activityBA.vg is the root the app lays out into; its parent's height is taken as the
        // full window.
        View root = m.activityBA.vg;
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        int full = ((View) root.getParent()).getHeight();
        // Worked case: a parent 1000 high and h 300 give a root 700 high; h 0 restores the full
        // height.
        lp.height = full - h;
        root.setLayoutParams(lp);
        // Waits until a layout pass applied the height, so callers measure after it.
        AppHost.until(() -> root.getHeight() == full - h, 5000);
    }

    @Test
    public void j11CheckPaymentPageChecksTheTokenWithTheServer() throws Exception {
        home();
        openPaymentPage();
        AppHost.find(BOUGHT_BEFORE).performClick();
        AppHost.until(() -> exact(CHECK) != null, 5000);
        // BOUGHT_BEFORE pushes the check page over the payment page: two panels.
        assertEquals(2, m._panelstack.getSize());
        // the keyboard's height change moves the page up, and back down when it closes
        View page = ((ViewGroup) m._panelstack.Get(1)).getChildAt(0);
        // Waits for the page's appear animation to end, so its top is read at rest.
        AppHost.until(() -> page.getAlpha() == 1f && page.getVisibility() == View.VISIBLE, 5000);
        int top = page.getTop();
        keyboard(m, 300);
        // The page moves up by exactly the 300 pixels the root lost, and back to its top once
        // restored.
        AppHost.until(() -> page.getTop() == top - 300, 5000);
        keyboard(m, 0);
        AppHost.until(() -> page.getTop() == top, 5000);
        // A blank token of one space is refused on the device with EMPTY_FIELD, and the sign
        // request count stays at two.
        check(" ");
        toastShows(EMPTY_FIELD);
        assertEquals(2, host.server.requests("sign").size());
        check("NOT-A-TOKEN");
        // A token the server does not hold brings its token_bad message in a dialog, while the
        // icon and both panels stay.
        AppHost.until(() -> message("token_bad").equals(dialogMessage()), 10000);
        assertTrue(m._img_buy_icon.getVisible());
        assertEquals(2, m._panelstack.getSize());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Added to the server's token list so the same check now succeeds.
        host.server.data().getJSONArray("tokens").put("TEST-TOKEN-1");
        check("TEST-TOKEN-1");
        // token_ok hides the buy icon, closes every panel and removes the check page.
        AppHost.until(() -> message("token_ok").equals(dialogMessage()), 10000);
        assertFalse(m._img_buy_icon.getVisible());
        assertEquals(0, m._panelstack.getSize());
        assertNull(exact(CHECK));
    }

    @Test
    public void j12PurchaseFinishedAnswerToastsAndOnSuccessHidesTheBuyIcon() throws Exception {
        home();
        openPaymentPage();
        // an unknown product: the server refuses, the icon and the page stay
        MyketBilling.answerPurchase(m._billing, "other", "ORDER-0", 1L);
        toastShows(message("purchase_bad"));
        assertTrue(m._img_buy_icon.getVisible());
        assertEquals(1, m._panelstack.getSize());
        // The page's own product id brings the purchase_ok toast, hides the icon, closes the
        // panels and removes the payment page.
        MyketBilling.answerPurchase(m._billing, payment.getString("productid"), "ORDER-2", 2L);
        toastShows(message("purchase_ok"));
        assertFalse(m._img_buy_icon.getVisible());
        assertEquals(0, m._panelstack.getSize());
        assertNull(exact(payment.getString("payment_subject")));
    }
}
