/*
 * Extends File with operations for uploads: renaming while keeping the extension, stripping
 * troublesome characters from the name, and reading how long the upload took.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Represents a generic uploaded file
 *
 */
@ApiClass("upload")
public interface Upload extends File
{
	@ApiDescription("Returns a description of this object.")
	@ApiSince("08-04-2015")
	public String toString();
	
	@ApiDescription("Sets the name of the file to the specified name.")
	@ApiSince("08-04-2015")
	public void setFilename(@ApiParam(name="newFileName",required=true,allowEmpty=false,description="New file name including extension, which must match existing extension")String newFileName)  throws WorkflowException;
	
	@ApiDescription("Removes any characters from the file name that are troublesome for API calls and replaces them with the indicated character.  Recommend empty string or underscore.")
	@ApiSince("08-04-2015")
	public String fixFilename(@ApiParam(name="replace",required=true,allowEmpty=true)String replace)  throws WorkflowException;
	
	@ApiDescription("Returns the time in milliseconds it took to process this upload request.  Returns -1 if there was not a successful upload.")
	@ApiSince("05-09-2025")
	long getUploadTime();
}
