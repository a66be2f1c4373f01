/*
 * Measures, in whole seconds, how long a level took to move by exactly one step. Other changes, or
 * no change, return 0 and keep the old starting point.
 */
package com.norvomex.module.locks.battery;

public class ChangeTimer {
    private int level;
    private int timestamp;

    public void reset(int level) {
        this.level = level;
        timestamp = (int)(System.currentTimeMillis() / 1000);
    }

    public int measure(int newLevel) {
        int time = 0;
        if (level != newLevel && Math.abs(newLevel - level) == 1){
            time = (int) ((System.currentTimeMillis() / 1000) - timestamp);
            reset(newLevel);
        }
        return time;
    }
}
