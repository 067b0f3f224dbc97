/*
 * fullPal builds a ShadowPal that fills most parts of a pal: layout property, page with bookmark,
 * style, document with field and signature, dataset with index, data, datalist, folder and secure
 * field. The tests write it to XML and read it back, or clone it, then compare the XML of both
 * sides through xml(). Separate checks cover the runtime class, values the XML comparison can't
 * show, and whether clone and original share state.
 */
package com.veldalor.palbuilder;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldalor.Message;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Bookmark;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.DatasetIndex;
import com.veldalor.pal.Document;
import com.veldalor.pal.Field;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.Property;
import com.veldalor.pal.ShadowPal;
import com.veldalor.pal.Signature;
import com.veldalor.pal.Style;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class PalXStreamUtilTest {

	/**
	 * One shared instance from getInstance both writes and reads.
	 */
	private static final PalXStreamUtil UTIL = PalXStreamUtil.getInstance();

	private static Pal fullPal() {
		// ShadowPal lets the tests see that reading and clone keep the subclass, while
		// createCleanCopy gives a plain Pal.
		Pal pal = new ShadowPal();
		pal.getLayout().setName("Orders");
		pal.getLayout().getProperties().put("color", new Property("color", "blue", false));
		Page page = new Page();
		page.setFilename("index.html");
		// The ü makes the content bytes non-ASCII, so the byte comparison in the round trip
		// catches an encoding loss.
		page.setContent("<html>ü</html>".getBytes(StandardCharsets.UTF_8));
		page.setBookmarks(new ArrayList<>(Arrays.asList(new Bookmark(3, Bookmark.Type.TODO, "finish"))));
		// After the round trip the layout's error page reads index.html, and nothing else in
		// fullPal sets it.
		pal.addPage(page, true);
		Style style = new Style();
		style.setFilename("css/site.css");
		style.setContent("body {}".getBytes(StandardCharsets.UTF_8));
		pal.addStyle(style);
		Document document = new Document();
		document.setFilename("form.pdf");
		Field field = new Field();
		field.setId("name");
		field.setType(Field.FieldType.TEXT);
		Signature signature = new Signature();
		signature.setId("sig");
		document.setFields(new Field[] {field});
		document.setSignatures(new Signature[] {signature});
		pal.addDocument(document);
		Dataset dataset = new Dataset();
		dataset.setName("orders");
		DatasetIndex index = new DatasetIndex();
		index.setColumns(new String[] {"id"});
		dataset.setIndexes(new ArrayList<>(Arrays.asList(index)));
		pal.getDatasets().put("orders", dataset);
		Data data = new Data();
		data.setName("settings");
		data.setValue("limit", "10");
		pal.getData().put("settings", data);
		DataList list = new DataList();
		list.setName("codes");
		list.setColumns(new String[] {"code", "text"});
		list.setRecords(new String[][] {{"a", "A"}});
		pal.getDatalists().put("codes", list);
		pal.getFolders().add(new Folder(Folder.FOLDER_TYPE_STYLES, "css"));
		pal.getSecureFields().add("password");
		return pal;
	}

	/**
	 * Turns any object into its XML as a UTF-8 string, so comparing two such strings compares
	 * every written field at once.
	 */
	private static String xml(Object o) {
		return new String(UTIL.toByteArray(o), StandardCharsets.UTF_8);
	}

	@Test
	void palComesBackWithItsMapsLayoutFilesAndContents() {
		Pal pal = fullPal();
		Pal back = UTIL.read(UTIL.toByteArray(pal));

		// The concrete class travels in the XML: a ShadowPal comes back as one.
		assertEquals(ShadowPal.class, back.getClass());
		assertEquals(xml(pal), xml(back));
		assertEquals("index.html", back.getLayout().getErrorPage());
		assertArrayEquals(page(pal).getContent(), page(back).getContent());
		assertEquals("finish", page(back).getBookmarks().get(0).toString());
		assertEquals("blue", back.getLayout().getProperties().get("color").getValue());
		assertEquals(Field.FieldType.TEXT, back.getDocuments().get("form.pdf").getFields()[0].getType());
		assertEquals("A", back.getDatalists().get("codes").getRecords()[0][1]);
		// Workflows are never filled; the result must be an empty map, since a null one would make
		// isEmpty throw.
		assertTrue(back.getWorkflows().isEmpty(), "maps absent from the XML are still there");
	}

	@Test
	void cloneSharesNothingWithTheOriginal() throws CloneNotSupportedException {
		Pal pal = fullPal();
		// With the bookmark left in place, the XML of pal and clone would differ by it.
		page(pal).setBookmarks(null); // PalFile.clone leaves bookmarks out
		Pal clone = pal.clone();
		Pal clean = pal.createCleanCopy();

		assertEquals(ShadowPal.class, clone.getClass());
		assertEquals(Pal.class, clean.getClass());
		assertEquals(xml(pal), xml(clone));
		// Three kinds of state change in the clone: a data value, a layout field and a byte of
		// page content. The original keeping "10", "Orders" and '<' shows that each of them was
		// copied, not shared.
		clone.getData().get("settings").setValue("limit", "20");
		clone.getLayout().setName("Copy");
		page(clone).getContent()[0] = 'X';
		assertEquals("10", pal.getData().get("settings").getValue("limit"));
		assertEquals("Orders", pal.getLayout().getName());
		assertEquals('<', page(pal).getContent()[0]);
		// Only the style keys are compared ("css/site.css"), not their contents.
		assertEquals(pal.getStyles().keySet(), clean.getStyles().keySet());
	}

	@Test
	void composerResultCarriesThePal() {
		ComposerResult result = new ComposerResult();
		result.setSuccess(true);
		result.setToken("guid-1");
		result.setPal(fullPal());
		result.addMessage(new Message("saved", "service"));
		result.setCustomObject(Boolean.TRUE);
		result.setPalInfoList(Collections.singletonList(new PalInfoEx()));

		// This result is written with toStream rather than toByteArray, so both ways of writing
		// are read back in these tests.
		ComposerResult back = UTIL.read(UTIL.toStream(result));

		assertEquals(xml(result), xml(back));
		assertEquals("saved", back.getMessages().get(0).getMessage());
		assertEquals(Boolean.TRUE, back.getCustomObject());
		assertEquals("Orders", back.getPal().getLayout().getName());
	}

	/**
	 * Returns null if index.html is absent; the page built in fullPal always has that name.
	 */
	private static Page page(Pal pal) {
		return pal.getPages().get("index.html");
	}
}
