/*
 * Shows a dialog on the second real-name layout, otherwise matching Ixberia_realName: its agree
 * and deny buttons each only show a toast and leave the dialog open with nothing stored. Its
 * updateTextStyle builds the two-title styled text with the same index logic, and each title tap
 * shows a fixed toast.
 */
package com.ixberia.privacyrealname;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

public class Ixberia_realName2 extends Dialog implements View.OnClickListener {
    /**
     * Kept per instance, so each dialog shows its toasts through the context it was built with.
     */
    private Context context;

    public Ixberia_realName2(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.psdk_fragment_real_name_authentication_default2);
        findViewById(R.id.lg_privacy_policy_agree).setOnClickListener(this);
        findViewById(R.id.lg_privacy_policy_deny).setOnClickListener(this);

        // Events with repeat count 0 are consumed, so the back key never reaches the dialog's
        // cancel handling; cancelling is not disabled here, so outside touches follow the style's
        // default.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
        // Finds the first 《…》 pair and then the first 《 and 》 after it. For "xx《A》y《B》z" the first
        // title spans 2..5 and title2_start is 6, while title2_end is 8, the index of the closing
        // 》. A text without 《 gives start -1, which setSpan rejects.
        int title1_start = text.indexOf("《");
        int title1_end = text.indexOf("》") + 1;
        String afterTitle1 = text.substring(title1_end);
        int title2_start = title1_end + afterTitle1.indexOf("《");
        int title2_end = title1_end + afterTitle1.indexOf("》");
        // The second span ends at title2_start plus the gap plus title2Length, in the example 6 +
        // 1 + 2 = 9, just past the second 》; a wider gap moves the end further right.
        int middleTitleLength = title2_start - title1_end;
        int title2Length = title2_end - title2_start;
        ClickableSpan clickableSpanTitle1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each title tap only shows the same fixed toast; no link or page is opened.
                Toast.makeText(context, "123", Toast.LENGTH_LONG).show();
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
                Toast.makeText(context, "123", Toast.LENGTH_LONG).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#FFFFFF"));
            }
        };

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
        // A view has one id, so at most one of these two ifs runs; neither dismisses the dialog.
        if (v.getId() == R.id.lg_privacy_policy_agree) {
            Toast.makeText(context, "同意用户协议", Toast.LENGTH_SHORT).show();

        }
        if (v.getId() == R.id.lg_privacy_policy_deny) {
            Toast.makeText(context, "需同意才能进入游戏", Toast.LENGTH_SHORT).show();

        }
    }
}
