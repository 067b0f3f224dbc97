/*
 * Models one file of a pal: its bytes, a content type, a slash-separated path and a type tag. From
 * these it derives names, folder, size and a cached SHA1 digest. The path helpers split the
 * filename at its last "/", and getFolder pairs that folder name with the folder type a subclass
 * supplies. While an active PalFileContentAware is attached, getContent and setContent go through
 * it instead of the content field. The digest is computed lazily on first read and is cleared by
 * setContent and clone.
 */
package com.veldalor.pal;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="PalFile")
public class PalFile implements Serializable, PalElement<PalFile> {
    /**
     * Tag values stored in palType. setTypeFromString maps short engine names onto them, and
     * getEngineType maps them back.
     */
    public static final transient String PAL_TYPE_WEB = "palTypeWeb";
    public static final transient String PAL_TYPE_CONSOLE = "palTypeConsole";
    public static final transient String PAL_TYPE_TRANSACTION = "palTypeTransaction";
    public static final transient String PAL_TYPE_LOGIN = "palTypeLogin";
    public static final transient String PAL_TYPE_LOGIN_BOTH = "palTypeLoginBoth";
    public static final transient String PAL_TYPE_MOBILE_LOGIN = "palTypeMobileLogin";
    public static final transient String PAL_TYPE_COMMON = "palTypeCommon";
    public static final transient String PAL_TYPE_ROBOTS = "palTypeRobots";

    /**
     * Local bytes. While an active delegate is set, reads and writes through getContent and
     * setContent bypass this field.
     */
    protected byte[] content;
    protected String contentType;
    protected String filename;
    protected String palType;
    protected transient String name;
    /**
     * Cached SHA1 of content. Null means it was never computed, or it was cleared by setContent or
     * clone.
     */
    private byte[] digest;
    /**
     * New objects start dirty. Being transient in a Serializable class, it is not restored by Java
     * deserialization and reads false there, because field initializers do not run.
     */
    private transient boolean dirty = true;

    @XmlElementWrapper
    @XmlElements(value = {
            @XmlElement(name = "Bookmark")})
    private List<Bookmark> bookmarks;

    /**
     * Optional external content store, consulted by getContent and setContent. It is transient and
     * dropped by clone.
     */
    private transient PalFileContentAware fileContentAware;

    public String getName() {
        if (null == filename) {
            return null;
        }
        String fileName = getShortFileName();
        return fileName.contains(".") ? filename.substring(0, filename.lastIndexOf(".")) : filename;
    }

    /**
     * Strips the folder, then the last extension: "a/b/c.tar.gz" gives "c.tar". A name without a
     * dot is returned whole.
     */
    public String getShortName() {
        if (null == filename) {
            return null;
        }
        String fileName = getShortFileName();
        return fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
    }

    /**
     * Examples: "a/b/c.txt" gives "c.txt", "c.txt" gives itself, and a path ending in "/" gives
     * the empty string.
     */
    public String getShortFileName() {
        if (null == filename) {
            return null;
        }
        int lastSlash = filename.lastIndexOf("/");
        if (-1 == lastSlash) {
            return filename;
        } else if (lastSlash + 1 == filename.length()) {
            return "";
        } else {
            return filename.substring(lastSlash + 1);
        }
    }

    /**
     * Returns everything before the last slash, so "a/b/c.txt" gives "a/b". A root-level name
     * gives "", and a null filename gives null.
     */
    public String getFolderName() {
        if (null == filename) {
            return null;
        }
        int lastSlash = filename.lastIndexOf("/");
        if (-1 == lastSlash) {
            return "";
        } else {
            return filename.substring(0, lastSlash);
        }
    }

    /**
     * The base type has no folder type; Script and Requirement return their own labels.
     */
    public String getFolderType() {
        return null;
    }

    /**
     * Null only when filename is null. A root-level file still gets a Folder, with an empty name.
     */
    public Folder getFolder() {
        String folderName = getFolderName();
        if (null == folderName) {
            return null;
        }
        return new Folder(getFolderType(), folderName);
    }

    /**
     * Measures the local field, not getContent, so bytes held by an active delegate are not
     * counted.
     */
    public long getSize() {
        if (content != null) {
            return content.length;
        } else {
            return 0;
        }
    }

    /**
     * Checks run in this order and the first match wins. A null palType reports "web", and the
     * login-both tag reports "login" because isLogin is tested before isMobileLogin. Any other tag
     * gives null.
     */
    public String getEngineType() {
        if (isWeb()) {
            return "web";
        } else if (isConsole()) {
            return "console";
        } else if (isTransaction()) {
            return "transaction";
        } else if (isLogin()) {
            return "login";
        } else if (isMobileLogin()) {
            return "mobile login";
        } else if (isCommon()) {
            return "common";
        } else if (isRobots()) {
            return "robots";
        }
        return null;
    }

    /**
     * Accepts the names getEngineType returns, plus "login both". An unmatched string leaves
     * palType unchanged, and a null argument throws NullPointerException.
     */
    public void setTypeFromString(String type) {
        if (type.equals("web")) {
            palType = PAL_TYPE_WEB;
        } else if (type.equals("console")){
            palType = PAL_TYPE_CONSOLE;
        } else if (type.equals("transaction")){
            palType = PAL_TYPE_TRANSACTION;
        } else if (type.equals("robots")) {
            palType = PAL_TYPE_ROBOTS;
        } else if (type.equals("common")) {
            palType = PAL_TYPE_COMMON;
        } else if (type.equals("login")) {
            palType = PAL_TYPE_LOGIN;
        } else if (type.equals("mobile login")) {
            palType = PAL_TYPE_MOBILE_LOGIN;
        } else if (type.equals("login both")) {
            palType = PAL_TYPE_LOGIN_BOTH;
        }
    }

    /**
     * Returns the delegate's bytes while it is active, and the field otherwise. The unchecked cast
     * assumes the delegate accepts this file's type.
     */
    public byte[] getContent() {
        if (fileContentAware != null && fileContentAware.isActive()) {
            return ((PalFileContentAware<PalFile>)fileContentAware).getPalFileContent(this);
        }
        return content;
    }

    public void setContent(byte[] content) {
        if (fileContentAware != null && fileContentAware.isActive()) {
            ((PalFileContentAware<PalFile>)fileContentAware).setPalFileContent(this, content);
        } else {
            this.content = content;
        }
        // Clears the cached digest so the next getDigest recomputes it, whether the bytes went to
        // the field or to the delegate.
        this.digest = null;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPalType() {
        return palType;
    }

    public void setPalType(String palType) {
        this.palType = palType;
    }

    /**
     * A null palType counts as web, the same default Script reports from getPalType.
     */
    public boolean isWeb() {
        return null == palType || PAL_TYPE_WEB.equals(palType);
    }

    public boolean isConsole() {
        return palType != null && palType.equals(PAL_TYPE_CONSOLE);
    }

    public boolean isTransaction() {
        return palType == null || palType.equals(PAL_TYPE_TRANSACTION);
    }

    public boolean isLogin() {
        // Both login checks accept the login-both tag, so such a file is login and mobile login at
        // once.
        return (palType != null && (palType.equals(PAL_TYPE_LOGIN) || palType.equals(PAL_TYPE_LOGIN_BOTH)));
    }

    public boolean isMobileLogin() {
        return (palType != null && (palType.equals(PAL_TYPE_MOBILE_LOGIN) || palType.equals(PAL_TYPE_LOGIN_BOTH)));
    }

    public boolean isCommon() {
        return PAL_TYPE_COMMON.equals(palType);
    }

    public boolean isRobots() {
        return PAL_TYPE_ROBOTS.equals(palType);
    }

    /**
     * Computes on the first call. The digest stays null while the content field is null, so a
     * later call tries again.
     */
    public final byte[] getDigest() {
        if (null == digest) {
            updateDigest();
        }
        return digest;
    }

    /**
     * Hashes the content field directly, not getContent. With null content, or if SHA1 is
     * unavailable, the previous digest value is kept.
     */
    public final void updateDigest() {
        if (null != content) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                this.digest = md.digest(content);
            } catch (NoSuchAlgorithmException e) {
                // This is not likely
            }
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public String toString() {
        return getShortFileName();
    }

    /**
     * Files inside a folder sort before root-level files. For two foldered files, the directory
     * segments are compared pairwise up to the shorter path's folder depth, then the whole paths;
     * two root-level files compare by getName. Example: for "a/b/c.txt" against "a/d.txt", "a"
     * equals "a", then the full strings give 'b' < 'd', a negative result. A null argument returns
     * 1.
     */
    public int compareTo(PalFile other) {
        if (null == other) {
            return 1;
        } else {
            String folder1 = getFolderName();
            String folder2 = other.getFolderName();
            if (folder1 != null && !folder1.equals("") && (null == folder2 || "".equals(folder2))) {
                return -1;
            } else if (folder2 != null && !folder2.equals("") && (null == folder1 || "".equals(folder1))) {
                return 1;
            } else if (folder1 != null && !folder1.equals("") && folder2 != null && !folder2.equals("")) {
                String nameParts1[] = getFilename().split("/");
                String nameParts2[] = other.getFilename().split("/");
                int cmp;
                if (nameParts1.length > nameParts2.length) {
                    for (int i = 0; i < nameParts2.length - 1; i++) {
                        if ((cmp = nameParts1[i].compareTo(nameParts2[i])) != 0) {
                            return cmp;
                        }
                    }
                } else {
                    for (int i = 0; i < nameParts1.length - 1; i++) {
                        if ((cmp = nameParts1[i].compareTo(nameParts2[i])) != 0) {
                            return cmp;
                        }
                    }
                }
                return getFilename().compareTo(other.getFilename());
            } else {
                return getName().compareTo(other.getName());
            }
        }
    }


    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    /**
     * Builds a new list of bookmarks whose type is identical (==) to the argument, empty if none
     * match. Returns null when no bookmark list is set.
     */
    public List<Bookmark> getBookmarks(Bookmark.Type type) {
        if (bookmarks != null) {
            List<Bookmark> list = new ArrayList();
            for (Bookmark b : bookmarks) {
                if (b.getType() == type)
                    list.add(b);
            }
            return list;
        }
        return null;
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }

    /**
     * Copies the content bytes so the clone's array is separate, and resets the digest, bookmarks
     * and delegate. String fields are shared as references.
     */
    @Override
    public PalFile clone() throws CloneNotSupportedException {
        PalFile clone = (PalFile)super.clone();
        if (clone.content != null) {
            clone.content = Arrays.copyOf(clone.content, clone.content.length);
        }
        clone.digest = null;
        clone.bookmarks = null;
        clone.fileContentAware = null;
        return clone;
    }

    public PalFileContentAware getFileContentAware() {
        return fileContentAware;
    }

    public void setFileContentAware(PalFileContentAware fileContentAware) {
        this.fileContentAware = fileContentAware;
    }

    /**
     * Looks only at the local field, so it can be false while an active delegate supplies content.
     */
    public boolean hasContent() {
        return content != null;
    }

    /**
     * Base files always report false; subclasses may override.
     */
    public boolean isRevertable() {
        return false;
    }
}
