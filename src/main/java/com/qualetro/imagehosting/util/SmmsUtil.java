/*
 * Checks a picture against the upload rules before it is sent, and moves a returned URL onto
 * another host. The size check uses the file's byte length, and the type check uses the MIME type
 * that BitmapFactory decoded.
 */
package com.qualetro.imagehosting.util;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of sm.ms: 5 MB at most, JPEG, PNG, GIF or BMP.
 */
public class SmmsUtil {
    /**
     * 5 MB is 5,242,880 bytes, and a file of exactly that size passes.
     */
    private static final long MAX_SIZE = 5 * 1024 * 1024;

    private static final List<String> TYPES = Arrays.asList(
            "image/jpeg", "image/png", "image/gif", "image/bmp");

    public static boolean isFileOk(@Nullable File file) {
        return file != null && file.isFile() && file.length() > 0 && file.length() <= MAX_SIZE;
    }

    public static boolean isTypeOk(@Nullable BitmapFactory.Options options) {
        // A null outMimeType, which is left when the bytes hold no picture, is not in the list and
        // fails.
        return options != null && TYPES.contains(options.outMimeType);
    }

    /**
     * The same path on https://ooo.0o0.ooo; null stays null.
     */
    @Nullable
    public static String toOooUrl(@Nullable String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.buildUpon().scheme("https").encodedAuthority("ooo.0o0.ooo").build().toString();
    }
}
