/*
 * Handles the broadcast sent when a notification is tapped: it starts the launch activity of the
 * package named in the "bundle" extra, then passes the notification id to a Unity game object by
 * reflection. onReceive stores the target object name, method name and id in fields, and the
 * delayed retry reads them back, so they must be set before SendNotificationClick runs. Each
 * attempt waits 5 seconds, and a failed call schedules another attempt.
 */
package com.ixberia.sdk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 用于响应点击通知
 *
 */
public class NotificationClick extends BroadcastReceiver {
    private String gameobjName;
    private String functionName;
    private String ID;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("NotificationClick", "=====NotificationClick=======");
        String bundle = intent.getStringExtra("bundle");
        gameobjName = intent.getStringExtra("gameObjectName");
        functionName = intent.getStringExtra("function");
        // If the "id" extra is missing, the default is 0, so the message sent is "0".
        ID = intent.getIntExtra("id", 0) + "";
        PackageManager packageManager = context.getPackageManager();
        Intent intent1 = packageManager.getLaunchIntentForPackage(bundle);
        context.startActivity(intent1);

        SendNotificationClick();
    }

    private void SendNotificationClick() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 发送失败时 5 秒后重试
                boolean ret = CallUnity(gameobjName, functionName, ID);
                if (!ret) {
                    SendNotificationClick();
                }
            }
        }, 5000);
    }

    /**
     * Returns true only when UnityPlayer.UnitySendMessage is found and invoked without one of the
     * four caught reflective exceptions. Any of those exceptions yields false, which makes
     * SendNotificationClick schedule another attempt.
     */
    public static boolean CallUnity(String gameObjcet, String funcMsg, String strMsg) {
        try {
            Class<?> clsType = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = clsType.getMethod("UnitySendMessage", String.class, String.class, String.class);
             method.invoke(clsType, gameObjcet, funcMsg, strMsg);

            return true;
        } catch (ClassNotFoundException ex) {

            ex.printStackTrace();
        } catch (IllegalAccessException ex) {

            ex.printStackTrace();
        } catch (NoSuchMethodException ex) {

            ex.printStackTrace();
        } catch (InvocationTargetException ex) {

            ex.printStackTrace();
        }
        return false;
    }
}
