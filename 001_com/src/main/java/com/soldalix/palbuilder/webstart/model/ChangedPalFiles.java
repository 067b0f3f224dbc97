/*
 * Holds a PalFile list, empty at first, handed to and taken from callers without copying.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.pal.PalFile;

import java.util.ArrayList;
import java.util.List;

public class ChangedPalFiles
{
    private List<PalFile> changedPalFiles = new ArrayList<PalFile>();


    public List<PalFile> getChangedPalFiles()
    {
        return changedPalFiles;
    }


    /**
     * Null is stored as given; the getter then returns null.
     */
    public void setChangedPalFiles(List<PalFile> palFiles)
    {
        this.changedPalFiles = palFiles;
    }

}
