package helper;

import org.json.JSONException;
import org.json.JSONObject;

import config.AdConfig;

public final class AdConfigParser {
    /** The keys loadSavedAdConfig reads; a missing key throws. */
    public static AdConfig parse(JSONObject json) throws JSONException {
        return new AdConfig(json.getBoolean("active"), json.getLong("configExpire"), json.getLong("contentExpire"));
    }
}
