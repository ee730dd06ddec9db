// Stand-in for com.myketbilling.core.MyketBilling, the Myket market's in-app billing library (billing: a plain
// stand-in). IT ANSWERS UNPAID: launchPurchaseFlow never produces a successful purchase by itself; it raises
// <event>_onIabPurchaseFinished(MIabResult, MPurchase) with a failed result and the requested item unpaid.
// The ONLY way to get a successful purchase is a test's own call of the hook answerPurchase(billing, sku, orderId,
// purchaseTime), which raises that event with a successful result and a paid purchase. Nothing else answers paid.
// Members, from main's calls and its myket_* subs: initialize(ba, event, publicKey) (raises
// <event>_onIabSetupFinished: successful when the Myket app, package ir.mservices.market, is installed),
// launchPurchaseFlow(sku, payload), consumeAsync(purchase) (raises <event>_onConsumeFinished: successful only
// for a paid purchase). Events are raised on the main thread (posted on BA.handler), on the BA given to initialize.
package com.myketbilling.core;

import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class MyketBilling {
    private BA ba;
    private String eventName;

    /**
     * publicKey is ignored here, while the Myket library uses it to check the signatures of the
     * purchases the market returns.
     */
    public void initialize(BA ba, String eventName, String publicKey) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        boolean market;
        try {
            ba.context.getPackageManager().getPackageInfo("ir.mservices.market", 0);
            market = true;
        } catch (PackageManager.NameNotFoundException e) {
            market = false;
        }
        MIabResult r = market ? new MIabResult(0, "Setup successful.")
                : new MIabResult(3, "Billing service unavailable: the Myket app is not installed.");
        raise("_oniabsetupfinished", r);
    }

    public void launchPurchaseFlow(String sku, String payload) {
        // No purchase screen is shown and the Myket app is not opened, unlike the Myket library,
        // whose flow sends the user to Myket's purchase screen and answers after the payment or
        // cancel.
        raise("_oniabpurchasefinished", new MIabResult(1, "Unpaid: the billing stand-in answers no purchase."),
                new MPurchase(sku, null, 0, false));
    }

    public void consumeAsync(MPurchase purchase) {
        raise("_onconsumefinished", purchase.paid ? new MIabResult(0, "Successful consume of sku " + purchase.getSku())
                : new MIabResult(8, "Item not owned: " + purchase.getSku()), purchase);
    }

    /** TEST HOOK, the only way to a successful purchase: answers billing's purchase flow paid, raising
     *  <event>_onIabPurchaseFinished with a successful result and this purchase. */
    public static void answerPurchase(MyketBilling billing, String sku, String orderId, long purchaseTime) {
        billing.raise("_oniabpurchasefinished", new MIabResult(0, "Success"),
                new MPurchase(sku, orderId, purchaseTime, true));
    }

    private void raise(String event, Object... args) {
        if (ba == null) {
            throw new IllegalStateException("MyketBilling should first be initialized.");
        }
        final BA target = ba;
        final String name = eventName + event;
        BA.handler.post(() -> target.raiseEvent(this, name, args));
    }
}
