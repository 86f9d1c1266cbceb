/*
 * Data for one popup menu row: a title, an optional language code, and a right-hand icon resource
 * that has a default. The constructors that take only a code derive the title from it through
 * LanguageCodeUtils.
 */
package com.bradalor.wiki.view.customview.popupmenu;

import com.bradalor.wiki.R;
import com.bradalor.wiki.voice.LanguageCodeUtils;

public class CustomMenuItem {
	/** 菜单标题 */
	public String itemTitle;
	/**
	 * Null when the title-and-icon constructor is used.
	 */
	public String code;
	/** 菜单图标 */
	public int itemIconRes = R.drawable.translation_language_shoose;

	/** 菜单图标，类似qq 右边按钮 */
	public CustomMenuItem(String title, int rightIcon) {
		itemTitle = title;
		itemIconRes = rightIcon;
	}

	/** 带语言码 */
	public CustomMenuItem(String title, String code) {
		itemTitle = title;
		this.code = code;
	}

	/** 只有语言码 */
	public CustomMenuItem(String code) {
		this.code = code;
		itemTitle = LanguageCodeUtils.convertStringTypeToZH_CN(code);
	}

	public String getZH_CNName() {
		return LanguageCodeUtils.convertStringTypeToZH_CN(code);
	}

	public int getCodeIndex() {
		return LanguageCodeUtils.convertStringTypeToLanguageCode(code);
	}
}
