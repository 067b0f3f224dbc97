/*
 * All state is static. Every method that touches a file or a date format is synchronized on the
 * class, so the two shared SimpleDateFormat objects, which are not thread-safe, and the two
 * current files are only used under that lock. The run's log file is named on the first error and
 * appended to from then on. A traffic file is named by startDump or, failing that, on the first
 * dump write. Each write opens the file, appends and closes it, so no file stays open between
 * calls.
 */
package com.soldalix.palbuilder.editor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Application-wide log. Each run writes one file, palbuilder-&lt;time&gt;.log, in the folder
 * .palbuilder/logs of the user's home. With the dumpTraffic setting (the system property of that
 * name) the requests and answers exchanged with the server are written to traffic-&lt;time&gt;.log
 * files beside it, one file per request.
 */
public class Log {

	private static final String FILE_DIR = System.getProperty("user.home") + File.separator + ".palbuilder"
			+ File.separator + "logs";

	/**
	 * Milliseconds in the name keep apart two files started within the same second.
	 */
	private static final SimpleDateFormat FILE_TIME = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");
	private static final SimpleDateFormat LINE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Null until the first error of this run, and again after purgeLogs; write names it then.
	 */
	private static File logFile;
	/**
	 * The traffic file of the request being dumped. It is null until startDump or the first dump,
	 * and again after purgeLogs.
	 */
	private static File dumpFile;

	private Log() {
	}

	public static synchronized void error(String message) {
		write(LINE_TIME.format(new Date()) + " ERROR " + message + System.lineSeparator());
	}

	/**
	 * The whole stack trace becomes one multi-line message under a single timestamp. The nested
	 * call takes the same class lock again, which Java allows.
	 */
	public static synchronized void error(Throwable t) {
		StringWriter trace = new StringWriter();
		t.printStackTrace(new PrintWriter(trace));
		error(trace.toString());
	}

	public static String getFileDir() {
		return FILE_DIR;
	}

	/** The log files of this and earlier runs, oldest first. */
	public static synchronized List<File> getLogs() {
		// listFiles gives null when the folder does not exist yet, which is read as no logs. The
		// filter takes traffic dumps as well as run logs.
		File[] files = new File(FILE_DIR).listFiles((dir, name) -> name.endsWith(".log"));
		List<File> logs = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
		// Sorting by modification time puts a log that is still being appended to late in the
		// list.
		logs.sort(Comparator.comparingLong(File::lastModified));
		return logs;
	}

	/** The text of this run's log, or null if nothing was logged yet. */
	public static synchronized byte[] read() {
		return logFile == null ? null : read(logFile);
	}

	public static synchronized byte[] read(File file) {
		try {
			// The whole file is read into memory; a missing or unreadable file gives null instead
			// of an exception.
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/** Deletes every log file and returns the message to show. */
	public static synchronized String purgeLogs() {
		int deleted = 0;
		List<File> logs = getLogs();
		for (File file : logs) {
			if (file.delete()) {
				deleted++;
			}
		}
		// Cleared so that the next write names a new file instead of recreating a deleted one
		// under its old name.
		logFile = null;
		dumpFile = null;
		return deleted + " of " + logs.size() + " log(s) deleted.";
	}

	public static boolean isDump() {
		// Boolean.getBoolean is true only when the property is "true", in any case. It is read on
		// every call, so the setting can change while the program runs.
		return Boolean.getBoolean("dumpTraffic");
	}

	/** Starts the dump file of a new request sent at the given time. */
	public static synchronized void startDump(long time) {
		// This only names the file; the first write to it creates it.
		dumpFile = new File(FILE_DIR, "traffic-" + FILE_TIME.format(new Date(time)) + ".log");
	}

	/** Writes the body of an uploaded file to the current dump. */
	public static synchronized void logFile(byte[] content, String filename) {
		dump("--- file " + filename, content);
	}

	/** Writes a request (true) or a response (false) to the current dump. */
	public static synchronized void logResult(byte[] data, boolean request) {
		dump(request ? "--- request" : "--- response", data);
	}

	/**
	 * Only called from synchronized methods, so it runs under the class lock. Each entry is the
	 * title line, the data and a line separator.
	 */
	private static void dump(String title, byte[] data) {
		if (dumpFile == null) {
			// Data written before any request was started goes to a file named for the current
			// time.
			startDump(System.currentTimeMillis());
		}
		append(dumpFile, (title + System.lineSeparator()).getBytes(StandardCharsets.UTF_8), data,
				System.lineSeparator().getBytes(StandardCharsets.UTF_8));
	}

	private static void write(String text) {
		if (logFile == null) {
			logFile = new File(FILE_DIR, "palbuilder-" + FILE_TIME.format(new Date()) + ".log");
		}
		append(logFile, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void append(File file, byte[]... parts) {
		// Creates the logs folder on first use; if that fails, the open below throws and the write
		// is dropped.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file, true)) {
			for (byte[] part : parts) {
				// Null parts are skipped, so null data still writes its title and separator.
				if (part != null) {
					out.write(part);
				}
			}
		} catch (IOException e) {
			// the log can't be written: nothing else to tell it to
		}
	}
}
