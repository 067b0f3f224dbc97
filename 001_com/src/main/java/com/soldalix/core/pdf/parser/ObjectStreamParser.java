package com.soldalix.core.pdf.parser;

/**
 * Parses header entries from an object stream.
 */
public class ObjectStreamParser extends PdfBaseParser {
	/**
	 * Entries in an object stream come in pairs, the first entry being the object
	 * number and second being the stream offset.
	 * 
	 * @param tokenizer Tokenized view of the object stream.
	 * @param nums Allocated array to store the object numbers.
	 * @param offsets Allocated array for the offsets.
	 * @exception PdfParserException Specific parsing error.
	 */
	public void parseNumbers(Tokenizer tokenizer, int[] nums, int[] offsets)
			throws PdfParserException {
		Token token;
		// Reads exactly nums.length pairs, object number then offset, and leaves anything after
		// them unread. offsets must be at least as long as nums.
		for (int i = 0; i < nums.length; i++) {
			token = tokenizer.readToken();
			if (token.isInteger()) {
				nums[i] = token.intValue();
			} else {
				throw new PdfParserException("Not enough integers for the ObjStm");
			}

			token = tokenizer.readToken();
			if (token.isInteger()) {
				offsets[i] = token.intValue();
			} else {
				throw new PdfParserException("Not enough integers for the ObjStm");
			}
		}
	}
}
