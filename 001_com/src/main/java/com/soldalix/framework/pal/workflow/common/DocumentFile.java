/*
 * Marks a File whose content can be used to create a Document; beyond File, it adds only a
 * described toString for the scripting API.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value = "documentFile", description = "File representing content that can be used for creating a Document")
public interface DocumentFile extends File
{
	@ApiDescription("Returns a description of this object.")
	@ApiSince("06-14-07")
	public String toString();
}
