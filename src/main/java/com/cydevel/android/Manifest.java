/*
 * Holds the name of the app's maps-receive permission as a string constant.
 */
package com.cydevel.android;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.cydevel.android.permission.MAPS_RECEIVE";
    }
}
