/*
 * Shows a dialog holding a QR code made with QRGen from a fixed string. The layout is inflated
 * first, the code is rendered to a square bitmap sized from a dimension resource, and the bitmap
 * is put into the layout's ImageView before the AlertDialog wraps that view.
 */
package com.qualetro.imagehosting.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.qualetro.imagehosting.R;

import net.glxn.qrgen.android.QRCode;

public class DonateWeChatDlg extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View viewQrcode = getActivity().getLayoutInflater()
                .inflate(R.layout.dlg_qrcode, null);

        final String WECHAT_QRCODE = "wxp://WECHAT_PAY_CODE_PLACEHOLDER";
        // getDimensionPixelSize converts the dimension to whole pixels, and the same value is used
        // for width and height, so the bitmap is square.
        int qrcodeSize = getResources().getDimensionPixelSize(R.dimen.qrcode);
        QRCode qrcode = QRCode.from(WECHAT_QRCODE)
                .withSize(qrcodeSize, qrcodeSize);
        ImageView ivQrcode = viewQrcode.findViewById(R.id.iv_qrcode);
        // bitmap() renders the code on the calling thread each time the dialog is created.
        ivQrcode.setImageBitmap(qrcode.bitmap());

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dlg_title_donate_wechat)
                .setView(viewQrcode)
                .setPositiveButton(R.string.dlg_bt_cancel_donate, null)
                .create();
    }

    public static DonateWeChatDlg newInstance() {
        return new DonateWeChatDlg();
    }
}
