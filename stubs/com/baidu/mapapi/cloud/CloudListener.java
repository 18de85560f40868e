package com.baidu.mapapi.cloud;

/** Stand-in for the Baidu map SDK's CloudListener: receives each cloud request's result and status. */
public interface CloudListener {
    void onGetSearchResult(CloudSearchResult result, int status);

    void onGetDetailSearchResult(DetailSearchResult result, int status);

    void onGetCloudRgcResult(CloudRgcResult result, int status);
}
