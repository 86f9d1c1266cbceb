/*
 * Keeps one shared, mutable list in an enum singleton. Callers receive the live list itself, so
 * adding to or clearing it changes what every other reader sees.
 */
package com.bradalor.wiki.utils;

import com.bradalor.wiki.model.DestinationWiki;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the wiki list last shown, handed from the list to the detail pager.
 */
public enum WiKiDataAuxiliaryUtils {
	INSTANCE;

	private final List<DestinationWiki> wikiOriginItems = new ArrayList<DestinationWiki>();

	public List<DestinationWiki> getWikiOriginItems() {
		return wikiOriginItems;
	}
}
