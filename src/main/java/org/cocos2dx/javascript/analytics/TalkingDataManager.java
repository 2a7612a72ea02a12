/*
 * Reports game analytics to the TalkingData game SDK through a shared instance whose context is
 * set in init. init starts the SDK with the key from string resources and the Google Play channel,
 * and tags the profile's game server by kTestLog. Custom events go through the two onEvent
 * overloads, which attach the app version. The static methods pass mission, virtual-currency, item
 * and profile calls straight to the SDK. setAccount reads the shared instance's context, so init
 * must run before it.
 */
package org.cocos2dx.javascript.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belvalin.solitaire.tripeaks.mint.R;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAProfile;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class TalkingDataManager {
    public static TalkingDataManager instance = new TalkingDataManager();

    private Context mainContext;

    /**
     * Falls back to "-.-.-" when versionName is missing or the lookup throws.
     */
    private String getVersionName(){
        PackageManager packageManager = mainContext.getPackageManager();
        String VersionName = "-.-.-";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mainContext.getPackageName(), 0);
            if (packageInfo.versionName != null && !"".equals(packageInfo.versionName)) {
                VersionName = packageInfo.versionName;
            }
        } catch (Exception e) {
        }
        return VersionName;
    }

    public void init(Context globalContext, boolean kTestLog) {
        mainContext = globalContext;
        TalkingDataGA.init(mainContext, mainContext.getString(R.string.talkingDataKey), "Google Play");

        TDGAProfile.getTDGProfile(mainContext).setGameServer(kTestLog ? "mint-debug" : "mint");
    }

    /**
     * Pairs from msg such as "mode,daily,score,40" give mode=daily and score=40, and a trailing
     * item with no value is dropped. The lowercase version key is removed after Version is added,
     * so only the app version is sent.
     */
    public void onEvent(String key, String msg) {
        Map<String, Object> extraData = new HashMap<>();

        // msg is a comma separated list of key,value pairs
        if (msg != null && msg.length() > 0) {
            String[] strs = msg.split(",");
            for (int i = 0; i + 1 < strs.length; i += 2) {
                extraData.put(strs[i], strs[i + 1]);
            }
        }

        extraData.put("Version", getVersionName());

        if (extraData.containsKey("version")) {
            extraData.remove("version");
        }

        TalkingDataGA.onEvent(key, extraData);
    }

    /**
     * Uses 1 as the minimum level.
     */
    public void setAccount(String userId){
        setAccount(userId, 1);
    }

    /**
     * A null or empty userId reuses the profile tied to the stored context; any other id sets a
     * profile for that id. The level is only ever raised: a profile at level 7 stays at 7 when
     * called with 3.
     */
    public static void setAccount(String userId, int lvl) {
        TDGAProfile profile;
        if (userId == null || userId.isEmpty()) {
            profile = TDGAProfile.getTDGProfile(instance.mainContext);
        } else {
            profile = TDGAProfile.setProfile(userId);
        }
        if (profile.getLevel() < lvl) {
            profile.setLevel(lvl);
        }
    }

    public static void onBegin(String name){
        TDGAMission.onBegin(name);
    }

    /**
     * Records the charge request on the google.play payment channel; onChargeSuccess takes the
     * same orderId.
     */
    public static void onChargeRequest(String orderId, String item, double amount, String currencyType, double currencyAmount){
        TDGAVirtualCurrency.onChargeRequest(orderId, item, amount, currencyType, currencyAmount,"google.play");
    }

    public static void onChargeSuccess(String orderId){
        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }

    public static void onCompleted(String name){
        TDGAMission.onCompleted(name);
    }

    public static void onFailed(String name, String cause){
        TDGAMission.onFailed(name,cause);
    }

    public static void onPurchase(String item,int itemNumber,int priceInVirtualCurrency){
        TDGAItem.onPurchase(item,itemNumber,priceInVirtualCurrency);
    }

    public static void onReward(int coin,String reason){
        TDGAVirtualCurrency.onReward(coin,reason);
    }

    public static void onUse(String item,int number){
        TDGAItem.onUse(item,number);
    }

    /**
     * A null map becomes empty. Otherwise the caller's map is changed in place, losing any version
     * key and gaining Version.
     */
    public void onEvent(String key, Map<String, Object> extraData) {
        if (extraData == null){
            extraData = new HashMap<>();
        }

        if (extraData.containsKey("version")) {
            extraData.remove("version");
        }

        extraData.put("Version", getVersionName());

        TalkingDataGA.onEvent(key, extraData);
    }
}
