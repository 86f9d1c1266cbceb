// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechUtility): takes the "appid=..." setting; the
// speech service is stood in by the recognizer dialog (ui.RecognizerDialog), so nothing connects.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility(params);
	}

	@Override
	public String toString() {
		return "SpeechUtility{" + params + "}";
	}
}
