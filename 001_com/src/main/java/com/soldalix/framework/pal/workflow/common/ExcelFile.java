package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Excel-specific view of a File, reached through File.toExcelFile, which returns null for
 * non-Excel content; all File methods still apply. addWorksheet creates a new sheet, while
 * appendWorksheet writes into an existing one and keeps its formatting. Position is zero-based, so
 * 0 starts at the first row and 5 at the sixth. typeMap is the only optional argument.
 */
@ApiClass(value="excelFile", 
		  description="File representing excel content")
public interface ExcelFile extends File {

	/**
	 * Returns a description of this object.
	 */
	public @ApiDescription("Returns a description of this object.") @ApiSince("01-17-2022") String toString();	

	/**
	 * Creates a worksheet with name and with content provided by list.
	 * 
	 * @since 01-17-2022
	 */
	public @ApiDescription("Creates a worksheet with name and with content provided by list.") @ApiSince("01-17-2022") void addWorksheet(@ApiParam(name="name", required=true, allowEmpty=false) String name, @ApiParam(name="list", required=true, allowEmpty=false) DataList list) throws WorkflowException;
	
	/**
	 * Adds records to the existing worksheet starting at the position indicated (0 is first row) and preserves existing formatting if any.
	 * @since 09-11-2025
	 */
	public @ApiDescription("Adds records to the existing worksheet starting at the position indicated (0 is first row) and preserves existing formatting if any.") @ApiSince("09-11-2025") void appendWorksheet(@ApiParam(name="name", required=true, allowEmpty=false) String name, @ApiParam(name="list", required=true, allowEmpty=false) DataList list, @ApiParam(name="position", required=true, allowEmpty=false) int position, @ApiParam(name="typeMap", required=false, allowEmpty=true) Data typeMap) throws WorkflowException;
	
	/**
	 * Deletes the worksheet matching name.
	 * 
	 * @since 01-17-2022
	 */
	public @ApiDescription("Deletes the worksheet matching name.") @ApiSince("01-17-2022") void deleteWorksheet(@ApiParam(name="name", required=true, allowEmpty=false) String name) throws WorkflowException;
	
}
