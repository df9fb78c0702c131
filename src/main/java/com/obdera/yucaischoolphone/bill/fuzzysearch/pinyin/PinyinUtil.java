package com.obdera.yucaischoolphone.bill.fuzzysearch.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a name into pinyin with pinyin4j: one lowercase entry per character, without tones
 * ("北京" gives [bei, jing]). A character with no pinyin is kept as it is, lowercased.
 */
public class PinyinUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** The pinyin of each non-blank character of text; null for null text. */
	public static List<String> getPinyinList(String text) {
		if (text == null) {
			return null;
		}
		List<String> list = new ArrayList<>();
		for (char c : text.toCharArray()) {
			if (Character.isWhitespace(c)) {
				continue;
			}
			String[] pins = null;
			try {
				pins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			list.add(pins != null && pins.length > 0 ? pins[0] : String.valueOf(c).toLowerCase());
		}
		return list;
	}
}
