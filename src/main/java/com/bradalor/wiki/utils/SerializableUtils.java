/*
 * Turns a Serializable into a primitive boolean that is true only for a Boolean holding true.
 */
package com.bradalor.wiki.utils;

import java.io.Serializable;

public class SerializableUtils {

	/**
	 * A Boolean read back from a Parcel; null or any other value gives false.
	 */
	public static boolean toBoolean(Serializable value) {
		return value instanceof Boolean && ((Boolean) value).booleanValue();
	}
}
