/*
 * Shows a modal consent dialog with a policy text holding two tappable titles, plus an agree
 * button and a deny button. The constructor stores the two link URLs and blocks cancelling;
 * onCreate builds the text through updateTextStyle and wires the buttons. Agreeing stores
 * "isagree" as true in the preferences the launch activity reads, starts the first registered main
 * activity, and closes the dialog and its host. Denying only shows a toast.
 */
package com.ixberia.privacyrealname;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Ixberia_privacy extends Dialog implements View.OnClickListener {


    private String url1;
    private String url2;
    /**
     * Static, so every instance shares the context of the most recently constructed dialog;
     * onClick later casts it to IxberiaMainActivity, so that context must be one.
     */
    private static Context m_context;
    boolean isDismiss = false;

    public Ixberia_privacy(Context context, String url1, String url2) {
        super(context, R.style.ActionSheetDialogStyle);
        m_context = context;
        this.url1 = url1;
        this.url2 = url2;
        //点击空白处，不让其关闭
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psdk_fragment_privacy_policy);

        TextView show_info = findViewById(R.id.lg_privacy_policy_webView);
        show_info.setMovementMethod(ScrollingMovementMethod.getInstance());
        show_info.setText(
                updateTextStyle(m_context.getResources().getString(R.string.lg_privacy_policy_desc)));
        // Replaces the scrolling method set above; LinkMovementMethod extends
        // ScrollingMovementMethod, so the text still scrolls while the spans also get taps.
        show_info.setMovementMethod(LinkMovementMethod.getInstance());
        show_info.setHighlightColor(m_context.getResources().getColor(android.R.color.transparent));
        findViewById(R.id.lg_privacy_policy_agree).setOnClickListener(this);
        findViewById(R.id.lg_privacy_policy_deny).setOnClickListener(this);

        //屏蔽返回按钮
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only events with repeat count 0 are consumed; repeats return false and pass on,
                // but setCancelable(false) already keeps back from closing the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 设置协议标题的颜色和点击事件
     */

    private SpannableStringBuilder updateTextStyle(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            public void updateDrawState(TextPaint textpaint) {
                textpaint.setColor(Color.parseColor("#30bac4"));
                textpaint.setUnderlineText(false);
            }
        };
        UnderlineSpan underlineSpan1 = new UnderlineSpan() {
            public void updateDrawState(TextPaint textpaint) {
                textpaint.setColor(Color.parseColor("#30bac4"));
                textpaint.setUnderlineText(false);
            }
        };
        // Finds the first 《…》 pair, then the first 《 and 》 after it. Example "xx《A》y《B》z": title1
        // spans 2..5, afterTitle1 is "y《B》z", title2_start is 6 and title2_end is 8, the index of
        // the second 》 itself. Without a 《 the start is -1 and setSpan below throws.
        int title1_start = text.indexOf("《");
        int title1_end = text.indexOf("》") + 1;
        String afterTitle1 = text.substring(title1_end);
        int title2_start = title1_end + afterTitle1.indexOf("《");
        int title2_end = title1_end + afterTitle1.indexOf("》");
        // The second span ends at title2_start + middleTitleLength + title2Length, which is
        // title2_end plus the gap between the titles; in the example that is 6 + 1 + 2 = 9, just
        // past the second 》.
        int middleTitleLength = title2_start - title1_end;
        int title2Length = title2_end - title2_start;
        ClickableSpan clickableSpanTitle1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A null or empty URL, as after a failed JSON read, makes the tap do nothing.
                if (url1 != null && url1.length() > 0) {
                    // For package names containing the checked substring, a bundled asset page
                    // opens in-app instead of an external ACTION_VIEW intent.
                    if (m_context.getPackageName().contains(".huawei")) {
                        openInternalWebPage("terms_cn.html");
                    } else {
                        Uri uri = Uri.parse(url1);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        m_context.startActivity(it);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#fe9500"));
            }
        };
        ClickableSpan clickableSpanTitle2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if (url2 != null && url2.length() > 0) {
                    if (m_context.getPackageName().contains(".huawei")) {
                        openInternalWebPage("privacy_cn.html");
                    } else {
                        Uri uri = Uri.parse(url2);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        m_context.startActivity(it);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#FFFFFF"));
            }
        };

        // The clickable spans and the UnderlineSpan subclasses cover the same two ranges; the
        // UnderlineSpan overrides also turn underlining off and set one shared fixed color.
        builder.setSpan(clickableSpanTitle2, title2_start, title2_start + middleTitleLength + title2Length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpanTitle1, title1_start, title1_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(underlineSpan, title2_start, title2_start + middleTitleLength + title2Length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(underlineSpan1, title1_start, title1_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /*
     *
     * 隐私协议点击事件
     * */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lg_privacy_policy_agree) {

            SharedPreferences sharedPreferences = m_context.getSharedPreferences("ixberiaPrivacyxml", Context.MODE_PRIVATE);   //初始化SharedPreferences
            sharedPreferences.edit().putBoolean("isagree", true).apply();   //写入数据
            //跳转书籍或游戏主界面
            Intent intent = new Intent();
            //判断游戏为新版还是旧版
            String className = "com.ixberia.activity.IxberiaActivity";
            // The same three-step fallback as the launch activity; the two lists have to be kept
            // matching.
            if (!Ixberia_privacy.isClassExists(m_context,
                    "com.ixberia.activity.IxberiaActivity")) {
                className = "com.unity3d.player.UnityPlayerActivity";
                if (!Ixberia_privacy.isClassExists(m_context,
                        "com.unity3d.player.UnityPlayerActivity")) {
                    className = "com.cocos.game.AppActivity";
                }
            }
            intent.setClassName(m_context, className);
            m_context.startActivity(intent);
            isDismiss = true;
            // The dialog is dismissed before its host activity finishes, so its window is removed
            // while the host is still alive.
            dismiss();
            ((IxberiaMainActivity) (m_context)).finish();

        }
        if (v.getId() == R.id.lg_privacy_policy_deny) {
            Toast.makeText(m_context, "需同意才能进入游戏", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Returns true only when the package manager finds an activity of that class name declared in
     * the context's package; NameNotFoundException yields false.
     */
    public static boolean isClassExists(Context context, String str) {
        try {
            ComponentName componentName = new ComponentName(context, str);
            context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    private void openInternalWebPage(String url) {
        url = "file:///android_asset/" + url;

        try {
            // The viewer activity is looked up by reflection; if the class is absent, the
            // exception is swallowed and the tap has no effect.
            Class<?> clazz = Class.forName("com.ixberia.sdk.PPB_WebViewActivity");
            Intent intent = new Intent(m_context, clazz);
            intent.putExtra("data", url);
            m_context.startActivity(intent);
        } catch (ClassNotFoundException e) {
        }
    }
}
