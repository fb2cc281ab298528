/*
 * Holds one shared OkHttp client and two Retrofit instances, one for the Weibo upload host and one
 * for sm.ms. They are handed out through a lazily built singleton that creates service interfaces.
 * It also has helpers that join Set-Cookie headers into one string and copy a response body into a
 * file.
 */
package com.qualetro.imagehosting.retrofit;

import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitHelper {

    /**
     * The client is static and shared by both Retrofit instances, so they share its connection
     * pool and settings.
     */
    private static OkHttpClient client;

    private Retrofit retrofitWeibo;

    private Retrofit retrofitSmms;

    private static volatile RetrofitHelper retrofitHelper;

    static {
        // Redirects are not followed, so a 3xx reply comes back to the caller with its own
        // headers, such as the Set-Cookie lines read by getCookie.
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .followRedirects(false)
                .followSslRedirects(false)
                .build();
    }

    private RetrofitHelper() {
        init();
    }

    private void init() {
        // Weibo calls use the scalars converter and return raw strings for the models' regex
        // parsing. sm.ms calls use Gson. Each host is read from a system property whose default is
        // the real one.
        retrofitWeibo = new Retrofit.Builder()
                .client(client)
                .baseUrl(System.getProperty("weibo.upload.host", "https://picupload.service.weibo.com"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        retrofitSmms = new Retrofit.Builder()
                .client(client)
                .baseUrl(System.getProperty("smms.host", "https://sm.ms"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Each call builds a new proxy for the given interface, such as WeiboServerService, bound to
     * the Weibo base URL.
     */
    public <T> T getServiceWeibo(Class<T> clazz) {
        return retrofitWeibo.create(clazz);
    }

    public <T> T getServiceSmms(Class<T> clazz) {
        return retrofitSmms.create(clazz);
    }

    /**
     * Uses double-checked locking: the volatile field lets later callers skip the lock, and the
     * second null check inside the lock stops two threads from each building an instance.
     */
    public static RetrofitHelper getInstance() {
        if (retrofitHelper == null) {
            synchronized (RetrofitHelper.class) {
                if (retrofitHelper == null) {
                    retrofitHelper = new RetrofitHelper();
                }
            }
        }
        return retrofitHelper;
    }

    @Nullable
    public static String getCookie(@Nullable Headers headers) {
        if (headers == null) {
            return null;
        }
        // Joins every Set-Cookie header into one string, each followed by "; ". For example, a=1
        // and b=2 give "a=1; b=2; ". Attributes such as Path are kept as sent. No Set-Cookie header
        // gives null.
        List<String> cookies = headers.toMultimap().get("Set-Cookie");
        if (cookies == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String cookie : cookies) {
            sb.append(cookie);
            sb.append("; ");
        }
        return sb.toString();
    }

    /**
     * Copies the body into targetFile in 1 KB chunks and returns true once the stream ends. A null
     * target gives false at once. Any exception is printed and gives false, including a null body,
     * since byteStream is called inside the try. Both streams are closed in finally, and a failure
     * to close is only printed.
     */
    public static boolean downloadFile(ResponseBody body, File targetFile) {
        if (targetFile == null) {
            return false;
        }

        InputStream is = null;
        byte[] buf = new byte[1024];
        int len;
        FileOutputStream fos = null;
        try {
            is = body.byteStream();
            fos = new FileOutputStream(targetFile);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
