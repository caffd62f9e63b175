// Stand-in for AMap MapView: draws markers as their icons around the camera centre; a tap goes to the click listener, else opens the info window.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout implements Marker.Host {
    private AMap map;
    private TextView infoWindow;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedState) {
        getMap();
        if (savedState != null && savedState.containsKey("amap_zoom")) {
            map.zoom = savedState.getFloat("amap_zoom");
            map.target = new LatLng(savedState.getDouble("amap_lat"), savedState.getDouble("amap_lng"));
        }
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onResume() {
        getMap().setResumed(true);
    }

    public void onPause() {
        getMap().setResumed(false);
    }

    public void onDestroy() {
        getMap().setResumed(false);
        removeAllViews();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putFloat("amap_zoom", getMap().zoom);
        outState.putDouble("amap_lat", getMap().target.latitude);
        outState.putDouble("amap_lng", getMap().target.longitude);
    }

    void addMarkerView(final Marker marker) {
        ImageView icon = new ImageView(getContext());
        if (marker.getIcon() != null) {
            icon.setImageResource(marker.getIcon().getResId());
        }
        icon.setTag(marker);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!map.markerClicked(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void clearMarkers() {
        removeAllViews();
        infoWindow = null;
    }

    void cameraChanged() {
        requestLayout();
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (infoWindow == null) {
            infoWindow = new TextView(getContext());
            infoWindow.setBackgroundColor(0xFFFFFFFF);
            addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        infoWindow.setTag(marker);
        infoWindow.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Unlike AMap, no map tiles are drawn; only the icon views are placed, by a Mercator
        // projection of 256 px per 360 degrees at zoom 0 that doubles with each zoom level, so at
        // zoom 10 a marker 0.01 degrees east of the centre lands about 7 px to its right.
        double pxPerDegree = 256 * Math.pow(2, map == null ? 0 : map.zoom) / 360;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Marker marker = (Marker) child.getTag();
            if (marker == null || marker.getPosition() == null) {
                continue;
            }
            LatLng p = marker.getPosition();
            int x = (right - left) / 2 + (int) ((p.longitude - map.target.longitude) * pxPerDegree);
            int y = (bottom - top) / 2 - (int) ((mercator(p.latitude) - mercator(map.target.latitude)) * pxPerDegree);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int below = child == infoWindow ? h + 40 : h;
            child.layout(x - w / 2, y - below, x + w / 2 + w % 2, y - below + h);
        }
    }

    private static double mercator(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + rad / 2)));
    }
}
