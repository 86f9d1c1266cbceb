package com.bradalor.wiki.utils;

/**
 * Holder type of the share popup field in DestinationWikiDetailActivity; nothing calls a member
 * of it.
 */
public class PopupWrap {
}
