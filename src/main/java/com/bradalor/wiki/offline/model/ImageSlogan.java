/*
 * Builds image request URLs by appending a fixed suffix to a base URL, with one suffix per screen
 * and image slot. Some suffixes are query strings beginning with ?, others are text such as
 * -600x360 appended straight onto the path.
 */
package com.bradalor.wiki.offline.model;

public class ImageSlogan {

	private static String DESTINATION_WIKI_ITEM_IMG = "?imageView2/2/h/";

	/**
	 * Public and without a getter, so callers append this suffix themselves.
	 */
	public static String DESTINATION_LIST_ITEM_IMG = "-600x360";

	/**
	 * The article list suffix and the article detail header suffix are the same string, so both
	 * getters give the same URL for one image.
	 */
	private static String DESTINATION_ARTICLE_LIST_ITEM_IMG = "?imageMogr2/thumbnail/!800x480r/gravity/center/crop/800x480";
	private static String DESTINATION_ARTICLE_DETAIL_HEADER_IMG = "?imageMogr2/thumbnail/!800x480r/gravity/center/crop/800x480";
	private static String DESTINATION_ARTICLE_DETAIL_ITEM_IMG = "?imageView2/2/w/800/format/jpg";// destination
																									// article
																									// detail
																									// content
																									// image
	private static String DESTINATION_ARTICLE_DETAIL_ITEM_FOOTER_ITEM_IMG = "?imageView2/2/w/200";

	private static String DESTINATION_PLAN_LIST_ITEM_IMG = "-630x330";
	private static String DESTINATION_PLAN_DETAIL_HEADER_IMG = "";
	private static String DESTINATION_PLAN_DETAIL_ITEM_IMG = "?imageView2/2/w/800/format/jpg";

	private static String DESTINATION_POI_DETAIL_HEADER_IMG = "";
	/**
	 * Appended straight after the URL with no separator; for a.jpg the result is a.jpg-250h.
	 */
	private static String DESTINATION_POI_DETAIL_ITEM_PIC_IMG = "-250h";
	private static String DESTINATION_POI_DETAIL_ITEM_VIDEO_IMG = "?vframe/jpg/offset/0/w/150/h/150/rotate/auto";
	private static String DESTINATION_POI_DETAIL_ITEM_FOOTER_NEAR_ITEM_IMG = "?imageView2/2/w/200";
	private static String DESTINATION_POI_LIST_ITEM_IMG = "?imageView2/2/w/200";


	/**
	 * The height goes last, after the suffix; for a.jpg and 300 the result is
	 * a.jpg?imageView2/2/h/300.
	 */
	public static String getDESTINATION_WIKI_ITEM_IMG(String url, int height) {
		return url + DESTINATION_WIKI_ITEM_IMG + height;
	}

	/**
	 * This getter and the ones after it concatenate their suffix verbatim after imgurl, without
	 * checking or encoding it.
	 */
	public static String getDESTINATION_ARTICLE_LIST_ITEM_IMG(String imgurl) {
		return imgurl + DESTINATION_ARTICLE_LIST_ITEM_IMG;
	}

	public static String getDESTINATION_ARTICLE_DETAIL_HEADER_IMG(
			String imgurl) {
		return imgurl + DESTINATION_ARTICLE_DETAIL_HEADER_IMG;
	}

	public static String getDESTINATION_ARTICLE_DETAIL_ITEM_IMG(String imgurl) {
		return imgurl + DESTINATION_ARTICLE_DETAIL_ITEM_IMG;
	}

	public static String getDESTINATION_ARTICLE_DETAIL_ITEM_FOOTER_ITEM_IMG(
			String imgurl) {
		return imgurl + DESTINATION_ARTICLE_DETAIL_ITEM_FOOTER_ITEM_IMG;
	}

	public static String getDESTINATION_PLAN_LIST_ITEM_IMG(String imgurl) {
		return imgurl + DESTINATION_PLAN_LIST_ITEM_IMG;
	}

	public static String getDESTINATION_PLAN_DETAIL_HEADER_IMG(String imgurl) {
		return imgurl + DESTINATION_PLAN_DETAIL_HEADER_IMG;
	}

	public static String getDESTINATION_PLAN_DETAIL_ITEM_IMG(String imgurl) {
		return imgurl + DESTINATION_PLAN_DETAIL_ITEM_IMG;
	}

	public static String getDESTINATION_POI_DETAIL_HEADER_IMG(String imgurl) {
		return imgurl + DESTINATION_POI_DETAIL_HEADER_IMG;
	}

	public static String getDESTINATION_POI_DETAIL_ITEM_PIC_IMG(String imgurl) {
		return imgurl + DESTINATION_POI_DETAIL_ITEM_PIC_IMG;
	}

	public static String getDESTINATION_POI_DETAIL_ITEM_VIDEO_IMG(String imgurl) {
		return imgurl + DESTINATION_POI_DETAIL_ITEM_VIDEO_IMG;
	}

	public static String getDESTINATION_POI_DETAIL_ITEM_FOOTER_NEAR_ITEM_IMG(
			String imgurl) {
		return imgurl + DESTINATION_POI_DETAIL_ITEM_FOOTER_NEAR_ITEM_IMG;
	}

	public static String getDESTINATION_POI_LIST_ITEM_IMG(String imgurl) {
		return imgurl + DESTINATION_POI_LIST_ITEM_IMG;
	}

}
