package com.soldalix.framework.pal.workflow.transaction;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.DisplaySettings;
import com.soldalix.framework.pal.workflow.common.File;
import com.soldalix.framework.pal.workflow.common.PacketDataList;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

import java.util.Date;

/**
 * Interface for a Pal Attachment.  See each method &quot;since&quot; date attribute to understand
 * in version of the platform the method was introduced.
 * 
 */
@ApiClass("Attachment")
public interface Attachment
{
	/**
	 * Returns a description of this object.
	 */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("11-18-08")
	String toString();
	/**
	 * Returns the id of this attachment
	 */
	@ApiDescription("Returns the id of this attachment")
	@ApiSince("08-19-09")
	String getId();
	/**
	 * Returns the name of this attachment
	 */
	@ApiDescription("Returns the name of this attachment")
	@ApiSince("11-18-08")
	String getName();
	/**
	 * Sets the name of this attachment
	 */
	@ApiDescription("Sets the name of this attachment")
	@ApiParams("name")
	@ApiSince("09-09-09")
	void setName(String name) throws WorkflowException;
	/**
	 * Returns the description of this attachment
	 */
	@ApiDescription("Returns the description of this attachment")
	@ApiSince("11-18-08")
	String getDescription();
	/**
	 * Sets the description of this attachment
	 */
	@ApiDescription("Sets the description of this attachment")
	@ApiParams("description")
	@ApiSince("09-09-09")
	void setDescription(String description) throws WorkflowException;
	/**
	 * Returns the content type of this attachment
	 */
	@ApiDescription("Returns the content type of this attachment")
	@ApiSince("11-18-08")
	String getContentType();
	/**
	 * Returns the size of this attachment in KB
	 */
	@ApiDescription("Returns the size of this attachment in KB")
	@ApiSince("11-18-08")
	int getFileSize();
	/**
	 * Returns true if the content supports conversion to PDF.
	 */
	@ApiDescription("Returns true if the content supports conversion to PDF.")
	@ApiSince("01-28-09")
	boolean isPdfConversionSupported();
	/**
	 * Returns the DisplaySettings for this Attachment
	 */
	@ApiDescription("Returns the DisplaySettings for this Attachment")
	@ApiSince("03-06-09")
	DisplaySettings getDisplaySettings();
	/**
	 * Returns creator name for this Attachment
	 */
	@ApiDescription("Returns creator name for this Attachment")
	@ApiSince("09-08-09")
	String getCreator();
	/**
	 * Returns last modification time stamp for this Attachment
	 */
	@ApiDescription("Returns last modification time stamp for this Attachment")
	@ApiSince("09-08-09")
	Date getLastModifiedDate();
	/**
	 * Returns last modifier name for this Attachment
	 */
	@ApiDescription("Returns last modifier name for this Attachment")
	@ApiSince("09-08-09")
	String getLastModifier();
	/**
	 * Returns true if this attachment can be converted to HTML.  Currently supported: doc, docx, rtf, odt.
	 */
	@ApiDescription("Returns true if this attachment can be converted to HTML.  Currently supported: doc, docx, rtf, odt.")
	@ApiSince("09-08-09")
	boolean isHTMLConversionSupported();
	/**
	 * Returns true if this attachment is successfully updated with the file content.
	 */
	@ApiDescription("Returns true if this attachment is successfully updated with the file content.")
	@ApiSince("01-07-2010")
	@ApiParams("file")
	boolean updateContent(File file) throws WorkflowException;
	/**
	 * Returns true if this attachment can be converted to a DataList
	 */
	@ApiDescription("Returns true if this attachment can be converted to a DataList")
	@ApiSince("01-14-2010")
	boolean isDataListSupported();
	/**
	 * Creates a non persistent PacketDataList from the contents of this attachment.
	 * The contents must support DataList conversion (currently .csv and .xls)
	 */
	@ApiDescription("Creates a non persistent PacketDataList from the contents of this attachment."
			+ "  The contents must support DataList conversion (currently .csv and .xls)")
	@ApiParams("name")
	@ApiSince("01-14-2010")
	PacketDataList toDataList(String name) throws WorkflowException;
	/**
	 * Returns true if this attachment was checked for viruses or macros and contains none.
	 */
	@ApiDescription("Returns true if this attachment was checked for viruses or macros and contains none.")
	@ApiSince("02-23-2010")
	boolean isClean();
	/**
	 * Returns file name for this attachment
	 */
	@ApiDescription("Returns file name for this attachment")
	@ApiSince("03-31-2010")
	String getFilename();
	/**
	 * Returns file extension for this attachment
	 */
	@ApiDescription("Returns file extension for this attachment")
	@ApiSince("03-31-2010")
	String getFileExtension();
	/**
	 * Returns contents of this attachment as file object
	 */
	@ApiDescription("Returns contents of this attachment as file object")
	@ApiSince("05-10-2011")
	File toFile() throws WorkflowException;
}
