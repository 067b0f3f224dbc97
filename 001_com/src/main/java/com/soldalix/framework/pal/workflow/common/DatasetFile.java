package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

/**
 * A file stored in a dataset
 */
@ApiClass("datasetFile")
public interface DatasetFile extends File
{
    /**
     * Returns a copy of this file
     * @return File
     * @throws WorkflowException
     */
    @ApiDescription("Returns a copy of the file ")
    @ApiSince("10-21-2010")
    File copy() throws WorkflowException;

    /**
     * Returns the Profile information that created this file.
     */
    @ApiDescription("Returns information about profile that created this file")
    @ApiSince("10-21-2010")
    ProfileInfo getCreatedBy();
    
    /**
     * Returns the Creation date of this file.
     */
    @ApiDescription("Returns creation date of this file")
    @ApiSince("10-21-2010")
    Date getCreateDate();

    /**
     * Gets Profile information that last modified this file.
     */
    @ApiDescription("Returns information about the last profile that modified this file")
    @ApiSince("10-21-2010")
    ProfileInfo getModifiedBy();

    /**
     * Returns the last modification date of this File
     */
    @ApiDescription("Returns date of last modification of this file")
    @ApiSince("10-21-2010")
    Date getModifiedDate();
    
    /**
     * Returns file handle used by DatasetFile
     * @return string
     * @throws WorkflowException
     */
    @ApiDescription("Returns the file handle for this file.")
    @ApiSince("10-22-2010")
    String getFileHandle() throws WorkflowException;
    
    
    /**
     * Returns whether the file is remotely stored
     * @return true if remote 
     * @throws WorkflowException
     */
    @ApiDescription("Returns true if this is a remotely stored file.")
    @ApiSince("10-25-2018")
    boolean isRemote() throws WorkflowException;

    /**
     * Returns whether the file has been remotely saved
     * @return true if remotely saved
     * @throws WorkflowException
     */
    @ApiDescription("If a remotely stored file, returns true if it has been saved remotely.")
    @ApiSince("10-25-2018")
    boolean isSaved() throws WorkflowException;
}
