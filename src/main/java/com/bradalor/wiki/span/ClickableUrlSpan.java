/*
 * A clickable text span for a URL, drawn in the app's link color. A click on a user-profile path
 * ending in digits opens that address inside WebActivity_. Any other address goes to the system as
 * an ACTION_VIEW intent.
 */
package com.bradalor.wiki.span;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bradalor.wiki.R;
import com.bradalor.wiki.WebActivity_;
import com.bradalor.wiki.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClickableUrlSpan extends ClickableSpan {
	private Context mContext;
	private String mUrl;
	private String mName;

	public ClickableUrlSpan(Context context, String url, String name) {
		mContext = context;
		mUrl = url;
		mName = name;
	}

	@Override
	public void onClick(View view) {
		try {
			// A link carrying its target address as the last parameter value opens that address;
			// an ordinary query parameter stays part of the link.
			if (!StringUtils.isEmpty(mUrl) && mUrl.lastIndexOf("=http") > 0) {
				// The text after the '=' of the last "=http" becomes the new mUrl. The field
				// itself is overwritten, so later clicks use the extracted address.
				mUrl = mUrl.substring(mUrl.lastIndexOf("=http") + 1);
			}
			// The $ anchor means the user id digits must end the URL; find() accepts any scheme or
			// prefix before the host.
			Pattern p = Pattern.compile("bradalor.com/users/[0-9]+$");
			Matcher m = p.matcher(mUrl);
			if (m.find()) {
				p = Pattern.compile("[0-9]+$");
				if (p.matcher(mUrl).find()) {
					WebActivity_.intent(mContext).url(mUrl).start();
				}
			} else {
				Uri uri = Uri.parse(mUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Any exception raised here or above, such as when no app can open the address, is
				// caught and ignored, so the click does nothing.
				mContext.startActivity(intent);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Sets only the color and does not call the base method, so the link text is not underlined.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		// 设置样式
		ds.setColor(mContext.getResources().getColor(R.color.link_color));
	}
}
