/*
 * Small helpers for contact display: shortening long names, finding the capital first letter of a
 * name, including the pinyin initial for Chinese characters, and removing contacts with the same
 * idenId.
 */
package com.dranovan.yeb.util;

import android.text.TextUtils;

import com.dranovan.yeb.dbmodel.GTContactModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 名称显示、首字母、去重等工具
 */
public class Utils {

	private static final int SHORT_NAME_LENGTH = 10;// 名称最多显示的字数

	/**
	 * 名称超过10个字时截取前10个字并加"..."
	 */
	public static String getShortName(String name) {
		if (name == null) {
			return "";
		}
		// Length counts UTF-16 chars, so a 12-letter name such as "abcdefghijkl" becomes
		// "abcdefghij..." and a name of 10 or fewer letters is returned as is.
		return name.length() > SHORT_NAME_LENGTH ? name.substring(0, SHORT_NAME_LENGTH) + "..." : name;
	}

	/**
	 * 取名称的大写首字母：英文字母直接取，汉字取拼音首字母，其他返回""
	 */
	public static String getFirstLetter(String name) {
		if (name == null || name.trim().isEmpty()) {
			return "";
		}
		// Leading spaces are trimmed first, so "  bob" gives "B".
		char first = name.trim().charAt(0);
		if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
			return String.valueOf(Character.toUpperCase(first));
		}
		// pinyin4j returns null for characters with no Hanyu pinyin, such as digits or
		// punctuation, which falls through to ""; for a Chinese character the first reading's
		// first letter is used, so "zhong1" gives "Z".
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyins != null && pinyins.length > 0 && !TextUtils.isEmpty(pinyins[0])) {
			return String.valueOf(Character.toUpperCase(pinyins[0].charAt(0)));
		}
		return "";
	}

	/**
	 * 按idenId去掉重复的联系人，保留第一次出现的
	 */
	public static List<GTContactModel> delRepeat(List<GTContactModel> list) {
		if (list == null) {
			return null;
		}
		List<GTContactModel> result = new ArrayList<GTContactModel>();
		Set<String> idenIds = new HashSet<String>();
		for (GTContactModel model : list) {
			// Set.add returns false for an idenId seen before, so only the first contact with each
			// id is kept and the input order is kept too; a null idenId counts as one id like any
			// other.
			if (idenIds.add(model.getIdenId())) {
				result.add(model);
			}
		}
		return result;
	}
}
