// Stand-in for the Facebook Graph API, which these machines can't reach: a request answers on
// the main thread with no data.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final String graphPath;
    private final Runnable answer;
    private Bundle parameters = new Bundle();

    private GraphRequest(String graphPath, Runnable answer) {
        this.graphPath = graphPath;
        this.answer = answer;
    }

    public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
        final GraphResponse response = new GraphResponse("me");
        return new GraphRequest("me", () -> callback.onCompleted(null, response));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, final GraphJSONArrayCallback callback) {
        final GraphResponse response = new GraphResponse("me/friends");
        return new GraphRequest("me/friends", () -> callback.onCompleted(null, response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        Log.i("FacebookGraph", graphPath + " " + parameters.getString("fields"));
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
