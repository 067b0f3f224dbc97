/*
 * Decodes a stream's raw bytes by running them through each named filter in turn, with every stage
 * reading the previous stage's output in memory. An empty filter list returns the raw bytes
 * unchanged, and any IOException becomes a PdfParserException.
 */
package com.soldalix.core.pdf.filter;

import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.parser.PdfParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.pdfbox.filter.FilterFactory;

/**
 * Decodes stream data through pdfbox's filters, applied in the order the stream lists them.
 * Decode parameters (predictors) are left to the callers.
 */
public class FilterManager {

	private FilterManager() {
	}

	public static byte[] decode(InputStream raw, List<COSName> filters) throws PdfParserException {
		try {
			byte[] data = raw.readAllBytes();
			for (int i = 0; i < filters.size(); i++) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				FilterFactory.INSTANCE.getFilter(filters.get(i).stringValue())
						.decode(new ByteArrayInputStream(data), out, new org.apache.pdfbox.cos.COSDictionary(), i);
				data = out.toByteArray();
			}
			return data;
		} catch (IOException ioEx) {
			throw new PdfParserException(ioEx);
		}
	}
}
