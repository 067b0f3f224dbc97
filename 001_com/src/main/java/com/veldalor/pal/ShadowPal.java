/*
 * Pal extended with a change payload and two domain strings. getChanges creates an empty payload
 * on first use, or after setChanges(null), so it never returns null. clone gives the copy its own
 * payload.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="ShadowPal")
@XmlRootElement(name="ShadowPal")
public class ShadowPal extends Pal implements Serializable, Cloneable {
    private RepositoryPayload changes;
    private String authDomain;
    private String webDomain;

    public RepositoryPayload getChanges() {
        if (null == changes) {
            changes = new RepositoryPayload();
        }
        return changes;
    }

    public void setChanges(RepositoryPayload changes) {
        this.changes = changes;
    }

    public String getAuthDomain() {
        return authDomain;
    }

    public void setAuthDomain(String authDomain) {
        this.authDomain = authDomain;
    }

    public String getWebDomain() {
        return webDomain;
    }

    public void setWebDomain(String webDomain) {
        this.webDomain = webDomain;
    }

    /**
     * Passes a fresh plain Pal as the copy target, instead of a ShadowPal.
     */
    @Override
    public Pal createCleanCopy() throws CloneNotSupportedException {
        return clone(new Pal());
    }

    /**
     * The domains are strings and are shared by reference; only the change payload is cloned, so
     * the copy's change list and items are separate from this one's.
     */
    @Override
    public ShadowPal clone() throws CloneNotSupportedException {
        ShadowPal clone = (ShadowPal)super.clone();
        if (changes != null) {
            clone.changes = changes.clone();
        }
        return clone;
    }
}
