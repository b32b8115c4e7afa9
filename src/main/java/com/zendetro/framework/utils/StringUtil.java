/*
 * Null-safe emptiness checks for strings; a whitespace-only string counts as not empty.
 */
package com.zendetro.framework.utils;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
