package com.qualetro.imagehosting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The app's start, kept out of the test run: MainActivity opens from the launcher, with
 * -Daction=ACTION as the launcher's shortcut of that action does, or with -Dimage=FILE as a share
 * of FILE from another app; -Dserver=smms or weibo saves that host first, as a user who chose it
 * before, and -Dgranted=true grants the storage permission before, as a user who allowed it. The
 * hosts are the stand-ins of stubs/server. It prints what the screen shows until nothing changes
 * for three seconds. As Android, it answers a permission request with "granted", and the picture
 * chooser with FILE (cancelled without one).
 * Run: mvn -q test -Dtest=AppStart [-Dserver=smms|weibo] [-Dgranted=true] [-Daction=ACTION] [-Dimage=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.startServers();
        if (System.getProperty("server") != null) {
            Host.saveServer(System.getProperty("server"));
        }
        if (Boolean.getBoolean("granted")) {
            Host.grantStorage();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Uri image = System.getProperty("image") == null ? null
                : Uri.fromFile(new File(System.getProperty("image")).getAbsoluteFile());
        if (System.getProperty("action") != null) {
            intent = new Intent(System.getProperty("action"));
        } else if (image != null) {
            intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, image);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String shown = "", clip = null;
        int toasts = 0;
        ShadowActivity.PermissionsRequest answered = null;
        for (long quietSince = System.currentTimeMillis(); System.currentTimeMillis() - quietSince < 3000; ) {
            Host.idle(100);
            Activity activity = controller.get();
            StringBuilder changes = new StringBuilder();
            String screen = Host.screen(activity);
            if (!screen.equals(shown)) {
                shown = screen;
                changes.append(shown).append('\n');
            }
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                changes.append("toast: ").append((String) ReflectionHelpers.getField(shadowOf(shadowOf(RuntimeEnvironment.getApplication())
                        .getShownToasts().get(toasts)), "text")).append('\n');
            }
            String clipNow = clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
            if (clipNow != null && !clipNow.equals(clip)) {
                clip = clipNow;
                changes.append("clipboard: ").append(clip).append('\n');
            }
            if (changes.length() > 0) {
                System.out.print(changes);
                quietSince = System.currentTimeMillis();
            }
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("permission asked: " + String.join(", ", request.requestedPermissions) + ": granted");
                Host.grantStorage();
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[]{PackageManager.PERMISSION_GRANTED});
                continue;
            }
            ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
            if (chooser != null && Intent.ACTION_GET_CONTENT.equals(chooser.intent.getAction())) {
                System.out.println("chooser " + chooser.intent.getType() + ": " + (image == null ? "cancelled" : image));
                shadowOf(activity).receiveResult(chooser.intent, image == null ? Activity.RESULT_CANCELED
                        : Activity.RESULT_OK, new Intent().setData(image));
            }
            Thread.sleep(20);
        }
    }
}
