/*
 * Reads the Play install referrer once and passes it to GooglePayAgent.ShowLog, which sends it to
 * Unity. Init opens an InstallReferrerClient. The connection is ended only after an OK setup whose
 * referrer was read. Other response codes, and a lost service connection, are only written to the
 * Android error log under TAG.
 */
package com.ixberia.google.installreferrer;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.ixberia.google.purchasing.GooglePayAgent;

/**
 * @brief   读取 Google Play install referrer 并通过 Unity 日志上报
 */
public class GooglePlayInstallReferrer {
    private static String TAG = "==InstallReferrer";

    /**
     * Returns before the referrer arrives, because startConnection reports back through the
     * listener. The activity is used only to build the client.
     */
    public void Init(Activity activity) {
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(activity).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // A RemoteException while reading the referrer is only printed, and the connection
                // is still ended afterwards.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        GooglePayAgent.ShowLog("install referrer:" + referrerClient.getInstallReferrer().getInstallReferrer());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    referrerClient.endConnection();
                } else {
                    Log.e(TAG, "onInstallReferrerSetupFinished Fail: " + responseCode);
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.e(TAG, "onInstallReferrerServiceDisconnected");
            }
        });
    }
}
