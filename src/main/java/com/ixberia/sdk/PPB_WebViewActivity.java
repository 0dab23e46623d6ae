/*
 * Shows a page by loading the URL passed in the "data" extra into a WebView, keeps link navigation
 * inside that view, and closes when its button is pressed.
 */
package com.ixberia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.ixberia.apputils.R;

public class PPB_WebViewActivity extends Activity {

	private WebView webView;
	private Button  close;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppb_privacy_webview);
		Intent intent = getIntent();
		String data = intent.getStringExtra("data");

		webView = findViewById(R.id.webView);
		// The URL is the one InfoDialog's link spans put in the "data" extra.
		webView.loadUrl(data);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());

		close = findViewById(R.id.button);
		close.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}

	private class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each navigation loads into this same view instead of going to another app; the super
			// call returns false.
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
