/*
 * Walks the message with one regex and copies the plain text between matches unchanged. Each match
 * is replaced by its inner text with a span over it: a URL span for links, or a clickable span
 * that copies the text and shows a toast for braces.
 */
package com.qualetro.lib.aboutmsgrender;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.qualetro.lib.globaltoast.GlobalToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders message markup: [label](url) becomes a link to url, {text} becomes text that a tap
 * copies. Everything else stays as written.
 */
public class AboutMsgRender {
    /**
     * Groups 1 and 2 hold the label and the URL, and group 3 holds the brace text. None may be
     * empty or contain its own closing bracket, so "[](x)" and "{}" stay literal.
     */
    private static final Pattern MARKUP = Pattern.compile("\\[([^\\]]+)\\]\\(([^)]+)\\)|\\{([^}]+)\\}");

    public static CharSequence render(final Context context, String msg) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Matcher m = MARKUP.matcher(msg);
        int last = 0;
        while (m.find()) {
            sb.append(msg, last, m.start());
            int start = sb.length();
            Object span;
            if (m.group(1) != null) {
                sb.append(m.group(1));
                span = new MyURLSpan(m.group(2), true);
            } else {
                final String text = m.group(3);
                sb.append(text);
                span = new MyClickableSpan(false) {
                    @Override
                    public void onClick(View widget) {
                        ClipboardManager cm = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText(null, text));
                        GlobalToast.show(context, R.string.globaltoast_toast_copied);
                    }
                };
            }
            sb.setSpan(span, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // last marks the end of the input used so far, so the tail after the final match is
            // appended on return, and a message without markup comes back whole.
            last = m.end();
        }
        return sb.append(msg, last, msg.length());
    }
}
