/*
 * Serializable JAXB bean holding a sign-on token with its hash and the user, enterprise and PAL it
 * belongs to. It only stores and returns fields.
 */
package com.veldalor.palbuilder;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A single sign-on token of a user for a PAL.
 */
@XmlType(name = "SSO")
public class SSO implements Serializable {
    private String token;
    /**
     * Set separately from token. Nothing here computes or checks one from the other, so the two
     * can disagree if a caller sets only one.
     */
    private String tokenHash;
    /**
     * Not checked for format.
     */
    private String email;
    private String firstName;
    private String lastName;
    private String enterpriseName;
    /**
     * Identifies the PAL beside palName; both are free text, and neither is checked against the
     * other.
     */
    private String palGUID;
    private String palName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenHash() {
        return tokenHash;
    }

    public void setTokenHash(String tokenHash) {
        this.tokenHash = tokenHash;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getPalGUID() {
        return palGUID;
    }

    public void setPalGUID(String palGUID) {
        this.palGUID = palGUID;
    }

    public String getPalName() {
        return palName;
    }

    public void setPalName(String palName) {
        this.palName = palName;
    }
}
