/*
 * Contract for any entry that supplies a node name as a string.
 */
package com.bradalor.wiki.model;

public interface NodeEntry {
	public String getNodeName();
}
