/*
 * Stand-in for the Facebook SDK's GraphResponse (Facebook sign-in can't be reached here):
 * the answer to a request, with no object when the request failed.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }
}
