/*
 * Maps a name to one uppercase index letter: a Latin first character is used directly, a Chinese
 * first character gives the initial of its pinyin through pinyin4j, and anything else gives "#".
 */
package com.jk.ui.widget.sidebar;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 取名字的拼音首字母（大写），由 pinyin4j 转换汉字；不是字母的返回 #
 */
public class CharacterParser {

	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public String getFirstChar(String name) {
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		// Only the first non-blank character counts, so "  bob" gives "B".
		char c = name.trim().charAt(0);
		String letter = String.valueOf(c).toUpperCase();
		if (!letter.matches("[A-Z]")) {
			try {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				// For a character with several readings, the first reading's initial is used. A
				// null or empty array means there is no pinyin, which gives "#".
				letter = pinyin != null && pinyin.length > 0 ? pinyin[0].substring(0, 1) : "#";
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				letter = "#";
			}
		}
		// The final check limits the result to A-Z or "#", e.g. a leading digit gives "#".
		return letter.matches("[A-Z]") ? letter : "#";
	}
}
