package com.pelvelix.idaoweiv7.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 操作拼音的方法类
 */
public class PinyinUtil {

	// 将汉字转换为全拼
	private static String toPinyinOfChar(char chr){
		// Pinyin4j returns no reading for a non-Chinese character and several for one with more
		// than one; only the first reading is kept, without tone.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		String[] pinyin = null;
		try {
			pinyin = PinyinHelper.toHanyuPinyinStringArray(chr, format);
		} catch (BadHanyuPinyinOutputFormatCombination
				badHanyuPinyinOutputFormatCombination) {
			badHanyuPinyinOutputFormatCombination.printStackTrace();
		}
		return pinyin == null || pinyin.length == 0 ? null : pinyin[0];
	}

	// 汉字转拼音
	public static String toPinyin(String chrString){
		// Only the first character is converted, e.g. "李四" gives "li"; a non-Chinese first
		// character comes back as itself, and null or "" is returned unchanged.
		if(!TextUtils.isEmpty(chrString)){
			String pinyin = toPinyinOfChar(chrString.charAt(0));
			return pinyin==null?String.valueOf(chrString.charAt(0)):pinyin;
		}else{
			return chrString;
		}

	}

}
