/*
 * A clickable span whose only effect is choosing whether its text is underlined; onClick is empty,
 * so taps do nothing.
 */
package com.qualetro.lib.aboutmsgrender;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class MyClickableSpan extends ClickableSpan {
    private boolean underline = true;

    public MyClickableSpan(boolean underline) {
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(underline);
    }

    @Override
    public void onClick(View widget) {}
}
