package com.umeng.message.inapp;

import android.content.Context;

/** Stand-in for Umeng's in-app message manager: keeps the main activity path the splash opens. */
public class InAppMessageManager {
    private static final InAppMessageManager instance = new InAppMessageManager();
    String mainActivityPath;

    public static InAppMessageManager getInstance(Context context) {
        return instance;
    }

    public void setInAppMsgDebugMode(boolean debug) {
    }

    public void setMainActivityPath(String path) {
        mainActivityPath = path;
    }
}
