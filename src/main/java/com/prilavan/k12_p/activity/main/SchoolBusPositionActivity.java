/*
 * Shows an AMap map with the user's own location, a school marker and the position of one selected
 * school bus, refreshed on demand. initIntentData configures the map and location listener and
 * makes the first bus query; BusPositionCallback stores the reply in busData and busList, picks or
 * re-finds selectedBus, then places markers and moves the camera. The requesting flag blocks a
 * second refresh while one is in flight, and busData, which only a reply with code 10000 sets,
 * gates the title-bar bus list popup. Location updates keep currentLocation fresh, and it serves
 * as the camera fallback whenever no bus position can be shown.
 */
package com.prilavan.k12_p.activity.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.location.Location;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.SchoolBusPositionBean;
import com.prilavan.k12_p.bean.SchoolBusPositionData;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.BottomListPopup;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.EmptyUtil;
import com.prilavan.k12_p.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 校车位置页面
 */
public class SchoolBusPositionActivity extends BaseBussActivity implements View.OnClickListener,
        AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener, LocationSource {
    /**
     * 高德地图
     */
    private MapView mapView;
    /**
     * 点击查询校车位置按钮
     */
    private ImageView busImage;
    /**
     * 点击定位到用户位置按钮
     */
    private ImageView locationImage;
    private UiSettings uiSettings;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    /**
     * AMap高德地图专用类
     */
    private CameraUpdate cameraUpdate;
    /**
     * 所有的地标
     */
    private List<Marker> busMarkers;
    /**
     * 当前位置
     */
    private LatLng currentLocation;
    /**
     * 校车位置
     */
    private LatLng busLatLng;
    /**
     * Non-null only after a reply with code 10000, and set back to null when a refresh starts; the
     * title-bar list button does nothing while it is null.
     */
    private SchoolBusPositionData busData = null;
    /**
     * Replaced by each 10000 reply even when empty; the popup's rows follow its order, so a popup
     * index maps straight into this list.
     */
    private List<SchoolBusPositionBean> busList = null;
    /**
     * Kept across refreshes so that a new reply follows the same bus by its ID; null only until
     * the first reply with buses picks the first one.
     */
    private SchoolBusPositionBean selectedBus = null;
    /**
     * 是否正在请求
     */
    private boolean requesting = false;

    /**
     * 首次定位成功时是否移动视角到当前位置
     */
    private boolean followLocation = true;
    /**
     * 展示location dialog
     */
    private Dialog locationDialog = null;
    /**
     * 是否定位失败
     */
    private boolean locationErrorShown = false;

    @Override
    public void initLayout() {
        super.initLayout();
        setTitleVisible(true);
        setDataToastVisible(false);
        setContentView(R.layout.activity_school_bus_position);
        // activity is a base-class field that the toasts, dialogs and popup here take as their
        // context.
        activity = this;
    }

    @Override
    public void initViews() {
        super.initViews();
        mapView = findViewById(R.id.bus_position_map);
        busImage = findViewById(R.id.bus_position_bus_image);
        locationImage = findViewById(R.id.bus_position_location_image);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // The title-bar right text serves as the bus list button, handled in onClick under
        // common_title_right.
        titleRightText.setOnClickListener(this);
        busImage.setOnClickListener(this);
        locationImage.setOnClickListener(this);
    }


    @Override
    public void initIntentData() {
        super.initIntentData();
        titleCenterText.setText("校车位置");
        if (getIntent() != null) {
            String strModule = getIntent().getStringExtra("module");
            if (!EmptyUtil.isEmpty(strModule)) {
                titleCenterText.setText(strModule + "");
            }
        }
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("校车列表");

        // MapView needs onCreate with the saved state before getMap returns a usable map.
        mapView.onCreate(savedState);
        // The map and its settings are fetched once; a later call keeps the existing instances.
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }
        followLocation = true;
        busMarkers = new ArrayList<>();
        myLocationStyle = new MyLocationStyle();
        // 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        // The built-in location and zoom buttons are off; locationImage takes over recentering on
        // the user.
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        aMap.setMyLocationEnabled(true);
        // Sets zoom level 13 once; all later camera moves use changeLatLng, which changes only the
        // center and keeps the current zoom.
        cameraUpdate = CameraUpdateFactory.zoomTo(13);
        aMap.moveCamera(cameraUpdate);
        busList = new ArrayList<>();
        // Called last, after busList and busMarkers exist, because the reply fills them and adds
        // markers to aMap.
        queryBusPositions();
    }

    /**
     * 查询校车位置
     */
    public void queryBusPositions() {
        // Stays true until BusPositionCallback resets it on every path, success, early return or
        // failure.
        requesting = true;
        HashMap<String, Object> busParams = new HashMap<>();
        busParams.put("schoolId", student.getSchoolID());
        busParams.put("studentId", student.getStudentID());
        busParams.put("parentId", student.getStudentID());
        // Asynchronous; the reply is handled on BusPositionCallback, not here.
        apiClient.create(ParentApi.class).selectBusPosition(busParams).enqueue(new BusPositionCallback());
    }

    /**
     * 添加学校位置
     */
    private void addSchoolMarker(String schoolLocation) {
        try {
            // Expects "longitude,latitude": "120.1,30.2" gives LatLng(30.2, 120.1). Any other
            // number of parts adds no marker.
            String[] s = schoolLocation.split(",");
            if (s.length == 2) {
                LatLng latLng = new LatLng(Double.valueOf(s[1]), Double.valueOf(s[0]));
                final MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.health_school_bus_position)).position(latLng).title("学校位置")
                        .snippet(student.getSchoolName()).draggable(false);
                Marker marker = aMap.addMarker(markerOption);
                marker.showInfoWindow();
                busMarkers.add(marker);
            }
        } catch (Exception e) {
            // A non-numeric part, or a null string, throws here and is dropped, so the map shows
            // no school marker and no message.
            return;
        }
    }

    /**
     * 添加校车位置
     */
    private void addBusMarker(SchoolBusPositionBean busInfo) {
        // Requires a non-empty positions list, which each caller checks first; only the first
        // position is drawn.
        LatLng latLng = new LatLng(Double.valueOf(busInfo.getPositions().get(0).getLatitude()), Double.valueOf
                (busInfo.getPositions().get(0).getLongitude()));
        final MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R
                .drawable.health_school_bus_positioning)).position(latLng).title(busInfo.getLineName() + "")
                .snippet(busInfo.getBusLicense() + "").draggable(false);
        Marker marker = aMap.addMarker(markerOption);
        marker.showInfoWindow();
        // Every added marker is also collected in busMarkers.
        busMarkers.add(marker);
    }


    /**
     * Location comes through setMyLocationEnabled and onMyLocationChange, so these LocationSource
     * callbacks do nothing.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onMyLocationChange(Location location) {
        // Latitude above 0 counts as a fix; a null location or a latitude of 0 or below takes the
        // failure branch.
        if (location != null && location.getLatitude() > 0) {
            Logger.error("onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location
                    .getLongitude());
            currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            // Only the first fix recenters the map; later fixes only update currentLocation, so
            // the user's panning is not undone.
            if (followLocation) {
                followLocation = false;
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLocation));
            }
        } else {
            Log.e("amap", "定位失败");
            // The failure dialog opens on its own at most once per activity; after that only the
            // location button reopens it.
            if (!locationErrorShown) {
                locationErrorShown = true;
                locationDialog = CommonUtils.createTwoButtonDialog(activity, "定位服务未开启",
                        "无法获取您的位置哦！请在设置中开启定位服务，开启后才能为您提供更好地服务呢~~~", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != locationDialog) {
                                    locationDialog.dismiss();
                                }
                            }
                        }, false, true, false, "知道了", null);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bus_position_bus_image:
                // 点击查询校车位置按钮
                if (!CommonUtils.isDoubleClick() && !requesting) {
                    // 清除所有的marker
                    aMap.clear(true);
                    requesting = true;
                    // 数据清空
                    busData = null;
                    queryBusPositions();
                }
                break;
            case R.id.bus_position_location_image:
                // 点击定位到用户位置按钮
                if (!CommonUtils.isDoubleClick()) {
                    // 定位到当前位置
                    if (currentLocation != null) {
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLocation));
                    } else if (locationErrorShown) {
                        locationDialog = CommonUtils.createTwoButtonDialog(activity, "定位服务未开启",
                                "无法获取您的位置哦！请在设置中开启定位服务，开启后才能为您提供更好地服务呢~~~", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (null != locationDialog) {
                                            locationDialog.dismiss();
                                        }
                                    }
                                }, false, true, false, "知道了", null);
                    }
                }
                break;
            case R.id.common_title_right:
                // 点击车辆列表按钮
                if (busData != null) {
                    if (busList != null && busList.size() > 0) {
                        ArrayList<String> showData = new ArrayList<>();
                        for (SchoolBusPositionBean busBean : busList) {
                            // Each row reads line name, two spaces, licence, in busList order.
                            showData.add(busBean.getLineName() + "  " + busBean.getBusLicense());
                        }
                        BottomListPopup busDialog = new BottomListPopup(activity, showData);
                        busDialog.showAtLocation(titleRightText, Gravity.BOTTOM, 0, 0);
                        busDialog.setOnItemSelectedListener(new BottomListPopup.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(ArrayList<String> list, int position) {
                                // The popup rows were built from busList in order, so the same
                                // index picks the matching bus.
                                selectedBus = busList.get(position);
                                // The map is cleared, then the school and chosen bus markers are
                                // redrawn, so only that one bus is shown.
                                aMap.clear(true);
                                if (!EmptyUtil.isEmpty(busData.getSchoolPosition())) {
                                    addSchoolMarker(busData.getSchoolPosition());
                                }
                                if (!EmptyUtil.isListEmpty(selectedBus.getPositions())) {
                                    // 加标记
                                    addBusMarker(selectedBus);
                                    // 移动到车辆所在位置
                                    busLatLng = new LatLng(Double.parseDouble(selectedBus.getPositions()
                                            .get(0).getLatitude()), Double.parseDouble(selectedBus.getPositions().get
                                            (0).getLongitude()));
                                    if (busLatLng != null) {
                                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(busLatLng));
                                    }
                                } else {
                                    // 定位到当前位置
                                    if (currentLocation != null) {
                                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLocation));
                                    }
                                }
                            }
                        });
                    } else {
                        CommonUtils.showShortToast(activity, "暂无运行中的校车哦！");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * MapView needs each Activity lifecycle call forwarded to it; these four overrides do that
     * after the superclass call.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 校车列表请求接口回调类
     */
    private class BusPositionCallback extends CommonCallBack<SchoolBusPositionData> {
        @Override
        public void onresponse(Call<SchoolBusPositionData> call, Response<SchoolBusPositionData> response) {
            // A null response or body skips every branch and falls through to the final requesting
            // reset.
            if (response != null && response.body() != null) {
                SchoolBusPositionData busData = response.body();
                if (busData != null) {
                    switch (busData.getRtnCode()) {
                        case 10000:
                            // The local busData shadows the field, so the field is set through
                            // SchoolBusPositionActivity.this.
                            SchoolBusPositionActivity.this.busData = busData;
                            busList = busData.getRtnData();
                            if (busData.getRtnData() != null && busData.getRtnData().size() > 0) {
                                // 显示学校位置，不移动地图到学校位置
                                if (!EmptyUtil.isEmpty(busData.getSchoolPosition())) {
                                    addSchoolMarker(busData.getSchoolPosition());
                                }
                                // 之前未选中校车则显示第一辆
                                if (selectedBus != null) {
                                    boolean sameBus = false;
                                    // Looks for the earlier chosen bus by ID with no break, so the
                                    // last match wins; selectedBus then points at the fresh bean
                                    // with new positions.
                                    for (SchoolBusPositionBean info : busList) {
                                        if (info.getBusID() == selectedBus.getBusID()) {
                                            sameBus = true;
                                            selectedBus = info;
                                        }
                                    }
                                    // The chosen bus is no longer listed: a toast names its
                                    // licence, the camera goes to the user, and no bus marker is
                                    // drawn. selectedBus is kept, so later refreshes keep looking
                                    // for it.
                                    if (!sameBus) {
                                        CommonUtils.showShortToast(activity, "车牌号+" + selectedBus.getBusLicense() +
                                                "校车已结束运行！");
                                        if (currentLocation != null) {
                                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLocation));
                                        }
                                        // Must reset here because the return skips the reset at
                                        // the end of onresponse.
                                        requesting = false;
                                        return;
                                    }
                                } else {
                                    // First reply with buses, or none chosen yet: the first bus in
                                    // the list is used.
                                    selectedBus = busList.get(0);
                                }
                                // A bus with no position data gets no marker; the camera falls
                                // back to the user's location, if known.
                                if (!EmptyUtil.isListEmpty(selectedBus.getPositions())) {
                                    // 加标记
                                    addBusMarker(selectedBus);
                                    // 移动到车辆所在位置
                                    busLatLng = new LatLng(Double.parseDouble(selectedBus.getPositions()
                                            .get(0).getLatitude()), Double.parseDouble(selectedBus.getPositions().get
                                            (0).getLongitude()));
                                    if (busLatLng != null) {
                                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(busLatLng));
                                    }
                                } else {
                                    // 定位到当前位置
                                    if (currentLocation != null) {
                                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLocation));
                                    }
                                }
                            } else {
                                // 无运行中的校车
                                if (!EmptyUtil.isEmpty(busData.getSchoolPosition())) {
                                    addSchoolMarker(busData.getSchoolPosition());
                                }
                                if (currentLocation != null) {
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLocation));
                                }
                            }
                            break;
                        // Code 10002 only draws the school marker; busData is not stored, so the
                        // list button stays inactive.
                        case 10002:
                            if (!EmptyUtil.isEmpty(busData.getSchoolPosition())) {
                                addSchoolMarker(busData.getSchoolPosition());

                            }
                            break;
                        default:
                            // Any other code shows a retry toast and leaves the map as it is.
                            CommonUtils.showShortToast(activity, "获取校车位置失败,请重试！");
                            break;
                    }
                }
            }

            // Clears the flag after every handled reply so the bus button works again.
            requesting = false;
        }

        @Override
        public void onfailure(Call<SchoolBusPositionData> call, Throwable t) {
            // A network or parsing failure also clears the flag, so the user can retry right away.
            requesting = false;
            CommonUtils.showShortToast(activity, "获取校车位置失败,请重试");
        }
    }
}
