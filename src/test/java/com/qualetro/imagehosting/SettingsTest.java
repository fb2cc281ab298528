/*
 * Drives the host-choice, login and settings dialogs through Robolectric. The helpers read the
 * saved server preference, build a SettingsActivity, fire a preference's click listener, and read
 * an AlertDialog's message and title. The tests cover the first-run choice of host, the Weibo
 * login form, the settings page's server preference and help, restarts after a host change, the
 * developer details and the donation choices.
 */
package com.qualetro.imagehosting;

import static com.qualetro.imagehosting.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualetro.imagehosting.dlg.LoginWeiboDlg;
import com.qualetro.imagehosting.dlg.UseSmmsServerDlg;
import com.qualetro.lib.sp.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static String server() {
        // Reads the "server" key of the default SharedPreferences, the value the dialogs are
        // expected to write. It is null until a host is saved.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("server", null);
    }

    private static Activity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Taps a preference of the settings page, as Android does: through its click listener.
     */
    private static void tap(Activity settings, String key) {
        // Throws a NullPointerException if the key is not in the fragment or its preference has no
        // click listener.
        Preference preference = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment))
                .findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    private static Spanned message(AlertDialog dialog) {
        // The message is read as a Spanned so the tests can inspect its URLSpan and ClickableSpan
        // links.
        return (Spanned) ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void theFirstTapChoosesTheHost() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN)).get();
        // With no host saved, a panel tap offers Weibo first, with a link to weibo.com. Declining
        // leads to the sm.ms offer, and declining that returns to the Weibo offer. Declining Weibo
        // again and then accepting sm.ms saves "smms".
        click(activity.viewPanel);
        AlertDialog useWeibo = dialog();
        assertEquals("Choose an image host", title(useWeibo));
        assertEquals("https://weibo.com", message(useWeibo).getSpans(0, 200, URLSpan.class)[0].getURL());
        click(useWeibo.getButton(AlertDialog.BUTTON_NEGATIVE));
        AlertDialog useSmms = dialog();
        assertEquals("Use sm.ms", title(useSmms));
        click(useSmms.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("Choose an image host", title(dialog()));
        click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("smms", server());

        // Log in to Weibo: saving needs both fields, selects Weibo and drops the old cookie.
        SP sp = new SP(RuntimeEnvironment.getApplication());
        // An old cookie is stored first so that the login can be seen removing it.
        sp.save("weiboCookie", "SUB=old");
        // Shown with false, unlike the true used by the settings-page cases below. Declining sm.ms
        // here leads to the Weibo offer, and accepting that opens the login form.
        UseSmmsServerDlg.newInstance(false).show(activity.getFragmentManager(), "useSmms");
        click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        AlertDialog login = dialog();
        assertEquals("Log in to Weibo", title(login));
        EditText username = login.findViewById(R.id.et_username), pwd = login.findViewById(R.id.et_pwd);
        assertEquals("", username.getText().toString() + pwd.getText());
        pwd.setText("pw");
        // The positive button is enabled only when both fields are non-empty. The password alone
        // fails, the user name alone fails, and both together pass.
        assertFalse(login.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        username.setText("me@mail.example");
        pwd.setText("");
        assertFalse(login.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        pwd.setText("pw");
        assertTrue(login.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        click(login.getButton(AlertDialog.BUTTON_POSITIVE));
        // Saving the login selects weibo, stores both credentials and clears the old weiboCookie,
        // all without finishing MainActivity.
        assertEquals("weibo", server());
        assertEquals("me@mail.example", sp.getString("weiboUsername"));
        assertEquals("pw", sp.getString("weiboPwd"));
        assertNull(sp.getString("weiboCookie"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theSettingsPageKeepsWeiboForTheLogin() throws Exception {
        Activity activity = openSettings();
        Preference server = ((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment))
                .findPreference("server");
        // Picking weibo in the list returns false, so the preference does not store it, and the
        // login dialog opens instead. smms is accepted directly.
        assertFalse(server.getOnPreferenceChangeListener().onPreferenceChange(server, "weibo"));
        assertEquals("Log in to Weibo", title(dialog()));
        assertTrue(server.getOnPreferenceChangeListener().onPreferenceChange(server, "smms"));

        // The help preference reopens the same host-choice dialog as the first panel tap.
        tap(activity, "serverHelp");
        assertEquals("Choose an image host", title(dialog()));
    }

    @Test
    public void aChangeOfHostFromSettingsRestartsThePage() throws Exception {
        // {host saved before, dialog, whether the page restarts}
        Object[][] cases = {{"smms", UseSmmsServerDlg.newInstance(true), false}, {"weibo", UseSmmsServerDlg.newInstance(true), true},
                {"weibo", LoginWeiboDlg.newInstance(true), false}, {"smms", LoginWeiboDlg.newInstance(true), true}};
        for (Object[] c : cases) {
            saveServer((String) c[0]);
            Activity activity = openSettings();
            ((DialogFragment) c[1]).show(activity.getFragmentManager(), "dlg");
            click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
            assertEquals(c[2], activity.isFinishing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            // next is null when nothing was started, so the left side of && guards the no-restart
            // cases.
            assertEquals(c[2], next != null && next.getComponent().getClassName().equals(SettingsActivity.class.getName()));
        }
    }

    @Test
    public void developerDetailsHaveLinksAndCopyableText() throws Exception {
        Activity activity = openSettings();
        tap(activity, "devDetails");
        Spanned message = message(dialog());
        assertFalse(message.toString().contains("]("));
        URLSpan[] links = message.getSpans(0, message.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://qualetro.example", links[0].getURL());
        assertEquals("qualetro.example", message.subSequence(message.getSpanStart(links[0]), message.getSpanEnd(links[0])).toString());
        // Every ClickableSpan other than a URLSpan must cover the e-mail address. Clicking it,
        // even with a null view, puts the address on the clipboard and shows a Copied toast.
        for (ClickableSpan span : message.getSpans(0, message.length(), ClickableSpan.class)) {
            if (!(span instanceof URLSpan)) {
                assertEquals("dev@qualetro.example", message.subSequence(message.getSpanStart(span), message.getSpanEnd(span)).toString());
                span.onClick(null);
            }
        }
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("dev@qualetro.example", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donateOffersAlipayAndAWeChatQrCode() throws Exception {
        Activity activity = openSettings();
        tap(activity, "donate");
        shadowOf(dialog()).clickOnItem(0);
        // idle(0) runs queued work before checking that the first donate item started no activity.
        idle(0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(activity, "donate");
        // The second item opens the WeChat dialog. Its QR bitmap must measure exactly
        // R.dimen.qrcode pixels on both sides.
        shadowOf(dialog()).clickOnItem(1);
        AlertDialog weChat = dialog();
        assertEquals("Donate with WeChat", title(weChat));
        BitmapDrawable qrcode = (BitmapDrawable) ((ImageView) weChat.findViewById(R.id.iv_qrcode)).getDrawable();
        int size = activity.getResources().getDimensionPixelSize(R.dimen.qrcode);
        assertEquals(size, qrcode.getBitmap().getWidth());
        assertEquals(size, qrcode.getBitmap().getHeight());
    }
}
