/*
 * Runs Weibo uploads of shared pictures. The first upload signs in and saves a cookie that later
 * uploads reuse. A pin code dialog appears when the server asks for one. Wrong credentials and
 * oversized files show failure dialogs. Counters on weibo are compared before and after each step.
 */
package com.qualetro.imagehosting;

import static com.qualetro.imagehosting.Host.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.qualetro.lib.sp.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WeiboUploadTest {
    @Before
    public void setUp() throws Exception {
        startServers();
        saveServer("weibo");
        grantStorage();
    }

    @Test
    public void signsInOnceAndUploads() throws Exception {
        int logins = weibo.logins, pictures = weibo.pictures.size();
        launch(share(picture(0x112233)));
        String message = closeDialog();
        // (?s) lets .* cross line breaks in the message. The URL ends in .jpg because the picture
        // is not a GIF.
        assertTrue(message, message.matches("(?s).*https://wx1\\.sinaimg\\.cn/large/[0-9a-f]{32}\\.jpg"));
        assertEquals(logins + 1, weibo.logins);
        assertNotNull(new SP(RuntimeEnvironment.getApplication()).getString("weiboCookie"));

        // The saved cookie is still live: no second sign-in.
        launch(share(picture(0x112234)));
        assertTrue(closeDialog().endsWith(".jpg"));
        // logins stays one above its start while pictures grows by two, so the second upload used
        // the saved cookie.
        assertEquals(logins + 1, weibo.logins);
        assertEquals(pictures + 2, weibo.pictures.size());
    }

    @Test
    public void thePinCodeIsAskedFor() throws Exception {
        weibo.askPin = true;
        try {
            ActivityController<MainActivity> controller = launch(share(picture(0x445566)));
            AlertDialog pinDlg = dialog();
            assertNotNull(((ImageView) pinDlg.findViewById(R.id.iv_pin_code)).getDrawable());
            // Cancelling closes the pin dialog with no new dialog after it and hides the uploading
            // status.
            click(pinDlg.getButton(AlertDialog.BUTTON_NEGATIVE));
            idle(1000);
            assertSame(pinDlg, ShadowDialog.getLatestDialog());
            assertFalse(pinDlg.isShowing());
            assertEquals(View.GONE, controller.get().viewStatusUploading.getVisibility());

            int logins = weibo.logins;
            launch(share(picture(0x445567)));
            pinDlg = dialog();
            // The positive button stays disabled until a pin is typed. weibo.lastPin is the
            // expected code, and entering it completes the upload with one more login.
            assertFalse(pinDlg.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
            ((EditText) pinDlg.findViewById(R.id.et_pin_code)).setText(weibo.lastPin);
            click(pinDlg.getButton(AlertDialog.BUTTON_POSITIVE));
            assertTrue(closeDialog().endsWith(".jpg"));
            assertEquals(logins + 1, weibo.logins);
        } finally {
            weibo.askPin = false;
        }
    }

    @Test
    public void refusalsAreShown() throws Exception {
        new SP(RuntimeEnvironment.getApplication()).save("weiboPwd", "wrong");
        launch(share(picture(0x778899)));
        assertEquals("The upload failed: Wrong user name or password.", closeDialog());
        // A refused login leaves no weiboCookie saved.
        assertNull(new SP(RuntimeEnvironment.getApplication()).getString("weiboCookie"));

        saveServer("weibo");
        weibo.maxSize = 10;
        try {
            launch(share(picture(0x77889a)));
            // An upload over the 10-byte limit is refused with Weibo's code A20003, shown as
            // code:A20003.
            assertEquals("The upload failed: code:A20003", closeDialog());
        } finally {
            weibo.maxSize = 20 * 1024 * 1024;
        }
    }
}
