/*
 * Carries the summary of one PAL that a listing needs, without the PAL's content: identity,
 * descriptive text, branch, two timestamps and two status flags. All fields start null or false
 * until set. toString() returns the name alone, which is how a table can show a PalInfo object
 * directly.
 */
package com.veldalor.pal;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * What a PAL list shows of a PAL.
 */
@XmlType(name = "PalInfo")
@XmlRootElement(name = "PalInfo")
public class PalInfo implements Serializable {
    private String id;
    private String name;
    private String description;
    private String category;
    private String branchName;
    /**
     * The Date objects are stored and returned as they are, so changing one through its getter
     * also changes this PalInfo.
     */
    private Date createDate;
    private Date lastModifiedDate;
    /**
     * Both flags default to false, so an object that never had them set reads as neither shadow
     * nor deployed.
     */
    private boolean shadow;
    private boolean deployed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public boolean isDeployed() {
        return deployed;
    }

    public void setDeployed(boolean deployed) {
        this.deployed = deployed;
    }

    /** The offline pal table of the open dialog shows the PalInfo itself in its Name column. */
    @Override
    public String toString() {
        // When name was never set this returns null, not an empty string.
        return name;
    }
}
