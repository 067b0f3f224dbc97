/*
 * Declares the scripting-facing contract for one object held by a remote storage provider,
 * identified by its key and carrying metadata and file content. Content goes in through setFile
 * and comes out through getFile or getUnknownFile, and each of these calls takes its own encrypt
 * or decrypt flag. transferFile copies the object to another StorageProvider under a new key.
 * Indexed metadata field names are kept apart from the metadata itself and are set and read
 * through their own pair of methods.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value="storedObject",description="Represents object stored in remote storage cloud")
public interface StoredObject
{
	@ApiDescription("Returns key of this object")
	@ApiSince("02-13-2012")
	public String getKey();
	
	@ApiDescription("Returns metadata of this object")
	@ApiSince("02-13-2012")
	public Data getMetadata();
	
	@ApiDescription("Returns content of this object")
	@ApiSince("02-13-2012")
	public File getFile(@ApiParam(name="decrypt",description="Decrypt the file.")boolean decrypt)  throws WorkflowException ;
	
	@ApiDescription("Returns the specified file as unknown file.")
	@ApiSince("09-28-2020")
	UnknownFile getUnknownFile(
			@ApiParam(name = "filename",required=true,allowEmpty=false) String filename,
			@ApiParam(name = "decrypt",required=true,allowEmpty=false) boolean decrypt) throws WorkflowException ;
	
	@ApiDescription("Sets content of this object")
	@ApiSince("02-13-2012")
	public void setFile(@ApiParam(name="file",description="file with contents",required=true)File file, @ApiParam(name="encrypt",description="encrypt the file",required=true)boolean encrypt) throws WorkflowException ;
	
	@ApiDescription("Specifies metadata fields that should be indexed by storage provider, if supported")
	@ApiSince("02-17-2012")
	public void setIndexedMetadata(@ApiParam(name="fields",description="list of metadata fields to index")String[] fields) throws WorkflowException;
	
	@ApiDescription("Returns metadata fields that should be indexed by storage provider, if supported")
	@ApiSince("02-17-2012")
	public String[] getIndexedMetadata();
	
	@ApiDescription("Copies this object to the target provider")
	@ApiSince("10-11-2025")
	public boolean transferFile(@ApiParam(name="provider",description="target provider",required=true,allowEmpty=false)StorageProvider provider, 
								@ApiParam(name="decrypt",description="decrypts the file if encrypted",required=true,allowEmpty=false)boolean decrypt,
								@ApiParam(name="newKey",description="new storage key",required=true,allowEmpty=false)String newKey) throws WorkflowException;
	
}
