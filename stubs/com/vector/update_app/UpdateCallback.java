package com.vector.update_app;

/** Stand-in for the update library's UpdateCallback: the app's hooks around one update check. */
public abstract class UpdateCallback {
    /** Turns the server's answer into the bean; update "Yes" prompts. */
    protected abstract UpdateAppBean parseJson(String json);

    public abstract void onBefore();

    public abstract void onAfter();

    public abstract void noNewApp(String error);
}
