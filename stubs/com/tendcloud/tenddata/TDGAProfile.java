// Stand-in for the TalkingData player profile (see TalkingDataGA): a profile keeps its level.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TDGAProfile {
    private static final Map<String, TDGAProfile> profiles = new HashMap<>();
    private static TDGAProfile current;

    private final String accountId;
    private int level;

    private TDGAProfile(String accountId) {
        this.accountId = accountId;
    }

    public static synchronized TDGAProfile getTDGProfile(Context context) {
        if (current == null) {
            current = setProfile("anonymous");
        }
        return current;
    }

    public static synchronized TDGAProfile setProfile(String accountId) {
        TDGAProfile profile = profiles.get(accountId);
        if (profile == null) {
            profile = new TDGAProfile(accountId);
            profiles.put(accountId, profile);
        }
        current = profile;
        TalkingDataGA.log("profile " + accountId);
        return profile;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        TalkingDataGA.log("profile " + accountId + " level " + level);
    }

    public void setGameServer(String gameServer) {
        TalkingDataGA.log("profile " + accountId + " server " + gameServer);
    }
}
