package com.obmerel.android.sisefocus.util;

/**
 * Search by Hangul initial consonants: "ㅅㅅ" finds "삼성".
 */
public class InitialSoundSearch {

	static final char HANGUL_FIRST = 0xAC00;
	static final char HANGUL_LAST = 0xD7A3;
	/** The initial consonants in the order of the syllable block. */
	static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

	/**
	 * True when search stands in value at some offset, each initial consonant of search matching a
	 * syllable that starts with it and every other character matching itself. A search without an
	 * initial consonant gives false, since plain substring matches are found by the caller.
	 */
	public static boolean matchString(String value, String search) {
		boolean hasInitial = false;
		for (int i = 0; i < search.length(); i++) {
			hasInitial |= INITIALS.indexOf(search.charAt(i)) >= 0;
		}
		if (!hasInitial) {
			return false;
		}
		for (int start = 0; start + search.length() <= value.length(); start++) {
			int i = 0;
			while (i < search.length() && matches(value.charAt(start + i), search.charAt(i))) {
				i++;
			}
			if (i == search.length()) {
				return true;
			}
		}
		return false;
	}

	static boolean matches(char c, char s) {
		if (INITIALS.indexOf(s) >= 0 && c >= HANGUL_FIRST && c <= HANGUL_LAST) {
			return INITIALS.charAt((c - HANGUL_FIRST) / (21 * 28)) == s;
		}
		return c == s;
	}
}
