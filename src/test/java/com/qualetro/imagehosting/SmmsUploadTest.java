/*
 * Runs the whole sm.ms upload path in MainActivity: picking or sharing a picture, the checks
 * before upload, the URL dialog with its copy and share actions, the cache for a repeated file,
 * the storage permission request, and each kind of failure. setUp starts the servers, selects smms
 * and grants storage. Tests that change smms.maxSize, the network or the RetrofitHelper singleton
 * put them back afterwards.
 */
package com.qualetro.imagehosting;

import static com.qualetro.imagehosting.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.qualetro.imagehosting.retrofit.RetrofitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class SmmsUploadTest {
    @Before
    public void setUp() throws Exception {
        startServers();
        saveServer("smms");
        grantStorage();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Expects a clip to exist; with an empty clipboard getPrimaryClip gives null and this line
        // throws.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Taps the panel and answers the chooser with the file, or with a cancel for null.
     */
    private static void pick(ActivityController<MainActivity> controller, File file) {
        click(controller.get().viewPanel);
        // receiveResult answers the exact chooser intent that was started, so MainActivity's
        // result handling sees its own request.
        Intent chooser = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("image/*", chooser.getType());
        shadowOf(controller.get()).receiveResult(chooser, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                file == null ? null : new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * The URL in the URL dialog; the dialog is closed.
     */
    private static String urlGot() throws Exception {
        String message = closeDialog();
        return message.substring(message.indexOf("https://"));
    }

    @Test
    public void picksAPictureAndGetsItsUrl() throws Exception {
        File file = picture(0x3366cc);
        // The upload counter is compared with its value here, not with zero.
        int uploads = smms.uploads;
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        pick(controller, file);
        assertEquals("Choose a picture to upload", ShadowToast.getTextOfLatestToast());
        String url = urlGot();
        assertEquals(uploads + 1, smms.uploads);
        // The URL is on ooo.0o0.ooo, named by 32 hex digits with .png, and the same text is on the
        // clipboard. Afterwards the URL button shows and the uploading status is hidden.
        assertTrue(url.matches("https://ooo\\.0o0\\.ooo/[0-9a-f]{32}\\.png"));
        assertEquals(url, clipboard());
        assertEquals(View.VISIBLE, controller.get().ivActionUrl.getVisibility());
        assertEquals(View.GONE, controller.get().viewStatusUploading.getVisibility());

        // The URL button: copy, then share as text; a long press tells what it is.
        click(controller.get().ivActionUrl);
        // In the URL dialog, the positive button copies the URL, and the negative button sends an
        // ACTION_SEND intent with the URL as EXTRA_TEXT.
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("URL copied", ShadowToast.getTextOfLatestToast());
        click(controller.get().ivActionUrl);
        click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        Intent sent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(url, sent.getStringExtra(Intent.EXTRA_TEXT));
        controller.get().ivActionUrl.performLongClick();
        assertEquals("URL of the picture", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSameFileComesFromTheCache() throws Exception {
        File file = picture(0x00aa00);
        int uploads = smms.uploads;
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        pick(controller, file);
        String url = urlGot();
        // Picking the same file again returns the same URL while smms.uploads rises by only one in
        // total. The second answer therefore did not come from the server.
        pick(controller, file);
        assertEquals(url, urlGot());
        assertEquals(uploads + 1, smms.uploads);
    }

    @Test
    public void aSharedPictureIsUploadedAndClosingTheUrlFinishes() throws Exception {
        // A shared picture uploads without any tap, and closing the URL dialog finishes the
        // activity. The same holds for a share delivered through newIntent to a MainActivity that
        // is already running.
        ActivityController<MainActivity> controller = launch(share(picture(0xaa0000)));
        assertTrue(urlGot().endsWith(".png"));
        assertTrue(controller.get().isFinishing());

        // Shared again while the app is open.
        controller = launch(new Intent(Intent.ACTION_MAIN));
        controller.newIntent(share(picture(0xaa0011)));
        assertTrue(urlGot().endsWith(".png"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aShareAsksForThePermission() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = launch(share(picture(0x123456)));
        // The request code of the first permission request is kept and reused for the second
        // launch below.
        int code = shadowOf(controller.get()).getLastRequestedPermission().requestCode;
        controller.get().onRequestPermissionsResult(code, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Answering the permission request with DENIED finishes the activity without an upload.
        assertTrue(controller.get().isFinishing());

        controller = launch(share(picture(0x654321)));
        MainActivity asked = controller.get();
        grantStorage();
        // Answering GRANTED after the grant replaces the activity: after idle, the controller
        // holds a different MainActivity, and that one uploads the shared picture.
        asked.onRequestPermissionsResult(code, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(500);
        assertNotSame(asked, controller.get());
        assertTrue(urlGot().endsWith(".png"));
    }

    @Test
    public void aFileThatBreaksTheRulesIsRefusedBeforeUpload() throws Exception {
        File big = File.createTempFile("big", ".png");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            raf.setLength(5 * 1024 * 1024 + 1);
        }
        File text = File.createTempFile("text", ".png");
        java.nio.file.Files.write(text.toPath(), "not a picture".getBytes());
        int uploads = smms.uploads;
        // One file is a byte over 5 MiB, and the other is a .png file holding text. Each gets the
        // same refusal dialog and a finished activity, and smms.uploads stays unchanged.
        for (File file : new File[]{big, text}) {
            ActivityController<MainActivity> controller = launch(share(file));
            assertEquals("This picture cannot go to the chosen image host: check its size and type.", closeDialog());
            assertTrue(controller.get().isFinishing());
        }
        assertEquals(uploads, smms.uploads);
    }

    @Test
    public void uploadErrorsAreShown() throws Exception {
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        pick(controller, null);
        assertEquals("No picture was chosen", ShadowToast.getTextOfLatestToast());

        // The host refuses.
        smms.maxSize = 10;
        try {
            pick(controller, picture(0x777777));
            assertEquals("The upload failed: File is too large.", closeDialog());
        } finally {
            smms.maxSize = 5 * 1024 * 1024;
        }

        // No network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the failure text ends in no_network_connection. The saved
        // NetworkInfo is restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        controller = launch(share(picture(0x888888)));
        assertEquals("The upload failed: no_network_connection", closeDialog());
        shadowOf(cm).setActiveNetworkInfo(network);

        // The host is down.
        Field helper = RetrofitHelper.class.getDeclaredField("retrofitHelper");
        helper.setAccessible(true);
        // Port 0 yields a port that was free. The socket closes before use, so the upload's
        // connection to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("smms.host", "http://127.0.0.1:" + socket.getLocalPort());
        }
        // Clearing the RetrofitHelper singleton by reflection makes the next upload build a new
        // one, now with the changed smms.host. The finally block clears it again and restarts the
        // servers.
        helper.set(null, null);
        try {
            launch(share(picture(0x999999)));
            // The refused connection is shown as internal_err: followed by the exception,
            // java.net.ConnectException.
            assertTrue(closeDialog().startsWith("The upload failed: internal_err: java.net.ConnectException"));
        } finally {
            helper.set(null, null);
            startServers();
        }
    }
}
