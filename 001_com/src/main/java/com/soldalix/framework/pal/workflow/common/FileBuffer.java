package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value="sb", 
		  description="A read or write object used for accessing or creating a compressed file.  You can perform read OR write objects on the buffer but not both.")
public interface FileBuffer {
	/**
	 * Returns a description of this object.
	 */
	public @ApiDescription("Returns a description of this object.") @ApiSince("08-27-2013") String toString();	
	
	/**
	 * Returns the specified file.  Available in a 'read' FileBuffer.
	 * @since 08-27-2013
	 */
	public @ApiDescription("Returns the specified file.  Available in a 'read' FileBuffer.") @ApiSince("08-27-2013") File getFile(@ApiParam(name="filename", required=true, allowEmpty=false) String filename) throws WorkflowException;

	/**
	 * Returns the specified file as unknown file.  Available in a 'read' FileBuffer.
	 * @since 09-14-2018
	 */
	public @ApiDescription("Returns the specified file as unknown file.  Available in a 'read' FileBuffer.") @ApiSince("09-14-2018") UnknownFile getUnknownFile(@ApiParam(name="filename", required=true, allowEmpty=false) String filename) throws WorkflowException;
	
	/**
	 * Adds the file.  Available in a 'write' FileBuffer.
	 * @since 08-27-2013
	 */
	public @ApiDescription("Adds the file.  Available in a 'write' FileBuffer.") @ApiSince("08-27-2013") void putFile(@ApiParam(name="file", required=true, allowEmpty=false) File file) throws WorkflowException;
		
	/**
	 * Adds the file to the specified folder.  Use forward slash '/' for multiple folders.  Available in a 'write' FileBuffer.
	 * @since 08-27-2013
	 */
	public @ApiDescription("Adds the file to the specified folder.  Use forward slash '/' for multiple folders.  Available in a 'write' FileBuffer.") @ApiSince("08-27-2013") void putFile(@ApiParam(name="folder", required=true, allowEmpty=false) String folder, @ApiParam(name="file", required=true, allowEmpty=false) File file) throws WorkflowException;
	
	/**
	 * Adds the file to the specified folder with a new filename.  Use forward slash '/' for multiple folders.  Available in a 'write' FileBuffer.
	 * @since 04-16-2014
	 */
	public @ApiDescription("Adds the file to the specified folder with a new filename.  Use forward slash '/' for multiple folders.  Available in a 'write' FileBuffer.") @ApiSince("04-16-2014") void putFile(@ApiParam(name="folder", required=true, allowEmpty=false) String folder, @ApiParam(name="file", required=true, allowEmpty=false) File file, @ApiParam(name="newFilename", required=true, allowEmpty=false) String newFilename) throws WorkflowException;
	
	/**
	 * Does final compression and creates a new File from the contents of this FileBuffer.  Available in a 'write' FileBuffer.
	 * @since 08-27-2013
	 */
	public @ApiDescription("Does final compression and creates a new File from the contents of this FileBuffer.  Available in a 'write' FileBuffer.") @ApiSince("08-27-2013") File toFile(@ApiParam(name="filename", required=true, allowEmpty=false) String filename) throws WorkflowException;

	/**
	 * Returns a DataList of all the contents of this FileBuffer.  Available in a 'read' FileBuffer.
	 * @since 08-27-2013
	 */
	public @ApiDescription("Returns a DataList of all the contents of this FileBuffer.  Available in a 'read' FileBuffer.") @ApiSince("08-27-2013") @ApiKeys(name="files", columnNames="folder,file,fileSize,ext,modified") PacketDataList listFiles() throws WorkflowException;
	
	/**
	 * Creates a new DocumentFile from the contents of this FileBuffer. This can then be used for creating a Document. The docfile parameter must
	 * be the name of the XHTML document within the compressed file containing the content to be used for the document.
	 * @since 08-27-2013
	 */
	public @ApiDescription("Creates a new DocumentFile from the contents of this FileBuffer. This can then be used for creating a Document. The docfile parameter must be the name of the XHTML document within the compressed file containing the content to be used for the document.") @ApiSince("08-27-2013") DocumentFile toDocumentFile(@ApiParam(name="docfile", required=true, allowEmpty=false) String docfile) throws WorkflowException;

	/**
	 * Releases resources.  Best practice is to call this once you are done with this FileBuffer.  Available in both 'read' and 'write' FileBuffer.
	 * @since 08-27-2013
	 */
	public @ApiDescription("Releases resources.  Best practice is to call this once you are done with this FileBuffer.  Available in both 'read' and 'write' FileBuffer.") @ApiSince("08-27-2013") void cleanup();

}
