package com.evveza.classicmarketing;

public class AllValiable {
    /**
     * Set when the device's date, time or time zone was changed (DateTimeChangeReceiver).
     */
    public static boolean getdattimechanged = false;
}
