// Stand-in for the Facebook SDK's Graph API requests (not available here): a request answers with
// the JSON that a test's own call registered for its method and path, else with an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final Map<String, String> sAnswers = new ConcurrentHashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private Bundle parameters;
    private Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(org.json.JSONArray objects, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
    }

    /** For a test's own call: what the Graph API answers to this method and path, as JSON text. */
    public static void setAnswer(HttpMethod httpMethod, String graphPath, String json) {
        sAnswers.put(httpMethod + " " + graphPath, json);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "me", null, HttpMethod.GET);
        if (callback != null) {
            request.callback = response -> callback.onCompleted(response.getJSONObject(), response);
        }
        return request;
    }

    /** The friends are the "data" array of the answer for "me/friends". */
    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET);
        request.callback = response -> callback.onCompleted(
                response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data"), response);
        return request;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public GraphResponse executeAndWait() {
        String answer = accessToken == null ? null : sAnswers.get(httpMethod + " " + graphPath);
        if (answer == null) {
            return new GraphResponse(null, new FacebookException("no answer for " + httpMethod + " " + graphPath));
        }
        try {
            return new GraphResponse(new JSONObject(answer), null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
    }

    /** The callback runs on the main thread. */
    public void executeAsync() {
        new Thread(() -> {
            GraphResponse response = executeAndWait();
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
            }
        }).start();
    }
}
