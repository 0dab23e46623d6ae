/*
 * FrameLayout that, when constructed, inflates the privacy web-view layout as its own children and
 * keeps the Context it was given.
 */
package com.ixberia.sdk;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixberia.apputils.R;

public class PrivacyWebView extends FrameLayout {

    private final Context mContext;
    private WebView mWebView;
    private Button mBackButton;

    public PrivacyWebView(Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.ppb_privacy_webview, this);
    }
	
}
