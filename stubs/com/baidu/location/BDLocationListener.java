package com.baidu.location;

/** Stand-in for the Baidu location SDK's BDLocationListener: gets the location fix. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
