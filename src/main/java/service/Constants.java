/*
 * Holds two location update intervals in milliseconds: 10000 and 30000.
 */
package service;

public class Constants {
    public static final int LOCATION_INTERVAL = 1000 * 10;

    public static final int FASTEST_LOCATION_INTERVAL = 1000 * 30;
}
