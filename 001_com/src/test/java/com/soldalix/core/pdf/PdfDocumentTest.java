/*
 * Builds small AcroForm PDFs with pdfbox, opens them through PdfReader and PdfDocument, changes
 * fields, pages or catalog entries, saves with PdfWriter, and checks the result twice: by
 * reopening it with this package's own classes and by loading it in pdfbox. makeForm is the common
 * source file, saved with or without compression, so the tests cover both a classic
 * cross-reference table and a cross-reference stream with object streams. fieldValues and
 * pdfboxValues collect values into TreeMaps, so failure messages list fields in name order. The
 * write helper chooses between an explicit write mode and the writer's default. The tests show
 * that the default appends an update to a classic file but rewrites a cross-reference-stream file
 * whole.
 */
package com.soldalix.core.pdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.model.PDXRef;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.PageLayout;
import org.apache.pdfbox.pdmodel.PageMode;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

/**
 * Opens, edits and saves PDFs made by pdfbox through PdfReader, PdfDocument and PdfWriter.
 */
class PdfDocumentTest {

	/** Two Letter pages; on page 1 a text field, a check box and a combo box. */
	private static byte[] makeForm(boolean compressed) throws IOException {
		// The first page is kept in page so the widgets can be linked to it; the second page stays
		// empty, which gives a page count of 2.
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage(PDRectangle.LETTER);
			doc.addPage(page);
			doc.addPage(new PDPage(PDRectangle.LETTER));
			PDAcroForm form = new PDAcroForm(doc);
			doc.getDocumentCatalog().setAcroForm(form);
			PDResources resources = new PDResources();
			// Helv names Helvetica in the default resources, and the default appearance /Helv 10
			// Tf refers to it; setValue on the text and combo fields builds appearance streams
			// from these.
			resources.put(COSName.HELV, new PDType1Font(Standard14Fonts.FontName.HELVETICA));
			form.setDefaultResources(resources);
			form.setDefaultAppearance("/Helv 10 Tf 0 g");

			PDTextField name = new PDTextField(form);
			PDCheckBox agree = new PDCheckBox(form);
			PDComboBox color = new PDComboBox(form);
			color.setOptions(Arrays.asList("red", "green"));
			String[] names = { "name", "agree", "color" };
			PDTerminalField[] fields = { name, agree, color };
			// Each field gets one widget placed 40 units below the previous one: i = 0, 1, 2 give
			// rectangles at x 50 and y 700, 660 and 620, each 150 by 20. Each widget is both
			// listed in the page's annotations and linked to the page, and each field is a root
			// field of the form.
			for (int i = 0; i < fields.length; i++) {
				fields[i].setPartialName(names[i]);
				PDAnnotationWidget widget = fields[i].getWidgets().get(0);
				widget.setRectangle(new PDRectangle(50, 700 - 40 * i, 150, 20));
				widget.setPage(page);
				page.getAnnotations().add(widget);
				form.getFields().add(fields[i]);
			}
			name.setValue("Alice");
			color.setValue("green");
			// The name Yes is written straight into /V, so no on-state called Yes has to exist in
			// the widget's appearance for pdfbox to accept it.
			agree.getCOSObject().setName(COSName.V, "Yes");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// DEFAULT_COMPRESSION makes pdfbox write object streams and a cross-reference stream,
			// which the first test confirms through isXRefStream; NO_COMPRESSION gives a classic
			// table.
			doc.save(out, compressed ? CompressParameters.DEFAULT_COMPRESSION : CompressParameters.NO_COMPRESSION);
			return out.toByteArray();
		}
	}

	/** The form of makeForm with its Fields array and the value of "name" as indirect objects. */
	private static byte[] makeFormWithIndirectFieldsAndValue() throws IOException {
		// Starts from the uncompressed form. setDirect(false) makes pdfbox write the Fields array
		// as its own referenced object, and wrapping the string in a COSObject makes /V of name an
		// indirect reference too.
		try (PDDocument doc = Loader.loadPDF(makeForm(false))) {
			PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
			form.getCOSObject().getCOSArray(COSName.FIELDS).setDirect(false);
			form.getField("name").getCOSObject().setItem(COSName.V, new org.apache.pdfbox.cos.COSObject(new COSString("Alice")));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.save(out, CompressParameters.NO_COMPRESSION);
			return out.toByteArray();
		}
	}

	/** "name:type" of each field to its value ("null" for none). */
	private static Map<String, String> fieldValues(PdfDocument pdf) throws PdfException {
		// A field without a value goes in as the string null through String.valueOf, as sig1 does
		// in the tests.
		Map<String, String> values = new TreeMap<>();
		Iterator<PdfField> fields = pdf.getForm().fieldIterator();
		while (fields.hasNext()) {
			PdfField field = fields.next();
			values.put(field.getName() + ":" + field.getType(), String.valueOf(field.getValue()));
		}
		return values;
	}

	/** The field values as pdfbox reads them, which also checks that the file is well formed. */
	private static Map<String, String> pdfboxValues(byte[] bytes) throws IOException {
		Map<String, String> values = new TreeMap<>();
		try (PDDocument doc = Loader.loadPDF(bytes)) {
			// getFieldTree also walks non-terminal fields. A choice field's value reads as a
			// bracketed list such as [green], and a text field without a value reads as an empty
			// string.
			for (PDField field : doc.getDocumentCatalog().getAcroForm().getFieldTree()) {
				values.put(field.getFullyQualifiedName(), field.getValueAsString());
			}
		}
		return values;
	}

	private static byte[] write(PdfDocument pdf, PdfWriter.WriteMode mode) throws PdfException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null mode calls the one-argument write and leaves the choice of mode to PdfWriter; the
		// incremental and full-rewrite tests pass null.
		if (mode == null) {
			new PdfWriter(pdf).write(out);
		} else {
			new PdfWriter(pdf).write(out, mode);
		}
		return out.toByteArray();
	}

	@Test
	void opensPagesFieldsAndOptionsOfAPdfWithObjectStreams() throws Exception {
		// makeForm(true) yields a cross-reference stream, checked before parsing, so the rest of
		// the test reads objects out of a compressed file.
		PdfReader reader = new PdfReader(makeForm(true));
		assertTrue(reader.isXRefStream());
		PdfDocument pdf = PdfDocument.parseDocument(reader);

		assertEquals(2, pdf.pageCount());
		// Letter is 612 points wide, and dividing by .72 gives hundredths of an inch: 612 / .72 =
		// 850, cast to int so that float rounding doesn't matter.
		assertEquals(850, (int) (pdf.getPage(1).getMediaBox().getWidth() / .72));
		// These are the three fields of makeForm, each with the type number getType reports; the
		// check box value is the name Yes that makeForm put into /V.
		assertEquals(Map.of("agree:3", "Yes", "color:2", "green", "name:1", "Alice"), fieldValues(pdf));
		// loadObject has to reach the /Opt array in the compressed file; its size of 2 matches the
		// red and green options.
		COSObject options = pdf.getForm().getField("color").getPdfObject().loadObject(pdf, PdfChoiceField.PDNAME_OPTIONS);
		assertEquals(2, ((COSArray) options.getBase()).size());
	}

	@Test
	void editedFieldsRemovedFieldAndNewSignatureFieldReopenAfterSave() throws Exception {
		PdfDocument pdf = PdfDocument.parseDocument(new PdfReader(makeForm(false)));
		PdfForm form = pdf.getForm();
		// All edits happen in one session before a single write: two values changed, agree
		// removed, and a new text field on page 1 marked with setVeldaLorSignature.
		form.getField("name").setValue("Bob");
		form.getField("color").setValue("red");
		form.getField("agree").remove();
		PdfField signature = form.createTextField("sig1", 1);
		signature.setVeldaLorSignature(true);
		signature.createWidget(pdf.getPage(1), new PdfRect(72, 72, 216, 98.64f));

		byte[] saved = write(pdf, PdfWriter.WriteMode.NORMAL);

		PdfDocument reopened = PdfDocument.parseDocument(new PdfReader(saved));
		// The removed agree is gone after the save, and sig1 has no value, which reads as null
		// here and as an empty string from pdfbox. Its signature marking survives the round trip.
		assertEquals(Map.of("color:2", "red", "name:1", "Bob", "sig1:1", "null"), fieldValues(reopened));
		assertTrue(reopened.getForm().getField("sig1").isVeldaLorSignature());
		assertEquals(Map.of("color", "[red]", "name", "Bob", "sig1", ""), pdfboxValues(saved));
	}

	@Test
	void signatureFieldAddedToAPdfWithoutFormReopens() throws Exception {
		// The blank A4 page has no AcroForm. getForm still returns an empty form, and sig1 appears
		// in both readers after saving, so the new form dictionary was written too.
		ByteArrayOutputStream blank = new ByteArrayOutputStream();
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage(PDRectangle.A4));
			doc.save(blank, CompressParameters.NO_COMPRESSION);
		}
		PdfDocument pdf = PdfDocument.parseDocument(new PdfReader(blank.toByteArray()));
		PdfForm form = pdf.getForm();
		assertFalse(form.fieldIterator().hasNext());
		form.createTextField("sig1", 1).createWidget(pdf.getPage(1), new PdfRect(72, 72, 87.12f, 87.12f));

		byte[] saved = write(pdf, PdfWriter.WriteMode.NORMAL);

		assertEquals(Map.of("sig1:1", "null"), fieldValues(PdfDocument.parseDocument(new PdfReader(saved))));
		assertEquals(Map.of("sig1", ""), pdfboxValues(saved));
	}

	@Test
	void incrementalSaveAppendsTheChangesAndKeepsObjectNumbers() throws Exception {
		// The default write runs on a classic-table file and removes nothing.
		byte[] original = makeForm(false);
		PdfReader reader = new PdfReader(original);
		PdfDocument pdf = PdfDocument.parseDocument(reader);
		PdfField name = pdf.getForm().getField("name");
		name.setValue("Bob");
		pdf.getForm().getField("agree").setValue("Off");

		byte[] saved = write(pdf, null);

		// Every original byte is unchanged at the start of the output, so the changes were only
		// appended.
		assertArrayEquals(original, Arrays.copyOf(saved, original.length));
		String update = new String(saved, original.length, saved.length - original.length, StandardCharsets.ISO_8859_1);
		// The appended trailer's /Prev points at the original startxref, which chains the old
		// cross-reference table behind the new one.
		assertTrue(update.contains("/Prev " + reader.getStartXRef()));
		PdfReader savedReader = new PdfReader(saved);
		// The reader of the saved file reports 1 revision after the one appended update.
		assertEquals(1, savedReader.getNumRevisions());
		PdfForm reopened = PdfDocument.parseDocument(savedReader).getForm();
		// The field keeps its object id, because the update replaces the object under the same
		// number.
		assertEquals(name.getPdfObject().getId(), reopened.getField("name").getPdfObject().getId());
		assertEquals("Bob", reopened.getField("name").getValue());
		assertEquals("Off", reopened.getField("agree").getValue());
		assertEquals("Bob", pdfboxValues(saved).get("name"));
	}

	@Test
	void documentWithCrossReferenceStreamIsRewrittenWholeWithTheSameObjectNumbers() throws Exception {
		// The default write runs here on a cross-reference-stream file; the id of color is taken
		// before writing so it can be compared after the rewrite.
		PdfDocument pdf = PdfDocument.parseDocument(new PdfReader(makeForm(true)));
		ObjectIdentifier id = pdf.getForm().getField("color").getPdfObject().getId();

		byte[] saved = write(pdf, null);

		String text = new String(saved, StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith("%PDF-"));
		// No /Prev means no appended revision, and no /ObjStm or /XRef means the file is written
		// uncompressed with a classic table, which isXRefStream confirms on the new reader.
		assertFalse(text.contains("/Prev") || text.contains("/ObjStm") || text.contains("/XRef"));
		PdfReader reader = new PdfReader(saved);
		assertFalse(reader.isXRefStream());
		assertEquals(id, PdfDocument.parseDocument(reader).getForm().getField("color").getPdfObject().getId());
		assertEquals(Map.of("agree", "Yes", "color", "[green]", "name", "Alice"), pdfboxValues(saved));
	}

	@Test
	void removedFieldIsFreeInTheAppendedCrossReferenceSection() throws Exception {
		PdfDocument pdf = PdfDocument.parseDocument(new PdfReader(makeForm(false)));
		PdfField agree = pdf.getForm().getField("agree");
		agree.remove();

		PdfReader reader = new PdfReader(write(pdf, null));

		// The appended cross-reference section marks the removed field's old object number as
		// free, and the reopened form no longer finds agree.
		assertEquals(PDXRef.State.FREE, reader.loadObjectEx(agree.getPdfObject().getId().objectNumber).getState());
		assertNull(PdfDocument.parseDocument(reader).getForm().getField("agree"));
	}

	@Test
	void textFieldWithAnIndirectValueIsReadAndSet() throws Exception {
		// name is reached through the referenced Fields array and its value through the referenced
		// string, both made by makeFormWithIndirectFieldsAndValue.
		PdfDocument pdf = PdfDocument.parseDocument(new PdfReader(makeFormWithIndirectFieldsAndValue()));
		PdfField name = pdf.getForm().getField("name");
		assertEquals("Alice", name.getValue());

		name.setValue("Bob");
		byte[] saved = write(pdf, PdfWriter.WriteMode.NORMAL);

		assertEquals("Bob", PdfDocument.parseDocument(new PdfReader(saved)).getForm().getField("name").getValue());
		assertEquals("Bob", pdfboxValues(saved).get("name"));
	}

	@Test
	void fieldIsRemovedFromAFormWhoseFieldsArrayIsIndirect() throws Exception {
		PdfDocument pdf = PdfDocument.parseDocument(new PdfReader(makeFormWithIndirectFieldsAndValue()));
		// Removing color has to change the Fields array that is stored in its own object;
		// afterwards pdfbox sees only agree and name.
		pdf.getForm().getField("color").remove();

		byte[] saved = write(pdf, PdfWriter.WriteMode.NORMAL);

		assertNull(PdfDocument.parseDocument(new PdfReader(saved)).getForm().getField("color"));
		assertEquals(Map.of("agree", "Yes", "name", "Alice"), pdfboxValues(saved));
	}

	@Test
	void checkBoxStateNamesWithASpaceOrANumberSignAreReadAndSet() throws Exception {
		ByteArrayOutputStream original = new ByteArrayOutputStream();
		try (PDDocument doc = Loader.loadPDF(makeForm(false))) {
			// In the file, a name's space and number sign are written as # escapes, so this test
			// checks that reading Yes Please and writing Option #1 both handle them.
			doc.getDocumentCatalog().getAcroForm().getField("agree").getCOSObject().setName(COSName.V, "Yes Please");
			doc.save(original, CompressParameters.NO_COMPRESSION);
		}
		PdfDocument pdf = PdfDocument.parseDocument(new PdfReader(original.toByteArray()));
		PdfField agree = pdf.getForm().getField("agree");
		assertEquals("Yes Please", agree.getValue());

		agree.setValue("Option #1");
		byte[] saved = write(pdf, PdfWriter.WriteMode.NORMAL);

		assertEquals("Option #1", PdfDocument.parseDocument(new PdfReader(saved)).getForm().getField("agree").getValue());
		assertEquals("Option #1", pdfboxValues(saved).get("agree"));
	}

	@Test
	void fieldRemovedFromUnderAParentLeavesItsNumberOutOfTheParentsKids() throws Exception {
		// group is a non-terminal field whose only kid is name, and name's widget sits on the
		// page; name is then removed and sig1 is added in the same session.
		ByteArrayOutputStream original = new ByteArrayOutputStream();
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage(PDRectangle.LETTER);
			doc.addPage(page);
			PDAcroForm form = new PDAcroForm(doc);
			doc.getDocumentCatalog().setAcroForm(form);
			PDNonTerminalField group = new PDNonTerminalField(form);
			group.setPartialName("group");
			PDTextField name = new PDTextField(form);
			name.setPartialName("name");
			name.getCOSObject().setItem(COSName.PARENT, group);
			PDAnnotationWidget widget = name.getWidgets().get(0);
			widget.setRectangle(new PDRectangle(50, 700, 150, 20));
			widget.setPage(page);
			page.getAnnotations().add(widget);
			group.setChildren(List.of(name));
			form.getFields().add(group);
			doc.save(original, CompressParameters.NO_COMPRESSION);
		}
		PdfDocument pdf = PdfDocument.parseDocument(new PdfReader(original.toByteArray()));
		PdfForm form = pdf.getForm();
		form.getField("name").remove();
		form.createTextField("sig1", 1).createWidget(pdf.getPage(1), new PdfRect(72, 72, 216, 98.64f));

		byte[] saved = write(pdf, PdfWriter.WriteMode.NORMAL);

		try (PDDocument doc = Loader.loadPDF(saved)) {
			// group is still the first entry of /Fields, so getObject(0) returns it; its /Kids
			// must be empty rather than still holding the reference to name.
			COSDictionary group = (COSDictionary) doc.getDocumentCatalog().getAcroForm().getCOSObject().getCOSArray(COSName.FIELDS).getObject(0);
			assertEquals(0, group.getCOSArray(COSName.KIDS).size());
		}
	}

	@Test
	void pageModeOrLayoutAloneIsKeptByAnIncrementalSave() throws Exception {
		byte[] original = makeForm(false);
		// Each pass starts from the original bytes and sets only page mode or only page layout.
		// pdfbox reports its defaults USE_NONE and SINGLE_PAGE for the entry left unset, so the
		// asserts show that the other entry was neither written nor changed.
		for (boolean mode : new boolean[] { true, false }) {
			PdfDocument pdf = PdfDocument.parseDocument(new PdfReader(original));
			if (mode) {
				pdf.setPageMode(PdfDocument.PAGE_MODE_USE_OUTLINES);
			} else {
				pdf.setPageLayout(PdfDocument.PAGE_LAYOUT_ONE_COLUMN);
			}

			try (PDDocument saved = Loader.loadPDF(write(pdf, null))) {
				assertEquals(mode ? PageMode.USE_OUTLINES : PageMode.USE_NONE, saved.getDocumentCatalog().getPageMode());
				assertEquals(mode ? PageLayout.SINGLE_PAGE : PageLayout.ONE_COLUMN, saved.getDocumentCatalog().getPageLayout());
			}
		}
	}

	@Test
	void widgetWithoutPageEntryIsFoundBehindAPageWithoutAnnotations() throws Exception {
		// Page 1 is blank; the widget is added to the annotations of page 2 without setPage, so it
		// has no page entry and its page has to be found through the pages' annotation lists.
		ByteArrayOutputStream original = new ByteArrayOutputStream();
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage(PDRectangle.LETTER));
			PDPage page = new PDPage(PDRectangle.LETTER);
			doc.addPage(page);
			PDAcroForm form = new PDAcroForm(doc);
			doc.getDocumentCatalog().setAcroForm(form);
			PDTextField name = new PDTextField(form);
			name.setPartialName("name");
			PDAnnotationWidget widget = name.getWidgets().get(0);
			widget.setRectangle(new PDRectangle(50, 700, 150, 20));
			page.getAnnotations().add(widget);
			form.getFields().add(name);
			doc.save(original, CompressParameters.NO_COMPRESSION);
		}
		PdfDocument pdf = PdfDocument.parseDocument(new PdfReader(original.toByteArray()));

		PdfWidget widget = pdf.getForm().getField("name").getWidget();

		// Page numbers count from 1, so the second page is 2. Looking up annotations at the
		// widget's rectangle finds nothing on page 1 and only the widget on page 2.
		assertEquals(2, pdf.getPageNumber(widget.getPage()));
		assertTrue(pdf.getPage(1).getAnnotations(widget.getRect()).isEmpty());
		assertEquals(1, pdf.getPage(2).getAnnotations(widget.getRect()).size());
	}

	@Test
	void audioRemovedFromASignatureFieldLeavesTheScreenAnnotationWithoutItsAction() throws Exception {
		ByteArrayOutputStream original = new ByteArrayOutputStream();
		try (PDDocument doc = Loader.loadPDF(makeForm(false))) {
			// name gets the CPSIG flag, and a Screen annotation with a Rendition action is added
			// to the first page. removeAudio takes the raw bytes and returns a PdfDocument, which
			// is then written with the default mode.
			doc.getDocumentCatalog().getAcroForm().getField("name").getCOSObject().setBoolean(COSName.getPDFName("CPSIG"), true);
			COSDictionary action = new COSDictionary();
			action.setName(COSName.S, "Rendition");
			COSDictionary screen = new COSDictionary();
			screen.setName(COSName.SUBTYPE, "Screen");
			screen.setItem(COSName.RECT, new PDRectangle(50, 700, 150, 20).getCOSArray());
			screen.setItem(COSName.A, action);
			doc.getPage(0).getAnnotations().add(PDAnnotation.createAnnotation(screen));
			doc.save(original, CompressParameters.NO_COMPRESSION);
		}

		byte[] saved = write(PdfDocument.removeAudio(original.toByteArray()), null);

		try (PDDocument doc = Loader.loadPDF(saved)) {
			// Index 3 is the Screen annotation: makeForm's three widgets come first at 0 to 2. It
			// must stay a Screen annotation, but without its /A.
			COSDictionary screen = doc.getPage(0).getAnnotations().get(3).getCOSObject();
			assertEquals("Screen", screen.getNameAsString(COSName.SUBTYPE));
			assertFalse(screen.containsKey(COSName.A));
		}
	}

	@Test
	void signedDocumentVerifiesAndItsByteRangeLeavesOutOnlyTheContents() throws Exception {
		// This makes a self-signed RSA 2048 certificate with serial 1, the same name as subject
		// and issuer, and a validity of one day (86400000 ms is 24 hours).
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		X500Name subject = new X500Name("CN=Signer");
		Date now = new Date();
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(subject, BigInteger.ONE,
				now, new Date(now.getTime() + 86400000L), subject, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
		PdfDocument pdf = PdfDocument.parseDocument(new PdfReader(makeForm(false)));

		// No write call follows sign; the signed bytes are read from pdf.reader.
		pdf.getForm().createSignatureField("sig1", 0).getSignature().sign(keys.getPrivate(), cert, new Certificate[] { cert }, now, "Approved");

		byte[] signed = pdf.reader.getBytes();
		PdfSignature signature = ((PdfSignatureField) PdfDocument.parseDocument(new PdfReader(signed)).getForm().getField("sig1")).getSignature();
		assertTrue(signature.isValid());
		COSArray range = (COSArray) signature.getDictionary().get(PdfSignature.PDNAME_BYTE_RANGE);
		// ByteRange holds offset1, length1, offset2, length2. range[1] is where the first covered
		// part ends and range[2] is where the second begins, so the bytes between them must be
		// exactly the uppercase hex Contents string with its angle brackets. For example, with [0,
		// 1200, 19602, 800] that string is the 18402 bytes starting at 1200.
		int gap = ((COSNumber) range.get(1)).intValue();
		String contents = "<" + HexFormat.of().withUpperCase().formatHex(((com.soldalix.core.pdf.cos.COSString) signature.getDictionary().get(PdfSignature.PDNAME_CONTENTS)).getBytes()) + ">";
		assertEquals(contents, new String(signed, gap, ((COSNumber) range.get(2)).intValue() - gap, StandardCharsets.ISO_8859_1));
	}
}
