/*
 * Runs a translation screen where text typed into the edit box, or speech recognised through the
 * iFlytek dialog, is sent with a source and target language code to WikiClient, and each
 * successful result is put at the top of a history list kept in WikiDataCache. Typed and spoken
 * input both collect in currentSrcInfo before translateText runs, and every response path clears
 * both text buffers. The two language pop-ups share one list, data, which gains or loses an "auto"
 * entry at index 0 depending on which side is being picked. A loading view blocks all touches
 * while a request is in flight.
 */
package com.bradalor.wiki.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.BaseBackActivity;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.VoiceTranslationAdapter;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.database.WikiDataCache;
import com.bradalor.wiki.model.TranslationResult;
import com.bradalor.wiki.utils.ActivityUtils;
import com.bradalor.wiki.view.customview.popupmenu.CustomContextMenu;
import com.bradalor.wiki.view.customview.popupmenu.CustomMenuItem;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Also serves as the listener for both language menus, for taps on history rows and for the
 * adapter's expand and delete callbacks.
 */
@EActivity(R.layout.act_voice)
public class WikiVoiceActivity extends BaseBackActivity implements CustomContextMenu.OnCustomMenuItemClickListener, AdapterView.OnItemClickListener, VoiceTranslationAdapter.OnItemOperationCallBack {

	@ViewById(R.id.comment_content)
	EditText translaterEditText;

	@ViewById(R.id.changeCode)
	ImageButton changeButton;

	@ViewById(R.id.fromCodeText)
	TextView fromView;

	@ViewById(R.id.toCodeText)
	TextView toView;

	@ViewById(R.id.translate_submit)
	ImageButton translateButton;

	@ViewById(R.id.list)
	ListView listView;

	/**
	 * Despite the extra's key, this code builds the target side (rightMenuItem) in init; it stays
	 * "en" when no extra is passed.
	 */
	@Extra("fromcode")
	String languageCode = "en";

	/**
	 * Source language; its code is sent as the "from" code, and the value "auto" blocks the swap
	 * button.
	 */
	CustomMenuItem leftMenuItem;
	CustomMenuItem rightMenuItem;

	/**
	 * Shared by both pop-up menus; index 0 holds "auto" only while the source menu is being shown.
	 */
	List<CustomMenuItem> data;
	/**
	 * Newest entry first; translateText and onDeleteViewClick change it while holding its own
	 * lock.
	 */
	List<TranslationModel> listData;

	VoiceTranslationAdapter listAdapter;

	@ViewById(R.id.changeCodeLayout)
	View buttonLayout;

	@ViewById(R.id.fromCodeTextLayout)
	View leftLayout;

	@ViewById(R.id.toCodeTextLayout)
	View rightLayout;

	@ViewById(R.id.loading_layout)
	View loading;

	Animation fromAnimation = null;
	Animation toAnimation = null;

	int toX;

	int animationFlag;

	// 语音听写UI
	private RecognizerDialog iatDialog;

	// 语音听写对象
	private SpeechRecognizer mIat;

	// 是否弹出听写不同语种时的UI或Toast
	boolean isShowDialog = true;

	int ret = 0;// 函数调用返回值

	int animationTime = 500;

	/**
	 * Collects keyboard text or the chunks of a recognition session until the translation request
	 * ends.
	 */
	StringBuilder currentSrcInfo = new StringBuilder();

	/**
	 * Gets one translated string per successful response and is read straight away to build the
	 * history entry.
	 */
	StringBuilder currentDstInfo = new StringBuilder();

	/**
	 * Filled in init and used to cap each menu's height at 60% of the screen, for example 1920 px
	 * tall gives 1152 px.
	 */
	Point screenSize = new Point();

	/************************************************* UI更新&& 数据更新 **********************************************/
	@UiThread
	void updateUi() {
	}

	void saveData() {
	}

	/**
	 * Appends cached entries rather than replacing them, so it relies on listData being new and
	 * empty, as it is when init calls it.
	 */
	void loadHistoryData() {
		listData.addAll(WikiDataCache.getInstance().getAllTranslationData());
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * The order matters: listData and the adapter must exist before loadHistoryData runs at the
	 * end.
	 */
	@AfterViews
	void init() {
		translateButton.setEnabled(false);
		getActionBar().setTitle(R.string.chest_translate);
		Display display = getWindowManager().getDefaultDisplay();
		display.getSize(screenSize);
		translaterEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A soft keyboard action can arrive with a null event; with a real key event only
				// the key-up acts, so one press starts one translation. Returning true consumes
				// every editor action.
				if (((event == null) || (event.getAction() == KeyEvent.ACTION_UP))) {
					if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
						gotoTranslater();
					}
				}
				return true;
			}
		});

		translaterEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ActivityUtils.showInputMethod(WikiVoiceActivity.this, translaterEditText);
				} else {
					ActivityUtils.hideInputMethod(WikiVoiceActivity.this, translaterEditText);
				}
			}
		});

		translaterEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text enables the button, including spaces only, which
				// gotoTranslater then trims to an empty string.
				translateButton.setEnabled(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The recognizer and its dialog report start-up failure through the same mInitListener.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		iatDialog = new RecognizerDialog(this, mInitListener);
		// The source side starts on "auto" and the target side on languageCode.
		leftMenuItem = new CustomMenuItem("自动检测", "auto");
		rightMenuItem = new CustomMenuItem(languageCode);
		updateTabsTitle();
		data = new ArrayList<CustomMenuItem>();
		listData = new ArrayList<TranslationModel>();
		// These codes are what translateText sends; menus select by position in this list, so its
		// order matters.
		data.add(new CustomMenuItem("中文", "zh"));
		data.add(new CustomMenuItem("粤语", "yue"));
		data.add(new CustomMenuItem("英语", "en"));
		data.add(new CustomMenuItem("日语", "jp"));
		data.add(new CustomMenuItem("韩语", "kor"));
		data.add(new CustomMenuItem("西班牙语", "spa"));
		data.add(new CustomMenuItem("法语", "fra"));
		data.add(new CustomMenuItem("泰语", "th"));
		data.add(new CustomMenuItem("阿拉伯语", "ara"));
		data.add(new CustomMenuItem("俄罗斯语", "ru"));
		data.add(new CustomMenuItem("葡萄牙语", "pt"));
		data.add(new CustomMenuItem("德语", "de"));
		data.add(new CustomMenuItem("意大利语", "it"));

		listAdapter = new VoiceTranslationAdapter(this, listData);
		listAdapter.setListener(this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setClickable(true);
		listView.setEmptyView(findViewById(android.R.id.empty));
		loadHistoryData();
	}

	void gotoTranslater() {
		ActivityUtils.hideInputMethod(WikiVoiceActivity.this, translaterEditText);
		// Appends to the source buffer rather than replacing it. The buffer is emptied after a
		// translation succeeds, the answer holds none or the request fails.
		currentSrcInfo.append(translaterEditText.getText().toString().trim());
		// The whole buffer is trimmed again before sending.
		translateText(currentSrcInfo.toString().trim());
	}

	@Click(R.id.translate_submit)
	void onTranslateClick() {
		MobclickAgent.onEvent(this, "translate_text");
		gotoTranslater();
	}

	@Click(R.id.fromCodeText)
	void fromTextClick() {
		ActivityUtils.hideInputMethod(this, translaterEditText);
		// The check keeps repeated openings from adding a second "auto" entry.
		if (!data.get(0).code.equalsIgnoreCase("auto")) {
			data.add(0, new CustomMenuItem("自动检测", "auto"));
		}

		CustomContextMenu customContextMenu = new CustomContextMenu(this);
		customContextMenu.setOnMenuItemClickListener(this);
		customContextMenu.setBackground(R.drawable.translation_bg, R.drawable.bg_attraction_empty);
		// The menu is as wide as fromView, at most 60% of the screen tall, and opens with the
		// source's index selected.
		customContextMenu.show(fromView, R.menu.popup_language_menu, fromView.getMeasuredWidth(), (int) (screenSize.y * 0.6), 0, data, leftMenuItem.getCodeIndex());
	}

	@Click(R.id.toCodeText)
	void toTextClick() {
		ActivityUtils.hideInputMethod(this, translaterEditText);
		// Taking "auto" out means the target menu never offers it.
		if (data.get(0).code.equalsIgnoreCase("auto")) {
			data.remove(0);
		}

		CustomContextMenu customContextMenu = new CustomContextMenu(this);
		customContextMenu.setOnMenuItemClickListener(this);
		customContextMenu.setBackground(R.drawable.translation_bg, R.drawable.bg_attraction_empty);
		// fromView's width is used here too, so both menus open at the same width.
		customContextMenu.show(toView, R.menu.popup_language_menu, fromView.getMeasuredWidth(), (int) (screenSize.y * 0.6), 0, data, rightMenuItem.getCodeIndex() - 1);
	}

	/**
	 * For example, 16 dp on a 2.0 density screen gives 32 px.
	 */
	public static float dipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	@Click(R.id.changeCode)
	void changeCodeButtonClick() {
		CustomMenuItem tempMenuItem = leftMenuItem;
		// Swapping stops here so "auto" never ends up on the target side.
		if (tempMenuItem.code.equalsIgnoreCase("auto")) {
			return;
		}

		leftMenuItem = rightMenuItem;
		rightMenuItem = tempMenuItem;
		updateTabsTitle();
	}

	private void updateTabsTitle() {
		fromView.setText(leftMenuItem.getZH_CNName());
		toView.setText(rightMenuItem.getZH_CNName());
	}

	@Click(R.id.voice_submit)
	void onRecognizeClicked() {
		// Clearing first stops text left from an earlier input from being joined to the new
		// dictation.
		cleanCurrentData();
		setParam();
		if (isShowDialog) {
			iatDialog.setListener(recognizerDialogListener);
			iatDialog.show();
			showTip(getString(R.string.text_begin));
		}
	}

	void cleanCurrentData() {
		currentDstInfo.setLength(0);
		currentSrcInfo.setLength(0);
	}

	void onCancelClicked() {
		cleanCurrentData();
		mIat.cancel();
		showTip("取消听写");
	}

	void onStopClicked() {
		cleanCurrentData();
		mIat.stopListening();
		showTip("停止听写");
	}

	void onIdtSetClicked() {
		Intent intent = new Intent(this, IatSettings.class);
		startActivity(intent);
	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		// Called once per result chunk; chunks append in order and only the last one triggers
		// translation, so "你好" then "世界" with isLast sends "你好世界".
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = ResponseJsonParser.parseIatResult(results.getResultString());
			currentSrcInfo.append(text);
			if (isLast) {
				MobclickAgent.onEvent(WikiVoiceActivity.this, "translate_voice");
				translateText(currentSrcInfo.toString().trim());
			}
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	/**
	 * Makes the loading view visible, which makes dispatchTouchEvent swallow input until a
	 * callback hides it again.
	 */
	private void translateText(String text) {
		loading.setVisibility(View.VISIBLE);
		WikiClient.getTranslationResult(text, leftMenuItem.code, rightMenuItem.code,
		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loading.setVisibility(View.GONE);
				TranslationResult result = ResponseJsonParser.parseBaiduResult(response);
				// A null result, or one with no trans results, is handled like a network failure:
				// buffers cleared and an error toast shown.
				if ((result != null) && (result.getTransResults() != null) && !result.getTransResults().isEmpty()) {
					// Only the first entry of the result list is used.
					currentDstInfo.append(result.getTransResults().get(0).getDstInfo());
					// The model is built from both buffers before cleanCurrentData empties them.
					TranslationModel model = new TranslationModel(currentSrcInfo.toString(), currentDstInfo.toString());
					// Locks the same object as onDeleteViewClick so the list and cache change
					// together.
					synchronized (listData) {
						listData.add(0, model);
						WikiDataCache.getInstance().insertTranslationData(model);
					}

					listAdapter.notifyDataSetChanged();
					ActivityUtils.hideInputMethod(WikiVoiceActivity.this, translaterEditText);
					translaterEditText.setHint(R.string.translation_content_hint);
					// Clearing the text fires the watcher, which turns the submit button off
					// again.
					translaterEditText.setText(null);
					cleanCurrentData();
					// Scrolls to the top, where the new entry was inserted.
					listView.smoothScrollToPosition(0);
				} else {
					cleanCurrentData();
					Toast.makeText(WikiVoiceActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.setVisibility(View.GONE);
				cleanCurrentData();
				Toast.makeText(WikiVoiceActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showTip(final String str) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/**
	 * 参数设置
	 */
	@SuppressLint("SdCardPath")
	public void setParam() {

		// Recognition is always set to Mandarin, whatever source language is chosen.
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, 4000 + "");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, 700 + "");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, "1");

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, "/sdcard/wiki/" + "wavaudio.pcm");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any session in progress before destroy releases the recognizer.
		mIat.cancel();
		mIat.destroy();
	}

	@Override
	public void onMenuItemClick(CustomMenuItem item, View actionview) {
			// The side is chosen by comparing the view the menu was anchored to; the text is set
			// here directly, not through updateTabsTitle.
			if (actionview == fromView) {
				fromView.setText(item.getZH_CNName());
				leftMenuItem = item;
			} else if (actionview == toView) {
				toView.setText(item.getZH_CNName());
				rightMenuItem = item;
			}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ActivityUtils.hideInputMethod(this, translaterEditText);
		// The adapter was built on listData, so the row position indexes it directly.
		TranslationModel model = listData.get(position);
		TranslationFullTextActivity_.intent(this).desc(model.getDstData()).start();
	}

	@Override
	public void onExpandViewClick(TranslationModel model) {
		TranslationFullTextActivity_.intent(this).desc(model.getDstData()).start();
	}

	@Override
	public void onDeleteViewClick(TranslationModel model) {
		synchronized (listData) {
			// Removes the entry from memory and from the cache under one lock, then refreshes the
			// list.
			listData.remove(model);
			WikiDataCache.getInstance().deleteTranslationData(model);
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {// 这个是拦截touch事件
		// The loading view is shown by translateText and hidden by each of its callbacks, so
		// touches come back once a response or error arrives.
		if (loading.getVisibility() == View.VISIBLE) {
			return true;// 加载中时消耗所有触摸事件
		}

		return super.dispatchTouchEvent(ev);
	}

}
