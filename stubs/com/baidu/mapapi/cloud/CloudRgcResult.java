package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Baidu map SDK's CloudRgcResult: the reverse geocode reply's status. */
public class CloudRgcResult {
    public int status;

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
    }
}
