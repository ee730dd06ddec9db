// Stand-in for com.myketbilling.core.MPurchase, a purchase as the Myket billing answers it (billing: a plain
// stand-in, see MyketBilling, which answers unpaid). Only what main calls: IsInitialized, getOrderId, getSku,
// getPurchaseTime. An unpaid answer carries the requested item (sku, payload) with no order id and no time.
package com.myketbilling.core;

public class MPurchase {
    private final String sku;
    private final String orderId;
    private final long purchaseTime;
    final boolean paid;

    MPurchase(String sku, String orderId, long purchaseTime, boolean paid) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.paid = paid;
    }

    public boolean IsInitialized() {
        return sku != null;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    public String toString() {
        return "MPurchase: " + sku + (paid ? " paid, order " + orderId : " unpaid");
    }
}
