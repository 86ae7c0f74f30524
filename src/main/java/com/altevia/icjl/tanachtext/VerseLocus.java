/*
 * Holds, for one display line, its kind, flags for which text kinds it carries, and the line index
 * each kind maps to. verseFor picks an index for a DisplayMode by trying the kinds that mode shows
 * in a fixed order and returning the first one flagged present, or 0 when none is. toString
 * renders a text summary covering only the English, Rashi, Erashi, Tanach and flowing entries.
 */
package com.altevia.icjl.tanachtext;

import java.io.Serializable;

/**
 * Helper class to get the locus of a line in the display.
 * 
 */
public final class VerseLocus implements Serializable {
	public enum LocusKind { TITLE, SUBTITLE, BODY }
	public boolean hasTanach, hasEnglish, hasRashi, hasErashi, hasHebrewRashi, hasHebrewErashi, hasRashiErashi, isFlowing;
	public boolean englishOnly, hebrewLabels;
	/**
	 * paragraph and verse start at -1 and keep that value until set.
	 */
	public int paragraph = -1, verse = -1;
	public int tanachVerse, englishVerse, rashiVerse, erashiVerse;
	public int hebrewRashiVerse, hebrewErashiVerse, rashiErashiVerse;
	public int englishOnlyVerse, flowingEnglish;
	public int flowingSection, flowingOffset;
	public LocusKind kind;

	/**
	 * Example: in HEBREW_ENGLISH_RASHI with hasRashi false, hasEnglish true and englishVerse 12,
	 * the result is 12. HEBREW_ONLY returns flowingOffset rather than a verse field, and only for
	 * flowing lines.
	 */
	public int verseFor(DisplayMode mode) {
		switch (mode) {
			case HEBREW_ONLY:
				if (isFlowing)
					return flowingOffset;
				break;
			case ENGLISH:
				if (hasEnglish)
					return englishVerse;
				if (hasTanach)
					return tanachVerse;
				break;
			case ENGLISH_ONLY:
				if (englishOnly)
					return englishOnlyVerse;
				break;
			case ENGLISH_ONLY_BY_VERSE:
				if (hasEnglish)
					return englishVerse;
				break;
			case HEBREW_ONLY_BY_VERSE:
				if (hasTanach)
					return tanachVerse;
				break;
			case RASHI:
				if (hasRashi)
					return rashiVerse;
				if (hasTanach)
					return tanachVerse;
				break;
			case HEBREW_ENGLISH_RASHI:
				if (hasRashi)
					return rashiVerse;
				if (hasEnglish)
					return englishVerse;
				if (hasTanach)
					return tanachVerse;
				break;
			case ERASHI:
				if (hasErashi)
					return erashiVerse;
				if (hasTanach)
					return tanachVerse;
				break;
			case HEBREW_RASHI_ERASHI:
				if (hasHebrewRashi)
					return hebrewRashiVerse;
				if (hasRashiErashi)
					return rashiErashiVerse;
				if (hasHebrewErashi)
					return hebrewErashiVerse;
				if (hasTanach)
					return tanachVerse;
				break;
			case HEBREW_ENGLISH_ERASHI:
				if (hasErashi)
					return erashiVerse;
				if (hasEnglish)
					return englishVerse;
				if (hasTanach)
					return tanachVerse;
				break;
			case HEBREW_ENGLISH_RASHI_ERASHI:
				if (hasHebrewRashi)
					return hebrewRashiVerse;
				if (hasRashiErashi)
					return rashiErashiVerse;
				if (hasHebrewErashi)
					return hebrewErashiVerse;
				if (hasEnglish)
					return englishVerse;
				if (hasTanach)
					return tanachVerse;
				break;
		}
		// 0 covers modes not listed above and loci with none of the tried flags set, and it is the
		// same value as a real index 0.
		return 0;
	}

	@Override
	public String toString() {
		// Example: verse 3 with English at 10 and Tanach at 9 gives "verse: 3 [english@10;
		// tanach@9]"; the bracket opens with whichever flagged entry comes first.
		StringBuilder text = new StringBuilder();
		if (hasEnglish) {
			text.append("verse: ").append(verse).append(" [english@").append(englishVerse);
		}
		if (hasRashi) {
			if (text.length() == 0) {
				text.append("verse: ").append(verse).append(" [");
			} else {
				text.append("; ");
			}
			text.append("rashi@").append(rashiVerse);
		}
		if (hasErashi) {
			if (text.length() == 0) {
				text.append("verse: ").append(verse).append(" [");
			} else {
				text.append("; ");
			}
			text.append("erashi@").append(erashiVerse);
		}
		if (hasTanach) {
			if (text.length() == 0) {
				text.append("verse: ").append(verse).append(" [");
			} else {
				text.append("; ");
			}
			text.append("tanach@").append(tanachVerse);
		}
		if (text.length() > 0) {
			text.append(']');
		}
		// The flowing part follows the closing bracket, so it sits outside the verse list; with
		// nothing else set, it is the whole string.
		if (isFlowing) {
			if (text.length() > 0) {
				text.append("; ");
			}
			text.append("flowing text: ").append(flowingSection).append('@').append(flowingOffset);
			text.append(hebrewLabels ? " (Hebrew" : " (Western");
			text.append(" labels)");
		}
		if (text.length() == 0) {
			text.append("invalid locus");
		}
		return text.toString();
	}
}
