/*
 * Renders the dialog's plain message text through AboutMsgRender on the first onStart and turns on
 * link movement so the spans it returns respond to taps.
 */
package com.qualetro.imagehosting.widget;

import android.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.qualetro.lib.aboutmsgrender.AboutMsgRender;

public class RichDialogFragment extends DialogFragment {
    private boolean msgRendered = false;

    @Override
    public void onStart() {
        super.onStart();

        // The flag keeps already rendered text from being rendered again when the dialog restarts.
        if (!msgRendered) {
            msgRendered = true;
            TextView textViewMsg = getDialog().findViewById(android.R.id.message);
            if (textViewMsg != null) {
                textViewMsg.setText(AboutMsgRender.render(getActivity(), textViewMsg.getText().toString()));
                textViewMsg.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
