/*
 * Wraps the Google Play Billing client so a game can list products, buy, consume, restore
 * purchases and read purchase history, and reports results through static IAPWrapper callbacks.
 * The constructor connects to Play. initIAP loads the product catalogue from IAPConst into a map
 * keyed by product id, and later calls resolve ids, names and types through that map. Product
 * detail queries and restore history queries run as small queues: the first request is sent
 * directly, and this object's own listener methods send the next one until the queue is empty.
 * Purchases reported by Play are merged into a cached list sorted newest first, then consumed,
 * verified and passed on, and a busy flag keeps a second consume from starting while one is
 * outstanding.
 */
package org.cocos2dx.javascript.GoogleIAP;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.javascript.util.LogUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for three Play callbacks: purchase updates, product detail responses for
 * the requestProducts chain, and history responses for the restorePurchase chain.
 */
public class IABBillingClient implements InterfaceIAP, SkuDetailsResponseListener, PurchasesUpdatedListener, PurchaseHistoryResponseListener
{
    private static final String TAG = "IABBillingClient";
    private Context mContext = null;
    private String _initializedErrMsg = "";
    /**
     * When true, which is the default, purchases are passed on without a local signature check.
     * When false and IAPConst.apiKey is set, Security.verifyPurchase checks the signature first.
     */
    private boolean userSideVerification = true;
    /**
     * When true, which is the default, consumable purchases are consumed as soon as they are
     * reported, and an already-owned error triggers a consume.
     */
    private boolean autoConsume = true;

    /**
     * Catalogue entry from IAPConst. Type 0 is a consumable in-app item, 1 is an in-app item that
     * is never consumed here, and 2 is a subscription, as read by getSkuList, getSkuType and
     * isConsumable.
     */
    private class ProductInfo
    {
        public String name;
        public String id;
        public int type;
    }

    private BillingClient billingClient = null;
    /**
     * Keyed by product id, so a repeated id in IAPConst keeps only its last entry. Lookups by name
     * or by type scan the values.
     */
    private ConcurrentHashMap<String, ProductInfo> mProductMap          = new ConcurrentHashMap<>();
    /**
     * Pending detail queries. Each requestProducts call queues up to one in-app query and one
     * subscription query, and onSkuDetailsResponse sends each next one.
     */
    private List<SkuDetailsParams>                 mSkuDetailQueryList  = new ArrayList<>();
    /**
     * Sku types whose history still has to be queried by the restorePurchase chain.
     */
    private List<String>                           mPurchaseHistoryQueryList  = new ArrayList<>();
    /**
     * Details received so far, at most one per sku. purchase reads it to skip a detail query, and
     * the JSON export methods read it too.
     */
    private List<SkuDetails>                       mSkuDetailList        = new ArrayList<>();
    /**
     * Known purchases, at most one per order id, kept sorted newest first by sortPurchaseList.
     */
    private List<Purchase>                         mPurchaseList        = new ArrayList<>();
    /**
     * Tokens waiting to be consumed. toConsum adds a token and then takes one from the front.
     */
    private List<String>                           mConsumeToken      = new ArrayList<>();
    /**
     * Set by toConsum and cleared in its response listener. While it is true, no new consume is
     * started.
     */
    private boolean                                mConsumeing          = false;
    /**
     * handlePurchaseResult consumes this item on an already-owned error. consumeProduct ignores it
     * while it is empty.
     */
    private String                                 mCurPurchaseItem     = "";
    /**
     * Combined result list for getPurchaseHistory and getIapSubHistory, cleared at the start of
     * each call.
     */
    private List<Purchase> purchaseHistory;
    /**
     * Counts history responses for the current getPurchaseHistory call; the report goes out on the
     * second one.
     */
    private int purchaseHistoryFlag;

    /**
     * Builds the client with this object as the purchase listener and starts the connection. The
     * setup result arrives later through IAPWrapper.onInitialized. Until the client is ready, the
     * public query and purchase methods return early.
     */
    public IABBillingClient(Context context)
    {
        if (mContext != null) {
            Log.d(TAG, "IABBillingClient just need init once");
            return;
        }
        // Kept for launchBillingFlow, which casts it to Activity, so the context passed in must be
        // an Activity for purchases to start.
        this.mContext = context;
        _initializedErrMsg = "";

        // Establish connection to Google Play
        if (billingClient == null)
        {
            // setListener(this) routes purchase updates to onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        }

        if (!billingClient.isReady())
        {
            Log.d(TAG, "BillingClient: Start connection...");

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();

                    Log.d(TAG, "onBillingSetupFinished: responseCode=" + responseCode);

                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        IAPWrapper.onInitialized(true);
                    } else {
                        // Kept so the caller can read the reason through getInitializedErrMsg
                        // after a false onInitialized.
                        _initializedErrMsg = "onBillingSetupFinished: responseCode=" + responseCode;
                        IAPWrapper.onInitialized(false);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                    Log.d(TAG, "onBillingServiceDisconected");

                    // A disconnect after a successful setup also reports false through
                    // onInitialized and replaces the stored message.
                    _initializedErrMsg = "onBillingServiceDisconected";
                    IAPWrapper.onInitialized(false);
                }
            });
        }
    }

    /**
     * Turns a billing response code into the text sent to the game. OK gives an empty string. Any
     * other code gives the number, a space and a short phrase; for example, the user-cancel code
     * becomes that code followed by " user canceled". Codes not listed keep the word error after
     * their number.
     */
    private String getDescriptionOfError(int code){
        String errroMessage = "error";

        switch (code)
        {
            case BillingClient.BillingResponseCode.ERROR:
                errroMessage = "error";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                errroMessage = "item already owned";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                errroMessage = "developer error";
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                errroMessage = "feature not support";
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                errroMessage = "billing unavailable";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                errroMessage = "service disconnected";
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                errroMessage = "item not owned";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                errroMessage = "item unavailable";
                break;
            case BillingClient.BillingResponseCode.OK:
                errroMessage = "";
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                errroMessage = "service unavailable";
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                errroMessage = "user canceled";
                break;
        }

        if(BillingClient.BillingResponseCode.OK != code){
            errroMessage = code + " "+errroMessage;
        }

        return errroMessage;
    }


    /**
     * Matches the display name ignoring case and returns the first id found, or an empty string.
     * Map iteration order is not defined, so two products that share a name can give either id.
     */
    private String getSkuByName(String name){
        Iterator it = mProductMap.values().iterator();

        while(it.hasNext()){
            ProductInfo info = (ProductInfo) it.next();
            if(info.name.equalsIgnoreCase(name)){
                return info.id;
            }
        }

        return "";
    }

    /**
     * INAPP, compared ignoring case, collects types 0 and 1. Any other argument is treated as a
     * subscription request and collects only type 2 ids.
     */
    private List<String> getSkuList(String skuType){
        List<String> skuList = new ArrayList<>();

        Iterator it = mProductMap.values().iterator();

        while(it.hasNext()){
            ProductInfo info = (ProductInfo) it.next();
            if(skuType.equalsIgnoreCase(BillingClient.SkuType.INAPP)){
                if(0 == info.type || 1 == info.type){
                    skuList.add(info.id);
                }
            }else{
                if(2 == info.type){
                    skuList.add(info.id);
                }
            }
        }

        return skuList;
    }

    /**
     * Returns INAPP for types 0 and 1 and SUBS for any other type. It returns an empty string when
     * the id is unknown, and purchase takes that as a reason to stop.
     */
    private String getSkuType(String product){
        Iterator it = mProductMap.values().iterator();

        while(it.hasNext()){
            Log.d(TAG, it.toString());
            ProductInfo info = (ProductInfo) it.next();
            if(info.id.equalsIgnoreCase(product)){
                if(0 == info.type || 1 == info.type){
                    return BillingClient.SkuType.INAPP;
                }else{
                    return BillingClient.SkuType.SUBS;
                }
            }
        }
        Log.d(TAG, it.toString());

        return "";
    }

    /**
     * Only type 0 counts as consumable. Unknown ids give false, so the consume paths skip them.
     */
    private boolean isConsumable(String sku)
    {
        Iterator it = mProductMap.values().iterator();

        while(it.hasNext()){
            ProductInfo info = (ProductInfo) it.next();
            if(info.id.equalsIgnoreCase(sku)){
                return 0 == info.type;
            }
        }

        return false;
    }


    /**
     * Returns the first purchase whose sku matches ignoring case. Because mPurchaseList is sorted
     * newest first, that is the newest one.
     */
    private Purchase findPurchaseBySku(String sku)
    {
        Iterator it = mPurchaseList.iterator();

        while (it.hasNext()) {
            Purchase purchase = (Purchase) it.next();
            if(purchase.getSku().equalsIgnoreCase(sku))
            {
                return purchase;
            }
        }

        return null;
    }

    /**
     * Used by the consume listener to map a consumed token back to its purchase for the onConsumed
     * report. Returns null when the token is not cached.
     */
    private Purchase findPurchaseByToken(String token)
    {
        Iterator it = mPurchaseList.iterator();

        while (it.hasNext()) {
            Purchase purchase = (Purchase) it.next();
            if(purchase.getPurchaseToken().equalsIgnoreCase(token))
            {
                return purchase;
            }
        }

        return null;
    }

    /**
     * 更新购买记录, 如果同一个订单(orderId相同)的记录已存在则覆盖.
     */
    private void addPurchaseList(List<Purchase> list){
        if(null != list) {
            for (Purchase purchase : list){
                // Scans backwards so that removing index i does not shift the entries still to be
                // checked.
                for(int i = mPurchaseList.size() - 1; i >=0; --i){
                    if(mPurchaseList.get(i).getOrderId().equals(purchase.getOrderId())){
                        mPurchaseList.remove(i);
                    }
                }
                mPurchaseList.add(purchase);
            }
            // Sorting once after the merge keeps findPurchaseBySku returning the newest purchase
            // for a sku.
            sortPurchaseList();
        }
    }

    /**
     * Replaces any cached detail for the same sku (exact, case-sensitive match) and appends the
     * new one at the end, so the exported list follows arrival order.
     */
    private void addSkuDetailList(List<SkuDetails> list){
        if(null != list) {
            for (SkuDetails data : list){

                for(int i = mSkuDetailList.size() - 1; i >=0; --i){
                    if(mSkuDetailList.get(i).getSku().equals(data.getSku())){
                        mSkuDetailList.remove(i);
                    }
                }
                mSkuDetailList.add(data);
            }
        }
    }


    public boolean isAutoConsume()
    {
        return (autoConsume);
    }

    /**
     * 检验购物车中的订阅是否已经存放在列表中
     */
    private boolean isPurchaseExistInHistory(List<Purchase> list,
                                             Purchase historyData) {
        // A null list or a null purchase counts as already present, so purchaseHistoryAddIf adds
        // nothing in that case. Otherwise matching is by exact purchase token.
        if (list != null && historyData != null) {
            Iterator<Purchase> it = list.iterator();
            while (it.hasNext()) {
                Purchase purchase = it.next();
                if (purchase.getPurchaseToken().equals(
                        historyData.getPurchaseToken())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Appends each history entry whose token is not already in desPurchase, so a purchase found
     * both in the cache and in the history appears once. Example: the cache holds tokens A and B,
     * the history returns B and C, and the list ends as A, B, C.
     */
    private synchronized void purchaseHistoryAddIf(List<Purchase> desPurchase,
                                                   List<PurchaseHistoryRecord> historyData) {
        if (desPurchase == null || historyData == null) {
            return;
        }
        Iterator<Purchase> it = ((List<Purchase>) (List) historyData).iterator();
        while (it.hasNext()) {
            Purchase data = it.next();
            if (!isPurchaseExistInHistory(desPurchase, data)) {
                desPurchase.add(data);
            }
        }
    }

    /**
     * Sends one JSON object whose purchaseHistory array holds each entry's original JSON. Entries
     * whose JSON does not parse are logged and left out, and the rest of the report still goes
     * out.
     */
    private synchronized void handlePurchaseHistory(List<Purchase> list) {
        JSONObject jObj = new JSONObject();
        JSONArray jArray = new JSONArray();
        Iterator<Purchase> it = list.iterator();

        LogUtils.Log("handlePurchaseHistory");

        while (it.hasNext()) {

            Purchase data = it.next();
            try {
                JSONObject jObj2 = new JSONObject(data.getOriginalJson());
                jArray.put(jObj2);
            } catch (Exception e) {
                Log.w(TAG, e.toString());
            }
        }
        try {
            jObj.put("purchaseHistory", jArray);
        } catch (JSONException e) {
            Log.w(TAG, e.toString());
        }

        LogUtils.Log("jObj = "+jObj.toString());
        IAPWrapper.onPurchaseHistory(jObj.toString());
    }

    /**
     * Sends a bare JSON array of the subscriptions' original JSON. When the list is empty or
     * nothing parses, it sends an empty string, so the receiver can test for empty text.
     */
    private synchronized void handleSubPurchaseHistory(List<Purchase> list) {
        JSONArray jArray = new JSONArray();
        Iterator<Purchase> it = list.iterator();

       LogUtils.Log("handleSubPurchaseHistory");

        while (it.hasNext()) {

            Purchase data = it.next();
            try {
                JSONObject jObj2 = new JSONObject(data.getOriginalJson());
                jArray.put(jObj2);
            } catch (Exception e) {
                Log.w(TAG, e.toString());
            }
        }

        LogUtils.Log("jObj = "+jArray.toString());
        if(jArray.length()>0){
            IAPWrapper.onSubPurchaseHistory(jArray.toString());
        }else{
            IAPWrapper.onSubPurchaseHistory("");
        }

    }

    /**
     * Shared end point for live purchases (bQueryHistory false) and the restore chain (true). On
     * OK the given purchases are merged into the cache. A restore then reports every cached
     * purchase as code 3 and finishes, while a live purchase goes on to consumption and
     * verification. Failures report code 2 for a user cancel and code 1 otherwise, or a failed
     * restore with the error text.
     */
    private void handlePurchaseResult(int result, List<Purchase> purchases, boolean bQueryHistory){
        Log.d(TAG, "handlePurchaseResult:" + result);

        if(result == BillingClient.BillingResponseCode.OK){

            Log.d(TAG, "billing response ok");

            addPurchaseList(purchases);

            //restore history purchase
            if(bQueryHistory){
                // Walks the whole cache rather than just purchases, because the restore chain
                // merged the in-app purchases into it before passing only the subscriptions here.
                Iterator it = mPurchaseList.iterator();

                while (it.hasNext()) {
                    Purchase purchase = (Purchase) it.next();
                    // 3: restored purchase
                    IAPWrapper.onPayResult(this, 3, purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId());
                }
                IAPWrapper.onRestoreComplete(true, "");
            }else{
                purchaseVerifiAndNotify(purchases);
            }

        }else{
            //payment failed
            if(result == BillingClient.BillingResponseCode.USER_CANCELED){
                Log.i(TAG, "User canceled the purchase");
                if(bQueryHistory){
                    IAPWrapper.onRestoreComplete(false, getDescriptionOfError(result));
                }else{
                    // Each purchase gets its own cancel report, with its sku and order id
                    // appended. With no purchases, one report carries only the error text.
                    if(null != purchases){
                        for (Purchase purchase : purchases){
                            IAPWrapper.onPayResult(this, 2, getDescriptionOfError(result), purchase.getSku() + ": " + purchase.getOrderId());
                        }
                    }else{
                        IAPWrapper.onPayResult(this, 2, getDescriptionOfError(result));
                    }
                }

            }else if(result == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && isAutoConsume()){
                // Consumes the tokens Play returned with the owned error (toConsum ignores empty
                // tokens), then consumes mCurPurchaseItem, and still reports a failure.
                if(null != purchases) {
                    for (Purchase purchase : purchases) {
                        toConsum(purchase.getPurchaseToken());
                    }
                }

                //consume current puchase item
                consumeProduct(mCurPurchaseItem);
                if(bQueryHistory){
                    IAPWrapper.onRestoreComplete(false, getDescriptionOfError(result));
                }else{
                    IAPWrapper.onPayResult(this, 1, getDescriptionOfError(result));
                }
            }else{
                // Reached for every other failure code, and for ITEM_ALREADY_OWNED when
                // auto-consume is off.
                if(bQueryHistory){
                    IAPWrapper.onRestoreComplete(false, getDescriptionOfError(result));
                }else{
                    IAPWrapper.onPayResult(this, 1, getDescriptionOfError(result));
                }
            }
        }
    }

    /**
     * Orders purchases by purchase time, descending. For times 100 and 200 the difference is -100,
     * compare returns 1, and the purchase at 200 sorts first. Returning the sign instead of
     * casting the long difference to int keeps large gaps from overflowing.
     */
    private void sortPurchaseList(){
        Collections.sort(mPurchaseList, new Comparator<Purchase>() {
            public int compare(Purchase s1, Purchase s2) {
                long value = s1.getPurchaseTime() - s2.getPurchaseTime();
                if (value < 0) {
                    return 1;
                } else if (value > 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Starts at most one consumeAsync at a time: mConsumeing blocks new starts until the response
     * listener clears it. Null or empty tokens are ignored. The listener reports onConsumed with
     * the purchase's data and the error text, which is empty on success.
     */
    private synchronized void toConsum(String purchaseToken) {

        if(null == purchaseToken || 0 == purchaseToken.length()){
            return;
        }

        mConsumeToken.add(purchaseToken);

        String token = mConsumeToken.remove(0);

        if (!mConsumeing) {
            mConsumeing = true;

            Log.d(TAG, "to consume product");

            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(token)
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {

                @Override
                public void onConsumeResponse(BillingResult billingResult,
                                              String outToken) {
                    mConsumeing = false;
                    Log.d(TAG, "consume product response code:" + billingResult.getResponseCode());
                    // Looks up the token this call was given rather than outToken. If that token
                    // was never merged into mPurchaseList, the listener only logs and reports
                    // nothing.
                    Purchase purchase = findPurchaseByToken(purchaseToken);
                    if(null == purchase){
                        Log.e(TAG, "Consume success, but not find purchase");
                    }else{
                        IAPWrapper.onConsumed(purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId(), getDescriptionOfError(billingResult.getResponseCode()));
                    }
                }
            };

            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    @Override
    public String getVersion(){
        return "0.0.1";
    }

    /**
     * Empty until setup fails or the service disconnects; after that it holds the response text.
     */
    public String getInitializedErrMsg(){
        return _initializedErrMsg;
    }

    /**
     * Rebuilds the catalogue from three parallel IAPConst arrays indexed together. itemIDs sets
     * the count, so items and itemTypes must be at least as long. Call it before requestProducts,
     * purchase or consumeProduct, which all read the map.
     */
    @Override
    public void initIAP(){
        mProductMap.clear();


        for (int i = 0; i< IAPConst.itemIDs.length; ++i){
            ProductInfo info = new ProductInfo();

            info.name = IAPConst.items[i];
            info.id = IAPConst.itemIDs[i];
            info.type = IAPConst.itemTypes[i];

            Log.d(TAG, info.id);

            // Putting by id means a repeated id overwrites the earlier entry.
            mProductMap.put(info.id, info);
        }
    }
    /**
     * Play calls this for purchase updates, including the end of a billing flow, with any response
     * code. It always takes the live path (bQueryHistory false).
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LogUtils.Log("");
        handlePurchaseResult(billingResult.getResponseCode(), purchases, false);
    }

    /**
     * Drives the detail chain started by requestProducts: each OK response is cached, then the
     * next queued query is sent, and once the queue is empty the full cache is exported. Example:
     * with both kinds of product, requestProducts sends INAPP and queues SUBS, the INAPP answer
     * sends SUBS, and the SUBS answer triggers sendSkuDetailListToNative. A failure reports code 1
     * and stops the chain.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        Log.d(TAG, "onSkuDetailsResponse:" + billingResult.getResponseCode());
        int code = billingResult.getResponseCode();

        if(code != BillingClient.BillingResponseCode.OK){
            IAPWrapper.onRequestResult(this, 1, getDescriptionOfError(code), "");
        }else{
            addSkuDetailList(skuDetailsList);

            if(mSkuDetailQueryList.size() > 0) {
                SkuDetailsParams params = mSkuDetailQueryList.get(0);
                mSkuDetailQueryList.remove(0);
                billingClient.querySkuDetailsAsync(params, this);
            }else{
                sendSkuDetailListToNative();
            }
        }
    }

    /**
     * Drives the restore chain: restorePurchase sends the INAPP history query and queues SUBS, and
     * the INAPP answer sends SUBS. The SUBS answer loads Play's cached in-app purchases and hands
     * the cached subscriptions to handlePurchaseResult in restore mode. A failure clears the
     * queue, so a later restore starts fresh, and reports a failed restore.
     */
    @Override
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {

        if(BillingClient.BillingResponseCode.OK == billingResult.getResponseCode()){

            if(mPurchaseHistoryQueryList.size() > 0) {
                String skuType = mPurchaseHistoryQueryList.get(0);
                mPurchaseHistoryQueryList.remove(0);
                billingClient.queryPurchaseHistoryAsync(skuType, this);
            }else{
                //add cached purchase
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                // queryPurchases returns its result directly, so the in-app purchases are merged
                // before the subscriptions are reported.
                addPurchaseList(result.getPurchasesList());

                Purchase.PurchasesResult result2 = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                handlePurchaseResult(result2.getResponseCode(), result2.getPurchasesList(), true);
            }

        }else{
            mPurchaseHistoryQueryList.clear();
            handlePurchaseResult(billingResult.getResponseCode(), null, true);
        }
    }

    /**
     * For each purchase, it first consumes the purchase if it is consumable and auto-consume is
     * on, then calls reportPurchaseData. It then sends code 0, either at once or after
     * Security.verifyPurchase succeeds. The report is sent at once when userSideVerification is
     * true or IAPConst.apiKey is empty. A null list reports a general failure.
     */
    private void purchaseVerifiAndNotify(List<Purchase> purchase){
        if(null == purchase){
            IAPWrapper.onPayResult(this, 1, "purchase failed");
        }else{

            for (Purchase orderData : purchase)
            {
                //consume product if it can consumable
                if(isAutoConsume() && isConsumable(orderData.getSku())){
                    toConsum(orderData.getPurchaseToken());
                }else{
                    Log.d(TAG, "skip consume product:" + orderData.getSku());
                }

                Log.d(TAG, "user side verification:" + userSideVerification);

                IAPWrapper.reportPurchaseData(orderData);

                if(userSideVerification || TextUtils.isEmpty(IAPConst.apiKey)) {
                    Log.d(TAG, "user side verification enable");
                    IAPWrapper.onPayResult(this, 0, orderData.getSku(), orderData.getOriginalJson(), orderData.getSignature(), orderData.getOrderId());
                }else{
                    Log.d(TAG, "user side verification disable");
                    Security.verifyPurchase(IAPConst.apiKey, orderData.getOriginalJson(), orderData.getSignature(), new Security.VerificationListener(orderData) {
                        @Override
                        public void onSignatureVerificationFailed(Purchase purchase, String error) {
                            Log.d(TAG, "verify " + purchase.getSku() + " failed:" + error);
                            IAPWrapper.onPayResult(IABBillingClient.this, 1, "Signature verification failed for " + purchase.getSku() + ", error:" + error);
                        }

                        @Override
                        public void onSignatureVerificationSuccess(Purchase purchase) {
                            Log.d(TAG, "verify success " + purchase.getSku());
                            IAPWrapper.onPayResult(IABBillingClient.this, 0, purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId());
                        }
                    });
                }
            }
        }
    }

    /**
     * Resolves the product's type from the catalogue and starts the billing flow. A client that is
     * not ready or an unknown product only logs and returns, with no callback. With a cached
     * detail the flow launches at once; otherwise the detail for this one sku is fetched first.
     * The flow's outcome arrives later in onPurchasesUpdated; only a failure to launch is reported
     * here, as code 1.
     */
    @Override
    public void purchase(final String productIdentifier){

        if(billingClient == null || !billingClient.isReady())
        {
            Log.w(TAG, "billingClient is null or not ready");
            return;
        }

        final String skuType = getSkuType(productIdentifier);
        if(skuType.length() == 0){
            Log.e(TAG, "can't find product:" + productIdentifier + " type");
            return;
        }

        SkuDetails details = getIAPSkuDetailsBySku(productIdentifier);

        if (details != null) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(details)
                    .build();
            int responseCode = billingClient.launchBillingFlow((Activity) mContext,
                    flowParams).getResponseCode();

            Log.d(TAG, "launchBillingFlow result code:" + responseCode);
            if(responseCode != BillingClient.BillingResponseCode.OK)
            {
                // An already-owned consumable is consumed before the launch failure is reported.
                if(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED == responseCode
                        && isAutoConsume() && isConsumable(productIdentifier)){
                    consumeProduct(productIdentifier);
                }
                IAPWrapper.onPayResult(this, 1, getDescriptionOfError(responseCode));
            }
            return;
        }

        // No cached detail: query Play for this sku with its type, then launch inside the
        // callback.
        List<String> skuList = new ArrayList<>();
        skuList.add(productIdentifier);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(skuType);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // A null list or a null result ends the callback silently, and an empty
                        // list launches nothing.
                        if (skuDetailsList == null || billingResult == null) {
                            return;
                        }

                        for (int i = 0; i < skuDetailsList.size(); i++) {

                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(i))
                                    .build();
                            int responseCode = billingClient.launchBillingFlow((Activity) mContext,
                                    flowParams).getResponseCode();

                            Log.d(TAG, "launchBillingFlow result code:" + responseCode);
                            if(responseCode != BillingClient.BillingResponseCode.OK)
                            {
                                if(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED == responseCode
                                   && isAutoConsume() && isConsumable(productIdentifier)){
                                    consumeProduct(productIdentifier);
                                }
                                IAPWrapper.onPayResult(IABBillingClient.this, 1, getDescriptionOfError(responseCode));
                            }
                        }
                    }
                });
    }

    /**
     * An unknown name is passed on as an empty id.
     */
    public void purchaseByName(String productName){
        purchase(getSkuByName(productName));
    }

    /**
     * Queues one detail query per sku type that has catalogue products and sends the first; the
     * rest follow through onSkuDetailsResponse. With an empty catalogue nothing is sent and no
     * result is reported.
     */
    @Override
    public void requestProducts(){
        if(billingClient == null || !billingClient.isReady())
        {
            Log.w(TAG, "billingClient is null or not ready");
            return;
        }

        List<String> skuList;

        skuList = getSkuList(BillingClient.SkuType.INAPP);

        if(skuList.size() > 0) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList)
                    .setType(BillingClient.SkuType.INAPP).build();
            mSkuDetailQueryList.add(params);
        }

        skuList = getSkuList(BillingClient.SkuType.SUBS);

        if(skuList.size() > 0) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList)
                    .setType(BillingClient.SkuType.SUBS).build();
            mSkuDetailQueryList.add(params);
        }

        if(mSkuDetailQueryList.size() == 0) {
            Log.w(TAG, "sku detail query list size is 0");
        }else{
            try {
                SkuDetailsParams params = mSkuDetailQueryList.remove(0);
                billingClient.querySkuDetailsAsync(params, this);
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }
        }

    } // requestProducts

    /**
     * Exports every cached detail as a JSON array of id, title, desc, price, currencyCode and
     * priceValue, and reports it as code 0. priceValue converts micros to units: 1990000 micros
     * gives 1.99. A JSON error is logged and drops the whole report.
     */
    private void sendSkuDetailListToNative()
    {
        try {
            JSONArray jArray = new JSONArray();
        for (SkuDetails data: mSkuDetailList)
        {
                JSONObject jObj = new JSONObject();

                //SKU id
                jObj.put("id", data.getSku());
            jObj.put("title", data.getTitle());
            jObj.put("desc", data.getDescription());
                //price per unit
            jObj.put("price", data.getPrice());
            jObj.put("currencyCode",data.getPriceCurrencyCode());
            Double priceValue = (data.getPriceAmountMicros()) * 1.0/1000000;
            jObj.put("priceValue",priceValue);
                jArray.put(jObj);
            }

        IAPWrapper.onRequestResult(this, 0, "", jArray.toString());

        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
    } // sendSkuDetailListToNative



    /**
     * Starts the restore chain: INAPP history is queried now, and SUBS is queued for
     * onPurchaseHistoryResponse.
     */
    @Override
    public void restorePurchase(){

        if(billingClient == null || !billingClient.isReady())
        {
            Log.w(TAG, "billingClient is null or not ready");
            return;
        }

        mPurchaseHistoryQueryList.add(BillingClient.SkuType.INAPP);
        mPurchaseHistoryQueryList.add(BillingClient.SkuType.SUBS);

        if(mPurchaseHistoryQueryList.size() > 0) {
            String skuType = mPurchaseHistoryQueryList.get(0);
            mPurchaseHistoryQueryList.remove(0);
            billingClient.queryPurchaseHistoryAsync(skuType, this);
        }
    }

    /**
     * Accepts a product id or a display name. It first merges Play's cached in-app purchases so
     * that recent ones can be found. It then consumes the newest cached purchase of that product,
     * but only if its type is 0. Every early return only logs.
     */
    public void consumeProduct(String productIdentifier){

        if(billingClient == null || !billingClient.isReady())
        {
            Log.w(TAG, "billingClient is null or not ready");
            return;
        }

        if(null == productIdentifier || 0 == productIdentifier.length()){
            return;
        }

        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        addPurchaseList(result.getPurchasesList());

        // The name lookup is tried first; if no name matches, the argument is used as an id.
        String sku = getSkuByName(productIdentifier);
        if(sku.length() != 0){
            productIdentifier = sku;
        }

        if(!isConsumable(productIdentifier)){
            Log.d(TAG, productIdentifier + " is not consumeable");
            return;
        }

        Purchase purchase = findPurchaseBySku(productIdentifier);

        if(null == purchase){
            Log.d(TAG, "can't find purchase");
            return;
        }

        toConsum(purchase.getPurchaseToken());
    } // consumeProduct

    /**
     * Affects only purchases reported after the call, as read in purchaseVerifiAndNotify.
     */
    public void enableUserSideVerification(boolean enable)
    {
        userSideVerification = enable;
    }

    public void setAutoConsume(boolean enable)
    {
        autoConsume = enable;
    }

    /**
     * Reports the subscriptions in Play's local purchase cache through onSubPurchaseHistory.
     * Unlike getPurchaseHistory, it makes no history query. It returns silently when the client is
     * not ready.
     */
    public void getIapSubHistory() {

        if(billingClient == null || !billingClient.isReady())
        {
            return;
        }
        if (purchaseHistory == null) {
            purchaseHistory = new ArrayList<>();
        }
        // 每次调用该方法之前先清空该集合
        purchaseHistory.clear();
        purchaseHistoryFlag = 0;

        final Purchase.PurchasesResult r = billingClient
                .queryPurchases(BillingClient.SkuType.SUBS);
        LogUtils.Log("订阅信息 = "+r.getPurchasesList());
        if(r.getPurchasesList().size()>0){
            LogUtils.Log("r.getPurchasesList().size()="+r.getPurchasesList().size());
        }
        purchaseHistory.addAll(r.getPurchasesList());
        handleSubPurchaseHistory(r.getPurchasesList());
    }

    /**
     * Collects the cached in-app and subscription purchases, then asks Play for both history lists
     * and adds entries whose token is not yet present. The shared listener reports after its
     * second response, whatever the two result codes were.
     */
    public void getPurchaseHistory() {
        if(billingClient == null || !billingClient.isReady())
        {
            Log.w(TAG, "billingClient is null or not ready");
            return;
        }
        if (purchaseHistory == null) {
            purchaseHistory = new ArrayList<Purchase>();
        }
        // 每次调用该方法之前先清空该集合
        purchaseHistory.clear();
        purchaseHistoryFlag = 0;

        final Purchase.PurchasesResult r = billingClient
                .queryPurchases(BillingClient.SkuType.INAPP);
        purchaseHistory.addAll(r.getPurchasesList());

        final Purchase.PurchasesResult r2 = billingClient
                .queryPurchases(BillingClient.SkuType.SUBS);
        purchaseHistory.addAll(r2.getPurchasesList());

        PurchaseHistoryResponseListener historyListener =
                new PurchaseHistoryResponseListener() {

                    @Override
                    public void onPurchaseHistoryResponse(
                            BillingResult responseCode, List<PurchaseHistoryRecord> list) {
                        // Merging and counting under the list's lock keeps the two responses from
                        // interleaving.
                        synchronized (purchaseHistory) {
                            purchaseHistoryAddIf(purchaseHistory, list);

                            // The first response moves the count to 1 and the second to 2; only
                            // then is the merged list sent.
                            purchaseHistoryFlag++;
                            if (purchaseHistoryFlag > 1) {
                                handlePurchaseHistory(purchaseHistory);
                            }
                        }
                    }
                };
        // the history is answered once both types have answered
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, historyListener);
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, historyListener);
    }

    /**
     * Builds the same fields as sendSkuDetailListToNative for one sku, matched exactly. Returns an
     * empty object when the sku has no cached detail. On a JSON error, whatever was added so far
     * is returned.
     */
    public JSONObject getSkuDetailBySku(String sku){
        JSONObject jObj = new JSONObject();
        try{
            for (SkuDetails data: mSkuDetailList){

                if(data.getSku().equals(sku)){
                    //SKU id
                    jObj.put("id", data.getSku());
                    jObj.put("title", data.getTitle());
                    jObj.put("desc", data.getDescription());
                    //price per unit
                    jObj.put("price", data.getPrice());
                    jObj.put("currencyCode",data.getPriceCurrencyCode());
                    Double priceValue = (data.getPriceAmountMicros()) * 1.0/1000000;
                    jObj.put("priceValue",priceValue);
                    break;
                }
            }
        }catch (JSONException e){
            Log.d(TAG, e.toString());
        }

        return jObj;
    }

    /**
     * Exact, case-sensitive match against the cache filled by requestProducts. A null result sends
     * purchase down its query path.
     */
    public SkuDetails getIAPSkuDetailsBySku(String sku){
        for (SkuDetails data: mSkuDetailList){

            if(data.getSku().equals(sku)){
                return data;
            }
        }
        return null;
    }
}
