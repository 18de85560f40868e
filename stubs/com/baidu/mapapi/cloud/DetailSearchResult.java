package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Baidu map SDK's DetailSearchResult: the detail search reply's status. */
public class DetailSearchResult {
    public int status;

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
    }
}
