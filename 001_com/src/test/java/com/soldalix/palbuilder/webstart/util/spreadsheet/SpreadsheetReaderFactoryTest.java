/*
 * Writes a small text file into a JUnit temporary folder and reads it through the reader the
 * factory picks for that file. It follows the upload dialog's order: open to list sheets, close,
 * open again, then read one sheet into a DataList. The tests cover CSV quoting and short rows for
 * .csv, and tab separation for .txt.
 */
package com.soldalix.palbuilder.webstart.util.spreadsheet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.veldalor.pal.DataList;

class SpreadsheetReaderFactoryTest {

	@TempDir
	File dir;

	private DataList upload(String fileName, String content) throws Exception {
		File file = new File(dir, fileName);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		SpreadsheetReader reader = SpreadsheetReaderFactory.getInstance().getSpreadsheetReader(file);
		// The upload dialog lists the sheets, closes, and opens again to read the chosen one.
		List<String> sheets = reader.open();
		reader.close();
		// A plain text file yields exactly one sheet, named after the file itself.
		assertEquals(Collections.singletonList(fileName), sheets);
		reader.open();
		try {
			return reader.newDataList(sheets.get(0));
		} finally {
			reader.close();
		}
	}

	@Test
	void csvFileFillsADatalistWithHeaderColumnsAndPaddedRows() throws Exception {
		// "Coffee,4" has two values against three header columns, so its record is padded with
		// null. The quoted comma stays inside one value, and the doubled quotes become single
		// ones.
		DataList list = upload("prices.csv", "item,price,note\n\"Tea, green\",3.5,\"said \"\"hi\"\"\"\nCoffee,4\n");
		assertArrayEquals(new String[] { "item", "price", "note" }, list.getColumns());
		assertArrayEquals(new String[][] { { "Tea, green", "3.5", "said \"hi\"" }, { "Coffee", "4", null } },
				list.getRecords());
	}

	@Test
	void txtFileIsReadAsTabSeparated() throws Exception {
		// In a .txt file only tabs separate values, so "A,1" stays one value.
		DataList list = upload("codes.txt", "code\tlabel\nA,1\tfirst\n");
		assertArrayEquals(new String[] { "code", "label" }, list.getColumns());
		assertArrayEquals(new String[][] { { "A,1", "first" } }, list.getRecords());
	}
}
