/*
 * Hashes a file with MD5 by streaming it in 8 KB blocks, so a large file is never held in memory
 * at once.
 */
package com.qualetro.imagehosting.util;

import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil {

    /**
     * The MD5 of the file's bytes as 32 lower-case hex digits; null when it cannot be read.
     */
    @Nullable
    public static String getFileMD5(@Nullable File file) {
        if (file == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                md5.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                // %02x keeps the leading zero of small bytes and treats negative bytes as
                // unsigned, so 0x0a gives "0a" and -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
