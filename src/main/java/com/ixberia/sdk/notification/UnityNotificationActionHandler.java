/*
 * Brings the app to the foreground when a notification action broadcast arrives, by starting the
 * launch intent of the package named in the "bundle" extra; unlike NotificationClick, it sends
 * nothing to Unity.
 */
package com.ixberia.sdk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class UnityNotificationActionHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
//此处逻辑为，如果app杀死，则先启动app。
        Log.i("NotificationReceiver", "the app process is dead");
        String bundle = intent.getStringExtra("bundle");
        //获取包管理器
        PackageManager packageManager = context.getPackageManager();
        Intent intent1 = packageManager.getLaunchIntentForPackage(bundle);
        context.startActivity(intent1);


    }


}
