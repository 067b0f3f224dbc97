/*
 * Deprecated PalFile whose folder is labelled "Requirements", with a java.io.File link that Java
 * serialization skips.
 */
package com.veldalor.pal;

import java.io.File;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@Deprecated
@XmlType(name="Requirement")
@XmlRootElement(name="Requirement")
public class Requirement extends PalFile {

    /**
     * Transient, so it is lost on serialization. The inherited clone copies it by reference, so a
     * clone points at the same File.
     */
    private transient File requirementFile;

    public File getRequirementFile() {
        return requirementFile;
    }

    public void setRequirementFile(File requirementFile) {
        this.requirementFile = requirementFile;
    }

    @Override
    public String getFolderType() {
        return "Requirements";
    }
}
