/*
 * Builds InfoDialog on a plain activity and checks what it shows and what its links and button do.
 * The protocol string lists the link names and their URLs. Each link opens its URL in
 * PPB_WebViewActivity and gives its index to the protocol listener. The button runs its listener,
 * which is optional, and the dialog is closed either way.
 */
package com.ixberia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ixberia.apputils.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoDialogTest {
    /**
     * The names come before the semicolon and the URLs after it, both separated by commas. The nth
     * name links to the nth URL.
     */
    private static final String PROTOCOLS = "用户协议,隐私政策;https://example.com/terms,https://example.com/privacy";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static ClickableSpan[] links(InfoDialog dialog) {
        Spanned message = (Spanned) ((TextView) dialog.findViewById(R.id.dialog_message)).getText();
        // The spans are taken as getSpans returns them, and the tests index them as [0] terms and
        // [1] privacy.
        return message.getSpans(0, message.length(), ClickableSpan.class);
    }

    @Test
    public void builderShowsTitleMessageAndLinksAndItsButtonCallsItsListenerAndCloses() {
        List<String> pressed = new ArrayList<>();
        List<Integer> protocols = new ArrayList<>();
        InfoDialog dialog = new InfoDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("请阅读", PROTOCOLS)
                .setButton("确定", v -> pressed.add(((TextView) v).getText().toString()))
                .setProtocolClick(protocols::add)
                .create();
        dialog.show();

        TextView title = dialog.findViewById(R.id.dialog_title);
        assertEquals("提示", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        // The names are joined with "、" and placed right after the message text.
        assertEquals("请阅读用户协议、隐私政策", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());

        // Clicking privacy first shows that each link uses its own URL and index rather than its
        // position in the click order.
        links(dialog)[1].onClick(null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PPB_WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/privacy", opened.getStringExtra("data"));
        links(dialog)[0].onClick(null);
        assertEquals("https://example.com/terms", shadowOf(activity).getNextStartedActivity().getStringExtra("data"));
        // The protocol listener gets each clicked link's index, in click order.
        assertEquals(Arrays.asList(1, 0), protocols);

        // The button listener gets the clicked view, which is read here as a TextView, and the
        // dialog closes.
        dialog.findViewById(R.id.dialog_button).performClick();
        assertEquals(Collections.singletonList("确定"), pressed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutListenersALinkStillOpensAndTheButtonStillCloses() {
        // With no title, no button listener and no protocol listener, the link and the button
        // still do their default work.
        InfoDialog dialog = new InfoDialog.Builder(activity).setMessage("", PROTOCOLS).create();
        dialog.show();

        links(dialog)[0].onClick(null);
        dialog.findViewById(R.id.dialog_button).performClick();

        assertEquals("https://example.com/terms", shadowOf(activity).getNextStartedActivity().getStringExtra("data"));
        assertFalse(dialog.isShowing());
    }
}
