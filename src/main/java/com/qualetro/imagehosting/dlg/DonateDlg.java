/*
 * Offers a list of donation methods and sends the choice to the matching action. One item hands a
 * fixed code to the Alipay client through AlipayZeroSdk. The other opens DonateWeChatDlg through
 * the fragment manager.
 */
package com.qualetro.imagehosting.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.qualetro.imagehosting.R;

import moe.feng.alipay.zerosdk.AlipayZeroSdk;

public class DonateDlg extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dlg_title_donate)
                .setItems(R.array.donate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The index is the position in R.array.donate, so that array's order must
                        // stay Alipay first and WeChat second; any other index does nothing.
                        switch (i) {
                            case 0:
                                donateViaAlipay();
                                break;
                            case 1:
                                donateViaWeChat();
                                break;
                        }
                    }
                })
                .setPositiveButton(R.string.dlg_bt_cancel_donate, null)
                .create();
    }

    private void donateViaAlipay() {
        // If no Alipay client is installed, nothing happens and the user gets no feedback.
        if (AlipayZeroSdk.hasInstalledAlipayClient(getActivity())) {
            AlipayZeroSdk.startAlipayClient(getActivity(), "ALIPAY_PAY_CODE_PLACEHOLDER");
        }
    }

    private void donateViaWeChat() {
        // The new dialog is shown under the tag "donateWeChat" with the same fragment manager, so
        // it opens after the list dialog closes on item selection.
        DonateWeChatDlg.newInstance()
                .show(getFragmentManager(), "donateWeChat");
    }

    public static DonateDlg newInstance() {
        return new DonateDlg();
    }
}
