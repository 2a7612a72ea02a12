// Stand-in for TalkingData items (see TalkingDataGA).
package com.tendcloud.tenddata;

public class TDGAItem {
    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        TalkingDataGA.log("item purchase " + item + " x" + itemNumber + " for " + priceInVirtualCurrency);
    }

    public static void onUse(String item, int itemNumber) {
        TalkingDataGA.log("item use " + item + " x" + itemNumber);
    }
}
