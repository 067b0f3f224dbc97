/*
 * Holds an ordered list of RepositoryItem changes and answers per-name questions about it.
 * newImport builds a payload of inserts from a Pal, while getRenameMap and the isChanged,
 * isDeleted and isAdded lookups scan the list by type and name. Each lookup first looks for the
 * exact name and, failing that, follows the first rename whose new name matches back to its old
 * name and asks again. Items must have a non-null type, because each scan calls getType().equals.
 */
package com.veldalor.pal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="RepositoryPayload")
@XmlRootElement(name="RepositoryPayload")
public class RepositoryPayload implements Serializable, Cloneable {

    /**
     * Starts as an empty list. setChanges may replace it with null, which the lookups and clone
     * treat as no changes.
     */
    @XmlElementWrapper
    @XmlElements(value = {
        @XmlElement(name = "RepositoryItem")})
    private List<RepositoryItem> changes = new ArrayList<RepositoryItem>();

    /**
     * Adds one nameless folder item when getFolders is non-null, even if that collection is empty.
     * Then it adds one insert per file, in the fixed type order below.
     */
    public static RepositoryPayload newImport(Pal pal) {
        RepositoryPayload payload = new RepositoryPayload();

        if (pal.getFolders() != null) {
            RepositoryItem item = new RepositoryItem();
            item.setAction(RepositoryItem.ACTION_INSERT);
            item.setType("folder");
            payload.changes.add(item);
        }

        payload.insertFiles(pal.getImages(), "image");
        payload.insertFiles(pal.getFragments(), "fragment");
        payload.insertFiles(pal.getEmails(), "email");
        payload.insertFiles(pal.getPages(), "page");
        payload.insertFiles(pal.getWorkflows(), "workflow");
        payload.insertFiles(pal.getDocuments(), "document");
        payload.insertFiles(pal.getWizards(), "wizard");
        payload.insertFiles(pal.getStyles(), "style");
        payload.insertFiles(pal.getScripts(), "script");
        payload.insertFiles(pal.getAttachments(), "attachment");
        payload.insertFiles(pal.getAutomatedScripts(), "automation");

        return payload;
    }

    /**
     * Map keys are ignored. Each value must be a PalFile and is recorded under its filename, in
     * the map's iteration order; any other value throws ClassCastException.
     */
    private void insertFiles(Map map, String type) {
        if (map == null) {
            return;
        }

        for (Object key : map.keySet()) {
            insertFile((PalFile)map.get(key), type);
        }
    }

    private void insertFile(PalFile file, String type) {
        RepositoryItem item = new RepositoryItem();
        item.setAction(RepositoryItem.ACTION_INSERT);
        item.setType(type);
        item.setName(file.getFilename());
        changes.add(item);
    }

    public List<RepositoryItem> getChanges() {
        return changes;
    }

    public void setChanges(List<RepositoryItem> changes) {
        this.changes = changes;
    }

    /**
     * Maps new name to old name for renames of one type. If two renames share a new name, the
     * later item in the list wins.
     */
    public Map<String, String> getRenameMap(String type) {
        Map<String, String> map = new HashMap<String, String>();
        if (null != changes) {
            for (RepositoryItem item : changes) {
                if (item.getAction() == RepositoryItem.ACTION_RENAME &&
                        item.getType().equals(type)) {
                    map.put(item.getName(), item.getOldName());
                }
            }
        }

        return map;
    }

    /**
     * A direct insert or update wins. Otherwise a rename to this name is followed back, and the
     * old name is checked instead. Example: "a" updated and then renamed to "b" makes
     * isChanged("b") true. A rename back to the first name ("a" to "b" to "a") is not followed.
     */
    public boolean isChanged(String name, String type) {
        if (changes != null) {
            for (RepositoryItem item : changes) {
                if (item.getType().equals(type)) {
                    if (item.getName().equals(name) &&
                        (item.getAction() == RepositoryItem.ACTION_INSERT ||
                        item.getAction() == RepositoryItem.ACTION_UPDATE)) {
                        return true;
                    }
                }
            }

            // The name-differs check skips a rename to the same name, which would otherwise
            // recurse on that name forever.
            for (RepositoryItem item : changes) {
                if (item.getType().equals(type) && null != item.getOldName()) {
                    if (item.getName().equals(name) && !name.equals(item.getOldName()) && item.getAction() == RepositoryItem.ACTION_RENAME) {
                        return isChanged(item.getOldName(), type);
                    }
                }
            }
        }
        return false;
    }


    /**
     * Same two passes as isChanged, but only ACTION_DELETE counts. Example: with a delete of "a"
     * and a rename item naming "b" with old name "a", isDeleted("b") follows the rename and
     * returns true.
     */
    public boolean isDeleted(String name, String type) {
        if (changes != null) {
            for (RepositoryItem item : changes) {
                if (item.getType().equals(type)) {
                    if (item.getName().equals(name) &&
                        item.getAction() == RepositoryItem.ACTION_DELETE) {
                        return true;
                    }
                }
            }

            for (RepositoryItem item : changes) {
                if (item.getType().equals(type) && null != item.getOldName()) {
                    if (item.getName().equals(name) && !name.equals(item.getOldName()) && item.getAction() == RepositoryItem.ACTION_RENAME) {
                        return isDeleted(item.getOldName(), type);
                    }
                }
            }
        }
        return false;
    }


    /**
     * Only ACTION_INSERT counts, so "a" inserted and then renamed to "b" makes isAdded("b") true.
     * A file that was only updated gives false.
     */
    public boolean isAdded(String name, String type) {
        if (changes != null) {
            for (RepositoryItem item : changes) {
                if (item.getType().equals(type)) {
                    if (item.getName().equals(name) &&
                        item.getAction() == RepositoryItem.ACTION_INSERT) {
                        return true;
                    }
                }
            }

            for (RepositoryItem item : changes) {
                if (item.getType().equals(type) && null != item.getOldName()) {
                    if (item.getName().equals(name) && !name.equals(item.getOldName()) && item.getAction() == RepositoryItem.ACTION_RENAME) {
                        return isAdded(item.getOldName(), type);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a new list and clones each item, keeping null entries, so edits to the clone's items
     * leave this payload unchanged.
     */
    @Override
    public RepositoryPayload clone() throws CloneNotSupportedException {
        RepositoryPayload clone = (RepositoryPayload)super.clone();
        if (changes != null) {
            clone.changes = new ArrayList<RepositoryItem>(changes.size());
            for (RepositoryItem change : changes) {
                clone.changes.add((change != null) ? change.clone() : null);
            }
        }
        return clone;
    }
}
