package util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import model.AdData;

public final class AdDataParser {
    /** {"type", "contentId", "link", "images": [[url, ...], ...]}; a missing key throws. */
    public static AdData parse(JSONObject json) throws JSONException {
        JSONArray groups = json.getJSONArray("images");
        List<List<String>> images = new ArrayList<>();
        for (int i = 0; i < groups.length(); i++) {
            JSONArray group = groups.getJSONArray(i);
            List<String> urls = new ArrayList<>();
            for (int j = 0; j < group.length(); j++) {
                urls.add(group.getString(j));
            }
            images.add(urls);
        }
        return new AdData(json.getInt("type"), json.getString("contentId"), json.getString("link"), images);
    }
}
