/*
 * True for null or zero-length strings; whitespace counts as content.
 */
package com.lorvavik.utils;

/**
 * @DESC: String为NULL或空判断
 */
public class StringUtil {
	public static boolean isNull(String param) {
		if (param == null || param.isEmpty()) {
			return true;
		}
		return false;
	}
}
