package org.cocos2dx.javascript.analytics;

import static org.cocos2dx.javascript.AppTestSupport.lastLog;
import static org.cocos2dx.javascript.AppTestSupport.launch;
import static org.cocos2dx.javascript.AppTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("appSetting", Context.MODE_PRIVATE);
    }

    @Test
    public void firebaseEventsCarryTheirPairsAndTheUser() {
        launch();
        FirebaseManager.instance.logEvent("shop_open", "from,menu,coins,250");
        String event = lastLog("FirebaseAnalytics");
        assertTrue(event, event.startsWith("event shop_open "));
        assertTrue(event, event.contains(" from=menu") && event.contains(" coins=250"));
        assertTrue(event, event.contains(" uid=5f3a9c0e7b1d2468") && event.contains(" Days=1")
                && event.contains(" VERSION=1.0"));

        FirebaseManager.instance.levelUp(7);
        assertTrue(lastLog("FirebaseAnalytics").contains("event level_up character=5f3a9c0e7b1d2468 level=7"));
        FirebaseManager.instance.earnVirtualCurrency(40);
        assertTrue(lastLog("FirebaseAnalytics").startsWith("event earn_virtual_currency value=40.0"));
        FirebaseManager.instance.spendVirtualCurrency(15, "hint");
        assertTrue(lastLog("FirebaseAnalytics").startsWith("event spend_virtual_currency item_name=hint value=15.0"));
        FirebaseManager.instance.sendLog(1012, 1, 100, 1000L, 33, "joker", true, "", 65000);
        String level = lastLog("FirebaseAnalytics");
        assertTrue(level, level.startsWith("event LevelSuccess ") && level.contains(" level=12")
                && level.contains(" moves=33") && level.contains(" keep=65"));
        FirebaseManager.instance.sendLog(1013, 0, 40, 1000L, 10, "", false, "2", 5000);
        assertTrue(lastLog("FirebaseAnalytics").contains(" crash=40"));
    }

    @Test
    public void uidAndLoginDaysAreKeptAcrossStarts() {
        ActivityController<AppActivity> first = launch();
        FirebaseManager.instance.setUID("player-42");
        first.pause().stop().destroy();

        launch();
        assertEquals("player-42", FirebaseManager.uid);
        assertEquals("1", prefs().getString("login", "").split(",")[3]);
    }

    @Test
    public void loginDaysCountOnlyNewDaysInTheLast30() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long day = 86400000L;
        long first = midnight.getTimeInMillis() - 2 * day;
        long mask = (1 << 29) | (1 << 28);
        prefs().edit().putString("login", first + "," + (first + 3600000) + "," + (first + day) + ",2," + mask).commit();

        launch();
        String[] login = prefs().getString("login", "").split(",");
        assertEquals("3", login[3]);
        assertEquals(String.valueOf(mask | (1 << 27)), login[4]);
        assertEquals(String.valueOf(first), login[0]);

        // a second start on the same day counts no new day
        launch();
        assertEquals("3", prefs().getString("login", "").split(",")[3]);
    }

    @Test
    public void anOldIntUidIsMigratedToAString() {
        prefs().edit().putInt("uid", 12345).commit();
        launch();
        assertEquals("12345", FirebaseManager.uid);
        assertEquals("12345", prefs().getString("uid", null));
    }

    @Test
    public void adjustEventsWithAndWithoutPurchaseDataAndTheSessionLifecycle() {
        ActivityController<AppActivity> app = launch();
        assertTrue(logs("Adjust").contains("resume"));

        AdjustManager.instance.event(AdjustManager.banner_tap);
        assertEquals("event " + AdjustManager.banner_tap, lastLog("Adjust"));

        AdjustManager.AdjustIAPData data = new AdjustManager.AdjustIAPData();
        data.orderId = "GPA.1";
        data.priceValue = 1.99;
        data.currencyCode = "USD";
        data.productId = "coins_small";
        data.level = 8;
        data.times = 2;
        AdjustManager.instance.event(AdjustManager.iap_success, data);
        assertEquals("event " + AdjustManager.iap_success + " revenue=1.99 USD orderId=GPA.1 trans_id=GPA.1"
                + " productId=coins_small level=8 times=2", lastLog("Adjust"));

        AdjustManager.LogRetention(7);
        assertEquals("event " + AdjustManager.retention_7, lastLog("Adjust"));
        AdjustManager.LogLevel(20);
        assertEquals("event " + AdjustManager.level_20, lastLog("Adjust"));
        int before = logs("Adjust").size();
        AdjustManager.LogLevel(21);
        AdjustManager.LogRetention(2);
        assertEquals(before, logs("Adjust").size());

        app.pause();
        assertEquals("pause", lastLog("Adjust"));
    }

    @Test
    public void talkingDataEventsProfileMissionsChargesAndItems() {
        launch();
        TalkingDataManager.instance.onEvent("daily", "day,3,version,old");
        assertTrue(lastLog("TalkingData"), lastLog("TalkingData").startsWith("event daily {Version="));
        assertTrue(lastLog("TalkingData").endsWith(", day=3}"));
        TalkingDataManager.instance.onEvent("shop", "from,menu,coins,");
        String shop = lastLog("TalkingData");
        assertTrue(shop, shop.startsWith("event shop {") && shop.contains("from=menu") && !shop.contains("coins"));
        Map<String, Object> data = new HashMap<>();
        data.put("stars", 3);
        TalkingDataManager.instance.onEvent("win", data);
        assertTrue(lastLog("TalkingData").endsWith(", stars=3}"));

        TalkingDataManager.setAccount("player-7", 5);
        TalkingDataManager.setAccount("player-7", 3);
        assertEquals("profile player-7", lastLog("TalkingData"));
        TalkingDataManager.setAccount("player-7", 6);
        assertEquals("profile player-7 level 6", lastLog("TalkingData"));

        TalkingDataManager.onBegin("level_4");
        TalkingDataManager.onFailed("level_4", "no moves");
        assertEquals("mission failed level_4 no moves", lastLog("TalkingData"));
        TalkingDataManager.onCompleted("level_4");
        assertEquals("mission completed level_4", lastLog("TalkingData"));
        TalkingDataManager.onChargeRequest("o-1", "coins", 0.99, "USD", 500);
        assertEquals("charge request o-1 coins 0.99 USD 500.0 google.play", lastLog("TalkingData"));
        TalkingDataManager.onChargeSuccess("o-1");
        TalkingDataManager.onReward(50, "daily");
        assertEquals("reward 50.0 daily", lastLog("TalkingData"));
        TalkingDataManager.onPurchase("hint", 2, 30);
        TalkingDataManager.onUse("hint", 1);
        assertEquals("item use hint x1", lastLog("TalkingData"));
    }

    @Test
    public void facebookLevelWinIsALevelAchievedEvent() {
        launch();
        FBEventsManager.instance.onEvent("Level_Win", "level,12");
        FBEventsManager.instance.onEvent("Level_Lose", "level,13");
        List<String> events = logs("FacebookAppEvents");
        assertEquals(List.of("event fb_mobile_level_achieved fb_level=12"), events);
    }
}
