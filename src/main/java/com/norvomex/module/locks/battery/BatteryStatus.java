/*
 * Holds the extras of the latest battery broadcast and derives a percent and an estimated number
 * of seconds remaining from them. Per-percent charge and discharge times start from fixed guesses.
 * adjustEstimates refines them with one ChangeTimer for each mode, and each measures how long a
 * one-step level change took. The plug type alone decides whether the battery counts as charging.
 */
package com.norvomex.module.locks.battery;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.android.internal.os.PowerProfile;

public class BatteryStatus {
    public int status;
    public int scale;
    public int level;
    public int plugged;
    public int voltage;
    public int health;
    public int temperature;
    public String technology;

    Context context;
    ChangeTimer chargeTimer;

    private int chargeEstimate;
    ChangeTimer dischargeTimer;
    private int dischargeEstimate;
    private boolean charging;

    private int capacity;

    /**
     * update must come first, because init reads plugged and level. adjustEstimates comes last,
     * because it needs the timers that init creates.
     */
    public BatteryStatus(Context context, Intent batteryChangeIntent) {
        this.context = context;
        update(batteryChangeIntent);
        init(context);
        adjustEstimates();
    }

    private void init(Context context) {
        this.context = context;


        // Battery capacity from the platform power profile, in mAh.
        PowerProfile powerProfile = new PowerProfile(context);
        this.capacity = (int) powerProfile.getBatteryCapacity();

        int chargeCurrent = getChargeCurrent();

        // Integer steps, divided first: capacity 3000 on AC (1000) gives 3000/1000 = 3, then
        // 3*3600/100 = 108 seconds per percent.
        chargeEstimate = this.capacity / chargeCurrent * 3600 / 100;// charge seconds for each percent according to current power source
        chargeTimer = new ChangeTimer();
        dischargeTimer = new ChangeTimer();
        // Both timers start from the current level and time.
        chargeTimer.reset(level);
        dischargeTimer.reset(level);

        //estimate for each percent for using battery
        dischargeEstimate = 15 * 60; //15 minutes for each percent
    }

    public int getPercent() {
        // Float division before truncation: level 7 on scale 8 gives 0.875*100 = 87. A scale of
        // zero or below, including a missing one, divides by 100 instead.
        return (int) (level / (scale <= 0 ? 100f : scale) * 100);
    }

    /**
     * @return estimated seconds until full while charging, until empty otherwise
     */
    public int getRemainingEstimate() {
        if (charging) {
            // Remaining steps times seconds per step: 108*(100-60) = 4320 s while charging.
            // Unplugged at level 60 it gives 900*60 = 54000 s.
            return chargeEstimate * (scale - level);
        } else {
            return dischargeEstimate * level;
        }
    }

    public void update(Intent batteryChangeIntent) {
        // Extras missing from the intent read as -1, and technology as null.
        this.status = batteryChangeIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        this.scale = batteryChangeIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        this.level = batteryChangeIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        this.plugged = batteryChangeIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        this.voltage = batteryChangeIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        this.health = batteryChangeIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        this.temperature = batteryChangeIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        this.technology = batteryChangeIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
    }

    /**
     * Adjust charge and discharge estimates for future use.
     */
    public void adjustEstimates() {
        // A plugged value of 0 means unplugged; any other value, including -1 when the extra is
        // missing, counts as charging.
        if (plugged == 0) {//unplugged
            charging = false;
            int time = dischargeTimer.measure(this.level);
            // measure returns 0 unless the level moved by exactly one step, so the estimate is
            // kept. A valid sample is averaged in: 600 s against 900 gives 750.
            if (time > 0 && time < 10000)// if timer measured time valid
                dischargeEstimate = (time + dischargeEstimate) / 2;
        } else {//plugged
            charging = true;
            int time = chargeTimer.measure(this.level);
            // The charge sample must also lie strictly between half and double the estimate: with
            // an estimate of 108 that means 55 to 215 seconds.
            if (time > 0 && time < 10000 &&
                    time > (chargeEstimate >> 1) &&
                    time < (chargeEstimate << 1)) {
                chargeEstimate = (time + chargeEstimate) / 2;
            }
        }
    }

    public boolean isCharging() {
        return this.charging;
    }

    public int getChargeCurrent() {
        // 500 covers unplugged and unknown plug types.
        int current = 500;
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                current = 1000;
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                current = 600;
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                current = 800;
                break;

        }
        return current;
    }
}
