package org.cocos2dx.javascript.GoogleIAP;

public class IAPConst {
    // the products the game sells: names the script uses, store ids, and types
    // (0 consumable, 1 non-consumable, 2 subscription)
    public static final String[] items = {"coins", "noads", "vip"};
    public static final String[] itemIDs = {"coins_small", "remove_ads", "vip_monthly"};
    public static final int[] itemTypes = {0, 1, 2};

    // the store's Base64 public key for local signature checks; not kept in the app
    public static final String apiKey = "";
}
