package com.qualetro.imagehosting;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualetro.lib.sp.SP;
import com.qualetro.standin.SmmsStandIn;
import com.qualetro.standin.WeiboStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The host's part in the start and the tests: the stand-in servers, with the app's host settings
 * pointing at them; the saved choice of host; the main looper; the screen as text.
 */
class Host {
    static final String WEIBO_USER = "user@mail.example";

    static final String WEIBO_PWD = "s3cret pass";

    static SmmsStandIn smms;

    static WeiboStandIn weibo;

    static void startServers() throws Exception {
        if (smms == null) {
            smms = new SmmsStandIn();
            weibo = new WeiboStandIn(WEIBO_USER, WEIBO_PWD);
        }
        System.setProperty("smms.host", smms.url());
        for (String key : new String[]{"weibo.upload.host", "weibo.login.host", "weibo.passport.host", "weibo.host"}) {
            System.setProperty(key, weibo.url());
        }
    }

    /**
     * As a user who chose the host before; Weibo with its account stored as LoginWeiboDlg stores
     * it.
     */
    static void saveServer(String server) {
        Context app = RuntimeEnvironment.getApplication();
        new SP(PreferenceManager.getDefaultSharedPreferences(app)).save("server", server);
        new SP(app).put("weiboUsername", WEIBO_USER).put("weiboPwd", WEIBO_PWD).save();
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Starts MainActivity with the intent and lets its delayed start run.
     */
    static ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(500);
        return controller;
    }

    static Intent share(File file) {
        return new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    }

    /**
     * A PNG of one colour; the colour makes each picture's bytes its own.
     */
    static File picture(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[60 * 40];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 60, 40, pixels, 0, 60);
        File file = File.createTempFile("pic", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * The dialog on screen, after waiting for one.
     */
    static AlertDialog dialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Waits for a dialog, closes it with its positive button and gives its message.
     */
    static String closeDialog() throws InterruptedException {
        AlertDialog dialog = dialog();
        String message = message(dialog);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        return message;
    }

    /**
     * Clicks and lets the click's follow-ups run; butterknife ignores the next click until then.
     */
    static void click(View view) {
        view.performClick();
        idle(0);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds; false after ten seconds.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idle(100);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The open dialog, else the activity: its visible texts, and the descriptions of its visible
     * pictures in brackets.
     */
    static String screen(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return "dialog: " + texts(dialog.getWindow().getDecorView()).trim();
        }
        if (activity.isFinishing()) {
            return activity.getClass().getSimpleName() + " finished";
        }
        return activity.getTitle() + ": " + texts(activity.getWindow().getDecorView()).trim();
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0 ? " | " + ((TextView) view).getText() : "";
        }
        if (view instanceof ImageView && view.getContentDescription() != null) {
            return " | [" + view.getContentDescription() + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
