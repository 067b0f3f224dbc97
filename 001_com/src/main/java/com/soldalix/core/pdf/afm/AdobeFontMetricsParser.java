/*
 * Reads an Adobe Font Metrics text stream into a FontMetrics object. parse pulls tokens from a
 * Tokenizer and passes each to handleKeyword, which may read further tokens or whole lines for
 * that keyword's arguments. The character-metrics and kerning sections are handled by nested parse
 * methods that swap the Tokenizer's keyword set and end-of-line trapping for their own grammar,
 * then restore them. Tokens that no handler accepts are only logged as warnings; the one hard
 * failure is a StartFontMetrics version other than SUPPORTED_VERSION.
 */
package com.soldalix.core.pdf.afm;

import com.soldalix.core.pdf.PdfLogObserver;
import com.soldalix.core.pdf.PdfRect;
import com.soldalix.core.pdf.parser.PdfParserException;

import java.io.IOException;
import java.io.InputStream;

public class AdobeFontMetricsParser {
	
	/**
	 * Passed to the Tokenizer as its whitespace set when parse creates it.
	 */
	public static final char[] WHITESPACE = new char[] {
			(char) 0x00,
			(char) 0x09,
			(char) 0x0A,
			(char) 0x0C,
			(char) 0x0D,
			(char) 0x20
	};
	
	/**
	 * Passed to the Tokenizer as its delimiter set; the CH entry expects delimiter tokens around
	 * its hex code, and parseCharMetrics skips delimiter tokens without warning.
	 */
	public static final char[] DELIMITER = new char[] {
			(char) 0x5B,
			(char) 0x5D,
			(char) 0x3C,
			(char) 0x3E,
			(char) 0x3B
	};
	
	/**
	 * handleKeyword matches against fixed indexes into this array, so inserting or reordering
	 * entries changes which branch fires; for example, KEYWORD[8] must stay FontBBox. Entries with
	 * no branch, such as MetricsSets, MappingScheme or StartComposites, are still recognised as
	 * keywords but come back unhandled and are warned about, as are their arguments, which parse
	 * then reads one token at a time.
	 */
	public static final String[] KEYWORD = new String[] {
		// AFM Keywords
			"Comment",
			"StartFontMetrics",
			"EndFontMetrics",
			"MetricsSets",
			
		// FontDescriptor Keywords
			"FontName",
			"FullName",
			"FamilyName",
			"Weight",
			"FontBBox",
			"Version",
			"Notice",
			"EncodingScheme",
			"MappingScheme",
			"EscChar",
			"CharacterSet",
			"Characters",
			"IsBaseFont",
			"VVector",
			"IsFixedV",
			"CapHeight",
			"XHeight",
			"Ascender",
			"Descender",
			"StartDirection",
			"EndDirection",
			"UnderlinePosition",
			"UnderlineThickness",
			"ItalicAngle",
			"CharWidth",
			"IsFixedPitch",
			"StdHW",
			"StdVW",
			
		// CharacterMetrics Keywords
			"StartCharMetrics",
			"EndCharMetrics",
			
		// KernData Keywords
			"StartKernData",
			"EndKernData",
			
		// Composite Character Keywords
			"StartComposites",
			"EndComposites"
	};
	
	/**
	 * Active only while parseCharMetrics reads one metrics line; handleKeywordCharMetrics selects
	 * by index into it.
	 */
	public static final String[] KEYWORD_CHAR_METRICS = new String[] {
			"C",
			"CH",
			"WX",
			"W0X",
			"W1X",
			"WY",
			"W0Y",
			"W1Y",
			"W",
			"W0",
			"W1",
			"VV",
			"N",
			"B",
			"L"
	};
	
	/**
	 * Active during parseKernData; EndKernData is listed so it arrives as a keyword token, which
	 * is what ends that loop.
	 */
	public static final String[] KEYWORD_KERN_DATA = new String[] {
			"StartKernPairs",
			"StartKernPairs0",
			"StartKernPairs1",
			"EndKernPairs",
			"StartKernData",
			"EndKernData"
	};
	
	/**
	 * Active only while a kerning-pair line is read; handleKeywordKernPairs selects by index into
	 * it.
	 */
	public static final String[] KEYWORD_KERN_PAIRS = new String[] {
			"KP",
			"KPH",
			"KPX",
			"KPY"
	};
	
	/**
	 * Compared with exact float equality, so "StartFontMetrics 4.1" is accepted and any other
	 * value, such as 3.0, throws.
	 */
	public static final float SUPPORTED_VERSION = (float) 4.1;
	
	/**
	 * May be null; every warning checks it first, so a null log silently drops unhandled tokens.
	 */
	private PdfLogObserver log;
	
	public AdobeFontMetricsParser(PdfLogObserver log) {
		this.log = log;
	}
	
	/**
	 * Runs until the tokenizer returns EOF and always returns a FontMetrics, filled only with what
	 * was recognised. The stream is left open; FontManager closes it.
	 */
	public FontMetrics parse(InputStream in) throws IOException, PdfParserException {
		FontMetrics fontMetrics = new FontMetrics();
		Tokenizer tokenizer = new Tokenizer(WHITESPACE, DELIMITER, KEYWORD, in);
		Token token = tokenizer.readToken();
		while (token != Token.EOF) {
			if (!handleKeyword(token, tokenizer, fontMetrics)) {
				// unhandled token
				if (log != null && log.isWarnEnabled()) {
					log.warn(token);
				}
			}
			token = tokenizer.readToken();
		}
		return fontMetrics;
	}

	// token types: 1 = keyword, 4 = argument, 5 = delimiter
	private boolean handleKeyword(Token token, Tokenizer tokenizer, FontMetrics fontMetrics) throws IOException, PdfParserException {
		// Returns true only when the keyword and its expected arguments were accepted. On false,
		// parse warns about the keyword token it passed in, but any argument tokens already read
		// here are consumed and not seen again.
		boolean handled = false;
		float version;
		if (token.type == Token.TYPE_KEYWORD) {
			if (token.sval.equals(KEYWORD[0])) {					// Comment
				// Comment text runs to the end of the line, so the whole remainder is taken
				// instead of one token.
				String comment = tokenizer.readLine();
				fontMetrics.addComment(comment);
				handled = true;
			} else if (token.sval.equals(KEYWORD[1])) {				// StartFontMetrics
				token = tokenizer.readToken();
				// A non-float token or any other version number ends parsing with an exception
				// instead of a warning.
				if (token.isFloat() && token.floatValue() == SUPPORTED_VERSION) {
					handled = true;
				} else {
					version = token.floatValue();
					throw new PdfParserException("Unsupported Version Number: " + version);
				}
			} else if (token.sval.equals(KEYWORD[2])) {				// EndFontMetrics
				handled = true;
			} else if (token.sval.equals(KEYWORD[4])) {				// FontName
				token = tokenizer.readToken();
				// Only a literal token is accepted; otherwise the name token is consumed and the
				// keyword is reported as unhandled.
				if (token.type == Token.TYPE_LITERAL) {
					fontMetrics.setFontName(token.sval);
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[5])) {				// FullName
				// Full names can contain spaces, so the rest of the line is read and trimmed; a
				// blank remainder leaves the keyword unhandled.
				String fullName = tokenizer.readLine().trim();
				if (fullName.length() > 0) {
					fontMetrics.setFontFullName(fullName);
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[6])) {				// FamilyName
				token = tokenizer.readToken();
				if (token.type == Token.TYPE_LITERAL) {
					fontMetrics.setFontFamily(token.sval);
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[7])) {				// Weight
				token = tokenizer.readToken();
				if (token.type == Token.TYPE_LITERAL) {
					fontMetrics.setWeight(token.sval);
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[8])) {				// FontBBox
				// Four values are read in the order left, bottom, right, top without type checks;
				// "FontBBox -168 -218 1000 898" becomes PdfRect(-168, -218, 1000, 898).
				token = tokenizer.readToken();
				int left = token.intValue();
				token = tokenizer.readToken();
				int bottom = token.intValue();
				token = tokenizer.readToken();
				int right = token.intValue();
				token = tokenizer.readToken();
				int top = token.intValue();
				fontMetrics.setFontBoundBox(new PdfRect(left, bottom, right, top));
				handled = true;
			} else if (token.sval.equals(KEYWORD[9])) {				// Version
				// Stored as readLine returns it, without the trim applied to FullName.
				String versionStr = tokenizer.readLine();
				fontMetrics.setVersion(versionStr);
				handled = true;
			} else if (token.sval.equals(KEYWORD[10])) {			// Notice
				String notice = tokenizer.readLine();
				fontMetrics.setNotice(notice);
				handled = true;
			} else if (token.sval.equals(KEYWORD[11])) {			// EncodingScheme
				String scheme = tokenizer.readLine();
				fontMetrics.setEncodingScheme(scheme);
				handled = true;
			} else if (token.sval.equals(KEYWORD[14])) {			// CharacterSet
				String set = tokenizer.readLine();
				fontMetrics.setCharacterSet(set);
				handled = true;
			} else if (token.sval.equals(KEYWORD[19])) {			// CapHeight
				token = tokenizer.readToken();
				// Only integer tokens are accepted here and in the similar branches below; a value
				// such as 718.5 is consumed and the keyword is warned about.
				if (token.isInteger()) {
					fontMetrics.setCapHeight(token.intValue());
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[20])) {			// XHeight
				token = tokenizer.readToken();
				if (token.isInteger()) {
					fontMetrics.setXHeight(token.intValue());
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[21])) {			// Ascender
				token = tokenizer.readToken();
				if (token.isInteger()) {
					fontMetrics.setAscender(token.intValue());
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[22])) {			// Descender
				token = tokenizer.readToken();
				if (token.isInteger()) {
					fontMetrics.setDescender(token.intValue());
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[25])) {			// UnderlinePosition
				token = tokenizer.readToken();
				if (token.isInteger()) {
					fontMetrics.setUnderlinePosition(token.intValue());
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[26])) {			// UnderlineThickness
				token = tokenizer.readToken();
				if (token.isInteger()) {
					fontMetrics.setUnderlineThickness(token.intValue());
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[27])) {			// ItalicAngle
				token = tokenizer.readToken();
				// Unlike the other numeric keywords, a float is also accepted and rounded by
				// Math.round; -12.5 becomes -12.
				if (token.isInteger()) {
					fontMetrics.setItalicAngle(token.intValue());
					handled = true;
				} else if (token.isFloat()) {
					fontMetrics.setItalicAngle(Math.round(token.floatValue()));
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[28])) {			// CharWidth
				token = tokenizer.readToken();
				if (token.isInteger()) {
					fontMetrics.setCharWidth(token.intValue());
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[29])) {			// IsFixedPitch
				token = tokenizer.readToken();
				if (token.type == Token.TYPE_LITERAL) {
					// Boolean.valueOf yields true only for "true" in any letter case; any other
					// literal stores false.
					Boolean fixed = Boolean.valueOf(token.sval);
					fontMetrics.setFixedPitch(fixed);
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[30])) {			// StdHW
				token = tokenizer.readToken();
				if (token.isInteger()) {
					fontMetrics.setStdHW(token.intValue());
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[31])) {			// StdVW
				token = tokenizer.readToken();
				if (token.isInteger()) {
					fontMetrics.setStdVW(token.intValue());
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[32])) {			// StartCharMetrics
				token = tokenizer.readToken();
				// The count decides how many lines are read: "StartCharMetrics 315" calls
				// parseCharMetrics exactly 315 times, one line each, and the EndCharMetrics
				// keyword that follows is then picked up by parse's loop. A non-integer count
				// leaves the metric lines to the top-level loop, where their tokens are warned
				// about.
				if (token.isInteger()) {
					// Discarding the remainder means the end of this header line is not taken as
					// the end of the first metrics record.
					tokenizer.readLine();	// read and discard rest of line
					int numCharMetrics = token.intValue();
					while (numCharMetrics > 0) {
						CharacterMetrics charMetrics = parseCharMetrics(tokenizer);
						fontMetrics.addCharacterMetrics(charMetrics);
						--numCharMetrics;
					}
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD[33])) {			// EndCharMetrics
				handled = true;
			} else if (token.sval.equals(KEYWORD[34])) {			// StartKernData
				// parseKernData consumes the section up to and including EndKernData and then
				// restores KEYWORD.
				parseKernData(tokenizer, fontMetrics);
				handled = true;
			} else if (token.sval.equals(KEYWORD[35])) {			// EndKernData
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Reads the kerning section until the EndKernData keyword or EOF. Keywords are switched to
	 * KEYWORD_KERN_DATA first and restored to KEYWORD at the end; the break only leaves the loop,
	 * so the restore always runs.
	 */
	private void parseKernData(Tokenizer tokenizer, FontMetrics fontMetrics) throws IOException, PdfParserException {
		tokenizer.setKeywords(KEYWORD_KERN_DATA);
		Token token = tokenizer.readToken();
		while (token != Token.EOF) {
			if (!handleKeywordKernData(token, tokenizer, fontMetrics)) {
				// unhandled token
				if (token.type == Token.TYPE_KEYWORD && token.sval.equals(KEYWORD_KERN_DATA[5])) {	// EndKernData
					break;
				} else if (log != null && log.isWarnEnabled()) {
					log.warn(token);
				}
			}
			token = tokenizer.readToken();
		}
		tokenizer.setKeywords(KEYWORD);
	}

	/**
	 * Only StartKernPairs with an integer count and EndKernPairs are accepted. StartKernPairs0 and
	 * StartKernPairs1 return false, so they are warned about, and their pair lines are then read
	 * under this keyword set, where KPX is not a keyword, leaving each of their tokens to be
	 * warned about in turn.
	 */
	private boolean handleKeywordKernData(Token token,
			Tokenizer tokenizer, FontMetrics fontMetrics) throws IOException, PdfParserException {
		boolean handled = false;
		if (token.type == Token.TYPE_KEYWORD) {
			if (token.sval.equals(KEYWORD_KERN_DATA[0])) {			// StartKernPairs
				token = tokenizer.readToken();
				if (token.isInteger()) {
					// The rest of the header line is discarded so its line end does not end the
					// first pair as an empty record.
					tokenizer.readLine();	// read and discard rest of line
					tokenizer.setKeywords(KEYWORD_KERN_PAIRS);
					tokenizer.trapEndOfLine(true);
					// "StartKernPairs 250" reads exactly 250 lines, one KerningPair each.
					// parseKerningPair resets the keywords and end-of-line trapping on every
					// return, and the settings after the loop restore the kern-data state for the
					// rest of the section.
					int numKernPairs = token.intValue();
					while (numKernPairs > 0) {
						KerningPair kerningPair = parseKerningPair(tokenizer);
						fontMetrics.addKerningPair(kerningPair);
						--numKernPairs;
					}
					tokenizer.trapEndOfLine(false);
					tokenizer.setKeywords(KEYWORD_KERN_DATA);
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD_KERN_DATA[1])) {	// StartKernPairs0 (not supported)
				
			} else if (token.sval.equals(KEYWORD_KERN_DATA[2])) {	// StartKernPairs1 (not supported)
				
			} else if (token.sval.equals(KEYWORD_KERN_DATA[3])) {	// EndKernPairs
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Reads one kerning-pair line, stopping at EOL or EOF. On exit it restores KEYWORD_KERN_DATA
	 * rather than KEYWORD, because it is only called from inside the kerning section.
	 */
	private KerningPair parseKerningPair(Tokenizer tokenizer) throws IOException, PdfParserException {
		KerningPair kerningPair = new KerningPair();
		tokenizer.setKeywords(KEYWORD_KERN_PAIRS);
		// End-of-line trapping makes the tokenizer return EOL, which is the only thing that marks
		// the end of the record.
		tokenizer.trapEndOfLine(true);
		Token token = tokenizer.readToken();
		while (token != Token.EOF && token != Token.EOL) {
			if (!handleKeywordKernPairs(token, tokenizer, kerningPair)) {
				// unhandled token
				if (log != null && log.isWarnEnabled()) {
					log.warn(token);
				}
			}
			token = tokenizer.readToken();
		}
		tokenizer.trapEndOfLine(false);
		tokenizer.setKeywords(KEYWORD_KERN_DATA);
		return kerningPair;
	}

	private boolean handleKeywordKernPairs(Token token,
			Tokenizer tokenizer, KerningPair kerningPair) throws IOException, PdfParserException {
		boolean handled = false;
		if (token.type == Token.TYPE_KEYWORD) {
			// Each argument is consumed even when its type does not match, so an unexpected token
			// leaves that field at its default instead of shifting the later fields; "KP A V -80
			// 0" sets first A, second V, x -80, y 0.
			if (token.sval.equals(KEYWORD_KERN_PAIRS[0])) {						// KP
				token = tokenizer.readToken();		// first character name
				if (token.type == Token.TYPE_LITERAL) {
					kerningPair.setFirstChar(token.sval);
				}
				token = tokenizer.readToken();		// second character name
				if (token.type == Token.TYPE_LITERAL) {
					kerningPair.setSecondChar(token.sval);
				}
				token = tokenizer.readToken();		// x (horizontal kerning)
				if (token.isInteger()) {
					kerningPair.setX(token.intValue());
				}
				token = tokenizer.readToken();		// y (y-axis kerning)
				if (token.isInteger()) {
					kerningPair.setY(token.intValue());
				}
				handled = true;
			} else if (token.sval.equals(KEYWORD_KERN_PAIRS[1])) {			// KPH (not supported)
				
			} else if (token.sval.equals(KEYWORD_KERN_PAIRS[2])) {			// KPX
				// "KPX A V -80" sets x to -80; y is not set, so it keeps whatever KerningPair
				// starts with.
				token = tokenizer.readToken();		// first character name
				if (token.type == Token.TYPE_LITERAL) {
					kerningPair.setFirstChar(token.sval);
				}
				token = tokenizer.readToken();		// second character name
				if (token.type == Token.TYPE_LITERAL) {
					kerningPair.setSecondChar(token.sval);
				}
				token = tokenizer.readToken();		// x (horizontal kerning)
				if (token.isInteger()) {
					kerningPair.setX(token.intValue());
				}
				handled = true;
			} else if (token.sval.equals(KEYWORD_KERN_PAIRS[3])) {			// KPY
				token = tokenizer.readToken();		// first character name
				if (token.type == Token.TYPE_LITERAL) {
					kerningPair.setFirstChar(token.sval);
				}
				token = tokenizer.readToken();		// second character name
				if (token.type == Token.TYPE_LITERAL) {
					kerningPair.setSecondChar(token.sval);
				}
				token = tokenizer.readToken();		// y (y-axis kerning)
				if (token.isInteger()) {
					kerningPair.setY(token.intValue());
				}
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Reads one metrics line as a sequence of keyword entries until EOL; for example, "C 65 ; WX
	 * 722 ; N A ;" sets code 65, width 722 and name A. Keywords are switched to
	 * KEYWORD_CHAR_METRICS and then restored to KEYWORD, since this is only called from the top
	 * level.
	 */
	private CharacterMetrics parseCharMetrics(Tokenizer tokenizer) throws IOException, PdfParserException {
		CharacterMetrics charMetrics = new CharacterMetrics();
		tokenizer.setKeywords(KEYWORD_CHAR_METRICS);
		tokenizer.trapEndOfLine(true);
		Token token = tokenizer.readToken();
		while (token != Token.EOF && token != Token.EOL) {
			if (!handleKeywordCharMetrics(token, tokenizer, charMetrics)) {
				// unhandled token; delimiters are not reported
				if (token.type != Token.TYPE_DELIMITER && log != null && log.isWarnEnabled()) {
					log.warn(token);
				}
			}
			token = tokenizer.readToken();
		}
		tokenizer.trapEndOfLine(false);
		tokenizer.setKeywords(KEYWORD);
		return charMetrics;
	}

	private boolean handleKeywordCharMetrics(Token token,
			Tokenizer tokenizer, CharacterMetrics charMetrics) throws IOException, PdfParserException {
		boolean handled = false;
		if (token.type == Token.TYPE_KEYWORD) {
			if (token.sval.equals(KEYWORD_CHAR_METRICS[0])) {					// C
				token = tokenizer.readToken();
				if (token.isInteger()) {
					charMetrics.setCharacterCode(token.intValue());
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD_CHAR_METRICS[1])) {		// CH
				// Expects a delimiter token, then a hex token parsed in base 16, then one closing
				// token that is discarded; a hex token "41" sets code 65.
				token = tokenizer.readToken();
				if (token.type == Token.TYPE_DELIMITER) {
					token = tokenizer.readToken();
					charMetrics.setCharacterCode(Integer.parseInt(token.sval, 16));
					tokenizer.readToken();	// closing delimiter
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD_CHAR_METRICS[2])) {		// WX
				token = tokenizer.readToken();
				if (token.isInteger()) {
					// WX stores the default width, not the writing-mode-0 width, which is set only
					// by W0X or W0.
					charMetrics.setWidthX(token.intValue());
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD_CHAR_METRICS[3])) {		// W0X
				token = tokenizer.readToken();
				if (token.isInteger()) {
					charMetrics.setWidthX(token.intValue(), 0);
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD_CHAR_METRICS[4])) {		// W1X
				token = tokenizer.readToken();
				if (token.isInteger()) {
					charMetrics.setWidthX(token.intValue(), 1);
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD_CHAR_METRICS[5])) {		// WY
				token = tokenizer.readToken();
				if (token.isInteger()) {
					charMetrics.setWidthY(token.intValue());
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD_CHAR_METRICS[6])) {		// W0Y
				token = tokenizer.readToken();
				if (token.isInteger()) {
					charMetrics.setWidthY(token.intValue(), 0);
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD_CHAR_METRICS[7])) {		// W1Y
				token = tokenizer.readToken();
				if (token.isInteger()) {
					charMetrics.setWidthY(token.intValue(), 1);
					handled = true;
				}
			} else if (token.sval.equals(KEYWORD_CHAR_METRICS[8])) {		// W
				// Both values are always read and handled is true even if one is not an integer,
				// so the line stays aligned.
				token = tokenizer.readToken();	// x width
				if (token.isInteger()) {
					charMetrics.setWidthX(token.intValue());
				}
				token = tokenizer.readToken();	// y width
				if (token.isInteger()) {
					charMetrics.setWidthY(token.intValue());
				}
				handled = true;
			} else if (token.sval.equals(KEYWORD_CHAR_METRICS[9])) {		// W0
				token = tokenizer.readToken();	// x width for writing mode 0
				if (token.isInteger()) {
					charMetrics.setWidthX(token.intValue(), 0);
				}
				token = tokenizer.readToken();	// y width for writing mode 0
				if (token.isInteger()) {
					charMetrics.setWidthY(token.intValue(), 0);
				}
				handled = true;
			} else if (token.sval.equals(KEYWORD_CHAR_METRICS[10])) {		// W1
				token = tokenizer.readToken();	// x width for writing mode 1
				if (token.isInteger()) {
					charMetrics.setWidthX(token.intValue(), 1);
				}
				token = tokenizer.readToken();	// y width for writing mode 1
				if (token.isInteger()) {
					charMetrics.setWidthY(token.intValue(), 1);
				}
				handled = true;
			} else if (token.sval.equals(KEYWORD_CHAR_METRICS[11])) {		// VV
				token = tokenizer.readToken();	// x displacement
				if (token.isInteger()) {
					charMetrics.setVectorX(token.intValue());
				}
				token = tokenizer.readToken();	// y displacement
				if (token.isInteger()) {
					charMetrics.setVectorY(token.intValue());
				}
				handled = true;
			} else if (token.sval.equals(KEYWORD_CHAR_METRICS[12])) {		// N
				// No type check is made; whatever string the next token carries becomes the name.
				token = tokenizer.readToken();
				charMetrics.setName(token.sval);
				handled = true;
			} else if (token.sval.equals(KEYWORD_CHAR_METRICS[13])) {		// B
				token = tokenizer.readToken();
				// Same four-value order as FontBBox, also read without type checks.
				int left = token.intValue();
				token = tokenizer.readToken();
				int bottom = token.intValue();
				token = tokenizer.readToken();
				int right = token.intValue();
				token = tokenizer.readToken();
				int top = token.intValue();
				charMetrics.setBoundBox(new PdfRect(left, bottom, right, top));
				handled = true;
			} else if (token.sval.equals(KEYWORD_CHAR_METRICS[14])) {		// L
				// Each L entry adds one more ligature, so several L entries on one line accumulate
				// in order.
				CharacterLigature charLigature = new CharacterLigature();
				token = tokenizer.readToken();	// successor
				if (token.type == Token.TYPE_LITERAL) {
					charLigature.setSuccessor(token.sval);
				}
				token = tokenizer.readToken();	// ligature
				if (token.type == Token.TYPE_LITERAL) {
					charLigature.setLigature(token.sval);
				}
				charMetrics.addLigature(charLigature);
				handled = true;
			}
		}	
		return handled;
	}
	
}
