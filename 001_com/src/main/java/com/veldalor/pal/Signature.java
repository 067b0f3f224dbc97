/*
 * Describes where a signature field sits on a document page and how it is grouped and referenced.
 * It is made up only of Strings and ints plus one boolean, so the shallow clone() gives a fully
 * independent copy when a document is deep-copied.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A signature placed on a page of a document.
 */
@XmlType(name = "Signature")
public class Signature implements Serializable, Cloneable {
    private String id;
    private String type;
    private String role;
    /**
     * groupId and reference are free strings; nothing in this class checks them against other
     * signatures.
     */
    private String groupId;
    private String reference;
    private String target;
    private boolean required;
    /**
     * recordTime, page, x, y and the custom sizes are all ints that default to 0; no setter checks
     * their range.
     */
    private int recordTime;
    private int page;
    private int x;
    private int y;
    /**
     * customWidth and customHeight read 0 until set, the same as any unset int field.
     */
    private int customWidth;
    private int customHeight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public void setCustomWidth(int customWidth) {
        this.customWidth = customWidth;
    }

    public int getCustomHeight() {
        return customHeight;
    }

    public void setCustomHeight(int customHeight) {
        this.customHeight = customHeight;
    }

    /**
     * All fields are immutable Strings or primitives, so the object copy from super.clone() shares
     * nothing that can change.
     */
    @Override
    public Signature clone() throws CloneNotSupportedException {
        return (Signature) super.clone();
    }
}
