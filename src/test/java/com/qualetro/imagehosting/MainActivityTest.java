/*
 * Launches MainActivity with Robolectric and checks several behaviours: the idle screen, and the
 * settings icon's toast and navigation. It also checks that reset() halts the progress animations,
 * and that the action of the first shortcut in res/xml/shortcuts opens the content picker.
 */
package com.qualetro.imagehosting;

import static com.qualetro.imagehosting.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.view.View;

import com.qualetro.imagehosting.widget.ImgCoverProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void mainScreenOpensFromLauncher() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        assertEquals(View.VISIBLE, activity.viewHint.getVisibility());
        assertEquals(View.GONE, activity.ivActionUrl.getVisibility());
        assertEquals(View.GONE, activity.viewStatusUploading.getVisibility());

        View settings = activity.findViewById(R.id.iv_settings);
        settings.performLongClick();
        assertEquals("Settings and help", ShadowToast.getTextOfLatestToast());
        click(settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetStopsEveryProgressAnimation() {
        ImgCoverProgressView progressView = launch(new Intent(Intent.ACTION_MAIN)).get().pvUpload;
        progressView.cacheProgress(1, 800);
        idle(100);
        // A second cacheProgress call starts while the first animation may still run. After reset
        // and a long idle, the private progress field must read 0. The test fails if either
        // animation keeps writing to that field.
        progressView.cacheProgress(1, 800);
        progressView.reset();
        idle(1000);
        assertEquals(0f, (float) ReflectionHelpers.getField(progressView, "progress"), 0);
    }

    @Test
    public void theNewShortcutOpensTheChooser() throws Exception {
        XmlResourceParser shortcuts = launch(new Intent(Intent.ACTION_MAIN)).get().getResources().getXml(R.xml.shortcuts);
        String action = null;
        // Stops at the first element with an android:action attribute. If no element has one, the
        // loop ends at END_DOCUMENT with action still null, and the assert below fails.
        while (action == null && shortcuts.next() != XmlResourceParser.END_DOCUMENT) {
            action = shortcuts.getAttributeValue("http://schemas.android.com/apk/res/android", "action");
        }
        assertEquals("com.qualetro.imagehosting.ACTION_NEW", action);

        // A host and the storage permission are set before the second launch, because the assert
        // expects the picker to be the next activity started for a result.
        saveServer("smms");
        grantStorage();
        MainActivity activity = launch(new Intent(action)).get();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
