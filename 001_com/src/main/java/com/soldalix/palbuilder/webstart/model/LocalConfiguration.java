/*
 * Keeps the editor's per-user settings in memory and persists them as java.beans XML in
 * webstart.xml under the user's home directory. load decodes the file into a fresh instance and
 * copies its fields in through populate. It then unpacks values that save folded into the
 * editorProperties string map (the browser list and divider location) and maps template type names
 * to their runtime form. save reverses each of these steps, writes the file under legacy class
 * names, and records a timestamped copy in the backup directory. Most typed accessors are thin
 * views over editorProperties, so anything stored there reaches the file only through that map.
 */
package com.soldalix.palbuilder.webstart.model;

import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import com.soldalix.palbuilder.webstart.util.StreamReader;

import javax.swing.JFrame;
import java.awt.Rectangle;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Maintains editor configuration
 *
 */
public class LocalConfiguration implements Serializable
{

    /**
     * Key under which save stores the encoded browser list inside editorProperties. It also names
     * the bean property that save marks transient, so the list is written once, as a string,
     * rather than as its own XML element.
     */
    private static final String BROWSER_CONFIGS = "browserConfigurations";
    /**
     * Works like BROWSER_CONFIGS: the divider location is stored as a decimal string in
     * editorProperties and parsed back by load.
     */
    private static final String DIVIDER_LOCATION = "dividerLocation";

    /**
     * Public keys are read and written by callers through getProperty, setProperty and the typed
     * variants, and their values are always held as strings in editorProperties.
     */
    public final static String API_IN_WINDOW = "show in window";
    public final static String TEST_IN_WINDOW = "test in window";
    public final static String WIKI_IN_WINDOW = "wiki in window";
    public final static String FORUM_IN_WINDOW = "forum in window";

    public final static String EDITOR_FONT_FACE = "user font";
    public final static String EDITOR_FONT_SIZE = "font_size";
    public final static String EDITOR_FONT_STYLE = "font_style";

    public final static String EDITOR_HIGHLIGHT_OCCURRENCES = "highlight_occurrences";
    public final static String EDITOR_HIGHLIGHT_OCCURRENCES_DELAY = "highlight_occurrences_delay";
    public final static String EDITOR_COMPLETION_POPUP = "completion_popup";
    public final static String EDITOR_CSS_ATTR_COMPLETION_POPUP = "completion_popup_cssa";
    public final static String EDITOR_CSS_VAL_COMPLETION_POPUP = "completion_popup_cssv";
    public final static String EDITOR_CTAG_COMPLETION_POPUP = "completion_popup_tagc";
    public final static String EDITOR_TAG_COMPLETION_POPUP = "completion_popup_tag";
    public final static String EDITOR_COMPLETION_POPUP_DELAY = "completion_popup_delay";
    public final static String EDITOR_HIGHLIGHT_PAIRS = "highlight_pairs";
    public final static String EDITOR_CLOSE_MATCHES = "close_matches";
    public final static String EDITOR_AUTOCOMPLETE_MATCHES = "autocomplete_matches";
    public final static String EDITOR_WRAP_SELECTED_TEXT = "wrap_selected_text";
    public final static String EDITOR_LINE_NUMBERS = "show_line_numbers";
    public final static String EDITOR_TEXT_ANTIALIASING = "text_antialiasing";
    public final static String THEME = "theme";
    /**
     * Private keys have dedicated accessors below, which add lazy defaults or drop nulls.
     */
    private final static String FORUM_URL = "forum_url";
    private final static String FORUM_URL_DEFAULT = "forum_url_default";
    private final static String HELP_URL = "help_url";
    private final static String HELP_URL_DEFAULT = "help_url_default";
    private final static String LAST_DIR = "last_dir";
    private final static String LAST_EXPLORER_DIR = "last_explorer_dir";
    private final static String LAST_EXPORT_DIR = "last_export_dir";
    public final static String SHADOW_AUTO = "shadow_auto";
    public final static String SHADOW_REPO_AUTO = "shadow_repo_auto";
    private final static String OUTLINE_DIVIDER_LOCATION = "outlineDividerLocation";
    private final static String MESSAGE_VIEW_DIVIDER_LOCATION = "messageViewDividerLocation";
    private final static String OUTLINE_SORT_ALPHA = "outlineSortAlpha";
    private final static String WS_WORKFLOW_CHECK = "webserviceWorkflowCheck";

    public final static String ROOT_NODES_ORDER = "root_nodes_order";
    public final static String DUMP_TIMES = "dumpTimes";
    public final static String TEST_EXPORT_HOME = "testsExportHome";
    public final static String DEFAULT_INTERNAL_BROWSER = "defaultInternalBrowser";
    public final static String USER_SNIPPETS = "userSnippets";
    public final static String TEST_ALWAYS = "testAlways";
    public final static String VALIDATION_POPUP = "validationPopUp";
    public final static String SUPPRESS_LOCAL_VALIDATION = "suppressLocalValidation";
    public final static String SUPPRESS_LOCAL_ERRORS = "suppressLocalErrors";
    public final static String SHOW_OBJECT_SIZES = "hideObjectSizes";
    public final static String SHOW_ANON_FUNCTIONS = "showAnonymousFunctions";
    public final static String SESSION_PATH = "sessionPath";
    public final static String IGNORE_VERSION_WARNING = "ignoreVersionWarning";
    public final static String SHOW_FEATURES_BUTTON = "showFeaturesBtnCheckBox";
    public final static String SORT_ENV_BUTTON = "sortEnvironmentsBtnCheckBox";
    public final static String USE_EMBEDDED_BROWSER = "useEmbeddedBrowser";
    public final static String USER_SHORTCUTS = "userShortcuts";
    public final static String FMT_INDENT_SIZE = "FMT_INDENT_SIZE";
    public final static String FMT_JS_BRACE_NEW_LINE = "FMT_JS_BRACE_NEW_LINE";
    public final static String FMT_JS_PRESRV_NEW_LINE = "FMT_JS_PRESRV_NEW_LINE";
    public final static String FMT_JS_MAX_PRESRV_NEW_LINE = "FMT_JS_MAX_PRESRV_NEW_LINE";
    public final static String FMT_JS_INITIAL_INDENT = "FMT_JS_INITIAL_INDENT";
    public final static String FMT_JS_SPACE_ANON = "FMT_JS_SPACE_ANON";
    public final static String FMT_JS_KEEP_ARRAY = "FMT_JS_KEEP_ARRAY";

    /**
     * Root of every file this class touches: webstart.xml, avatar.png and the backup directory. It
     * is resolved once, when the class loads, from the user.home system property.
     */
    private final static String configDir = System.getProperty("user.home") + "/.palbuilder";
    private final static String configPath = configDir + "/webstart.xml";
    /**
     * Holds the timestamped .bak copies written by backUpConfigFile. This is separate from the
     * single webstart.xml.bak that save writes next to the config file.
     */
    private final static String backupDir = configDir + "/backup";

    /**
     * Upper bound on .bak files in the backup directory. backUpConfigFile prunes the oldest before
     * adding one, so the count stays at or below this.
     */
    private final static int MAX_BACKUPS = 50;

    /**
     * save rebuilds this list from getEnvironmentNames before every write. upgrade reads it only
     * when registeredEnvironments is empty.
     */
    private List<String> environments;    //old way, kept here for backward compatibility.
    /**
     * Type names are held in runtime form ("Emails", "Workflows") in memory and switched to the
     * stored form only while save encodes.
     */
    private List<ComponentTemplate> templates;

    private String lastUsedEnvironment;
    private String defaultEnvironment;

    private boolean useProxy;
    private String proxyHost;
    private int proxyPort;
    private int proxyType;
    private String proxyUser;
    private String proxyPassword;
    /**
     * Catch-all string store. The default constructor seeds only the font face, and several typed
     * accessors parse their values from here on every call.
     */
    private Map<String, String> editorProperties;
    private Rectangle windowPosition;
    private int windowState;
    /**
     * This list exists only at runtime; see BROWSER_CONFIGS for how it reaches the file.
     */
    private List<BrowserConfiguration> browserConfigurations; //serialized as one property
    /**
     * 250 is the value at construction. It also survives load when no divider entry is stored or
     * the stored text is not numeric, because the decoded instance carries the same default.
     */
    private int dividerLocation = 250;
    /**
     * The list that counts for environments; getEnvironment and setLastUsedEnvironment search it
     * by URL.
     */
    private List<Environment> registeredEnvironments;
    /**
     * Cached by getAvatar; transient, so Java serialization skips it.
     */
    private transient Avatar avatar;

    /**
     * Modification time of webstart.xml as last seen by load or save. A value of 0 means neither
     * has run on this instance, which makes checkModified do nothing.
     */
    private transient long lastChangeTime;

    /**
     * Every collection field starts non-null, so getEnvironmentNames,
     * getDefaultBrowserConfiguration and save can iterate a fresh instance without checks.
     */
    public LocalConfiguration() {
        this.environments = new ArrayList<>();
        this.templates = new ArrayList<>();
        this.editorProperties = new HashMap<>(1);
        editorProperties.put(EDITOR_FONT_FACE, "Monospaced");
        // JFrame.NORMAL means neither maximized nor iconified; a decoded file overrides it through
        // populate.
        this.windowState = JFrame.NORMAL;
        this.browserConfigurations = new ArrayList<>();
        this.registeredEnvironments = new ArrayList<>();
    }

    /**
     * Shares, rather than copies, the other instance's lists and map, because populate assigns
     * references.
     */
    private LocalConfiguration(LocalConfiguration config) {
        populate(config);
    }

    /**
     * Copies state from a decoded instance into this one. Collections are kept from this instance
     * whenever the source's are null, which preserves the constructor's non-null lists. Scalars
     * such as the proxy fields and window position are always overwritten, even with null.
     */
    private void populate(LocalConfiguration config) {
        if (null != config.environments) {
            this.environments = config.environments;
        }
        if (null != config.templates) {
            this.templates = config.templates;
        }
        if (null != config.editorProperties) {
            this.editorProperties = config.editorProperties;
        }
        this.lastUsedEnvironment = config.lastUsedEnvironment;
        this.useProxy = config.useProxy;
        this.proxyHost = config.proxyHost;
        this.proxyPort = config.proxyPort;
        this.proxyType = config.proxyType;
        this.proxyUser = config.proxyUser;
        this.proxyPassword = config.proxyPassword;
        this.windowPosition = config.windowPosition;
        this.windowState = config.windowState;
        if (null != browserConfigurations) {
            this.browserConfigurations = config.browserConfigurations;
        }
        this.dividerLocation = config.dividerLocation;
        if (null != config.registeredEnvironments) {
            this.registeredEnvironments = config.registeredEnvironments;
        }
    }

    /**
     * Does nothing when webstart.xml is absent, so a first run keeps the constructor defaults.
     * Decoding and I/O failures propagate to the caller; checkModified catches and logs them.
     */
    public synchronized void load() throws Exception {
        File file = new File(configPath);
        if (file.exists()) {
            FileInputStream is = new FileInputStream(file);
            byte[] configBytes = StreamReader.readStreamAsBytes(is);
            is.close();
            String configXml = new String(configBytes, StandardCharsets.UTF_8);
            // Files name the classes in their older packages, and rewriting those names before
            // decoding lets XMLDecoder resolve the current classes. replaceAll treats the dots as
            // regex wildcards, which still match the literal dots.
            configXml = configXml.replaceAll("com.soldalix.palbuilder.webstart.LocalConfiguration", "com.soldalix.palbuilder.webstart.model.LocalConfiguration");
            configXml = configXml.replaceAll("com.soldalix.palbuilder.webstart.BrowserConfiguration", "com.soldalix.palbuilder.webstart.model.BrowserConfiguration");
            configXml = configXml.replaceAll("com.soldalix.palbuilder.composer.ComponentTemplate", "com.soldalix.palbuilder.webstart.model.ComponentTemplate");
            configXml = configXml.replaceAll("com.soldalix.palbuilder.webstart.composer.ComponentTemplate", "com.soldalix.palbuilder.webstart.model.ComponentTemplate");
            // The decoder is given this class's loader so the model classes named in the XML
            // resolve. The null listener leaves decoding errors to XMLDecoder's default handler.
            XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(configXml.getBytes(StandardCharsets.UTF_8)), null, null, getClass().getClassLoader());
            // This also switches the calling thread's context loader, and the change outlasts this
            // method.
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
            LocalConfiguration config = (LocalConfiguration) decoder.readObject();
            decoder.close();
            // XMLDecoder builds a fresh instance through the public constructor and applies only
            // the properties written in the file. Anything absent therefore arrives as a
            // constructor default before populate copies it over.
            populate(config);
            lastChangeTime = file.lastModified();

            // This must run after populate, because editorProperties has only just been replaced
            // by the decoded map that holds the encoded list.
            String browsers = editorProperties.get(BROWSER_CONFIGS);
            if (null != browsers) {
                deserializeBrowsers(browsers);
            }

            String location = editorProperties.get(DIVIDER_LOCATION);
            if (null != location) {
                try {
                    // A non-numeric value leaves whatever populate set, normally 250.
                    dividerLocation = Integer.parseInt(location);
                } catch (Exception e) {
                    //ignore
                }
            }

            // map stored template type names to the ones used at runtime
            if (null != templates) {
                for (ComponentTemplate template : templates) {
                    // Other type names pass through unchanged. The two pairs of names here must
                    // match the reverse mapping in save exactly, or types drift on every save and
                    // load.
                    if ("Email Templates".equals(template.getType())) {
                        template.setType("Emails");
                    } else if ("Workflow".equals(template.getType())) {
                        template.setType("Workflows");
                    }
                }
            }
        }
    }

    /*
    Returns config's avatar if any.
     */
    public synchronized Avatar getAvatar() {
        // Reuses the cached avatar only when it holds image bytes. An empty one left by an earlier
        // miss causes a fresh read of avatar.png on each call, so a file added later is picked up.
        if (avatar != null && avatar.getAvatar() != null) {
            return avatar;
        }
        avatar = new Avatar();
        File dir = new File(configDir);
        if (dir.exists()) {
            File file = new File(configDir + "/avatar.png");
            if (file.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    byte[] b = StreamReader.readStreamAsBytes(fis);
                    // Only files of 1 to 10239 bytes are accepted. A 12000-byte file leaves the
                    // avatar empty without any log entry.
                    if (b.length > 0 && b.length < 10240) {
                        avatar.setAvatar(b);
                        avatar.setLastModified(file.lastModified());
                    }
                } catch (Throwable t) {
                    // Read failures are logged, and the caller still gets a non-null Avatar,
                    // possibly without bytes.
                    Log.error(t);
                } finally {
                    StreamReader.closeQuietly(fis);
                }
            }
        }
        return avatar;
    }

    /**
     * Copies webstart.xml into the backup directory, or into file when that is non-null, after
     * pruning old backups. Returns true also when there is no config file to copy, and false when
     * the copy or the setup fails.
     */
    public synchronized boolean backUpConfigFile(long time,File file) {
        String backupFileName ;
        // With a positive time the name comes from the current clock, not from time. A time of 0
        // gives "0.bak".
        if (time > 0)
            backupFileName = System.currentTimeMillis() + ".bak";
        else
            backupFileName = time + ".bak";

        try {
            File backupDirFile = new File(backupDir);
            if (!backupDirFile.exists()) {
                backupDirFile.mkdirs();
            }
            // Pruning happens before the copy, so after one file is added the directory holds at
            // most MAX_BACKUPS files.
            List<File> backupFiles = getBackupFiles();
            if (backupFiles.size() >= MAX_BACKUPS) {
                backupFiles.sort(Comparator.comparingLong(File::lastModified));
                // With exactly 50 backups this deletes 1 (50 - 50 + 1), making room for the new
                // one. With 53 it deletes 4, leaving 49 before the copy. The sort by modification
                // time makes these the oldest.
                int numFilesToDelete = Math.abs(backupFiles.size() - MAX_BACKUPS + 1);
                for (int i = 0; i < numFilesToDelete; i++) {
                    backupFiles.get(i).delete();
                }
            }
            File configFile = new File(configPath);
            // No config file yet means there is nothing to back up, and that counts as success.
            if (!configFile.exists()) {
                return true;
            }
            // An explicit target file bypasses the timestamped name, but the pruning above has
            // still run.
            File backupFile = (file != null) ? file : new File(backupDir + "/" + backupFileName);
            try (FileInputStream is = new FileInputStream(configFile)) {
                FileOutputStream os = new FileOutputStream(backupFile);
                StreamReader.readStream(is, os);
            }catch(Throwable ex){
                Log.error(ex);
                return false;
            }
            return true;
        } catch (Exception ex) {
            Log.error(ex);
        }
        return false;
    }

    /**
     * Overwrites webstart.xml with the given backup. The in-memory state is unchanged until load
     * runs. Returns false when the backup is missing or the copy fails.
     */
    public synchronized boolean restoreConfigFile(File backupFile) {
        if (backupFile.exists()) {
            File configFile = new File(configPath);
            if (backupFile.exists()) {
                try {
                    Files.copy(backupFile.toPath(), configFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (Throwable ex) {
                    Log.error(ex);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Collects regular files whose lowercased name contains ".bak" anywhere, so "x.BAK" and
     * "x.bak.old" both count, and returns an empty list when the directory is absent. If listing
     * fails, requireNonNull throws, and backUpConfigFile logs that and reports false.
     */
    private List<File> getBackupFiles() {
        List<File> files = new ArrayList<>();
        File backupDirFile = new File(backupDir);
        if (backupDirFile.exists() && backupDirFile.isDirectory()) {
            for (File file : Objects.requireNonNull(backupDirFile.listFiles())) {
                if (file.isFile() && file.getName().toLowerCase().contains(".bak")){
                    files.add(file);
                }
            }
        }
        return files;
    }

    public String getBackupDir(){
        return backupDir;
    }

    /**
     * Checked and runtime exceptions are logged, not thrown. The whole sequence holds the instance
     * lock, so load and checkModified cannot run in the middle of it.
     */
    public synchronized void save() {
        try {
            File dir = new File(configDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(configPath);
            if (file.exists()) {
                // Before the file is overwritten, its current content is copied to
                // webstart.xml.bak. A failed copy is ignored, and saving still proceeds.
                File backup = new File(file.getAbsolutePath() + ".bak");
                if (backup.exists()) {
                    backup.delete();
                }
                FileInputStream is = new FileInputStream(file);
                try {
                    FileOutputStream os = new FileOutputStream(backup);
                    StreamReader.readStream(is, os);
                } catch (Exception e) {
                    //ignore
                } finally {
                    StreamReader.closeQuietly(is);
                }
            }

            // Introspector caches BeanInfo per class, so flagging these descriptors transient
            // makes XMLEncoder skip them when it later introspects this class. Their values are
            // persisted through editorProperties below instead.
            BeanInfo info = Introspector.getBeanInfo(LocalConfiguration.class);
            PropertyDescriptor[] propertyDescriptors = info.getPropertyDescriptors();
            for (PropertyDescriptor pd : propertyDescriptors) {
                // defaultBrowserConfiguration is derived from the browser list, so writing it
                // would duplicate data already held in the encoded list.
                if (pd.getName().equals(BROWSER_CONFIGS) || pd.getName().equals(DIVIDER_LOCATION) || pd.getName().equals("defaultBrowserConfiguration")) {
                    pd.setValue("transient", Boolean.TRUE);
                }
            }

            // The freshly encoded list replaces any previous value under this key. A null list
            // stores null.
            editorProperties.put(BROWSER_CONFIGS, serializeBrowsers());
            editorProperties.put(DIVIDER_LOCATION, Integer.toString(dividerLocation));

            // store template types under their legacy names
            if (null != templates) {
                for (ComponentTemplate template : templates) {
                    if ("Emails".equals(template.getType())) {
                        template.setType("Email Templates");
                    } else if ("Workflows".equals(template.getType())) {
                        template.setType("Workflow");
                    }
                }
            }

            // Refreshes the legacy environments list, so the file keeps a plain list of names
            // alongside registeredEnvironments. getEnvironmentNames may sort these names when the
            // sort option is on.
            environments.clear();
            environments.addAll(getEnvironmentNames());

            // Encoding goes to memory first, so the class names can be rewritten before anything
            // touches the file.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            XMLEncoder encoder = new XMLEncoder(buffer);

            // Encodes while template types carry their stored names. The loop below must run
            // afterwards, or callers would keep seeing the stored names.
            encoder.writeObject(this);
            encoder.close();

            // restore the runtime template type names
            if (null != templates) {
                for (ComponentTemplate template : templates) {
                    if ("Email Templates".equals(template.getType())) {
                        template.setType("Emails");
                    } else if ("Workflow".equals(template.getType())) {
                        template.setType("Workflows");
                    }
                }
            }


            // fromUTF8Bytes may return null. In that case nothing is written, but the timestamp
            // and backup steps still run.
            String configXml = PalbuilderUtil.fromUTF8Bytes(buffer.toByteArray());
            if (configXml != null) {
                // write the legacy class names to the file
                configXml = configXml.replaceAll("com.soldalix.palbuilder.webstart.model.LocalConfiguration", "com.soldalix.palbuilder.webstart.LocalConfiguration");
                configXml = configXml.replaceAll("com.soldalix.palbuilder.webstart.model.BrowserConfiguration", "com.soldalix.palbuilder.webstart.BrowserConfiguration");
                configXml = configXml.replaceAll("com.soldalix.palbuilder.webstart.model.ComponentTemplate", "com.soldalix.palbuilder.composer.ComponentTemplate");

                if (PalbuilderUtil.toUTF8Bytes(configXml) != null) {
                    // The old file is deleted before writing, so if the write fails,
                    // webstart.xml.bak holds the only copy of the previous state.
                    file.delete();
                    FileOutputStream os = new FileOutputStream(file);
                    os.write(Objects.requireNonNull(PalbuilderUtil.toUTF8Bytes(configXml)));
                    os.close();
                }
            }
            // Recording the new modification time keeps checkModified from reloading the file this
            // instance has just written.
            lastChangeTime = file.lastModified();
            // Adds a timestamped copy of the new file to the backup directory, pruning the oldest
            // copies beyond MAX_BACKUPS.
            backUpConfigFile(lastChangeTime,null);
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Reloads only when this instance has loaded or saved before and the file on disk is newer
     * than that moment, so changes written by another process are pulled in. Load errors are
     * logged, not thrown.
     */
    synchronized void checkModified() {
        if (lastChangeTime != 0) {
            File file = new File(configPath);
            if (file.exists() && file.lastModified() > lastChangeTime) {
                try {
                    load();
                } catch (Exception e) {
                    Log.error(e);
                }
            }
        }
    }

    /**
     * Encodes the list with XMLEncoder and then with PalbuilderUtil.encodeBytes, which yields a
     * string that fits in editorProperties.
     */
    private String serializeBrowsers() {
        return serialize(browserConfigurations);
    }

    /**
     * Null in gives null out, so a null value can be stored and later read back as null by
     * deserialize.
     */
    private String serialize(Object o) {
        if (null == o) return null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(buffer);
        encoder.writeObject(o);
        encoder.close();
        return PalbuilderUtil.encodeBytes(buffer.toByteArray());
    }

    /**
     * A null result yields an empty list, which keeps browserConfigurations non-null for
     * getDefaultBrowserConfiguration and upgrade.
     */
    @SuppressWarnings({"unchecked"})
    private void deserializeBrowsers(String value) {
        List<BrowserConfiguration> o = (List<BrowserConfiguration>) deserialize(value);
        if (null == o) {
            browserConfigurations = new ArrayList<>();
        } else {
            browserConfigurations = o;
        }
    }

    /**
     * Reverses serialize: it decodes the text back to bytes and reads the first object with this
     * class's loader. Null in gives null out.
     */
    private Object deserialize(String value) {
        if (null == value) return null;
        XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(PalbuilderUtil.decodeToBytes(value)), null, null, getClass().getClassLoader());
        Object o = decoder.readObject();
        decoder.close();
        return o;
    }


    /**
     * Picks the first entry marked current and falls back to the first entry when none is marked.
     * Returns null only for an empty list. For example, [A, B(current)] gives B, and [A, B] gives
     * A.
     */
    public BrowserConfiguration getDefaultBrowserConfiguration() {
        if (browserConfigurations.isEmpty()) return null;
        BrowserConfiguration res = browserConfigurations.get(0);
        for (BrowserConfiguration config : browserConfigurations) {
            if (config.isCurrent()) {
                res = config;
                break;
            }
        }
        return res;
    }

    /**
     * Adds config when the list has no equal entry, then marks exactly the entries equal to config
     * as current and all others not. getDefaultBrowserConfiguration returns it afterwards.
     */
    public void setDefaultBrowserConfiguration(BrowserConfiguration config) {
        if (!browserConfigurations.contains(config)) {
            browserConfigurations.add(config);
        }
        for (BrowserConfiguration conf: browserConfigurations)
        {
            conf.setCurrent(conf.equals(config));
        }
    }

    public List<BrowserConfiguration> getBrowserConfigurations() {
        return browserConfigurations;
    }

    public void setBrowserConfigurations(List<BrowserConfiguration> browserConfigurations) {
        this.browserConfigurations = browserConfigurations;
    }

    @Deprecated
    public List<String> getEnvironments() {
        return environments;
    }

    @Deprecated
    public void setEnvironments(List<String> environments) {
        this.environments = environments;
    }

    /**
     * Returns display strings for registeredEnvironments. They are sorted by Environment's natural
     * order only when the stored SORT_ENV_BUTTON object renders as "true"; otherwise list order is
     * kept. Sorting works on a copy, so registeredEnvironments itself is never reordered.
     */
    public List<String> getEnvironmentNames() {
        ArrayList<Environment> items = new ArrayList<Environment>(registeredEnvironments.size());
        items.addAll(registeredEnvironments);
        // The option is read through getObject, so it has to be stored with setObject, which gives
        // the encoded form that deserialize expects.
        Object obj = getObject(SORT_ENV_BUTTON);
        if(obj !=null) {
            if(obj.toString().equals("true")) {
                Collections.sort(items);
            }
        }
        List<String> list = new ArrayList<String>(items.size());
        for (Environment e: items)
        {
            list.add(e.toString());
        }
        return list;
    }

    /**
     * Matches on getUrl, not on the display string from getEnvironmentNames. Returns null for a
     * null name or when nothing matches; with duplicate URLs the first match wins.
     */
    public Environment getEnvironment(String name)
    {
        if (null != name)
        {
            for (Environment e: registeredEnvironments)
            {
                if (name.equals(e.getUrl()))
                {
                    return e;
                }
            }
        }
        return null;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public int getProxyType() {
        return proxyType;
    }

    public void setProxyType(int proxyType) {
        this.proxyType = proxyType;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public String getLastUsedEnvironment() {
        return lastUsedEnvironment;
    }

    public void setLastUsedEnvironment(String lastUsedEnvironment) {
        // A null or blank name is ignored and the previous value is kept. Otherwise the first
        // registered environment whose URL equals the name gets the current time as its last-used
        // stamp. An unknown name is still recorded but stamps nothing.
        if (null != lastUsedEnvironment && lastUsedEnvironment.trim().length() > 0) {
            this.lastUsedEnvironment = lastUsedEnvironment;

            for (Environment e : registeredEnvironments) {
                if (e.getUrl().equals(lastUsedEnvironment)) {
                    e.setLastUsed(System.currentTimeMillis());
                    break;
                }
            }
        }
    }

    public String getDefaultEnvironment() {
        return defaultEnvironment;
    }

    public void setDefaultEnvironment(String newDefault) {
        this.defaultEnvironment = newDefault;
    }

    public List<ComponentTemplate> getTemplates() {
        return templates;
    }

    public void setTemplates(List<ComponentTemplate> templates) {
        this.templates = templates;
    }

    public Map<String, String> getEditorProperties() {
        return editorProperties;
    }

    public void setEditorProperties(Map<String, String> editorProperties) {
        this.editorProperties = editorProperties;
    }

    public Rectangle getWindowPosition() {
        return windowPosition;
    }

    public void setWindowPosition(Rectangle windowPosition) {
        this.windowPosition = windowPosition;
    }

    public int getWindowState() {
        return windowState;
    }

    public void setWindowState(int windowState) {
        this.windowState = windowState;
    }

    public static String getConfigDir() {
        return configDir;
    }

    public int getDividerLocation() {
        return dividerLocation;
    }

    public void setDividerLocation(int dividerLocation) {
        this.dividerLocation = dividerLocation;
    }

    /**
     * Returns 0 both when no value is stored and when the stored text is not an integer, so
     * callers cannot tell either case from a real 0.
     */
    public int getOutlineDividerLocation() {
        String value = editorProperties.get(OUTLINE_DIVIDER_LOCATION);
        if (null != value) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public void setOutlineDividerLocation(int dividerLocation) {
        editorProperties.put(OUTLINE_DIVIDER_LOCATION, Integer.toString(dividerLocation));
    }

    /**
     * Follows the same parsing rules as getOutlineDividerLocation, under the message view key.
     */
    public int getOutputViewDividerLocation() {
        String value = editorProperties.get(MESSAGE_VIEW_DIVIDER_LOCATION);
        if (null != value) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public void setOutputViewDividerLocation(int dividerLocation) {
        editorProperties.put(MESSAGE_VIEW_DIVIDER_LOCATION, Integer.toString(dividerLocation));
    }

    public String getLastUploadDirectory() {
        return editorProperties.get(LAST_DIR);
    }

    /**
     * Null is ignored, which keeps the remembered directory; the two setters below follow the same
     * rule.
     */
    public void setLastUploadDirectory(String dir) {
        if (null != dir) {
            editorProperties.put(LAST_DIR, dir);
        }
    }

    public String getLastExplorerDirectory() {
        return editorProperties.get(LAST_EXPLORER_DIR);
    }

    public void setLastExplorerDirectory(String dir) {
        if (null != dir) {
            editorProperties.put(LAST_EXPLORER_DIR, dir);
        }
    }

    public String getLastExportDirectory() {
        return editorProperties.get(LAST_EXPORT_DIR);
    }

    public void setLastExportDirectory(String dir) {
        if (null != dir) {
            editorProperties.put(LAST_EXPORT_DIR, dir);
        }
    }

    /**
     * A missing value reads as false, because Boolean.parseBoolean returns true only for "true",
     * in any case. The other flag accessors below behave the same way.
     */
    public boolean isShadowAutoCreate() {
        return Boolean.parseBoolean(editorProperties.get(SHADOW_AUTO));
    }

    public void setShadowAutoCreate(boolean auto) {
        editorProperties.put(SHADOW_AUTO, Boolean.toString(auto));
    }

    public boolean isShadowRepoAutoCreate() {
        return Boolean.parseBoolean(editorProperties.get(SHADOW_REPO_AUTO));
    }

    public void setShadowRepoAutoCreate(boolean auto) {
        editorProperties.put(SHADOW_REPO_AUTO, Boolean.toString(auto));
    }

    public List<Environment> getRegisteredEnvironments() {
        return registeredEnvironments;
    }

    public void setRegisteredEnvironments(List<Environment> registeredEnvironments) {
        this.registeredEnvironments = registeredEnvironments;
    }

    public boolean isOutlineSortAlphabetically() {
        return Boolean.parseBoolean(editorProperties.get(OUTLINE_SORT_ALPHA));
    }

    public void setOutlineSortAlphabetically(boolean sort) {
        editorProperties.put(OUTLINE_SORT_ALPHA, Boolean.toString(sort));
    }

    /**
     * Brings a loaded or fresh configuration to a usable state, and saves only when something was
     * added. When no environments are registered, legacy names from environments become
     * Environment entries; if there are still none, a single entry with a fixed URL is added.
     */
    public void upgrade() {
        boolean upgrade = false;
        if (0 == registeredEnvironments.size()) {
            if (null != environments) {
                for (String env : environments) {
                    Environment e = new Environment();
                    e.setUrl(env);
                    registeredEnvironments.add(e);
                }
            }
            upgrade = true;
        }
        if (0 == registeredEnvironments.size()) {
            Environment e = new Environment();
            e.setUrl("https://server.example");
            registeredEnvironments.add(e);
            upgrade = true;
        }
        // When the browser list is empty, the first non-null default among the three factories
        // becomes current through setDefaultBrowserConfiguration, and the rest are appended. For
        // example, if only Firefox and Safari are non-null, Firefox is current and Safari follows
        // it.
        if (getBrowserConfigurations().isEmpty() ) {
            BrowserConfiguration msie = BrowserConfiguration.getIEDefaultConfiguration();
            BrowserConfiguration firefox = BrowserConfiguration.getFirefoxDefaultConfiguration();
            BrowserConfiguration safari = BrowserConfiguration.getSafariDefaultConfiguration();
            if (null != msie) {
                setDefaultBrowserConfiguration(msie);
                upgrade = true;
            }
            if (null != firefox) {
                if (null == msie) {
                    setDefaultBrowserConfiguration(firefox);
                } else {
                    getBrowserConfigurations().add(firefox);
                }
                upgrade = true;
            }
            if (null != safari) {
                if (null == msie && null == firefox) {
                    setDefaultBrowserConfiguration(safari);
                } else {
                    getBrowserConfigurations().add(safari);
                }
                upgrade = true;
            }

        }

        // Saving here persists the seeded values, and save also writes a timestamped backup.
        if (upgrade) {
            save();
        }

    }

    public boolean isWebserviceWorkflowCheck() {
        return Boolean.parseBoolean(editorProperties.get(WS_WORKFLOW_CHECK));
    }

    public void setWebserviceWorkflowCheck(boolean webserviceWorkflowCheck) {
        editorProperties.put(WS_WORKFLOW_CHECK, String.valueOf(webserviceWorkflowCheck));
    }

    /**
     * Lazily copies the default into FORUM_URL on first read. If the default is also absent,
     * setForumURL ignores the null, this returns null, and the copy is tried again on the next
     * call.
     */
    public String getForumURL() {
        if (null == editorProperties.get(FORUM_URL))
        {
            setForumURL(getForumURLDefault());
        }
        return editorProperties.get(FORUM_URL);
    }

    public void setForumURL(String forumURL) {
        if (null != forumURL) {
            editorProperties.put(FORUM_URL, forumURL);
        }
    }

    public String getForumURLDefault() {
        return editorProperties.get(FORUM_URL_DEFAULT);
    }

    /**
     * Package-private, so only code in this package can set the default; null is ignored.
     */
    void setForumURLDefault(String forumURLDefault) {
        if (null != forumURLDefault) {
            editorProperties.put(FORUM_URL_DEFAULT, forumURLDefault);
        }
    }

    /**
     * Uses the same lazy-default rule as getForumURL, for the help URL.
     */
    public String getHelpURL() {
        if (null == editorProperties.get(HELP_URL))
        {
            setHelpURL(getHelpURLDefault());
        }
        return editorProperties.get(HELP_URL);
    }

    public void setHelpURL(String helpURL) {
        if (null != helpURL) {
            editorProperties.put(HELP_URL, helpURL);
        }
    }

    public String getHelpURLDefault() {
        return editorProperties.get(HELP_URL_DEFAULT);
    }

    void setHelpURLDefault(String helpURLDefault) {
        if (null != helpURLDefault) {
            editorProperties.put(HELP_URL_DEFAULT, helpURLDefault);
        }
    }

    public String getProperty(String key) {
        return editorProperties.get(key);
    }

    /**
     * The default is used only when the lookup yields null, whether the key is missing or null was
     * stored under it.
     */
    public String getProperty(String key, String defaultValue) {
        String s = editorProperties.get(key);
        if (s == null) {
            s = defaultValue;
        }
        return s;
    }

    public void setProperty(String key, String value) {
        editorProperties.put(key, value);
    }

    /**
     * The default is the first vararg, or false when none is given. A stored value is parsed with
     * Boolean.parseBoolean, so "yes" reads as false even when the default is true.
     */
    public boolean getBooleanProperty(String key, boolean... def) {
        boolean d = (def != null && def.length > 0) ? def[0] : false;
        String property = getProperty(key);
        if (property != null) {
            return Boolean.parseBoolean(property);
        }
        return d;
    }

    public void setBooleanProperty(String key, boolean value) {
        setProperty(key, Boolean.toString(value));
    }

    /**
     * The default is the first vararg, or 0 when none is given, and it is returned for a missing
     * or non-integer value. For example, getIntProperty(k, 5) with "abc" stored gives 5.
     */
    public int getIntProperty(String key, int... def) {
        int d = (def != null && def.length > 0) ? def[0] : 0;
        try {
            String property = getProperty(key);
            if (property == null)
                return d;
            return Integer.parseInt(property);
        }catch (Exception e){
            return d;
        }
    }

    public void setIntProperty(String key, int value) {
        setProperty(key, Integer.toString(value));
    }

    /**
     * Decodes the stored string with deserialize, and a missing key gives null. The cast is
     * unchecked, so a type mismatch shows up as a ClassCastException where the caller uses the
     * result.
     */
    @SuppressWarnings({"unchecked"})
    public <T> T getObject(String key) {
        return (T) deserialize(getProperty(key));
    }

    /**
     * Stores the value as encoded XML text, so it has to be read back with getObject, not
     * getProperty. A null value stores null under the key.
     */
    public <T> void setObject(String key, T value) {
        editorProperties.put(key, serialize(value));
    }
}
