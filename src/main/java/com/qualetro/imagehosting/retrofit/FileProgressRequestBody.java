package com.qualetro.imagehosting.retrofit;

import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class FileProgressRequestBody extends RequestBody {

    private File imgFile;

    private UploadCallback callback;

    public FileProgressRequestBody(File imgFile, UploadCallback callback) {
        this.imgFile = imgFile;
        this.callback = callback;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() throws IOException {
        // A null file reports a length of 0.
        return imgFile != null ? imgFile.length() : 0;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long totalLength = imgFile.length();
        byte[] buffer = new byte[2048];
        float writeLength = 0;
        try (InputStream in = new FileInputStream(imgFile)) {
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                sink.write(buffer, 0, length);
                writeLength += length;
                // Progress is bytes written divided by the file size as a float, so a 4096-byte
                // file read in two full 2048-byte chunks reports 0.5 and then 1.0.
                callback.onProgress(writeLength / totalLength);
            }
        } catch (Exception e) {
            // A read or write failure goes to onError and is rethrown, so the request fails and
            // onFinish does not run.
            callback.onError();
            throw e;
        }
        callback.onFinish();
    }

    /**
     * All three callbacks run inside writeTo, on whichever thread writes the body. onProgress runs
     * once per chunk, and onFinish runs only after the whole file has been copied.
     */
    public interface UploadCallback {

        void onProgress(float progress);

        void onError();

        void onFinish();

    }
}
