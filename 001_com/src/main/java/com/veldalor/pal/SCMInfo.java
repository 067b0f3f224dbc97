/*
 * Plain serializable bean of history id, version, creation time, comment, checksum, content length
 * and an auto-commit flag. Every value is stored as given, with no checks or derived values.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="SCMInfo")
@XmlRootElement(name="SCMInfo")
public class SCMInfo implements Serializable {
    private String historyId;

    private String version;

    /**
     * Held as a raw long and set by whoever fills the bean; it defaults to 0 when never set.
     */
    private long createDateTime;

    private String comment;

    /**
     * Kept as a string. Nothing here ties it to contentLength or checks it against any content.
     */
    private String checksum;

    private long contentLength;

    private boolean autoCommit;

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(long createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public boolean isAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }
}
