/*
 * Maps the kinds of files a pal holds to enum constants and back, and connects them to editor
 * settings and to the pal's per-kind file maps. Each constant carries a numeric editor code, a
 * plural category name that doubles as a folder type, a singular type name and the pal type keys
 * it accepts. The getFileType overloads resolve a constant from a file's class, an editor code, a
 * folder or a category name, and each falls back to UNKNOWN. getFileFromPal uses the resolved
 * constant to pick which of the Pal's maps to search by name.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.pal.Attachment;
import com.veldalor.pal.Document;
import com.veldalor.pal.Email;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Font;
import com.veldalor.pal.Fragment;
import com.veldalor.pal.Image;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Script;
import com.veldalor.pal.Style;
import com.veldalor.pal.Wizard;
import com.veldalor.pal.Workflow;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public enum FileType {
    WORKFLOW((short) 2, "Workflows", "workflow"), //$NON-NLS-1$ //$NON-NLS-2$
    DOCUMENT((short) 3, "Documents", "document"), //$NON-NLS-1$ //$NON-NLS-2$
    WIZARD((short) 4, "Wizards", "wizard"), //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Only PAGE, SCRIPT and FRAGMENT list pal type keys; every other constant gets an empty array
     * from the varargs parameter.
     */
    PAGE((short) 5, "Pages", "page", //$NON-NLS-1$ //$NON-NLS-2$
        "palTypeTransaction", "palTypeWeb", "palTypeConsole", "palTypeCommon", "palTypeRobots"),
    SCRIPT((short) 11, "Scripts", "script", //$NON-NLS-1$ //$NON-NLS-2$
        "palTypeWeb", "palTypeTransaction", "palTypeConsole", "palTypeCommon"),
    EMAIL((short) 6, "Emails", "email"), //$NON-NLS-1$ //$NON-NLS-2$
    IMAGE((short) 7, "Images", "image"), //$NON-NLS-1$ //$NON-NLS-2$
    STYLE((short) 8, "Styles", "style"), //$NON-NLS-1$ //$NON-NLS-2$
    FONT((short) 15, "Fonts", "font"), //$NON-NLS-1$ //$NON-NLS-2$
    FRAGMENT((short) 9, "Fragments", "fragment", //$NON-NLS-1$ //$NON-NLS-2$
        "palTypeTransaction", "palTypeConsole", "palTypeWeb", "palTypeCommon", "palTypeDocument",
        "palTypeChart", "palTypeExport", "palTypeStore", "palTypeServiceRequest", "palTypeHead"),
    /**
     * UNKNOWN's code -1 is never tested by getFileType(short); unmatched codes reach UNKNOWN
     * through its fallback return instead.
     */
    UNKNOWN((short) -1, "Other", "other"), //$NON-NLS-1$ //$NON-NLS-2$
    ATTACHMENT((short) 12, "Attachments", "attachment"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Numeric code handed to EditorFile by getEditorFile and matched by getFileType(short).
     */
    private final short editorFileType;
    /**
     * Plural label, matched case-insensitively by getFileType(String) and exactly, as a folder
     * type, by getFileType(Folder).
     */
    private final String category;
    private final String typeName;
    /**
     * Keys of palTypeDescriptions, so each can be turned into a readable label with
     * getPalTypeDescription.
     */
    private final String[] palTypes;

    private FileType(short editorFileType, String category, String typeName, String... palTypes) {
        this.editorFileType = editorFileType;
        this.category = category;
        this.typeName = typeName;
        this.palTypes = palTypes;
    }

    /**
     * Tests the file's class against each kind in turn and returns the first match, so an object
     * that is an instance of more than one of these types resolves by the earlier check; null or
     * an unlisted class gives UNKNOWN.
     */
    public static FileType getFileType(PalFile file) {
        if (file instanceof Document) {
            return DOCUMENT;
        }
        if (file instanceof Email) {
            return EMAIL;
        }
        if (file instanceof Image) {
            return IMAGE;
        }
        if (file instanceof Page) {
            return PAGE;
        }
        if (file instanceof Fragment) {
            return FRAGMENT;
        }
        if (file instanceof Style) {
            return STYLE;
        }
        if (file instanceof Wizard) {
            return WIZARD;
        }
        if (file instanceof Workflow) {
            return WORKFLOW;
        }
        if (file instanceof Script) {
            return SCRIPT;
        }
        if (file instanceof Attachment) {
            return ATTACHMENT;
        }
        if (file instanceof Font) {
            return FONT;
        }
        return UNKNOWN;
    }

    /**
     * Inverse of getEditorFileType for every constant except UNKNOWN: 15 gives FONT, while 10,
     * which no constant uses, gives UNKNOWN.
     */
    public static FileType getFileType(short type) {
        if (type == 3) {
            return DOCUMENT;
        }
        if (type == 6) {
            return EMAIL;
        }
        if (type == 7) {
            return IMAGE;
        }
        if (type == 5) {
            return PAGE;
        }
        if (type == 9) {
            return FRAGMENT;
        }
        if (type == 8) {
            return STYLE;
        }
        if (type == 15) {
            return FONT;
        }
        if (type == 4) {
            return WIZARD;
        }
        if (type == 2) {
            return WORKFLOW;
        }
        if (type == 11) {
            return SCRIPT;
        }
        if (type == 12) {
            return ATTACHMENT;
        }
        return UNKNOWN;
    }

    /**
     * Compares the folder type exactly, case included, with each category; the folder itself must
     * be non-null, while a null or unmatched folder type, including "Other", gives UNKNOWN.
     */
    public static FileType getFileType(Folder folder) {
        if ("Attachments".equals(folder.getFolderType())) { //$NON-NLS-1$
            return ATTACHMENT;
        }
        if ("Documents".equals(folder.getFolderType())) { //$NON-NLS-1$
            return DOCUMENT;
        }
        if ("Emails".equals(folder.getFolderType())) { //$NON-NLS-1$
            return EMAIL;
        }
        if ("Fragments".equals(folder.getFolderType())) { //$NON-NLS-1$
            return FRAGMENT;
        }
        if ("Images".equals(folder.getFolderType())) { //$NON-NLS-1$
            return IMAGE;
        }
        if ("Pages".equals(folder.getFolderType())) { //$NON-NLS-1$
            return PAGE;
        }
        if ("Scripts".equals(folder.getFolderType())) { //$NON-NLS-1$
            return SCRIPT;
        }
        if ("Styles".equals(folder.getFolderType())) { //$NON-NLS-1$
            return STYLE;
        }
        if ("Fonts".equals(folder.getFolderType())) { //$NON-NLS-1$
            return FONT;
        }
        if ("Wizards".equals(folder.getFolderType())) { //$NON-NLS-1$
            return WIZARD;
        }
        if ("Workflows".equals(folder.getFolderType())) { //$NON-NLS-1$
            return WORKFLOW;
        }
        return UNKNOWN;
    }

    /**
     * Case-insensitive match on the category, so "pages" gives PAGE; null or an unmatched name
     * gives UNKNOWN, as does "other", by matching UNKNOWN's own category.
     */
    public static FileType getFileType(String categoryName) {
        for (FileType type : values()) {
            if (type.getCategory().equalsIgnoreCase(categoryName)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Same scan on the singular type name, so "Font" gives FONT; null or no match gives UNKNOWN.
     */
    public static FileType getFileTypeByName(String name) {
        for (FileType type : values()) {
            if (type.getTypeName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Builds the editor descriptor from the resolved kind: the mode string comes from the kind
     * and, for some kinds, from the filename suffix, and the numeric code is the constant's own,
     * so a null or unrecognised file yields mode html with code -1.
     */
    public static EditorFile getEditorFile(PalFile file) {
        WorkflowType wkType = null;
        FileType type = getFileType(file);
        String fileType;
        switch (type) {
        case WORKFLOW:
            fileType = "workflow"; //$NON-NLS-1$
            Workflow wk = (Workflow) file;
            // Only workflows carry a WorkflowType; it stays null for every other kind, so the
            // setter below is skipped.
            wkType = WorkflowType.getWorkflowType(wk.getWorkflowType());
            break;
        case DOCUMENT:
            // The suffix test ignores case, so "Report.PDF" opens as pdf and "intro.htm" as html;
            // the filename must be non-null here and in the two suffix checks below.
            fileType = file.getFilename().toLowerCase().endsWith(".pdf") ? "pdf" : "html"; //$NON-NLS-1$//$NON-NLS-2$
            break;
        case WIZARD:
            fileType = "wizard"; //$NON-NLS-1$
            break;
        case SCRIPT:
            fileType = "script"; //$NON-NLS-1$
            break;
        case IMAGE:
        case ATTACHMENT: {
            // XML images and attachments open as text in html mode; anything else, such as
            // "logo.png", opens as binary.
            fileType = file.getFilename().toLowerCase().endsWith(".xml") ? "html" : "binary"; //$NON-NLS-1$//$NON-NLS-2$
            break;
        }
        case STYLE:
            fileType = "css"; //$NON-NLS-1$
            break;
        case FONT:
            fileType = file.getFilename().toLowerCase().endsWith(".svg") ? "html" : "binary"; //$NON-NLS-1$//$NON-NLS-2$
            break;
        // PAGE, EMAIL, FRAGMENT and UNKNOWN all land here.
        default:
            fileType = "html"; //$NON-NLS-1$
        }

        EditorFile editorFile = new EditorFile(fileType, type.editorFileType);
        if (null != wkType) {
            editorFile.setWorkflowType(wkType);
        }
        return editorFile;
    }

    public String getCategory() {
        return category;
    }

    public short getEditorFileType() {
        return editorFileType;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Returns the stored array itself, so a change made through it is seen by every later caller.
     */
    public String[] getPalTypes() {
        return palTypes;
    }

    /**
     * Filled once by the static block below; it also holds keys, such as the login ones, that no
     * constant lists.
     */
    private static final Map<String, String> palTypeDescriptions = new HashMap<String, String>();

    static {
        palTypeDescriptions.put("palTypeConsole", "console"); //$NON-NLS-1$
        palTypeDescriptions.put("palTypeTransaction", "transaction"); //$NON-NLS-1$
        palTypeDescriptions.put("palTypeWeb", "web"); //$NON-NLS-1$
        palTypeDescriptions.put("palTypeLogin", "login"); //$NON-NLS-1$
        palTypeDescriptions.put("palTypeMobileLogin", "mobile login"); //$NON-NLS-1$
        palTypeDescriptions.put("palTypeLoginBoth", "login both"); //$NON-NLS-1$
        palTypeDescriptions.put("palTypeCommon", "common"); //$NON-NLS-1$
        palTypeDescriptions.put("palTypeDocument", "document"); //$NON-NLS-1$
        palTypeDescriptions.put("palTypeChart", "chart"); //$NON-NLS-1$
        palTypeDescriptions.put("palTypeExport", "export"); //$NON-NLS-1$
        palTypeDescriptions.put("palTypeStore", "store");//$NON-NLS-1$
        palTypeDescriptions.put("palTypeServiceRequest", "service request");//$NON-NLS-1$
        palTypeDescriptions.put("palTypeHead", "head");//$NON-NLS-1$
        palTypeDescriptions.put("palTypeRobots", "robots");//$NON-NLS-1$
    }

    /**
     * Returns null for any key the static block does not add.
     */
    public static String getPalTypeDescription(String palType) {
        return palTypeDescriptions.get(palType);
    }

    /**
     * Searches the map chosen by getFilesMapFromPal and returns the first file whose filename or
     * name equals the given string exactly; the result is null when the kind has no map (UNKNOWN)
     * or nothing matches. The filename must be non-null, and when several files match, the map's
     * iteration order decides which one is returned.
     */
    public static PalFile getFileFromPal(Pal pal, FileType type, String filename) {
        PalFile file = null;
        Collection<? extends PalFile> collection = getFilesFromPal(pal, type);
        if (null != collection) {
            for (PalFile palFile : collection) {
                if (filename.equals(palFile.getFilename()) || filename.equals(palFile.getName())) {
                    file = palFile;
                    break;
                }
            }
        }
        return file;
    }

    /**
     * Returns the map the Pal getter returns, with no copy made here; UNKNOWN returns null, which
     * callers have to check.
     */
    public static Map<String, ? extends PalFile> getFilesMapFromPal(Pal pal, FileType type) {
        Map<String, ? extends PalFile> map = null;
        switch (type) {
        case WORKFLOW:
            map = pal.getWorkflows();
            break;
        case DOCUMENT:
            map = pal.getDocuments();
            break;
        case WIZARD:
            map = pal.getWizards();
            break;
        case PAGE:
            map = pal.getPages();
            break;
        case SCRIPT:
            map = pal.getScripts();
            break;
        case EMAIL:
            map = pal.getEmails();
            break;
        case IMAGE:
            map = pal.getImages();
            break;
        case STYLE:
            map = pal.getStyles();
            break;
        case FONT:
            map = pal.getFonts();
            break;
        case FRAGMENT:
            map = pal.getFragments();
            break;
        case ATTACHMENT:
            map = pal.getAttachments();
            break;
        case UNKNOWN:
        default:
            break;
        }
        return map;
    }

    public static Collection<? extends PalFile> getFilesFromPal(Pal pal, FileType type) {
        Map<String, ? extends PalFile> map = getFilesMapFromPal(pal, type);
        // Passes UNKNOWN's null through rather than returning an empty collection, which is why
        // getFileFromPal tests for null.
        return null == map ? null : map.values();
    }

}
