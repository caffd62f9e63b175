/*
 * Serializable snapshot of one bus: its id, a line name, a licence string and a list of points.
 * Each point keeps latitude and longitude as strings, so callers parse them to numbers before
 * using a map or doing distance maths.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The nested point type also implements Serializable, so the whole list can be serialized with the
 * bus.
 */
public class SchoolBusPositionBean implements Serializable {
    private int busID;
    private String lineName;
    private String busLicense;
    /**
     * Null until set and returned by reference; the list order is whatever the caller supplied.
     */
    private List<PositionsBean> positions;

    public int getBusID() {
        return busID;
    }

    public void setBusID(int busID) {
        this.busID = busID;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getBusLicense() {
        return busLicense;
    }

    public void setBusLicense(String busLicense) {
        this.busLicense = busLicense;
    }

    public List<PositionsBean> getPositions() {
        return positions;
    }

    public void setPositions(List<PositionsBean> positions) {
        this.positions = positions;
    }

    /**
     * Static nested class, so points are created without a bus instance.
     */
    public static class PositionsBean implements Serializable {
        /**
         * Text, not a double, so a malformed value fails only when a caller parses it.
         */
        private String latitude;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
