package com.soldalix.framework.pal.workflow.tunnel;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.File;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

import java.util.Date;

/**
 * Represents a store for the deposit of files, which can be listed, read, stored
 * and deleted, and which has an expiration.
 * 
 */
@ApiClass("box")
public interface SafeBox {

	/**
	 * Returns a description of this object.
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("11-17-2022")
	public String toString();
	
	/**
	 * Returns the expiration datetime for this SafeBox.
	 */
	@ApiDescription("Returns the expiration datetime for this SafeBox.")
	@ApiSince("11-17-2022")
	public Date getExpires();
	
	/**
	 * Returns a list of all the files in this SafeBox.
	 */
	@ApiDescription("Returns a list of all the files in this SafeBox.")
	@ApiSince("11-17-2022")
	@ApiKeys(name="files",
			columnNames="filename,length"
			)
	public DataList getFiles() throws WorkflowException;
	
	/**
	 * Returns the first in this SafeBox.
	 */
	@ApiDescription("Returns the first in this SafeBox.")
	@ApiSince("11-17-2022")
	public File getFirstFile() throws WorkflowException;
	
	/**
	 * Returns the last in this SafeBox.
	 */
	@ApiDescription("Returns the last in this SafeBox.")
	@ApiSince("11-17-2022")
	public File getLastFile() throws WorkflowException;

	/**
	 * Returns the specified file.
	 * 
	 * @param fileId
	 */
	@ApiDescription("Returns the specified file.")
	@ApiSince("11-17-2022")
	public File getFile(
			@ApiParam(name="fileId",
					required=true,
					allowEmpty=false)
			String fileId) throws WorkflowException;

	/**
	 * Stores the file
	 * 
	 * @param file
	 * 
	 */
	@ApiDescription("Stores the file")
	@ApiSince("11-17-2022")
	public void putFile(
			@ApiParam(name="file",
					required=true,
					allowEmpty=false)
			File file) throws WorkflowException;
	
	/**
	 * Deletes the specified file.
	 * 
	 * @param fileId
	 * 
	 */
	@ApiDescription("Deletes the specified file.")
	@ApiSince("11-17-2022")
	public void deleteFile(
			@ApiParam(name="fileId",
					required=true,
					allowEmpty=false)
			String fileId) throws WorkflowException;
    
    /**
     * Returns the unique ID of this SafeBox.
     */
	@ApiDescription("Returns the unique ID of this SafeBox.")
	@ApiSince("11-17-2022")
	public String getId();
	
	/**
	 * Returns true if the delete permission is allowed by this pal.
	 */
	@ApiDescription("Returns true if the delete permission is allowed by this pal.")
	@ApiSince("11-17-2022")
	public boolean canDelete() throws WorkflowException; 
	
	/**
	 * Returns true if the put permission is allowed by this pal.
	 */
	@ApiDescription("Returns true if the put permission is allowed by this pal.")
	@ApiSince("11-17-2022")
	public boolean canPut() throws WorkflowException;
}
