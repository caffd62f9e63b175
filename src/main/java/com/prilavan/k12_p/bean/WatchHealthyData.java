/*
 * Holds one reading from a health watch identified by watchId, stamped with a time string. A
 * reading covers steps and kcal, shallow and deep sleep, a wake-up count, pulse, blood oxygen, and
 * a high and low blood pressure pair. Every value is a plain int or string, and no setter checks
 * ranges.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

// One reading of the health watch.
public class WatchHealthyData implements Serializable {
    private String watchId;
    /**
     * The time is kept as text, so sorting or comparing readings needs parsing by the caller.
     */
    private String time;
    private int step;
    private int kcal;
    /**
     * Each sleep phase is split into an hour field and a minute field. Total minutes are hour * 60
     * + minute, so 2 h 30 min gives 150. Nothing here keeps the minute field below 60.
     */
    private int shallowSleepHour;
    private int shallowSleepMinute;
    private int deepSleepHour;
    private int deepSleepMinute;
    private int wakeUpNumber;
    private int pulse;
    private int bloodOxygen;
    /**
     * highBlood and lowBlood together make one pressure reading, and nothing here enforces that
     * high is at least low.
     */
    private int highBlood;
    private int lowBlood;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public int getShallowSleepHour() {
        return shallowSleepHour;
    }

    public void setShallowSleepHour(int shallowSleepHour) {
        this.shallowSleepHour = shallowSleepHour;
    }

    public int getShallowSleepMinute() {
        return shallowSleepMinute;
    }

    public void setShallowSleepMinute(int shallowSleepMinute) {
        this.shallowSleepMinute = shallowSleepMinute;
    }

    public int getDeepSleepHour() {
        return deepSleepHour;
    }

    public void setDeepSleepHour(int deepSleepHour) {
        this.deepSleepHour = deepSleepHour;
    }

    public int getDeepSleepMinute() {
        return deepSleepMinute;
    }

    public void setDeepSleepMinute(int deepSleepMinute) {
        this.deepSleepMinute = deepSleepMinute;
    }

    public int getWakeUpNumber() {
        return wakeUpNumber;
    }

    public void setWakeUpNumber(int wakeUpNumber) {
        this.wakeUpNumber = wakeUpNumber;
    }

    public int getPulse() {
        return pulse;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public int getHighBlood() {
        return highBlood;
    }

    public void setHighBlood(int highBlood) {
        this.highBlood = highBlood;
    }

    public int getLowBlood() {
        return lowBlood;
    }

    public void setLowBlood(int lowBlood) {
        this.lowBlood = lowBlood;
    }
}
