package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Umeng push's UMessage: a pushed message as the push server sends it (JSON). */
public class UMessage {
    private final JSONObject raw;
    public String msg_id;
    public String display_type;
    public Map<String, String> extra;

    /**
     * This stub reads only msg_id, display_type and extra, while Umeng's UMessage also parses
     * fields such as title, text and custom.
     */
    public UMessage(JSONObject raw) throws JSONException {
        this.raw = raw;
        msg_id = raw.optString("msg_id");
        display_type = raw.getString("display_type");
        JSONObject e = raw.optJSONObject("extra");
        if (e != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = e.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, e.getString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
