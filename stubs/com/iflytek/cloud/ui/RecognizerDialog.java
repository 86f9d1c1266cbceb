// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.ui.RecognizerDialog): instead of listening, the
// dialog asks for the words as text (EditText android.R.id.edit). OK (android.R.id.button1) closes it and gives
// the listener one last result, onResult(result, true), in the service's JSON form (see RecognizerResult); OK
// with nothing typed gives onError(MSP_ERROR_NO_DATA). Cancel (android.R.id.button2) closes it without a call.
// Init is reported to the InitListener as successful, as for SpeechRecognizer.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {

	private RecognizerDialogListener listener;
	private final EditText input;

	public RecognizerDialog(Context context, final InitListener initListener) {
		super(context);
		setTitle("请说话（输入文字）");
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(pad, pad, pad, pad);
		input = new EditText(context);
		input.setId(android.R.id.edit);
		content.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setId(android.R.id.button2);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok = new Button(context);
		ok.setId(android.R.id.button1);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishDictation();
			}
		});
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		buttons.addView(cancel, half);
		buttons.addView(ok, new LinearLayout.LayoutParams(half));
		content.addView(buttons);
		setContentView(content);

		if (initListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		input.setText("");
		super.show();
	}

	private void finishDictation() {
		String text = input.getText().toString().trim();
		dismiss();
		if (listener == null) {
			return;
		}
		if (text.length() == 0) {
			listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
		} else {
			listener.onResult(new RecognizerResult(toResultJson(text)), true);
		}
	}

	private static String toResultJson(String text) {
		try {
			// The whole text goes in as a single word entry with score 0, so callers joining the
			// ws[].cw[0].w fields get it back unchanged; the service splits real speech into many
			// entries.
			JSONObject word = new JSONObject().put("sc", 0).put("w", text);
			JSONObject segment = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
			return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
					.put("ws", new JSONArray().put(segment)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
