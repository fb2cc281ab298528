package moe.feng.alipay.zerosdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Plain stand-in for the AlipayZeroSdk payment library (not served by a registry): it asks the
 * package manager for the Alipay client and opens it; nothing is paid here.
 */
public class AlipayZeroSdk {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean hasInstalledAlipayClient(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the Alipay client; payCode is not sent anywhere. False when the client cannot start.
     */
    public static boolean startAlipayClient(Activity activity, String payCode) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(ALIPAY_PACKAGE);
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
