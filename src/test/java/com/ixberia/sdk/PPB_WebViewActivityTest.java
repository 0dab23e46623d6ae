/*
 * Checks that PPB_WebViewActivity loads the URL given in its "data" extra and that its button
 * finishes it. It also checks that PrivacyWebView holds views with the same two ids.
 */
package com.ixberia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.ixberia.apputils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PPB_WebViewActivityTest {

    @Test
    public void loadsTheDataUrlAndItsButtonClosesIt() {
        // The page to load comes only from the "data" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPB_WebViewActivity.class)
                .putExtra("data", "file:///android_asset/privacy_cn.html");
        PPB_WebViewActivity activity = Robolectric.buildActivity(PPB_WebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        // Robolectric's WebView shadow records the URL instead of loading it.
        assertEquals("file:///android_asset/privacy_cn.html", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyWebViewHoldsTheWebViewAndTheButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Built straight from the activity's context, without an inflater or a parent view.
        PrivacyWebView view = new PrivacyWebView(activity);

        assertTrue(view.findViewById(R.id.webView) instanceof WebView);
        assertTrue(view.findViewById(R.id.button) instanceof Button);
    }
}
