/*
 * Builds JSON results whose put overloads never let a JSONException escape. Each override
 * delegates to JSONObject.put, prints the stack trace if it fails and then returns null instead of
 * the object, so callers that chain puts must expect null after a failed put.
 */
package com.jaldaren.payment.main.model;

import org.json.JSONException;
import org.json.JSONObject;

public class JsResult extends JSONObject {
    /**
     * Status codes for callers to place in a result; nothing in this class sets them.
     */
    public final static int SUCCESS = 200;
    public final static int Fail = 100;
    public final static int NO_PERMISSION = 300;
    public final static int USER_CANCLE = 400;

    @Override
    public JSONObject put(String str, int val) {
        try {
            return super.put(str, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public JSONObject put(String str, Object val) {
        try {
            return super.put(str, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public JSONObject put(String str, boolean val) {
        try {
            return super.put(str, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public JSONObject put(String str, double val) {
        try {
            return super.put(str, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike the other overloads, this one keeps throws JSONException in its signature, but the
     * catch stops a JSONException from leaving it.
     */
    @Override
    public JSONObject put(String str, long val) throws JSONException {
        try {
            return super.put(str, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
