/*
 * Static helpers for editor lines. Two of them walk a line's linked Token list by offset, and
 * findWordStart scans a line backwards over letters, digits and extra word characters.
 */
package com.soldalix.palbuilder.editor;

import com.soldalix.palbuilder.editor.syntax.Token;

/**
 * Helpers over line text and the token lists of lines.
 */
public class TextUtilities {

	private TextUtilities() {
	}

	/**
	 * @param lineTokens the first token of a line
	 * @param offsetInLine an offset from the line's start
	 * @return the token that holds the offset, or the line's END token if none does
	 */
	public static Token getTokenAtOffset(Token lineTokens, int offsetInLine) {
		Token token = lineTokens;
		// The list must end in a Token.END token, which stops the walk; without one, token.next
		// runs off the end. For example, with tokens at 0 (length 3) and 3 (length 2) and then
		// END, offset 4 gives the second token and offset 9 gives END.
		while (token.id != Token.END
				&& (offsetInLine < token.offset || offsetInLine >= token.offset + token.length)) {
			token = token.next;
		}
		return token;
	}

	/**
	 * As getTokenAtOffset: never null, the END token for an offset outside the line.
	 */
	public static Token getOneTokenAtOffset(Token lineTokens, int offsetInLine) {
		return getTokenAtOffset(lineTokens, offsetInLine);
	}

	/**
	 * @param pos the offset of the word's last character
	 * @param noWordSep characters that count as part of a word beside letters and digits
	 * @return the offset of the first character of the word that ends at pos; pos + 1 if the
	 *         character at pos is no word character
	 */
	public static int findWordStart(String line, int pos, String noWordSep) {
		// Starts just past pos and steps back while the character before it is a word character,
		// so pos must be a valid index of line. For example, "foo.bar" with pos 6 gives 4 with no
		// extra characters, and 0 with noWordSep ".".
		int start = pos + 1;
		while (start > 0 && isWordChar(line.charAt(start - 1), noWordSep)) {
			start--;
		}
		return start;
	}

	private static boolean isWordChar(char c, String noWordSep) {
		// A null noWordSep means letters and digits only.
		return Character.isLetterOrDigit(c) || (noWordSep != null && noWordSep.indexOf(c) >= 0);
	}
}
