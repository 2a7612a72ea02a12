// Stand-in for Google Play Billing's history record (see BillingClient): the history here is
// always empty, so none is ever made.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private PurchaseHistoryRecord() {
    }
}
