package com.qualetro.lib.aboutmsgrender;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0b0001;
        public static final int globaltoast_toast_copied = 0x7f0b001b;
    }
}
