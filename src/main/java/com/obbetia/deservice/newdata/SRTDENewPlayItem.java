/*
 * Constructed from a string-keyed map; the constructor keeps nothing from it.
 */
package com.obbetia.deservice.newdata;

import java.util.Map;

public class SRTDENewPlayItem {
	public SRTDENewPlayItem(Map<String, Object> dataMap) {
	}
}
