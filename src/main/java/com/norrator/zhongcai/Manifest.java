/*
 * Holds the platform permission name strings as constants, so code can refer to them by field
 * instead of text.
 */
package com.norrator.zhongcai;

public final class Manifest {

    public static final class permission {
        public static final String READ_CONTACTS = "android.permission.READ_CONTACTS";
        public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    }
}
