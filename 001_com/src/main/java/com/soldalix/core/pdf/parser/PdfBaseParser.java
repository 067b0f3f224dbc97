package com.soldalix.core.pdf.parser;

import com.soldalix.core.pdf.ObjectIdentifier;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSBoolean;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNull;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.core.util.Base16;

/**
 * The PDF specification defines a set of core data types which make up the 
 * lowest level data structures. This class is used as a base class for
 * parsers which must understand these low-level PDF data type structures.
 */
public class PdfBaseParser {

	/**
	 * Parse the next token from the input stream.
	 * 
	 * @param	tokenizer	Source of the tokens used to construct the objects.	
	 * @return	Valid PDF data type or <code>null</code> at the end of an array
	 * 			or dictionary.
	 * @exception	PdfParserException	If there is an error parsing the stream.
	 */
	protected COSBase parseBase(Tokenizer tokenizer)
			throws PdfParserException	{

		// Returns null only for the end-of-array and end-of-dictionary tokens, which it pushes
		// back. parseArray and parseDictionary rely on this to stop, then read the closing token
		// themselves.
		COSBase value = null;
		Token token;

		token = tokenizer.readToken();
		switch (token.type) {
		case Token.TYPE_LITERAL: { // number
			if (token.isInteger()) {
				Token next1 = tokenizer.readToken();
				Token next2 = tokenizer.readToken();
				// "<object> <generation> R" is an indirect reference
				if (next1.type == Token.TYPE_LITERAL && next2.type == Token.TYPE_REFERENCE) {

					ObjectIdentifier id = new ObjectIdentifier(token.intValue(),
							next1.intValue());

					value = new COSObjectRef(id);
				} else {
					// Pushed back in reverse so that next1 is read first again.
					tokenizer.pushBack(next2);
					tokenizer.pushBack(next1);
					// Integers are kept as long so that values beyond int range are not cut.
					value = new COSNumber(token.longValue());
				}
			} else if (token.isFloat()) {
				value = new COSNumber(token.floatValue());
			} else {
		          // A number token that is neither integer nor float keeps its text as a string.
		          value = new COSString(token.sval);
			}
			break;
		}

		case Token.TYPE_COMMENT:
			// skip this token and parse the following one
			value = parseBase(tokenizer);
			break;

		case Token.TYPE_LEFT_PAREN:
			value = parseString(tokenizer);
			break;

		case Token.TYPE_LEFT_ANGLE_BRACKET:
			value = parseHexString(tokenizer);
			break;

		case Token.TYPE_LEFT_SQUARE_BRACKET:
			value = parseArray(tokenizer);
			break;

		case Token.TYPE_RIGHT_SQUARE_BRACKET:
			// end of array; leave the token for parseArray
			tokenizer.pushBack(token);
			value = null;
			break;

		case Token.TYPE_LEFT_DOUBLE_ANGLE:
			value = parseDictionary(tokenizer);
			break;

		case Token.TYPE_RIGHT_DOUBLE_ANGLE:
			// end of dictionary; leave the token for parseDictionary
			tokenizer.pushBack(token);
			value = null;
			break;

		case Token.TYPE_SLASH:
			value = parseName(tokenizer);
			break;

		case Token.TYPE_NULL:
			value = new COSNull();
			break;

		case Token.TYPE_TRUE:
			value = new COSBoolean(true);
			break;

		case Token.TYPE_FALSE:
			value = new COSBoolean(false);
			break;

		default:
			throw new PdfParserException("Invalid token encountered: " + token);
		}

		return value;
	}

	/**
	 * Convert a sequence of characters or digits starting with the leading '/'
	 * to the matching PDF name object.
	 * 
	 * @param	tokenizer	Source of the tokens used to construct the objects.
	 * @return	Valid PDF name object.
	 * @exception	PdfParserException	If there is an error retrieving the string token.
	 */
	private COSName parseName(Tokenizer tokenizer)
			throws PdfParserException {

		Token nameToken = tokenizer.readNameToken();
		COSName value = null;
		// Anything other than a name token after the name prefix is an error.
		if (nameToken.type == Token.TYPE_NAME) {
			value = new COSName(new String(nameToken.sval));
		} else {
			throw new PdfParserException("Expecting name token");
		}
		return value;
	}

	/**
	 * Parse string sequences that appear as regular text and return the 
	 * appropriate object.
	 * 
	 * @param	tokenizer	Source of the tokens used to construct the objects.
	 * @return	Valid PDF string object.
	 * @exception	PdfParserException	Specific parsing error.
	 */
	private COSString parseString(Tokenizer tokenizer)
			throws PdfParserException {

		COSString string;

		Token token = tokenizer.readToken();
		// Inside a literal string the keywords null, true, false and R come back as keyword tokens
		// and are turned back into their text; for example, "(true)" gives "true". Each case must
		// be followed by the closing token, and "()" gives an empty string.
		switch (token.type) {
		case Token.TYPE_LITERAL:
		case Token.TYPE_REFERENCE:
		case Token.TYPE_NULL: {
			if (token.type == Token.TYPE_LITERAL) {
				string = new COSString(token.sval);
			} else if (token.type == Token.TYPE_NULL) {
				string = new COSString("null");
			} else {
				// a lone reference keyword inside the string
				byte[] bytes = { 'R' };
				string = new COSString(bytes);
			}
			token = tokenizer.readToken();
			if (token.type != Token.TYPE_RIGHT_PAREN)
				throw new PdfParserException("Expecting delimiter ')'");
			break;
		}
		case Token.TYPE_RIGHT_PAREN: {
			string = new COSString("");
			break;
		}
		case Token.TYPE_TRUE: {
			token = tokenizer.readToken();
			if (token.type != Token.TYPE_RIGHT_PAREN)
				throw new PdfParserException("Expecting delimiter ')'");
			string = new COSString("true");
			break;
		}
		case Token.TYPE_FALSE: {
			token = tokenizer.readToken();
			if (token.type != Token.TYPE_RIGHT_PAREN)
				throw new PdfParserException("Expecting delimiter ')'");
			string = new COSString("false");
			break;
		}
		default:
			throw new PdfParserException("Expecting string token");
		}

		return string;
	}

	/**
	 * Process a hex string and return the corresponding PDF object.
	 * 
	 * @param	tokenizer	Source of the tokens used to construct the objects.
	 * @return	Valid PDF string object.
	 * @exception	PdfParserException	Specific parsing error.
	 */
	private COSString parseHexString(Tokenizer tokenizer)
			throws PdfParserException {

		COSString string;
		Token token = tokenizer.readToken();
		// The hex digits are decoded with Base16; "<>" gives an empty string.
		if (token.type == Token.TYPE_LITERAL) {
			byte[] encoded = Base16.decode(new String(token.sval));
			string = COSString.wrapOctets(encoded);
			token = tokenizer.readToken();
			if (token.type != Token.TYPE_RIGHT_ANGLE_BRACKET)
				throw new PdfParserException("Expecting delimiter '>'");
		} else if (token.type == Token.TYPE_RIGHT_ANGLE_BRACKET) {
			string = new COSString("");
		} else {
			throw new PdfParserException("Expecting string token");
		}

		return string;
	}

	/**
	 * Reads a PDF object array from the input stream and returns the 
	 * appropriate COS object.
	 * 
	 * @param	tokenizer	Source of the tokens used to construct the objects.
	 * @return	The constructed PDF array.
	 * @exception	PdfParserException	Specific parsing error.
	 */
	private COSArray parseArray(Tokenizer tokenizer)
			throws PdfParserException {

		COSArray cosArray = new COSArray();
		// Elements are parsed until parseBase returns null. An end-of-dictionary token also
		// returns null here and is then rejected by the check below.
		COSBase cosObject = parseBase(tokenizer);
		while (cosObject != null) {
			cosArray.add(cosObject);
			cosObject = parseBase(tokenizer);
		}
		Token token = tokenizer.readToken();
		if (token.type != Token.TYPE_RIGHT_SQUARE_BRACKET) {
			throw new PdfParserException("Expecting array to be closed by ']'");
		}
		return cosArray;
	}

	/**
	 * In a dictionary, the keys are always well-defined and the values may
	 * be of any type.
	 * 
	 * @param	tokenizer	Source of the tokens used to construct the objects.
	 * @return	The constructed PDF dictionary.
	 * @exception	PdfParserException	Specific parsing error.
	 */
	private COSDictionary parseDictionary(Tokenizer tokenizer)
			throws PdfParserException {

		COSDictionary dict = new COSDictionary();
		// Keys must be names. A last key with no value before '>>' gets the null from parseBase as
		// its value.
		COSBase key = parseBase(tokenizer);
		while (key != null) {
			if (key instanceof COSName) {
				// Nested values recurse through parseBase, so nesting depth is limited only by the
				// call stack.
				COSBase object = parseBase(tokenizer);
				dict.put((COSName) key, object);
			} else {
				throw new PdfParserException(
						"Expecting name token for dictionary key");
			}
			key = parseBase(tokenizer);
		}

		Token token = tokenizer.readToken();
		if (token.type != Token.TYPE_RIGHT_DOUBLE_ANGLE) {
			throw new PdfParserException(
					"Expecting dictionary to be closed by '>>'");
		}
		return dict;
	}
}
