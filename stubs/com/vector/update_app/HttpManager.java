package com.vector.update_app;

import java.io.File;
import java.util.Map;

/** Stand-in for the update library's HttpManager: the network calls it leaves to the app, each answering on the main thread. */
public interface HttpManager {
    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /** Saves url into the folder path as fileName. */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onResponse(File file);

        void onError(String error);
    }
}
