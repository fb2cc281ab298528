/*
 * Holds the device's Android API level, read once when the class loads.
 */
package com.qualetro.imagehosting.util;

import android.os.Build;

/**
 * Constants.
 */
public class C {
    public static final int SDK = Build.VERSION.SDK_INT;
}
