/*
 * Declares a view of an uploaded file of unspecified type. It exposes the file's name, extension
 * and sizes, and toFile turns it into a platform File.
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
@ApiClass("unknownFile")
public interface UnknownFile
{
	@ApiDescription("Returns a description of this object.")
	@ApiSince("03-28-2018")
	public String toString();
	
	@ApiDescription("Returns the name of the uploaded file.")
	@ApiSince("03-28-2018")
	public String getFilename();
	
	/**
	 * getFileSize reports kilobytes while getFileLength reports bytes. A 2048-byte file therefore
	 * gives 2048 from getFileLength and about 2 from getFileSize, and both are int.
	 */
	@ApiDescription("Returns the size of the file in kilobytes.")
	@ApiSince("03-28-2018")
	public int getFileSize();
	
	@ApiDescription("Returns the size of the file in bytes.")
	@ApiSince("08-23-2018")
	public int getFileLength();
	
	@ApiDescription("Returns the file extension.  'Myfile.doc' returns 'doc'")
	@ApiSince("03-28-2018")
	public String getFileExtension();
	
	@ApiDescription("Creates a file with the given name and extension.  Extension is required and must be a type supported by the platform")
	@ApiSince("03-28-2018")
	public File toFile(@ApiParam(name="filename")String filename)  throws WorkflowException;

}
