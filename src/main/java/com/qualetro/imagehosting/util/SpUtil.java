/*
 * Reads and writes the chosen image host through one SP key. Any other stored value, or none,
 * counts as no choice, so isServerSaved is false.
 */
package com.qualetro.imagehosting.util;

import com.qualetro.lib.sp.SP;

/**
 * The image host choice, kept under "server" with the values of array image_hosting_servers_value.
 */
public class SpUtil {
    private static final String KEY_SERVER = "server";

    private static final String SERVER_WEIBO = "weibo";

    private static final String SERVER_SMMS = "smms";

    public static boolean isServerSaved(SP sp) {
        return isWeiboServer(sp) || isSmmsServer(sp);
    }

    public static boolean isWeiboServer(SP sp) {
        return SERVER_WEIBO.equals(sp.getString(KEY_SERVER));
    }

    public static boolean isSmmsServer(SP sp) {
        return SERVER_SMMS.equals(sp.getString(KEY_SERVER));
    }

    public static void setWeiboServer(SP sp) {
        // Writes at once through SP.save, which also commits any changes already gathered on that
        // SP.
        sp.save(KEY_SERVER, SERVER_WEIBO);
    }

    public static void setSmmsServer(SP sp) {
        sp.save(KEY_SERVER, SERVER_SMMS);
    }
}
