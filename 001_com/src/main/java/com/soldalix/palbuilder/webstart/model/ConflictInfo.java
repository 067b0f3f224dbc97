package com.soldalix.palbuilder.webstart.model;

import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.PalFile;

/**
 * This class represents the information to resolve a conflict for a PAL file in a repository
 * 
 */

public class ConflictInfo
{
    private PalFile parentFile;
    private PalFile palFile;
    private String author;
    private String date;
    private Resolution resolution;
    private ObjectType objectType;
    /**
     * Set when a merge is done, null until then.
     */
    private String mergeResult;
    /**
     * Holds the conflicting item when objectType is not a file. For DATA through DATAVIEW,
     * toString expects the matching Data, DataList, Dataset or Dataview class here.
     */
    private Object nonFileObject;
    private Object parentNonFileObject;
    
    public enum Resolution
    {
        PARENT,
        REPLACE,
        MERGE
    }
    
    public enum ObjectType
    {
        PALFILE,
        DATA,
        DATALIST,
        DATASET,
        DATAVIEW,
        README,
        SECURE_FIELDS
    }
    
    
    /**
     * Gets the last user that updated the PAL file.
     * @return The author that changed the file.
     */
    public String getAuthor()
    {
        return author;
    }
    /**
     * Sets the last author that updated the PAL file
     * @param author The author to set.
     */
    public void setAuthor(String author)
    {
        this.author = author;
    }
    /**
     * Gets the date of when the last update was made to the PAL file.
     * @return The date of last update
     */
    public String getDate()
    {
        return date;
    }
    /**
     * Sets the date of the last update of the PAL file.
     * @param date The date to use
     */
    public void setDate(String date)
    {
        this.date = date;
    }
    /**
     * Gets the repository/shadow Pal object that contains the updates to the file.
     * @return The PalFile object containing the updates
     */
    public PalFile getPalFile()
    {
        return palFile;
    }
    /**
     * Sets the Pal file from the repository/shadow Pal.
     * @param palFile The PalFile object
     */
    public void setPalFile(PalFile palFile)
    {
        this.palFile = palFile;
    }
    /**
     * Gets the parent Pal object that contains the updates to the file.
     * @return The PalFile object containing the updates
     */
    public PalFile getParentFile()
    {
        return parentFile;
    }
    /**
     * Sets the Pal file from the parent Pal.
     * @param parentFile The PalFile object
     */
    public void setParentFile(PalFile parentFile)
    {
        this.parentFile = parentFile;
    }
    /**
     * Gets the resolution to use for the file.
     * @return Resolution that is being used
     */
    public Resolution getResolution()
    {
        return resolution;
    }
    /**
     * Sets the resolution to use to resolve the conflict.
     * @param resolution The resolution to use (PARENT, REPLACE, MERGE)
     */
    public void setResolution(Resolution resolution)
    {
        this.resolution = resolution;
    }
    /**
     * Gets the final merged results if a merge is done.
     * @return Final merge results.
     */
    public String getMergeResult()
    {
        return mergeResult;
    }
    /**
     * Sets the final merge results as a result of the merge.
     * @param mergeResult The merge results
     */
    public void setMergeResult(String mergeResult)
    {
        this.mergeResult = mergeResult;
    }
    
    
    /**
     * An unset type counts as PALFILE, so callers that never set one are treated as file
     * conflicts.
     */
    public ObjectType getObjectType()
    {
        if (objectType == null)
            return ObjectType.PALFILE;
        else
            return objectType;
    }
    
    
    public void setObjectType(ObjectType objectType)
    {
        this.objectType = objectType;
    }
    
    
    public Object getNonFileObject()
    {
        return nonFileObject;
    }
    
    
    public void setNonFileObject(Object nonFileObject)
    {
        this.nonFileObject = nonFileObject;
    }
    
    
    public Object getParentNonFileObject()
    {
        return parentNonFileObject;
    }
    
    
    public void setParentNonFileObject(Object parentNonFileObject)
    {
        this.parentNonFileObject = parentNonFileObject;
    }
    
    
    @Override
    public String toString()
    {
        // Reads the raw field, not getObjectType. With no type set, a missing palFile gives an
        // empty name. An explicit PALFILE reaches the default branch, which needs palFile set.
        if (objectType == null)
            return palFile != null ? palFile.getName() : "";
        else
        {
            switch (objectType)
            {
                case DATA:
                    return ((Data)nonFileObject).getName();
                case DATALIST:
                    return ((DataList)nonFileObject).getName();
                case DATASET:
                    return ((Dataset)nonFileObject).getName();
                case DATAVIEW:
                    return ((Dataview)nonFileObject).getName();
                // README and SECURE_FIELDS use fixed labels and need no object.
                case README:
                    return "Readme";
                case SECURE_FIELDS:
                    return "Secure Fields";
                default:
                    return palFile.getName();
            }
        }
    }
}
