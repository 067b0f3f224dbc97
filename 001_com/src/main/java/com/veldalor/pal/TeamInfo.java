/*
 * Holds one lock record for a PAL element and answers whether a given object is that element and
 * whether it is held for editing. isFile matches by type and name, isEdit reads the action code,
 * and isLocked combines both with the developer flag; the other properties are carried through XML
 * binding and serialization.
 */
package com.veldalor.pal;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Lock information for a PAL element. objectType = folder type of a PalFile | Dataset | Data | DataList | Dataview,
 * action = a | u | d, objectName = FileName or DatasetName
 *
 * @see Dataset
 * @see PalFile
 */
@XmlType(name = "TeamInfo")
@XmlRootElement(name = "TeamInfo")
public class TeamInfo implements Serializable {

    private String lockType;
    private String objectType;
    private String objectName;
    private Date lockDate;
    private String action;
    private boolean developer;
    private String profileId;
    private ProfileInfo profile;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public boolean isDeveloper() {
        return developer;
    }

    public void setDeveloper(boolean developer) {
        this.developer = developer;
    }

    public ProfileInfo getProfile() {
        return profile;
    }

    public void setProfile(ProfileInfo profile) {
        this.profile = profile;
    }

    public String getLockType() {
        return lockType;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public Date getLockDate() {
        return lockDate;
    }

    public void setLockDate(Date lockDate) {
        this.lockDate = lockDate;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * A match needs both checks to pass: the object's type must agree with objectType, and its
     * name must agree with objectName. Null and unhandled types give false.
     */
    public boolean isFile(Object file) {
        if (file == null) {
            return false;
        }
        if (file.getClass().getName().contains(" instanceof DebugMessageWrapper")) {
            return false;
        }
        if (file instanceof PalFile) {
            PalFile pf = (PalFile) file;
            // For a PalFile, its folder type, such as Workflows or Wizards, stands in for the
            // type, and either its filename or its name may equal objectName.
            if (pf.getFolderType() != null && pf.getFolderType().equals(objectType)) {
                return pf.getFilename().equals(objectName) || pf.getName().equals(objectName);
            }
        } else if (file instanceof Dataset) {
            // These branches call equals on objectType directly, so objectType must be set before
            // a Dataset, Data, DataList or Dataview is checked.
            if (objectType.equals("Dataset")) {
                return ((Dataset) file).getName().equals(objectName);
            }
        } else if (file instanceof Data) {
            if (objectType.equals("Data")) {
                return ((Data) file).getName().equals(objectName);
            }
        } else if (file instanceof DataList) {
            if (objectType.equals("DataList")) {
                return ((DataList) file).getName().equals(objectName);
            }
        } else if (file instanceof Dataview) {
            if (objectType.equals("Dataview")) {
                return ((Dataview) file).getName().equals(objectName);
            }
        }
        return false;
    }

    /**
     * For example, objectType Workflows, objectName Main, developer true and action u lock a
     * Workflow named Main; with developer false the same record does not.
     */
    public boolean isLocked(PalFile file) {
        if (isFile(file)) {
            if (isDeveloper()) {
                return isEdit();
            }
        }
        return false;
    }

    /**
     * action must be non-null, since a switch on a null String throws NullPointerException.
     */
    public boolean isEdit() {
        switch (action) {
            case "a":
            case "u":
            case "d":
                return true;
            default:
                return false;
        }
    }

}
