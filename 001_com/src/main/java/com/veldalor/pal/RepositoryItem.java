/*
 * One repository change: an element reference plus an action code and, for renames, the previous
 * name.
 */
package com.veldalor.pal;

import javax.xml.bind.annotation.XmlType;

@XmlType(name="RepositoryItem")
public class RepositoryItem extends PalElementReference {
    /**
     * Action codes stored in action. A new item holds 0, which matches none of them.
     */
    public static final transient short ACTION_INSERT = 1;
    public static final transient short ACTION_UPDATE = 2;
    public static final transient short ACTION_DELETE = 3;
    public static final transient short ACTION_RENAME = 4;

    private String oldName;
    private short action;

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public short getAction() {
        return action;
    }

    public void setAction(short action) {
        this.action = action;
    }

    /**
     * Casts the parent's clone result, so oldName and action are copied along with the inherited
     * fields.
     */
    @Override
    public RepositoryItem clone() {
        return (RepositoryItem) super.clone();
    }
}
