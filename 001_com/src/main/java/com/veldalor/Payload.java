/*
 * A JAXB bean that carries a file's bytes with its content type and name; as both a named type and
 * a root element, it can be marshalled on its own or nested in a Result.
 */
package com.veldalor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A file that a web service hands back.
 */
@XmlType(name = "Payload")
@XmlRootElement(name = "Payload")
public class Payload implements Serializable {
    private byte[] content;
    private String contentType;
    private String filename;

    /**
     * Returns the stored array itself, not a copy, so changes to it show in this payload.
     */
    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
