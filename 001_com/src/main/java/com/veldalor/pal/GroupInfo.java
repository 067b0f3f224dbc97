/*
 * A JAXB bean that names a group of a profile by id and name, with two flags for the user's
 * developer and manager rights in it.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A group of a profile, with the user's rights in it.
 */
@XmlType(name = "GroupInfo")
public class GroupInfo implements Serializable {
    private String groupId;
    private String name;
    /**
     * Both permission flags are false until set, so a group read without them grants neither
     * right.
     */
    private boolean palDeveloperPermission;
    private boolean palManagerPermission;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPalDeveloperPermission() {
        return palDeveloperPermission;
    }

    public void setPalDeveloperPermission(boolean palDeveloperPermission) {
        this.palDeveloperPermission = palDeveloperPermission;
    }

    public boolean isPalManagerPermission() {
        return palManagerPermission;
    }

    public void setPalManagerPermission(boolean palManagerPermission) {
        this.palManagerPermission = palManagerPermission;
    }

    /** The groups table of the new PAL dialog shows a group by its name. */
    @Override
    public String toString() {
        // Null while no name is set.
        return name;
    }
}
