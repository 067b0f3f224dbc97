/*
 * Models a folder as a type plus a slash-separated path name. getParent and getPath split that
 * name on '/' and rebuild its prefixes into new Folder objects that carry the same type, and
 * ordering compares names with nulls first.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Folder")
public class Folder implements Serializable, Cloneable, Comparable<Folder> {
    /**
     * Values returned by the file subclasses' getFolderType; for example, Font gives Fonts and
     * Page gives Pages.
     */
    public static final transient String FOLDER_TYPE_DOCUMENTS = "Documents";
    public static final transient String FOLDER_TYPE_EMAILS = "Emails";
    public static final transient String FOLDER_TYPE_FRAGMENTS = "Fragments";
    public static final transient String FOLDER_TYPE_IMAGES = "Images";
    public static final transient String FOLDER_TYPE_PAGES = "Pages";
    public static final transient String FOLDER_TYPE_SCRIPTS = "Scripts";
    public static final transient String FOLDER_TYPE_STYLES = "Styles";
    public static final transient String FOLDER_TYPE_FONTS = "Fonts";
    public static final transient String FOLDER_TYPE_WIZARDS = "Wizards";
    public static final transient String FOLDER_TYPE_WORKFLOWS = "Workflows";
    public static final transient String FOLDER_TYPE_REQUIREMENTS = "Requirements";
    public static final transient String FOLDER_TYPE_ATTACHMENTS = "Attachments";
    public static final transient String FOLDER_TYPE_AUTOMATED_SCRIPTS = "Automation";
    //////////////////////////////////////
    // persisted
    //////////////////////////////////////
    private String name;
    private String folderType;

    //////////////////////////////////////
    // constructors
    //////////////////////////////////////

    public Folder() {
    }

    /**
     * Takes the type first and the path second, the reverse of the field order.
     */
    public Folder(String folderType, String name) {
        this.name = name;
        this.folderType = folderType;
    }

    //////////////////////////////////////
    // accessors
    //////////////////////////////////////

    public String getName() {
        return name;
    }

    public String getLastElementName() {
        // Returns the text after the last slash, so "a/b/c" gives "c"; a name with no slash, or
        // one ending in a slash such as "a/b/", comes back whole.
        if (name == null) return null;
        int i = name.lastIndexOf('/');
        return i > -1 && i < name.length() - 1 ? name.substring(i + 1) : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolderType() {
        return folderType;
    }

    public void setFolderType(String folderType) {
        this.folderType = folderType;
    }

    //////////////////////////////////////
    // public
    //////////////////////////////////////

    public Folder getParent() {
        // split drops trailing empty pieces, so "a/b/c" gives the parent "a/b", while a
        // one-segment name such as "a" has no parent and gives null.
        if (name == null) return null;
        String[] parts = name.split("/");
        if (parts.length == 1) return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0, len = parts.length - 1; i < len; i++) {
            if (i > 0) sb.append("/");
            sb.append(parts[i]);
        }
        return new Folder(this.folderType, sb.toString());
    }

    public Folder[] getPath() {
        // Builds each prefix from the root down, so "a/b/c" gives "a", "a/b" and "a/b/c"; a null
        // name gives an empty array.
        if (name == null) return new Folder[0];
        String[] parts = name.split("/");
        Folder[] path = new Folder[parts.length];
        for (int i = 0, len = parts.length; i < len; i++) {
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j <= i; j++) {
                if (j > 0) sb.append("/");
                sb.append(parts[j]);
            }
            path[i] = new Folder(this.folderType, sb.toString());
        }
        return path;
    }

    //////////////////////////////////////
    // Cloneable Interface
    //////////////////////////////////////

    @Override
    protected Folder clone() throws CloneNotSupportedException {
        // A shallow copy is enough because both fields are immutable Strings.
        return (Folder)super.clone();
    }

    /**
     * Only names count, compared case-sensitively, so two folders of different types but equal
     * names compare as 0.
     */
    @Override
    public int compareTo(Folder other) {
        // A folder with a null name orders before a named folder.
        if (name == null) return other.name == null ? 0 : -1;
        return other.name == null ? 1 : this.name.compareTo(other.name);
    }
}
