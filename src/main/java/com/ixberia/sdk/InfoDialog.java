/*
 * Builds a non-cancelable information dialog whose message ends with a list of clickable links,
 * each opening a URL in PPB_WebViewActivity. The Builder inflates the layout and finds its views
 * when constructed, and its setters write straight into those views. create() then attaches the
 * layout and wires the single button, so setters may run in any order before it. A link tap
 * launches the page and then reports the link's index to an optional listener.
 */
package com.ixberia.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixberia.apputils.R;

public class InfoDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.
     */
    private InfoDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private InfoDialog mDialog;
        private View mLayout;
        private TextView mTitle;
        private TextView mMessage;
        private Button mButton;
        private android.view.View.OnClickListener mButtonClickListener;
		private MyOnClickListener mProtocolClickListener;
		private Context mContext;

        public Builder(Context context) {
            mDialog = new InfoDialog(context, R.style.PPB_CustomDialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; create() later makes it the dialog's content view.
            mLayout = inflater.inflate(R.layout.ppb_privacy_alertdialog, null);
            mTitle = mLayout.findViewById(R.id.dialog_title);
            mMessage = mLayout.findViewById(R.id.dialog_message);
            mButton = mLayout.findViewById(R.id.dialog_button);
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setMessage(String message, String data) {
			// LinkMovementMethod lets the ClickableSpans in the message receive taps.
			mMessage.setMovementMethod(LinkMovementMethod.getInstance());
			mMessage.setText(formatString(message, data));
            return this;
        }

        public Builder setButton(String text, android.view.View.OnClickListener listener) {
            mButton.setText(text);
            mButtonClickListener = listener;
            return this;
        }

		/**
		 * The listener is read only when a link is tapped, so it may be set after setMessage.
		 */
		public Builder setProtocolClick(MyOnClickListener listener) {
			mProtocolClickListener = listener;
			return this;
		}

        public InfoDialog create() {
            mButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onClick(v);
                    }
					// Dismissal follows the caller's listener, whether or not one was set.
					mDialog.dismiss();
                }
            });
            mDialog.setContentView(mLayout);
            // Back presses and outside touches cannot close the dialog; only the button dismisses
            // it.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }

		// data: "title1,title2;url1,url2" — each title becomes a link opening the matching url
		private SpannableStringBuilder formatString(String mes, String data) {
			// data must contain a ";" and at least as many URLs as titles, or indexing throws
			// ArrayIndexOutOfBoundsException. For "A,B;u1,u2" the result is message + "A" + "、" +
			// "B", where A opens u1 and B opens u2.
			String[] datas = data.split(";");
			String[] protocol_title = datas[0].split(",");
			String[] protocol_url = datas[1].split(",");

			SpannableStringBuilder ssb0 = new SpannableStringBuilder(mes);
			for(int i = 0; i < protocol_title.length; i++){
				String text = protocol_title[i];
				final String surl = protocol_url[i];
				final int which = i;
				SpannableStringBuilder ssb = new SpannableStringBuilder(text);
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mContext, PPB_WebViewActivity.class);
						intent.putExtra("data", surl);
						mContext.startActivity(intent);
						if (mProtocolClickListener != null) {
							mProtocolClickListener.onClick(which);
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// Removes the default link underline.
						ds.setUnderlineText(false);
						ds.setColor(Color.WHITE);
					}
				};
				ssb.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(0, 145, 206));
				ssb.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb0.append(ssb);
				// The grey separator goes only between titles, never after the last one.
				if (i == protocol_title.length - 1)continue;
				SpannableStringBuilder ssb2 = new SpannableStringBuilder("、");
				span = new ForegroundColorSpan(Color.rgb(80, 80, 80));
				ssb2.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb0.append(ssb2);
			}
			return ssb0;
		}
    }

	/**
	 * which is the zero-based position of the tapped title within data.
	 */
	public interface MyOnClickListener {
		void onClick(int which);
	}
}
