/*
 * Decides at launch whether to go straight to the app's main screen or to show the consent dialog.
 * It reads the boolean "isagree" from the "ixberiaPrivacyxml" preferences, and Ixberia_privacy
 * writes that same key when the user agrees, so the dialog appears only until the first agreement.
 * The target is the first of three activity names the package manager knows, and the two policy
 * links come from a JSON asset.
 */
package com.ixberia.privacyrealname;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class IxberiaMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //if 判断点击icon是重启app还是直接启动，true重启
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returning right after finish keeps the layout and the dialog from being built for an
            // instance that is already closing.
            finish();
            return;
        }
        setContentView(R.layout.activity_ixberia_main);
        SharedPreferences sharedPreferences = getSharedPreferences("ixberiaPrivacyxml", MODE_PRIVATE);
        boolean isagree = sharedPreferences.getBoolean("isagree", false);
        /** 判断是否同意/未同意隐私协议*/
        if (isagree) {
            //跳转书籍或游戏主界面
            Intent intent = new Intent();
            //判断游戏为新版还是旧版
            String className = "com.ixberia.activity.IxberiaActivity";
            // The candidates are probed in order, but the third name is used without a check, so
            // it must be declared or startActivity fails.
            if (!Ixberia_privacy.isClassExists(IxberiaMainActivity.this,
                    "com.ixberia.activity.IxberiaActivity")) {
                className = "com.unity3d.player.UnityPlayerActivity";
                if (!Ixberia_privacy.isClassExists(IxberiaMainActivity.this,
                        "com.unity3d.player.UnityPlayerActivity")) {
                    className = "com.cocos.game.AppActivity";
                }
            }
            intent.setClassName(IxberiaMainActivity.this, className);
            startActivity(intent);
            finish();
        } else {
            //弹出隐私协议
            String url1 = null;
            String url2 = null;
            // If the asset is missing, getJson returns an empty string, JSONObject throws, and
            // both links stay null, so taps on the dialog's titles do nothing.
            String modeText = getJson("PrivacyUrlAsset.json");
            try {
                JSONObject jsonObject = new JSONObject(modeText);
                url1 = jsonObject.getString("url1");
                url2 = jsonObject.getString("url2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Ixberia_privacy ixberiaPrivacy = new Ixberia_privacy(IxberiaMainActivity.this, url1, url2);
            ixberiaPrivacy.show();
        }
    }

    public String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            // Lines are joined with no separator, which JSON parsing tolerates; after a read error
            // the text read so far is returned.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
