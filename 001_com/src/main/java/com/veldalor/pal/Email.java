package com.veldalor.pal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents the email that can be opened by user.
 *
 */
@XmlType(name = "Email")
@XmlRootElement(name = "Email")
public class Email extends PalFile {

    /**
     * Subject of email.
     */
    protected String emailSubject;

    /**
     * True if the email content is plain text
     */
    protected boolean text;

    /**
     * No-args constructor added for Jaxb.
     */
    public Email() {
    }

    /**
     * Get email subject.
     *
     * @return The subject.
     */
    public String getEmailSubject() {
        return emailSubject;
    }

    /**
     * Set email subject.
     *
     * @param emailSubject Email subject.
     */
    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public boolean isText() {
        return text;
    }

    public void setText(final boolean text) {
        this.text = text;
    }

    @Override
    public String getPalType() {
        // Same fallback as Document: "palTypeTransaction" when no type was set.
        return null == palType ? "palTypeTransaction" : palType;
    }

    @Override
    public String getFolderType() {
        // Emails are kept under the "Emails" folder, while documents use "Documents".
        return "Emails";
    }

    /* (non-Javadoc)
       * @see com.veldalor.pal.PalFile#isRevertable()
       */
    @Override
    public boolean isRevertable() {
        // Emails are always revertable, whatever their file name, unlike documents ending in
        // "pdf".
        return true;
    }
}
