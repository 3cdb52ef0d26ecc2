/*
 * Stand-in for the Facebook SDK's GraphResponse (Facebook sign-in can't be reached here):
 * the answer to a request, with the error it failed with, if any.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    final JSONObject object;
    final FacebookException error;

    GraphResponse(JSONObject object, FacebookException error) {
        this.object = object;
        this.error = error;
    }
}
