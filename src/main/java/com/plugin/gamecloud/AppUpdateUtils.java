/*
 * Hands a local APK file to the system package installer by starting an ACTION_VIEW intent with
 * the APK MIME type.
 */
package com.plugin.gamecloud;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AppUpdateUtils {

    /**
     * 调起系统安装器安装apk
     */
    public static void installNormal(Context context, String apkPath, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // This flag lets a context that is not an Activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
