package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Baidu map SDK's CloudSearchResult: the cloud search reply's status. */
public class CloudSearchResult {
    public int status;

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
    }
}
