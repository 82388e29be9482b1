/*
 * Converts a string to lower-case, toneless pinyin one character at a time through pinyin4j. One
 * shared instance holds an output format that is set once.
 */
package com.dalviza.elevator_sale.bean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音（小写、不带声调），非汉字字符原样保留
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/** 单个字符转拼音，多音字取第一个读音 */
	private String convert(char c) {
		String[] pinyins = null;
		try {
			pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			pinyins = null;
		}
		// Characters with no reading, such as Latin letters and digits, are appended unchanged, so
		// "A电" becomes "Adian".
		if (pinyins == null || pinyins.length == 0) {
			return String.valueOf(c);
		}
		return pinyins[0];
	}

	/**
	 * 把一句话转成拼音，例如 "电梯" -> "dianti"
	 * 空串返回"#"（调用处取首字母做分组）
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			buffer.append(convert(chs.charAt(i)));
		}
		// Only an empty input leaves the buffer empty, since every character adds at least itself.
		// A null input throws at length().
		if (buffer.length() == 0) {
			return "#";
		}
		return buffer.toString();
	}
}
