/*
 * A bean holding the user's profile identity, first name and avatar image bytes for transfer.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A profile of the logged-on user.
 */
@XmlType(name = "ProfileInfo")
public class ProfileInfo implements Serializable {
    private String profileId;
    private String profileName;
    private String firstName;
    private byte[] avatar;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public byte[] getAvatar() {
        return avatar;
    }

    /**
     * The array is stored and later returned without copying, so anyone holding it can change the
     * avatar seen through this object.
     */
    public void setAvatar(byte[] avatar) {
        this.avatar = avatar;
    }
}
