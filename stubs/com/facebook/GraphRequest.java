/*
 * Stand-in for the Facebook SDK's GraphRequest (Facebook sign-in can't be reached here).
 * The /me request answers the local account that holds the token, with the fields asked for
 * in the "fields" parameter ("id", "name", and "email" when the login asked for that permission);
 * a token that is no longer current or has expired gets no object.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers on the main thread, after the caller's code has run, as a network answer would.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = me();
                callback.onCompleted(response.object, response);
            }
        });
    }

    private GraphResponse me() {
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken() || accessToken.isExpired()) {
            return new GraphResponse(null);
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id":
                        object.put("id", accessToken.userId);
                        break;
                    case "name":
                        object.put("name", accessToken.name);
                        break;
                    case "email":
                        if (accessToken.permissions.contains("email")) {
                            object.put("email", accessToken.email);
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null);
        }
        return new GraphResponse(object);
    }
}
