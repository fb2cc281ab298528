/*
 * Carries the pieces gathered across the Weibo pre-login steps: the cookie, the parsed pre-login
 * reply, a pin code image file, its typed value and a message. Every field is nullable and each
 * setter simply overwrites it, so callers must check what has been filled before use.
 */
package com.qualetro.imagehosting.model;

import android.support.annotation.Nullable;

import java.io.File;

/**
 * Tmp model to save something.
 */
public class WeiboPreLoginTmpModel {

    @Nullable
    private String cookie;

    @Nullable
    private WeiboPreLoginResModel resModel;

    @Nullable
    private File pinCodeFile;

    @Nullable
    private String pinCodeValue;

    @Nullable
    private String msg;

    public WeiboPreLoginTmpModel() {
    }

    /**
     * Starts with only the cookie set; the reply, the pin code fields and the message stay null
     * until set.
     */
    public WeiboPreLoginTmpModel(@Nullable String cookie) {
        setCookie(cookie);
    }

    public void setCookie(@Nullable String cookie) {
        this.cookie = cookie;
    }

    public void setResModel(@Nullable WeiboPreLoginResModel resModel) {
        this.resModel = resModel;
    }

    public void setPinCodeFile(@Nullable File pinCodeFile) {
        this.pinCodeFile = pinCodeFile;
    }

    public void setPinCodeValue(@Nullable String pinCodeValue) {
        this.pinCodeValue = pinCodeValue;
    }

    public void setMsg(@Nullable String msg) {
        this.msg = msg;
    }

    @Nullable
    public String getCookie() {
        return cookie;
    }

    @Nullable
    public WeiboPreLoginResModel getResModel() {
        return resModel;
    }

    @Nullable
    public File getPinCodeFile() {
        return pinCodeFile;
    }

    @Nullable
    public String getPinCodeValue() {
        return pinCodeValue;
    }

    @Nullable
    public String getMsg() {
        return msg;
    }
}
