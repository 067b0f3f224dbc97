/*
 * A bean that carries one cell's file bytes together with its content type, file name and type
 * string.
 */
package com.veldalor.palbuilder;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A file kept in a cube cell.
 */
@XmlType(name = "CellFile")
public class CellFile implements Serializable {
    private byte[] content;
    private String contentType;
    private String filename;
    private String type;

    public byte[] getContent() {
        return content;
    }

    /**
     * The byte array is kept and later returned as the same array, so changes made through either
     * reference are shared.
     */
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
