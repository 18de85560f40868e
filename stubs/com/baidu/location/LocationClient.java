package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient: start() takes one fix from Android's LocationManager
 * (network if on, else GPS), looks its address up with Geocoder off the main thread and hands both to the
 * listener on the main thread.
 */
public class LocationClient implements LocationListener {
    private final Context context;
    private BDLocationListener listener;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        lm.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
    }

    @Override
    public void onLocationChanged(final Location location) {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String address = null;
            try {
                List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    address = list.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final BDLocation bdLocation = new BDLocation(location, address);
            main.post(() -> listener.onReceiveLocation(bdLocation));
        }).start();
    }
}
