/*
 * Explorer tree entry for a single Pal file. It reports the file's type and size, and sorts files
 * ahead of folders. It also checks the file against the parent Pal and the shadow data for
 * overlap, deletion and shadow info. Lookups in the parent use the file's pre-rename name from
 * PalManager.findOldName, so a renamed file still matches its original entry.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.soldalix.palbuilder.webstart.model.AbstractContentAware;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.util.List;

/**
 * UserObject to assist in navigation and manipulation of Pal files
 */
public class PalFileUserObject extends NodeUserObject<PalFile> implements ISizeReporter {

    /**
     * Constructor
     *
     * @param palFile palFile
     */
    public PalFileUserObject(PalFile palFile) {
        super(palFile);
    }

    public FileType getFileType() {
        return FileType.getFileType(getUserObject());
    }

    /**
     * Returns 0 for a null file. Otherwise it uses the length of the loaded content, then the size
     * reported by an AbstractContentAware source, and falls back to 0 if neither applies.
     */
    public int getSize() {
        PalFile pf = getUserObject();
        int size = 0;
        if (pf == null) {
            return size;
        }
        if (pf.hasContent()) {
            size = pf.getContent().length;
        } else if (pf.getFileContentAware() instanceof AbstractContentAware) {
            size = ((AbstractContentAware) pf.getFileContentAware()).getSize();
        }

        return size;
    }

    public String toString() {
        // Trivial solution to the null problem
        return getUserObject() == null ? "" : getUserObject().getFilename();
    }

    /**
     * Every file sorts before every folder; PalFolderUserObject returns 1 for the reverse case, so
     * the two orders agree.
     */
    public int compareTo(NodeUserObject o) {
        if (o instanceof PalFolderUserObject) {
            return -1;
        }
        return super.compareTo(o);
    }

    /**
     * Check if we overlap existing pal
     *
     * @param parentPal pal
     * @return overlap
     */
    protected boolean checkOverlap(Pal parentPal) {
        return FileType.getFileFromPal(parentPal, getFileType(), PalManager.findOldName(FileType.getFileType(getUserObject()).getTypeName(), getUserObject().getName())) != null;
    }

    protected boolean checkDeleted(ShadowPal shadowPal) {
        if (getUserObject() == null) {
            return false;
        }
        // Deletion is keyed by the file's current name and its type name.
        return shadowPal.getChanges().isDeleted(getUserObject().getName(), FileType.getFileType(getUserObject()).getTypeName());
    }

    /**
     * Finds the first non-root shadow entry of the same type whose name starts with the old name
     * plus a dot. For example, old name "report" matches "report.xml" but not "reports.xml".
     * Returns null when there is no shadow list or no entry matches.
     */
    public ShadowInfo getShadowInfo() {
        PalbuilderModel model = PalbuilderModel.getInstance();
        List<ShadowInfo> list = model.getShadowInfo();
        String type = FileType.getFileType(getUserObject()).getTypeName();
        String name = PalManager.findOldName(type, getUserObject().getName());
        if (null != list) {
            for (ShadowInfo shi : list) {
                if (!shi.isRoot() && shi.getName().startsWith(name + ".") && shi.getType().equals(type)) {
                    return shi;
                }
            }
        }
        return null;
    }
}
