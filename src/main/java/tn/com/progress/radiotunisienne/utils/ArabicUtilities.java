package tn.com.progress.radiotunisienne.utils;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Joins Arabic letters into their presentation forms (initial, medial, final, isolated and the
 * lam-alef ligatures), which old Android did not do itself.
 */
public class ArabicUtilities {

	public static String reshapeSentence(String sentence) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(sentence);
		} catch (ArabicShapingException e) {
			e.printStackTrace();
			return sentence;
		}
	}
}
