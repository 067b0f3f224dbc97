/*
 * Serializable JAXB bean for one captured message: header fields, body text with its content type,
 * the send time and the attachment files. The accessors store and return values without checks or
 * copies.
 */
package com.veldalor.palbuilder;

import com.veldalor.pal.PalFile;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * An e-mail captured by the server for a PAL, with its attachments.
 */
@XmlType(name = "EmailEntry")
public class EmailEntry implements Serializable {
    private String id;
    private String from;
    private String to;
    private String subject;
    private String body;
    /**
     * Describes body; nothing here parses it or checks it against the body text.
     */
    private String contentType;
    /**
     * The Date reference is kept as passed, so changing that Date object later also changes what
     * getSent returns.
     */
    private Date sent;
    /**
     * Stored as the same array reference; null and an empty array are both accepted.
     */
    private PalFile[] attachments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Date getSent() {
        return sent;
    }

    public void setSent(Date sent) {
        this.sent = sent;
    }

    public PalFile[] getAttachments() {
        return attachments;
    }

    public void setAttachments(PalFile[] attachments) {
        this.attachments = attachments;
    }

    /**
     * The sender, as the e-mail monitor's From column shows it.
     */
    @Override
    public String toString() {
        // Returns null when no sender has been set.
        return from;
    }
}
