// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechRecognizer): keeps its parameters and reports
// a successful init to the listener (on the main thread, after creation, as the SDK does). It records no audio:
// dictation goes through ui.RecognizerDialog, so cancel/stopListening have nothing to stop.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	private final Map<String, String> parameters = new HashMap<String, String>();

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		// Only stored and never read, whereas the SDK applies its parameters to recognition; true
		// is returned for any key.
		parameters.put(key, value);
		return true;
	}

	public void cancel() {
	}

	public void stopListening() {
	}

	public boolean destroy() {
		parameters.clear();
		return true;
	}
}
