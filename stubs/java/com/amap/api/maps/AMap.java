// Stand-in for AMap's AMap: camera, markers and my-location (the device's last known location every interval, 0,0 when there is none).
package com.amap.api.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private OnMyLocationChangeListener myLocationListener;
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled;
    private boolean resumed;
    float zoom = 10;
    LatLng target = new LatLng(39.90923, 116.397428);

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (myLocationListener != null) {
                myLocationListener.onMyLocationChange(lastKnownLocation());
            }
            handler.postDelayed(this, myLocationStyle.getInterval());
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only the style's interval is used here; unlike AMap, the location type never moves the
     * camera and no location dot is drawn.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocating();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        if (update.target != null) {
            target = update.target;
        }
        mapView.cameraChanged();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mapView);
        mapView.addMarkerView(marker);
        return marker;
    }

    // Removes all markers (and their info window); the my-location dot stays when asked to.
    public void clear(boolean keepMyLocation) {
        mapView.clearMarkers();
        if (!keepMyLocation) {
            myLocationEnabled = false;
            updateLocating();
        }
    }

    boolean markerClicked(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    void setResumed(boolean resumed) {
        this.resumed = resumed;
        updateLocating();
    }

    private void updateLocating() {
        handler.removeCallbacks(locate);
        if (myLocationEnabled && resumed) {
            handler.post(locate);
        }
    }

    /**
     * Unlike AMap, which locates through its own positioning service, this stub reports Android's
     * last known location from the first enabled provider that has one, or a location at 0,0 when
     * permission is missing or nothing is known.
     */
    private Location lastKnownLocation() {
        Context context = mapView.getContext();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        }
        return new Location("amap");
    }
}
