/*
 * Holds a readme's bytes, always reported as text/plain, and gives each clone its own copy of
 * them.
 */
package com.veldalor.pal;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Readme")
public class Readme implements Serializable, Cloneable {
    protected byte[] content;

    public String getContentType() {
        return "text/plain";
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    /**
     * The array is copied so writes into one instance's bytes don't show in the other. setContent
     * and getContent, by contrast, store and return the caller's array itself.
     */
    @Override
    public Readme clone() throws CloneNotSupportedException {
        Readme clone = (Readme)super.clone();
        if (clone.content != null) {
            clone.content = Arrays.copyOf(clone.content, clone.content.length);
        }
        return clone;
    }
}
