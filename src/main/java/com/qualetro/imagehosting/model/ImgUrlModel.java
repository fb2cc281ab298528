/*
 * Holds one uploaded image's record as a LitePal row, with the file id, server, URL, message and
 * time stored as columns; only the URL and message can be read back through getters.
 */
package com.qualetro.imagehosting.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * Model: Uploaded image URL.
 */
public class ImgUrlModel extends DataSupport {

    private String fileId;

    private String server;

    private String url;

    private String msg;

    private Date time;

    public void setFileId(@Nullable String fileId) {
        this.fileId = fileId;
    }

    public void setServer(@Nullable String server) {
        this.server = server;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    public void setMsg(@Nullable String msg) {
        this.msg = msg;
    }

    public void setTime(@NonNull Date time) {
        this.time = time;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getMsg() {
        return msg;
    }

    /**
     * True only when a file id was set; isUsable likewise only checks that a URL was set.
     */
    public boolean isSavable() {
        return fileId != null;
    }

    public boolean isUsable() {
        return url != null;
    }
}
