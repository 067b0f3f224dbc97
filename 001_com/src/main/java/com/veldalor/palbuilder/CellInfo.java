/*
 * A bean describing one cube cell: its identity, name, type and the slice it belongs to, status,
 * two timestamps, sort position, owning profile id, size, an extra string, an optional attached
 * CellFile and a string metadata map. Every field is set independently and stored as given.
 */
package com.veldalor.palbuilder;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * One cell of a cube slice, shown as a row of the cube viewer.
 */
@XmlType(name = "CellInfo")
public class CellInfo implements Serializable {
    private String cellId;
    private String name;
    private String type;
    private String slice;
    private String status;
    private Date date;
    /**
     * sortOrder defaults to 0 until set, so cells that never had it set all compare as equal.
     */
    private int sortOrder;
    private String profileId;
    /**
     * A long, unlike the int fields elsewhere, so sizes above Integer.MAX_VALUE fit.
     */
    private long size;
    private Date modified;
    private String extra;
    /**
     * Null unless a CellFile is set; the object is held by reference, not copied.
     */
    private CellFile file;
    /**
     * meta starts null rather than empty, and setMeta keeps the caller's map, so later changes to
     * that map show through getMeta.
     */
    private Map<String, String> meta;

    public String getCellId() {
        return cellId;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSlice() {
        return slice;
    }

    public void setSlice(String slice) {
        this.slice = slice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public CellFile getFile() {
        return file;
    }

    public void setFile(CellFile file) {
        this.file = file;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }
}
