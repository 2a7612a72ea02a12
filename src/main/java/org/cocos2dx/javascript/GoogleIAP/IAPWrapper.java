package org.cocos2dx.javascript.GoogleIAP;

import com.android.billingclient.api.Purchase;

import org.cocos2dx.javascript.analytics.AdjustManager;
import org.cocos2dx.javascript.analytics.FirebaseManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public class IAPWrapper {
    // the app's one billing client, made by AppActivity
    public static IABBillingClient client;

    private static void evalScript(String call) {
        Cocos2dxJavascriptJavaBridge.evalString("IAPWrapper." + call);
    }

    public static void onInitialized(boolean success) {
        evalScript("onInitialized(" + success + ")");
    }

    public static void onRequestResult(InterfaceIAP iap, int code, String msg, String products) {
        evalScript("onRequestResult(" + code + ", " + JSONObject.quote(msg) + ", " + JSONObject.quote(products) + ")");
    }

    // code 0 paid, 1 failed, 2 cancelled, 3 restored
    public static void onPayResult(InterfaceIAP iap, int code, String... info) {
        evalScript("onPayResult(" + code + ", " + new JSONArray(Arrays.asList(info)) + ")");
    }

    public static void onRestoreComplete(boolean success, String msg) {
        evalScript("onRestoreComplete(" + success + ", " + JSONObject.quote(msg) + ")");
    }

    public static void onConsumed(String sku, String originalJson, String signature, String orderId, String msg) {
        evalScript("onConsumed(" + new JSONArray(Arrays.asList(sku, originalJson, signature, orderId, msg)) + ")");
    }

    public static void onPurchaseHistory(String history) {
        evalScript("onPurchaseHistory(" + JSONObject.quote(history) + ")");
    }

    public static void onSubPurchaseHistory(String history) {
        evalScript("onSubPurchaseHistory(" + JSONObject.quote(history) + ")");
    }

    public static void reportPurchaseData(Purchase purchase) {
        AdjustManager.AdjustIAPData data = new AdjustManager.AdjustIAPData();
        JSONObject details = client.getSkuDetailBySku(purchase.getSku());
        data.orderId = purchase.getOrderId();
        data.productId = purchase.getSku();
        data.priceValue = details.optDouble("priceValue", 0);
        data.currencyCode = details.optString("currencyCode");
        AdjustManager.instance.event(AdjustManager.iap_success, data);
    }

    public static String getUserId() {
        return FirebaseManager.uid;
    }

    public static String getIAPVerificationServerPath() {
        return System.getProperty("iap.verification.url", "");
    }
}
