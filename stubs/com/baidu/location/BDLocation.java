package com.baidu.location;

import android.location.Location;

/** Stand-in for the Baidu location SDK's BDLocation: a position and its address. */
public class BDLocation {
    private final Location location;
    private final Address address;

    BDLocation(Location location, String address) {
        this.location = location;
        this.address = new Address(address);
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public Address getAddress() {
        return address;
    }

    public static class Address {
        public final String address;

        Address(String address) {
            this.address = address;
        }
    }
}
