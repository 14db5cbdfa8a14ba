package com.calbera.livehouse.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调），用于按字母排序和搜索
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();
	/** 多音字词：第一个读音不对的词，按词取音 */
	private static final String[][] WORDS = { { "重庆", "chongqing" },
			{ "长春", "changchun" }, { "长沙", "changsha" }, { "厦门", "xiamen" },
			{ "成都", "chengdu" } };
	private HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/** 多音字词按词取音，其他汉字取第一个读音，其他字符原样转小写 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			String word = null;
			for (String[] w : WORDS) {
				if (chs.startsWith(w[0], i)) {
					word = w[0];
					buffer.append(w[1]);
				}
			}
			if (word != null) {
				i += word.length() - 1;
				continue;
			}
			char c = chs.charAt(i);
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				buffer.append(pinyin[0]);
			} else {
				buffer.append(Character.toLowerCase(c));
			}
		}
		return buffer.toString();
	}
}
