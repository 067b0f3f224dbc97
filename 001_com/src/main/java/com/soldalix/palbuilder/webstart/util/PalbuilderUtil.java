/*
 * Gathers static helpers that hold no state except the lazily loaded version properties.
 * initStartup wires the model's connector from the start-up arguments, so code that later reads
 * getConnector sees it. The version getters share one Properties object read once from the
 * classpath. The encoding helpers pair up as Base64 and UTF-8 round trips. The file and name
 * helpers copy, zip and delete files and check names against one set of reserved characters, and
 * the browser helpers hand a link to the desktop or the clipboard.
 */
package com.soldalix.palbuilder.webstart.util;

import au.com.bytecode.opencsv.CSVWriter;
import com.soldalix.core.util.Base16;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.Fork;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.services.StartupArguments;
import com.veldalor.pal.DataList;
import com.veldalor.pal.PalFile;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

/**
 * Static helpers of the builder: start-up, version, encodings, files and names.
 */
public final class PalbuilderUtil {

    /**
     * Classpath resource read once by getVersionProperty; when it is absent, every version
     * property is null.
     */
    private static final String VERSION_RESOURCE = "/com/soldalix/palbuilder/webstart/util/version.properties";
    /**
     * Characters no file name may hold on any system the builder runs on.
     */
    private static final String FILENAME_RESERVED = "\\/:*?\"<>|";

    /**
     * Loaded on first use under the class lock and then kept; a failed read leaves it empty rather
     * than null, so the load is never retried.
     */
    private static Properties versionProperties;

    private PalbuilderUtil() {
    }

    //////////////////////////////////////
    // start-up
    //////////////////////////////////////

    /**
     * Filters the console output, then hands the start-up arguments on: a launch from the platform
     * gets its connector here, read-only and internal flags included.
     */
    public static void initStartup(String[] args) {
        // The streams are replaced before anything else runs, so output from parsing and cleanup
        // already goes through the filter; the flag is true only for the error stream.
        System.setOut(new FilteredPrintStream(System.out, false));
        System.setErr(new FilteredPrintStream(System.err, true));

        StartupArguments arguments = StartupArguments.parse(args);
        // Cleanup runs after the arguments are parsed and before any connector is created.
        Fork.getInstance().startupCleanup();

        PalbuilderModel model = PalbuilderModel.getInstance();
        // Only the platform and IPC launch types create a connector; any other launch leaves the
        // model's connector as it was, which may be null.
        switch (arguments.getLaunchType()) {
            case PLATFORM_PAL:
            // Both platform launch types share one path and pass a session id, while IPC_PAL
            // passes a user id and password instead.
            case PLATFORM_AUTHORIZED:
                model.initExpiringConnector(arguments.getPalId(), arguments.getSessionId(),
                        arguments.getEnvironmentUrl(), arguments.isInternal(), arguments.getProfileId());
                break;
            case IPC_PAL:
                model.initIPCConnector(arguments.getPalId(), arguments.getUserId(), arguments.getUserPassword(),
                        arguments.getEnvironmentUrl(), arguments.isInternal(), arguments.getProfileId());
                break;
            default:
                break;
        }
        // Read-only is applied for every launch type, including those that made no connector.
        model.setReadOnly(arguments.isReadonly());
        PalbuilderTaskConnector connector = model.getConnector();
        // Guarded because launches outside the cases above may leave no connector.
        if (connector != null) {
            connector.setInternal(arguments.isInternal());
        }
    }

    //////////////////////////////////////
    // version
    //////////////////////////////////////

    /**
     * The version "a.b.c": the property com.soldalix.palbuilder.version (a forked instance gets its
     * parent's), else the version the build wrote, else null.
     */
    public static String getPalbuilderVersion() {
        String version = System.getProperty("com.soldalix.palbuilder.version");
        // The system property wins over the file, so once it is set it hides the build's version
        // even when the file holds one.
        return version != null ? version : getVersionProperty("version");
    }

    /**
     * Shown right after the version; may be empty.
     */
    public static String getPalbuilderSubversion() {
        String subversion = getVersionProperty("subversion");
        // Null becomes an empty string so the result can be appended right after the version, as
        // getSupportInfo does.
        return subversion == null ? "" : subversion;
    }

    /**
     * The build's revision number, or null when the build wrote none.
     */
    public static String getPalbuilderSvnRevision() {
        String revision = getVersionProperty("revision");
        // Only all-digit values pass: "1234" is returned, while "1234M" gives null.
        return revision != null && revision.matches("\\d+") ? revision : null;
    }

    /**
     * A value of version.properties; null when missing or not filled in by the build.
     */
    private static synchronized String getVersionProperty(String key) {
        // Synchronized, so two threads racing on first use load the file only once; a missing
        // resource leaves an empty Properties and every key null.
        if (versionProperties == null) {
            versionProperties = new Properties();
            try (InputStream in = PalbuilderUtil.class.getResourceAsStream(VERSION_RESOURCE)) {
                if (in != null) {
                    versionProperties.load(in);
                }
            } catch (IOException ex) {
                Log.error(ex);
            }
        }
        String value = versionProperties.getProperty(key);
        // A value still starting with "${" is a placeholder the build left unreplaced and counts
        // as missing; other values are trimmed.
        return value == null || value.startsWith("${") ? null : value.trim();
    }

    /**
     * What support needs to know of this installation, one item a line.
     */
    public static String getSupportInfo() {
        PalbuilderTaskConnector connector = PalbuilderModel.getInstance().getConnector();
        // String concatenation prints null as "null", so with no connector the last line reads
        // "Server: null", and a missing version shows the same way.
        return "OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version")
                + " (" + System.getProperty("os.arch") + ")\n"
                + "Java: " + System.getProperty("java.version") + " " + System.getProperty("java.vendor") + "\n"
                + "Palbuilder: " + getPalbuilderVersion() + getPalbuilderSubversion() + "\n"
                + "Configuration: " + LocalConfiguration.getConfigDir() + "\n"
                + "Server: " + (connector == null ? null : connector.getEnvironmentUrl());
    }

    //////////////////////////////////////
    // encodings
    //////////////////////////////////////

    /**
     * Base64 of the UTF-8 bytes, on one line, as headers carry it.
     */
    public static String encodeString(String s) {
        // Round trips with decodeString; for example "é" becomes the bytes C3 A9 and then "w6k=".
        return encodeBytes(toUTF8Bytes(s));
    }

    public static String decodeString(String s) {
        return fromUTF8Bytes(decodeToBytes(s));
    }

    /**
     * Base64 on one line.
     */
    public static String encodeBytes(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] decodeToBytes(String s) {
        // The basic decoder rejects line breaks and any other character outside the alphabet with
        // IllegalArgumentException; use decode for broken lines.
        return Base64.getDecoder().decode(s);
    }

    /**
     * Base64 that may be broken into lines.
     */
    public static byte[] decode(String s) {
        // The MIME decoder ignores every character outside the Base64 alphabet, line breaks
        // included, instead of failing.
        return Base64.getMimeDecoder().decode(s);
    }

    /**
     * Lower-case hex digits.
     */
    public static String encodeBase16(byte[] bytes) {
        return Base16.encode(bytes).toLowerCase();
    }

    public static String fromUTF8Bytes(byte[] bytes) {
        // Null passes through as null in both directions, so these can be chained on optional
        // values.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] toUTF8Bytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    //////////////////////////////////////
    // files
    //////////////////////////////////////

    /**
     * A local id for a PAL that is safe in file names and always the same for one GUID.
     */
    public static String createGUID(String palGUID) {
        // Each character other than a letter, digit, '_' or '-' becomes one '_', so "{a.b}" gives
        // "_a_b_"; GUIDs that differ only in replaced characters give the same id.
        return palGUID == null ? null : palGUID.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    /**
     * Copies file into dir, or into the backup folder of the configuration when dir is null.
     *
     * @return true when the copy was made
     */
    public static boolean backupFile(File file, File dir) {
        // A null dir falls back to the folder "backup" under the configuration folder.
        File target = dir != null ? dir : new File(LocalConfiguration.getConfigDir(), "backup");
        try {
            // If the folder can't be made, Files.copy fails, and the method logs it and returns
            // false.
            target.mkdirs();
            // The copy keeps the file's name and overwrites an earlier backup of the same name, so
            // only the latest copy is kept.
            Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException ex) {
            Log.error(ex);
            return false;
        }
    }

    /**
     * The crash logs of the JVM in the working folder and in the configuration folder.
     */
    public static List<File> findCrashLogs() {
        List<File> logs = new ArrayList<File>();
        // A folder that doesn't exist or can't be listed makes listFiles return null, and it is
        // skipped.
        for (String dir : new String[] {System.getProperty("user.dir"), LocalConfiguration.getConfigDir()}) {
            File[] files = new File(dir).listFiles((d, name) -> name.startsWith("hs_err_pid") && name.endsWith(".log"));
            if (files != null) {
                for (File file : files) {
                    logs.add(file);
                }
            }
        }
        return logs;
    }

    public static byte[] zipFiles(List<File> files) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Closing the zip stream writes the archive's central directory, so the bytes are taken
        // only after the try block has ended.
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            for (File file : files) {
                // Entries use the bare file name, so two files with the same name from different
                // folders make ZipOutputStream throw a ZipException for the duplicate entry.
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (FileInputStream in = new FileInputStream(file)) {
                    // transferTo streams the file into the current entry; closeEntry then ends
                    // that entry before the next one starts.
                    in.transferTo(zip);
                }
                zip.closeEntry();
            }
        }
        return bos.toByteArray();
    }

    /**
     * Deletes file, or a folder with all it holds. What can't be deleted stays.
     */
    public static void delTree(File file) {
        // listFiles returns null for a plain file, which ends the recursion; children go first
        // because File.delete removes only an empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delTree(child);
            }
        }
        file.delete();
    }

    public static void sortFilesList(List<PalFile> files) {
        // String.valueOf turns a null name into "null", so it sorts as that word instead of
        // throwing; "b.pal" and "A.pal" sort as "A.pal", then "b.pal".
        files.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getFilename()),
                String.valueOf(b.getFilename())));
    }

    /**
     * The columns, then every record, as CSV.
     */
    public static byte[] dataListToCsv(DataList dataList) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Written as UTF-8 with the writer's default comma separator and quote characters.
        CSVWriter writer = new CSVWriter(new OutputStreamWriter(bos, StandardCharsets.UTF_8));
        // Null columns or records are skipped, so a DataList with neither gives an empty byte
        // array.
        if (dataList.getColumns() != null) {
            writer.writeNext(dataList.getColumns());
        }
        if (dataList.getRecords() != null) {
            for (String[] record : dataList.getRecords()) {
                writer.writeNext(record);
            }
        }
        // close flushes the writer chain into bos; the bytes must be taken after it, or buffered
        // rows would be missing.
        writer.close();
        return bos.toByteArray();
    }

    //////////////////////////////////////
    // names
    //////////////////////////////////////

    /**
     * Replaces each character no file name may hold by '_', so the length stays.
     */
    public static String cleanFilename(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        for (char c : name.toCharArray()) {
            // Control characters below a space are replaced too, so "a:b", a tab and "c" become
            // "a_b_c".
            sb.append(c < ' ' || FILENAME_RESERVED.indexOf(c) >= 0 ? '_' : c);
        }
        return sb.toString();
    }

    public static String cleanFilename(String name, boolean keepSpaces, boolean keepPath) {
        return cleanFilename(name);
    }

    /**
     * @return null when name can be the name of a file, else what is wrong with it
     */
    public static String checkFileName(String name) {
        // A name of spaces only fails here, because it is empty after trim.
        if (name == null || name.trim().length() == 0) {
            return "Name is required";
        }
        // The name passes only when cleaning changes nothing; cleaning keeps the length, so equals
        // is enough to compare.
        if (!name.equals(cleanFilename(name))) {
            return "Name must not contain any of " + FILENAME_RESERVED;
        }
        return null;
    }

    /**
     * A name that a dataset, table or column may take: letters, digits, spaces, '_' and '-'.
     */
    public static boolean validSQLName(String name) {
        // The + needs at least one character, so an empty string fails like null; only ASCII
        // letters pass, so "Sales_Q1" passes and "Café" fails.
        return name != null && name.matches("^[A-Za-z0-9 _-]+$");
    }

    public static boolean isNonWordChar(char c) {
        // Letters and digits of any script count as word characters, as does '_'.
        return !(Character.isLetterOrDigit(c) || c == '_');
    }

    public static int count(String s, char c) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }

    /**
     * The anchor of method in its API documentation, such as "find(java.lang.String,int)".
     */
    public static String createApiMethodSignature(Method method) {
        // getTypeName gives fully qualified names, with [] for arrays, such as java.lang.String[];
        // the commas have no spaces around them.
        StringBuilder sb = new StringBuilder(method.getName()).append('(');
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            sb.append(i > 0 ? "," : "").append(types[i].getTypeName());
        }
        return sb.append(')').toString();
    }

    //////////////////////////////////////
    // browser
    //////////////////////////////////////

    public static void launchBrowser(String url) {
        try {
            // Any failure, such as a malformed URL or a desktop without browse support, is logged
            // and otherwise ignored.
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Copies url to the clipboard and shows it with message.
     */
    public static void showBrowserLink(String url, String message) {
        // The clipboard copy comes first, so the link is already there while the dialog is open;
        // the dialog has no parent and blocks until closed.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(url), null);
        JOptionPane.showMessageDialog(null, message + "\n" + url);
    }
}
