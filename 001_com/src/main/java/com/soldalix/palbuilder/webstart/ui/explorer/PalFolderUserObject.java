/*
 * Explorer tree entry for a Pal folder, identified by a path string and a FileType. A folder
 * matches when its name and its folder type both agree, with the type compared against the
 * FileType's category. When the inherited parent flag is set, the displayed name is resolved
 * through the parent Pal and PalManager.findNewName. A rename therefore appears as an overlap, and
 * lookups can go through either the original or the renamed name.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Folder;
import com.veldalor.pal.Pal;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

/**
 * UserObject to assist in navigation and manipulation of Pal folders
 */
public class PalFolderUserObject extends NodeUserObject<String> {

    /**
     * Supplies the category matched against folder types and the type name used in "folder/<type>"
     * keys.
     */
    private FileType type;

    /**
     * Constructor
     *
     * @param fullFolder full folder
     */
    public PalFolderUserObject(String fullFolder, FileType type) {
        super(fullFolder);
        this.type = type;
    }

    public FileType getFileType() {
        return type;
    }

    /**
     * Shows only the last path segment: "a/b/c" displays as "c", and a name without a slash is
     * shown whole.
     */
    public String toString() {
        String result = getUserObject();
        int idx = result.lastIndexOf('/');
        return idx == -1 ? result : result.substring(idx + 1);
    }

    public int compareTo(NodeUserObject o) {
        if (o instanceof PalFileUserObject) {
            return 1;
        }
        return super.compareTo(o);
    }

    /**
     * When the parent flag is set and the parent Pal holds a folder with the original name, this
     * returns that folder's new name. Otherwise it returns the stored name unchanged.
     */
    public String getUserObject() {
        String original = super.getUserObject();
        if (parent) {
            Folder palFolder = getFolderFromPal(PalbuilderModel.getInstance().getParentPal(), false);
            if (null == palFolder) {
                return original;
            }
            return PalManager.findNewName("folder/" + FileType.getFileType(palFolder).getTypeName(), palFolder.getName());
        } else {
            return original;
        }
    }

    public String getOriginalName() {
        return super.getUserObject();
    }

    private Folder getFolderFromModel() {
        return getFolderFromPal(PalbuilderModel.getInstance().getPal(), false);
    }

    private Folder getFolderFromParent() {
        return getFolderFromPal(PalbuilderModel.getInstance().getParentPal(), true);
    }

    public Folder getFolder() {
        return parent ? getFolderFromParent() : getFolderFromModel();
    }

    /**
     * With history false, the stored name is compared with each folder's raw name. With history
     * true, the current name from getUserObject is compared with each folder's new name. The
     * history path calls getUserObject, which calls back here with history false; that call reads
     * the field directly, so the chain ends after one step.
     */
    private Folder getFolderFromPal(Pal pal, boolean history) {
        for (Folder folder : pal.getFolders()) {
            String original = history ? getUserObject() : userObject;
            if (original.equals(history ? PalManager.findNewName("folder/" + FileType.getFileType(folder).getTypeName(), folder.getName()) : folder.getName())
                    && type.getCategory().equals(folder.getFolderType())) {
                return folder;
            }
        }
        return null;
    }

    protected boolean checkOverlap(Pal parentPal) {
        return getFolderFromPal(parentPal, true) != null;
    }

    protected boolean checkDeleted(ShadowPal shadowPal) {
        Folder f = getFolderFromPal(PalbuilderModel.getInstance().getParentPal(), true);
        if (null == f) {
            return false;
        } else {
            // Deletion is keyed by the parent folder's name and the "folder/<type>" key.
            return shadowPal.getChanges().isDeleted(f.getName(), "folder/" + type.getTypeName());
        }
    }

    /**
     * True only when the parent flag is set and the resolved name differs from the stored one, for
     * example a folder renamed in the parent Pal.
     */
    public boolean isOverlap() {
        return parent && !getOriginalName().equals(getUserObject());
    }

    public ShadowInfo getShadowInfo() {
        return null;
    }
}
