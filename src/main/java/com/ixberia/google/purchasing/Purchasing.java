/*
 * Static entry point that creates a GooglePayAgent on the Unity activity and forwards buy and
 * reinit requests to it. initialize must run before buy or reInit, since both use the agent it
 * stores.
 */
package com.ixberia.google.purchasing;

import android.app.Activity;
import android.util.Log;

/**
 * @brief   GooglePay 入口类
 */
public class Purchasing {

    private static Activity unityActivity; //Unity 行为
    private static GooglePayAgent _googlePayAgent; //GooglePay 代理类
    private static IGP_IAP igpIap; //事件回调

    private static String TAG = "==Google Pay";

    /**
     * 初始化
     * @param init               初始化回调接口
     * @param productJson        内购配置 json
     * @param resetNonConsumable 是否重置非消耗型
     */
    public static void initialize(IGP_IAP init,String productJson,int resetNonConsumable)
    {
        igpIap = init;
        // Each call makes a new agent; the previous agent's connection is not ended here.
        _googlePayAgent = new GooglePayAgent();
        //初始化
        _googlePayAgent.initialize(getActivity(),productJson,init,resetNonConsumable);
    }

    public static void buy(String productID)
    {
        _googlePayAgent.onPurchases(productID);
    }

    public static void reInit()
    {
        Log.d(TAG,"重新初始化内购项");
        _googlePayAgent.ReStartConnection();
    }

    //====================================== Unity 行为 ============================================

    public static Activity getActivity() {
        // The activity is looked up once and cached; any caught reflection error leaves it null.
        if (unityActivity == null) {
            try {
                Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
                if (classtype != null) {
                    // currentActivity is a static field, so the object passed to get is ignored.
                    unityActivity = (Activity) classtype.getDeclaredField("currentActivity").get(classtype);
                }

            } catch (ClassNotFoundException e) {

            } catch (IllegalAccessException e) {

            } catch (NoSuchFieldException e) {

            }
        }
        return unityActivity;
    }
}
