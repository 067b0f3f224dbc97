/*
 * Describes a cached piece of pre-rendered HTML that a workflow assembles and then stores. A
 * fragment is set, and payloads, data, keyed data, data lists and key/value pairs are added. cache
 * then renders the result and overwrites any entry that already has the same ID. setStatic
 * supplies literal content, and getContent reads the chunk's content back.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value = "chunk", description = "A chunk is a pre-rendered and cached portion of HTML.")
public interface Chunk {

	@ApiDescription("Returns a description of this object.")
	@ApiSince("12-15-2017")
	public String toString(); 

	/**
	 * The fragment is required and may not be empty. It is the part that cache renders together
	 * with the inputs added through the other methods.
	 */
	@ApiDescription("Sets the fragment to the chunk.")
	@ApiSince("12-15-2017")
	public void setFragment(@ApiParam(name = "fragment", required = true, allowEmpty = false) Fragment fragment)
			throws WorkflowException;

	@ApiDescription("Adds the payload to the chunk.")
	@ApiSince("12-15-2017")
	public void addPayload(@ApiParam(name = "payload") Payload payload) throws WorkflowException;

	@ApiDescription("Adds the data to the chunk.")
	@ApiSince("12-15-2017")
	public void addData(@ApiParam(name = "data") Data data) throws WorkflowException;

	/**
	 * Unlike addData, this variant stores the data under an id, which is required and may not be
	 * empty.
	 */
	@ApiDescription("Adds the data to the chunk with the specified id.")
	@ApiSince("01-12-2018")
	public void addDataMap(@ApiParam(name = "id", required = true, allowEmpty = false) String id,
			@ApiParam(name = "data") Data data) throws WorkflowException;

	@ApiDescription("Adds the datalist to the chunk.")
	@ApiSince("12-15-2017")
	public void addDataList(@ApiParam(name = "list") DataList list) throws WorkflowException;

	@ApiDescription("Adds the key/value to the chunk.")
	@ApiSince("12-15-2017")
	public void setValue(@ApiParam(name = "key") String key, @ApiParam(name = "value") String value)
			throws WorkflowException;

	/**
	 * expires is a required duration in minutes, and -1 keeps the entry indefinitely. Each call
	 * replaces any chunk already cached under the same ID, so calling it twice keeps only the
	 * latest rendering.
	 */
	@ApiDescription("Renders and caches the chunk.  Over-rides anything that already exists with the ID.")
	@ApiSince("12-15-2017")
	public void cache(@ApiParam(name = "expires", required = true, allowEmpty = false, description = "Time in minutes.  Pass -1 for indefinite cache.") int expires)
			throws WorkflowException;

	/**
	 * The content is required and may not be empty. It is accepted only in the web workflow engine
	 * unless the feature is enabled at the cloud level.
	 */
	@ApiDescription("Sets the static content of the chunk.  Only allowed in the web workflow engine unless enabled at the cloud level.")
	@ApiSince("12-21-2020")
	public void setStatic(@ApiParam(name = "content", required = true, allowEmpty = false) String content)
			throws WorkflowException;

	@ApiDescription("Returns the content of the chunk")
	@ApiSince("11-20-2025")
	public String getContent() throws WorkflowException;

}
