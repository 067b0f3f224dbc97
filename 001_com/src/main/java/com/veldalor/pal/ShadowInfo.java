/*
 * A bean describing one named and typed object in a shadow PAL: the user and time of its checkout,
 * the time it was last modified, and two flags.
 */
package com.veldalor.pal;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * The state of one object of a shadow PAL: who has it checked out and since when.
 */
@XmlType(name = "ShadowInfo")
public class ShadowInfo implements Serializable {
    private String name;
    private String type;
    private String user;
    /**
     * date and modified are separate fields; the setters store the given Date objects without
     * copying them.
     */
    private Date date;
    private Date modified;
    /**
     * Both flags default to false, so an unset object reads as neither owned nor root.
     */
    private boolean owner;
    private boolean root;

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

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }
}
