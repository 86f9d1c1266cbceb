/*
 * Converts between integer language codes, their short string codes and Chinese display names. The
 * integer and string maps are inverses: for each code 0 to 13, converting to a string and back
 * returns the same number. Anything not recognised falls back to the auto-detect entry.
 */
package com.bradalor.wiki.voice;

public class LanguageCodeUtils {

	/**
	 * The numbers do not follow the switch order: YUE is 2 and sits between ZH and EN. New codes
	 * need a case in all four methods to convert both ways.
	 */
	public static final int LanguageCodeType_AUTO = 0;
	public static final int LanguageCodeType_ZH = 1;
	public static final int LanguageCodeType_YUE = 2;
	public static final int LanguageCodeType_EN = 3;

	public static final int LanguageCodeType_JP = 4;
	public static final int LanguageCodeType_KOR = 5;
	public static final int LanguageCodeType_SPA = 6;
	public static final int LanguageCodeType_FRA = 7;

	public static final int LanguageCodeType_TH = 8;
	public static final int LanguageCodeType_ARA = 9;
	public static final int LanguageCodeType_RU = 10;
	public static final int LanguageCodeType_PT = 11;

	public static final int LanguageCodeType_DE = 12;
	public static final int LanguageCodeType_IT = 13;

	/**
	 * Maps a code to its lowercase short string. Any unmatched int keeps the initial value, so 12
	 * gives "de" while 99 or -1 gives "auto".
	 */
	public static String convertLanguageCodeTypeToString(int p_src) {
		String l_dst = "auto";

		switch (p_src) {
		case LanguageCodeUtils.LanguageCodeType_AUTO:
			l_dst = "auto";
			break;
		case LanguageCodeUtils.LanguageCodeType_ZH:
			l_dst = "zh";
			break;
		case LanguageCodeUtils.LanguageCodeType_EN:
			l_dst = "en";
			break;
		case LanguageCodeUtils.LanguageCodeType_JP:
			l_dst = "jp";
			break;
		case LanguageCodeUtils.LanguageCodeType_KOR:
			l_dst = "kor";
			break;
		case LanguageCodeUtils.LanguageCodeType_SPA:
			l_dst = "spa";
			break;
		case LanguageCodeUtils.LanguageCodeType_FRA:
			l_dst = "fra";
			break;
		case LanguageCodeUtils.LanguageCodeType_TH:
			l_dst = "th";
			break;
		case LanguageCodeUtils.LanguageCodeType_ARA:
			l_dst = "ara";
			break;
		case LanguageCodeUtils.LanguageCodeType_RU:
			l_dst = "ru";
			break;
		case LanguageCodeUtils.LanguageCodeType_PT:
			l_dst = "pt";
			break;
		case LanguageCodeUtils.LanguageCodeType_YUE:
			l_dst = "yue";
			break;
		case LanguageCodeUtils.LanguageCodeType_DE:
			l_dst = "de";
			break;
		case LanguageCodeUtils.LanguageCodeType_IT:
			l_dst = "it";
			break;
		default:
			break;
		}
		return l_dst;
	}

	/**
	 * Reverse of the method above, with case-insensitive matching. "EN" and "en" both give 3.
	 * "auto", "" and any other unknown string give 0. A null argument throws NullPointerException,
	 * because equalsIgnoreCase is called on it.
	 */
	public static int convertStringTypeToLanguageCode(String p_src) {
		int l_dst = LanguageCodeType_AUTO;

		if (p_src.equalsIgnoreCase("zh"))
			l_dst = LanguageCodeType_ZH;
		else if (p_src.equalsIgnoreCase("en"))
			l_dst = LanguageCodeType_EN;
		else if (p_src.equalsIgnoreCase("jp"))
			l_dst = LanguageCodeType_JP;
		else if (p_src.equalsIgnoreCase("kor"))
			l_dst = LanguageCodeType_KOR;
		else if (p_src.equalsIgnoreCase("spa"))
			l_dst = LanguageCodeType_SPA;
		else if (p_src.equalsIgnoreCase("fra"))
			l_dst = LanguageCodeType_FRA;
		else if (p_src.equalsIgnoreCase("th"))
			l_dst = LanguageCodeType_TH;
		else if (p_src.equalsIgnoreCase("ara"))
			l_dst = LanguageCodeType_ARA;
		else if (p_src.equalsIgnoreCase("ru"))
			l_dst = LanguageCodeType_RU;
		else if (p_src.equalsIgnoreCase("pt"))
			l_dst = LanguageCodeType_PT;
		else if (p_src.equalsIgnoreCase("yue"))
			l_dst = LanguageCodeType_YUE;
		else if (p_src.equalsIgnoreCase("de"))
			l_dst = LanguageCodeType_DE;
		else if (p_src.equalsIgnoreCase("it"))
			l_dst = LanguageCodeType_IT;

		return l_dst;
	}

	/**
	 * Same switch shape as convertLanguageCodeTypeToString, but it returns the Chinese display
	 * name. Unknown codes give the auto-detect label.
	 */
	public static String convertLanguageCodeTypeToZHString(int p_src) {
		String l_dst = "自动检测";

		switch (p_src) {
		case LanguageCodeUtils.LanguageCodeType_AUTO:
			l_dst = "自动检测";
			break;
		case LanguageCodeUtils.LanguageCodeType_ZH:
			l_dst = "中文";
			break;
		case LanguageCodeUtils.LanguageCodeType_EN:
			l_dst = "英语";
			break;
		case LanguageCodeUtils.LanguageCodeType_JP:
			l_dst = "日语";
			break;
		case LanguageCodeUtils.LanguageCodeType_KOR:
			l_dst = "韩语";
			break;
		case LanguageCodeUtils.LanguageCodeType_SPA:
			l_dst = "西班牙语";
			break;
		case LanguageCodeUtils.LanguageCodeType_FRA:
			l_dst = "法语";
			break;
		case LanguageCodeUtils.LanguageCodeType_TH:
			l_dst = "泰语";
			break;
		case LanguageCodeUtils.LanguageCodeType_ARA:
			l_dst = "阿拉伯语";
			break;
		case LanguageCodeUtils.LanguageCodeType_RU:
			l_dst = "俄罗斯语";
			break;
		case LanguageCodeUtils.LanguageCodeType_PT:
			l_dst = "葡萄牙语";
			break;
		case LanguageCodeUtils.LanguageCodeType_YUE:
			l_dst = "粤语";
			break;
		case LanguageCodeUtils.LanguageCodeType_DE:
			l_dst = "德语";
			break;
		case LanguageCodeUtils.LanguageCodeType_IT:
			l_dst = "意大利语";
			break;
		default:
			break;
		}
		return l_dst;
	}

	/**
	 * Goes straight from a string code to the Chinese name. For any non-null input this matches
	 * convertLanguageCodeTypeToZHString(convertStringTypeToLanguageCode(s)); for example "JP"
	 * gives the same label as code 4. A null argument throws.
	 */
	public static String convertStringTypeToZH_CN(String p_src) {
		String l_dst = "自动检测";
		if (p_src.equalsIgnoreCase("zh"))
			l_dst = "中文";
		else if (p_src.equalsIgnoreCase("en"))
			l_dst = "英语";
		else if (p_src.equalsIgnoreCase("jp"))
			l_dst = "日语";
		else if (p_src.equalsIgnoreCase("kor"))
			l_dst = "韩语";
		else if (p_src.equalsIgnoreCase("spa"))
			l_dst = "西班牙语";
		else if (p_src.equalsIgnoreCase("fra"))
			l_dst = "法语";
		else if (p_src.equalsIgnoreCase("th"))
			l_dst = "泰语";
		else if (p_src.equalsIgnoreCase("ara"))
			l_dst = "阿拉伯语";
		else if (p_src.equalsIgnoreCase("ru"))
			l_dst = "俄罗斯语";
		else if (p_src.equalsIgnoreCase("pt"))
			l_dst = "葡萄牙语";
		else if (p_src.equalsIgnoreCase("yue"))
			l_dst = "粤语";
		else if (p_src.equalsIgnoreCase("de"))
			l_dst = "德语";
		else if (p_src.equalsIgnoreCase("it"))
			l_dst = "意大利语";

		return l_dst;
	}
}
