package org.cocos2dx.javascript.GoogleIAP;

import static org.cocos2dx.javascript.AppTestSupport.idle;
import static org.cocos2dx.javascript.AppTestSupport.launch;
import static org.cocos2dx.javascript.AppTestSupport.logs;
import static org.cocos2dx.javascript.AppTestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.cocos2dx.javascript.analytics.AdjustManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private IABBillingClient client;

    @Before
    public void start() {
        launch();
        client = IAPWrapper.client;
    }

    /** The arguments of each call of IAPWrapper.NAME the script received, in order. */
    static List<String> calls(String name) {
        String prefix = "IAPWrapper." + name + "(";
        return scripts(prefix).stream().map(l -> l.substring(prefix.length(), l.length() - 1)).collect(Collectors.toList());
    }

    static Purchase purchase(String sku, String orderId, long time) throws Exception {
        JSONObject json = new JSONObject().put("productId", sku).put("orderId", orderId)
                .put("purchaseToken", "token-" + orderId).put("purchaseTime", time)
                .put("packageName", "com.belvalin.solitaire.tripeaks.mint");
        return new Purchase(json.toString(), "signature-" + orderId);
    }

    private void pay(Purchase... purchases) {
        client.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
                List.of(purchases));
    }

    @Test
    public void connectsAndListsTheProductsInAppFirst() throws Exception {
        assertEquals(List.of("true"), calls("onInitialized"));
        client.requestProducts();
        idle();
        List<String> results = calls("onRequestResult");
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("0, \"\", "));
        JSONArray products = new JSONArray(new JSONArray("[" + results.get(0) + "]").getString(2));
        assertEquals(3, products.length());
        assertEquals("vip_monthly", products.getJSONObject(2).getString("id"));
        JSONObject coins = products.getJSONObject(0);
        assertEquals("coins_small", coins.getString("id"));
        assertEquals("Pile of coins", coins.getString("title"));
        assertEquals("500 coins", coins.getString("desc"));
        assertEquals("$0.99", coins.getString("price"));
        assertEquals("USD", coins.getString("currencyCode"));
        assertEquals(0.99, coins.getDouble("priceValue"), 1e-9);

        JSONObject vip = client.getSkuDetailBySku("vip_monthly");
        assertEquals(4.99, vip.getDouble("priceValue"), 1e-9);
        assertEquals(0, client.getSkuDetailBySku("unknown").length());
    }

    @Test
    public void anUnpaidPurchaseIsCancelled() {
        client.purchaseByName("vip");
        idle();
        assertEquals(List.of("2, [\"1 user canceled\"]"), calls("onPayResult"));
        client.requestProducts();
        idle();
        client.purchase("coins_small");
        idle();
        assertEquals(2, calls("onPayResult").size());
        assertTrue(logs("BillingClient").contains("billing flow for coins_small: cancelled by the user"));
    }

    @Test
    public void aPaidConsumableIsReportedConsumedAndSentToAdjust() throws Exception {
        client.requestProducts();
        idle();
        Purchase coins = purchase("coins_small", "GPA.1", 1000);
        pay(coins);
        assertEquals(List.of(new JSONArray(List.of("coins_small", coins.getOriginalJson(), "signature-GPA.1", "GPA.1"))
                .toString().replaceFirst("^\\[", "0, [")), calls("onPayResult"));
        assertTrue(logs("Adjust").contains("event " + AdjustManager.iap_success
                + " revenue=0.99 USD orderId=GPA.1 trans_id=GPA.1 productId=coins_small level=0 times=0"));
        idle();
        List<String> consumed = calls("onConsumed");
        assertEquals(1, consumed.size());
        JSONArray args = new JSONArray(consumed.get(0));
        assertEquals("coins_small", args.getString(0));
        assertEquals("8 item not owned", args.getString(4));

        // a non-consumable is not consumed
        pay(purchase("remove_ads", "GPA.2", 2000));
        idle();
        assertEquals(1, calls("onConsumed").size());
        assertTrue(logs("IABBillingClient").contains("skip consume product:remove_ads"));
    }

    @Test
    public void restoreConsumeAndHistoriesFindNothingOwned() {
        client.restorePurchase();
        idle();
        assertEquals(List.of("true, \"\""), calls("onRestoreComplete"));

        client.consumeProduct("coins");
        client.consumeProduct("noads");
        List<String> log = logs("IABBillingClient");
        assertTrue(log.contains("can't find purchase"));
        assertTrue(log.contains("remove_ads is not consumeable"));

        client.getPurchaseHistory();
        idle();
        assertEquals(List.of("\"{\\\"purchaseHistory\\\":[]}\""), calls("onPurchaseHistory"));
        client.getIapSubHistory();
        assertEquals(List.of("\"\""), calls("onSubPurchaseHistory"));
    }

    @Test
    public void eachErrorCodeIsDescribed() {
        int[] codes = {BillingResponseCode.SERVICE_UNAVAILABLE, BillingResponseCode.BILLING_UNAVAILABLE,
                BillingResponseCode.ITEM_UNAVAILABLE, BillingResponseCode.DEVELOPER_ERROR, BillingResponseCode.ERROR,
                BillingResponseCode.ITEM_ALREADY_OWNED, BillingResponseCode.ITEM_NOT_OWNED,
                BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.FEATURE_NOT_SUPPORTED,
                BillingResponseCode.SERVICE_TIMEOUT, BillingResponseCode.USER_CANCELED};
        for (int code : codes) {
            client.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), null);
        }
        assertEquals(List.of("1, [\"2 service unavailable\"]", "1, [\"3 billing unavailable\"]",
                "1, [\"4 item unavailable\"]", "1, [\"5 developer error\"]", "1, [\"6 error\"]",
                "1, [\"7 item already owned\"]", "1, [\"8 item not owned\"]", "1, [\"-1 service disconnected\"]",
                "1, [\"-2 feature not support\"]", "1, [\"-3 error\"]", "2, [\"1 user canceled\"]"),
                calls("onPayResult"));
    }

    @Test
    public void purchasesReplaceTheSameOrderAndKeepNewestFirst() throws Exception {
        pay(purchase("remove_ads", "A", 1000), purchase("remove_ads", "B", 3000));
        pay(purchase("remove_ads", "A", 5000));
        int paid = calls("onPayResult").size();
        client.restorePurchase();
        idle();
        List<String> restored = calls("onPayResult").subList(paid, calls("onPayResult").size());
        assertEquals(2, restored.size());
        assertTrue(restored.get(0).startsWith("3, ") && restored.get(0).endsWith("\"A\"]"));
        assertTrue(restored.get(0).contains("5000"));
        assertTrue(restored.get(1).endsWith("\"B\"]"));
    }
}
