/*
 * Checks PdfCanonicalizer's bytes for a single object. With the signature-dictionary filter, a
 * field's canonical bytes must stay the same when the signature it references changes. Without a
 * filter, reals that differ only in their fraction must give different bytes. canonical runs a
 * fresh canonicalizer into a byte buffer on each call so that outputs can be compared.
 */
package com.soldalix.core.pdf.canonicalizer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfSignature;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSString;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PdfCanonicalizerTest {

	private static byte[] canonical(PdfDocument pdf, COSObject obj, CanonicalFilter filter) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new PdfCanonicalizer(pdf, filter).canonicalize(obj, out);
		return out.toByteArray();
	}

	@Test
	void signatureDictionaryFilterLeavesOutTheReferencedSignature() throws Exception {
		PdfDocument pdf = PdfDocument.createDocument();
		COSDictionary sig = new COSDictionary();
		sig.put(COSDictionary.PDNAME_TYPE, PdfSignature.PDTYPE_SIGNATURE);
		COSDictionary field = new COSDictionary();
		// The field reaches the signature only through the reference in /V.
		field.put(new COSName("V"), pdf.addObject(sig).byRef());
		COSObject fieldObj = pdf.addObject(field);

		byte[] before = canonical(pdf, fieldObj, new SignatureDictionaryFilter());
		// /Contents is added to the signature only after the first run, and the field's canonical
		// bytes must not change.
		sig.put(PdfSignature.PDNAME_CONTENTS, new COSString("signed"));

		assertArrayEquals(before, canonical(pdf, fieldObj, new SignatureDictionaryFilter()));
	}

	@Test
	void realsThatDifferOnlyInTheirFractionHaveDifferentCanonicalBytes() throws Exception {
		PdfDocument pdf = PdfDocument.createDocument();
		COSDictionary dict = new COSDictionary();
		dict.put(new COSName("W"), new COSNumber(1.5f));
		COSObject obj = pdf.addObject(dict);

		byte[] before = canonical(pdf, obj, null);
		// 1.5 and 1.25 differ only from the second fractional digit on, so the outputs differ only
		// if that digit is written.
		dict.put(new COSName("W"), new COSNumber(1.25f));

		assertFalse(Arrays.equals(before, canonical(pdf, obj, null)));
	}
}
