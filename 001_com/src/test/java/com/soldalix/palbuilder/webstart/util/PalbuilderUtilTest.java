/*
 * Tests helpers and startup paths of the web-start client. One path turns platform launch
 * arguments into the shared model's connector and read-only flag. Another builds the command line
 * for a forked standalone process. The rest cover file and table name checks, text encoding for
 * header values, and CSV export of a DataList. The first test leaves its state in the singleton
 * PalbuilderModel, so the other tests don't read the model.
 */
package com.soldalix.palbuilder.webstart.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.services.StandaloneFork;
import com.soldalix.palbuilder.webstart.services.StartupArguments;
import com.veldalor.pal.DataList;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PalbuilderUtilTest {

	/**
	 * Runs once, before any test, so anything the code under test writes under the home directory
	 * goes to a new temporary directory.
	 */
	@BeforeAll
	static void configurationInATemporaryHome() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("palbuilder-home").toString());
	}

	@Test
	void platformStartHandsItsArgumentsToTheConnector() {
		// initStartup may replace the standard streams. Both are saved here and restored in
		// finally, even if startup throws, so later output stays visible.
		PrintStream out = System.out;
		PrintStream err = System.err;
		try {
			// The arguments, in the order the assertions read them, are: PAL id, session id, edit
			// flag, internal flag, console URL and profile id.
			PalbuilderUtil.initStartup(new String[] {"1234", "SESSION:abc", "false", "true",
					"http://localhost:8080/cp/console", "77"});
		} finally {
			System.setOut(out);
			System.setErr(err);
		}

		PalbuilderModel model = PalbuilderModel.getInstance();
		PalbuilderTaskConnector connector = model.getConnector();
		assertNotNull(connector);
		assertEquals("1234", connector.getPalId());
		assertEquals("SESSION:abc", connector.getJsessionId());
		assertEquals("http://localhost:8080", connector.getEnvironmentUrl());
		assertEquals("77", connector.getProfileId());
		assertTrue(connector.isInternal());
		assertTrue(model.isReadOnly(), "edit=false opens read-only");
	}

	@Test
	void forkOnLinuxRunsJavaAndClassPathWithoutQuotesAndKeepsThePasswordOffTheCommandLine() {
		StartupArguments args = new StartupArguments();
		args.setLaunchType(StartupArguments.LaunchType.IPC_PAL);
		args.setPalId("1001");
		args.setUserId("builder");
		args.setUserPassword("builder".toCharArray());
		args.setEnvironmentUrl("http://localhost:8080");
		args.setProfileId("1");
		// os.name is a JVM-wide property, so it is forced to Linux only for this call and restored
		// in finally for the other tests.
		String os = System.getProperty("os.name");
		System.setProperty("os.name", "Linux");
		try {
			// The expected command has no quotes around the paths, and "builder" appears only
			// once, as the user id, never as the password.
			assertEquals(System.getProperty("java.home") + "/bin/java -classpath " + System.getProperty("java.class.path")
					+ " -Xmx256m com.soldalix.palbuilder.webstart.ui.AppMain"
					+ " 1001 builder true false http://localhost:8080 1", new StandaloneFork().toString(args));
		} finally {
			System.setProperty("os.name", os);
		}
	}

	@Test
	void namesOfFilesAndTables() {
		// Letters, spaces, '_' and '-' are accepted, while ';' and the empty string are rejected.
		assertTrue(PalbuilderUtil.validSQLName("Order lines_2-b"));
		assertFalse(PalbuilderUtil.validSQLName("orders;drop"));
		assertFalse(PalbuilderUtil.validSQLName(""));
		// A null result means the name is acceptable, so a blank name or one holding '/' gets a
		// non-null result.
		assertNull(PalbuilderUtil.checkFileName("order form"));
		assertNotNull(PalbuilderUtil.checkFileName(" "));
		assertNotNull(PalbuilderUtil.checkFileName("a/b"));
		// ':', '*' and '?' each become '_', and the dot before the extension stays.
		assertEquals("a_b_c_.pal", PalbuilderUtil.cleanFilename("a:b*c?.pal"));
		assertEquals("guid_1_x-y", PalbuilderUtil.createGUID("guid:1/x-y"));
	}

	@Test
	void headerValuesStayOnOneLine() {
		// The 17-character text repeated 20 times gives 340 characters, long enough that a
		// line-wrapping encoder would break it. The 'ü' checks that non-ASCII text survives the
		// round trip.
		String long64 = PalbuilderUtil.encodeString("commit message ü ".repeat(20));
		assertFalse(long64.contains("\n") || long64.contains("\r"));
		assertEquals("commit message ü ".repeat(20), PalbuilderUtil.decodeString(long64));
		// In Base64 "YWI=" is "ab", so the CRLF inside the input must be skipped when decoding.
		assertEquals("ab", new String(PalbuilderUtil.decode("YW\r\nI="), StandardCharsets.UTF_8));
	}

	@Test
	void datalistToCsvWritesColumnsThenRecords() throws Exception {
		DataList list = new DataList();
		list.setColumns(new String[] {"code", "text"});
		list.setRecords(new String[][] {{"a", "x, \"y\""}, {"b", ""}});

		String csv = new String(PalbuilderUtil.dataListToCsv(list), StandardCharsets.UTF_8);

		// Every field is quoted, an embedded '"' is doubled, an empty value becomes "", and each
		// row ends with '\n'.
		assertEquals("\"code\",\"text\"\n\"a\",\"x, \"\"y\"\"\"\n\"b\",\"\"\n", csv);
	}
}
