package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Provides an API for accessing and using the Installable Application in a Console, Web or Transaction Context.
 */
@ApiClass("pal")
public interface Pal extends PalInfo {
   /**
    * Returns a description of this object.
    * 
    * @return A text based description of this object.
    */
   @ApiDescription("Returns a description of this object.")
   @ApiSince("04-28-2010")
   public String toString();

   /**
    * Returns the attachments packaged with this pal as a PacketDataList with the columns name,
    * type, filename and location. Images, scripts and automation scripts declare this same column
    * set, so they can be read row by row in the same way. getAttachment(name) and
    * getPdfAttachment(name) are the single-item lookups. Throws WorkflowException if the list
    * cannot be produced.
    */
   @ApiDescription("Returns list of attachments for this pal")
   @ApiSince("04-22-2010")
   @ApiKeys(name = "attachments", columnNames = "name,type,filename,location")
   public PacketDataList getPalAttachments() throws WorkflowException;

   /**
    * Returns the documents packaged with this pal as a PacketDataList. This is the widest resource
    * list: name, description, type, filename, docSize and location. The description and docSize
    * columns appear in no other list on this interface. Throws WorkflowException if the list
    * cannot be produced.
    */
   @ApiDescription("Returns list of documents for this pal")
   @ApiSince("04-22-2010")
   @ApiKeys(name = "documents", columnNames = "name,description,type,filename,docSize,location")
   public PacketDataList getPalDocuments() throws WorkflowException;

   /**
    * Returns the images packaged with this pal as a PacketDataList. Its columns (name, type,
    * filename and location) match those of the attachment list. getImage(name) is the single-item
    * lookup. Throws WorkflowException if the list cannot be produced.
    */
   @ApiDescription("Returns list of images for this pal")
   @ApiSince("04-22-2010")
   @ApiKeys(name = "images", columnNames = "name,type,filename,location")
   public PacketDataList getPalImages() throws WorkflowException;

   /**
    * Returns the styles packaged with this pal as a PacketDataList with the columns name, filename
    * and location. There is no type column, so rows cannot be told apart by type the way
    * attachment or script rows can. getStyle(name) is the single-item lookup. Throws
    * WorkflowException if the list cannot be produced.
    */
   @ApiDescription("Returns list of styles for this pal")
   @ApiSince("04-08-2011")
   @ApiKeys(name = "styles", columnNames = "name,filename,location")
   public PacketDataList getPalStyles() throws WorkflowException;

   /**
    * Returns the scripts packaged with this pal as a PacketDataList with the columns name, type,
    * filename and location. This list is kept separate from getPalAutoScripts, so a given script
    * row is reported by only one of the two methods. getScript(scriptFile) returns the content of
    * a script as a string. Throws WorkflowException if the list cannot be produced.
    */
   @ApiDescription("Returns list of scripts for this pal")
   @ApiSince("08-15-2011")
   @ApiKeys(name = "scripts", columnNames = "name,type,filename,location")
   public PacketDataList getPalScripts() throws WorkflowException;

   /**
    * Returns the emails packaged with this pal as a PacketDataList. Each row carries only name,
    * plainText and location. Unlike the other resource lists, it has neither a type nor a filename
    * column, so code that reads every list by filename will find no such column here.
    * getEmail(name) is the single-item lookup for this resource kind. Throws WorkflowException if
    * the list cannot be produced.
    */
   @ApiDescription("Returns list of emails for this pal")
   @ApiSince("04-08-2011")
   @ApiKeys(name = "emails", columnNames = "name,plainText,location")
   public PacketDataList getPalEmails() throws WorkflowException;

   /**
    * Returns the fragments packaged with this pal as a PacketDataList with the columns name, type
    * and location. There is no filename column, which sets this list apart from attachments,
    * images, scripts and automation scripts. Single fragments are fetched through the
    * purpose-specific getters such as getServiceFragment and getDocumentFragment, or checked with
    * hasFragment. Throws WorkflowException if the list cannot be produced.
    */
   @ApiDescription("Returns list of fragments for this pal")
   @ApiSince("04-22-2010")
   @ApiKeys(name = "fragments", columnNames = "name,type,location")
   public PacketDataList getPalFragments() throws WorkflowException;

   /**
    * Returns the automation scripts packaged with this pal as a PacketDataList. Its columns (name,
    * type, filename and location) are the same as those of getPalScripts. getAutoScript(name) is
    * the single-item lookup and accepts a name with an optional file path. Throws
    * WorkflowException if the list cannot be produced.
    */
   @ApiDescription("Returns list of automation scripts for this pal")
   @ApiSince("03-02-2018")
   @ApiKeys(name = "autoScripts", columnNames = "name,type,filename,location")
   public PacketDataList getPalAutoScripts() throws WorkflowException;

   /**
    * Returns a list of DataSet names are accessible by this Pal.
    * 
    * @return names of datasets accessible by this Pal.
    */
   @ApiDescription("Returns a list of DataSet names are accessible by this Pal.")
   @ApiSince("04-28-2010")
   @ApiKeys(name = "tables", columnNames = "table")
   public DataList getDataSets() throws WorkflowException;

   /**
    * Returns a list of DataView names for this Pal.
    * 
    * @return list of DataView names
    */
   @ApiDescription("Returns a list of DataView names for this Pal.")
   @ApiSince("04-28-2010")
   @ApiKeys(name = "views", columnNames = "name")
   public DataList getDataViews() throws WorkflowException;

   /**
    * Returns an editable, non persistent Data object identified by name. Returns null if no Data object exists.
    * 
    * @param name
    *           The name of the data object.
    * @return The Data object.
    */
   @ApiDescription("Returns an editable, non persistent Data object identified by name.  Returns null if no Data object exists.")
   @ApiParams("name")
   @ApiSince("04-28-2010")
   public Data getData(String name) throws WorkflowException;

   /**
    * Returns the DataList object identified by name. Returns null if no DataList object exists.
    * 
    * @param name
    *           The name of the DataList object.
    * @return The DataList object.
    */
   @ApiDescription("Returns the DataList object identified by name.  Returns null if no DataList object exists.")
   @ApiParams("name")
   @ApiSince("04-28-2010")
   public DataList getDataList(String name) throws WorkflowException;

   /**
    * Returns a list of Data object names defined in this Pal.
    * 
    * @return List of data names.
    */
   @ApiDescription("Returns a list of Data object names defined in this Pal.")
   @ApiSince("04-28-2010")
   @ApiKeys(name = "names", columnNames = "name,location")
   public PacketDataList getDataNames() throws WorkflowException;

   /**
    * Returns a list of DataList object names defined in this Pal.
    * 
    * @return List of DataList names.
    */
   @ApiDescription("Returns a list of DataList object names defined in this Pal.")
   @ApiSince("04-28-2010")
   @ApiKeys(name = "datalists", columnNames = "name,location")
   public PacketDataList getDataLists() throws WorkflowException;

   /**
    * Returns all transaction properties from the Pal as a read-only Data object.
    * 
    * @return Data object.
    */
   @ApiDescription("Returns all transaction properties from the Pal as a read-only Data object.")
   @ApiSince("04-28-2010")
   public Data getTransactionProperties() throws WorkflowException;

   /**
    * Returns all Console User Packet properties from the Pal as a read-only Data object. Changes made to these items are not persisted.
    * 
    * @return Data object.
    */
   @ApiDescription("Returns all Console User Packet properties from the Pal as a read-only Data object.  Changes made to these items are not persisted.")
   @ApiSince("04-28-2010")
   public Data getConsoleUserPacketProperties() throws WorkflowException;

   /**
    * Returns all Console Packet properties from the Pal as a read-only Data object. Changes made to these items are not persisted.
    * 
    * @return Data object.
    */
   @ApiDescription("Returns all Console Packet properties from the Pal as a read-only Data object.  Changes made to these items are not persisted.")
   @ApiSince("04-28-2010")
   public Data getConsolePacketProperties() throws WorkflowException;

   /**
    * Returns Pal attachment as File object.
    * 
    * @param attachment
    *           The name of the attachment.
    * @return The File object.
    */
   @ApiDescription("Returns Pal attachment as File object.")
   @ApiSince("04-28-2010")
   @ApiParams("attachment")
   public File getAttachment(String attachment) throws WorkflowException;

   /**
    * Returns the PalActivationKeyInfo for the Pal.
    * 
    * @return The PalActivationKeyInfo object.
    */
   @ApiDescription("Returns the PalActivationKeyInfo for the Pal.")
   @ApiSince("04-28-2010")
   public PalActivationKeyInfo getActivationKeyInfo() throws WorkflowException;

   /**
    * Returns list of wizards for this pal
    * 
    * @return list of local pal wizards
    */
   @ApiDescription("Returns list of wizards for this pal")
   @ApiSince("07-16-2010")
   @ApiKeys(name = "wizards", columnNames = "name,location")
   public PacketDataList getPalWizards() throws WorkflowException;

   /**
    * Returns the specified fragment with the intention of using it for a ServiceRequest.
    * 
    * @param fragmentName
    *           The name of the fragment.
    * @return The fragment.
    */
   @ApiDescription("Returns the specified fragment with the intention of using it for a ServiceRequest.")
   @ApiSince("08-23-2010")
   public Fragment getServiceFragment(@ApiParam(name = "fragmentName", required = true, allowEmpty = false, silent = true) String fragmentName)
            throws WorkflowException;

   /**
    * Returns the specified fragment with the intention of using it for an export.
    * 
    * @param fragmentName
    *           The name of the fragment.
    * @return The fragment.
    */
   @ApiDescription("Returns the specified fragment with the intention of using it for an export.")
   @ApiSince("08-23-2010")
   public Fragment getExportFragment(@ApiParam(name = "fragmentName", required = true, allowEmpty = false, silent = true) String fragmentName)
            throws WorkflowException;

   /**
    * Returns the specified fragment with the intention of using the fragment in an ajax response.
    * 
    * @param fragmentName
    *           The name of the fragment.
    * @return The fragment.
    */
   @ApiDescription("Returns the specified fragment with the intention of using the fragment in an ajax response.")
   @ApiSince("08-23-2010")
   public Fragment getAjaxFragment(@ApiParam(name = "fragmentName", required = true, allowEmpty = false, silent = true) String fragmentName)
            throws WorkflowException;

   /**
    * Returns the specified fragment with the intention of using the fragment in a document. See Document.addFragment.
    * 
    * @param fragmentName
    *           The name of the fragment.
    * @return The fragment.
    */
   @ApiDescription("Returns the specified fragment with the intention of using the fragment in a document.  See Document.addFragment.")
   @ApiSince("08-23-2010")
   public Fragment getDocumentFragment(@ApiParam(name = "fragmentName", required = true, allowEmpty = false, silent = true) String fragmentName)
            throws WorkflowException;

   /**
    * Returns the specified fragment with the intention of using the fragment for rendering a chart. Presumably the content is SVG. See also
    * Fragment.toImage()
    * 
    * @param fragmentName
    *           The name of the fragment.
    * @return The fragment.
    */
   @ApiDescription("Returns the specified fragment with the intention of using the fragment for rendering a chart.  Presumably the content is SVG.  See also Fragment.toImage()")
   @ApiSince("08-23-2010")
   public Fragment getChartFragment(@ApiParam(name = "fragmentName", required = true, allowEmpty = false, silent = true) String fragmentName)
            throws WorkflowException;

   /**
    * Returns specified head fragment. See Chunk API.
    * 
    * @param fragmentName
    *           The name of the fragment.
    * @return The fragment.
    */
   @ApiDescription("Returns specified head fragment.  See Chunk API.")
   @ApiSince("01-27-2020")
   public Fragment getHeadFragment(@ApiParam(name = "fragmentName", required = true, allowEmpty = false, silent = true) String fragmentName)
            throws WorkflowException;

   /**
    * Returns specified wizard and optionally a specific dialog. This removes all wizard specific tags and returns just the XHTML.
    * 
    * @param name
    *           The name of the wizard.
    * @param dialog
    *           The element ID of the dialog.
    * @param classname
    *           An optional classname to associate with the element ID.
    * @return The Fragment object of the wizard.
    */
   @ApiDescription("Returns specified wizard and optionally a specific dialog.  This removes all wizard specific tags and returns just the XHTML.")
   @ApiSince("01-05-2023")
   public Fragment getWizardFragment(@ApiParam(name = "wizard", required = true, allowEmpty = false, silent = true) String name,
            @ApiParam(name = "dialog") String dialog, @ApiParam(name = "classname") String classname) throws WorkflowException;

   /**
    * Returns true if the specified fragment exists.
    * 
    * @param fragmentName
    *           The name of the fragment.
    * @return True if fragment exists.
    */
   @ApiDescription("Returns true if the specified fragment exists.")
   @ApiSince("08-23-2010")
   public boolean hasFragment(@ApiParam(name = "fragmentName", required = true, allowEmpty = false, silent = true) String fragmentName)
            throws WorkflowException;

   /**
    * Returns true if the specified workflow exists.
    * 
    * @param workflowName
    *           The name of the workflow.
    * @return True if workflow exists.
    */
   @ApiDescription("Returns true if the specified workflow exists.")
   @ApiSince("12-18-2020")
   public boolean hasWorkflow(@ApiParam(name = "workflowName", required = true, allowEmpty = false, silent = true) String workflowName)
            throws WorkflowException;

   /**
    * Returns the specified document as a fragment.
    * 
    * @param documentName
    *           The name of the document.
    * @return The fragment.
    */
   @ApiDescription("Returns the specified document as a fragment.")
   @ApiSince("08-23-2010")
   public Fragment getDocumentAsFragment(@ApiParam(name = "documentName", required = true, allowEmpty = false, silent = true) String documentName)
            throws WorkflowException;

   /**
    * Returns the content of the script file as a string. See Response.addJavascript.
    * 
    * @param scriptFile
    *           The name of the script file.
    * @return The contents of the script.
    */
   @ApiDescription("Returns the content of the script file as a string.  See Response.addJavascript.")
   @ApiSince("11-01-2010")
   public String getScript(@ApiParam(name = "scriptFile", required = true, allowEmpty = false) String scriptFile) throws WorkflowException;

   /**
    * Returns a DataList of all groups this pal is a member of.
    * 
    * @return A list of groups.
    */
   @ApiDescription("Returns a DataList of all groups this pal is a member of.")
   @ApiSince("03-19-2011")
   @ApiKeys(name = "palGroups", columnNames = "name,description")
   public DataList getGroups() throws WorkflowException;

   /**
    * Returns image of this pal as File. Returns null if image with specified name is not available
    * 
    * @param name
    *           name of image resource
    * @return image file or null
    */
   @ApiDescription("Returns image of this pal as File. Returns null if image with specified name is not available")
   @ApiSince("04-04-2011")
   public ImageFile getImage(@ApiParam(name = "name", description = "resource name", required = true, allowEmpty = false) String name)
            throws WorkflowException;

   /**
    * Returns style of this pal as File. Returns null if style with specified name is not available
    * 
    * @param name
    *           resource of style resource
    * @return style file or null
    */
   @ApiDescription("Returns style of this pal as File. Returns null if style with specified name is not available")
   @ApiSince("04-04-2011")
   public File getStyle(@ApiParam(name = "name", description = "resource name", required = true, allowEmpty = false) String name) throws WorkflowException;

   /**
    * Returns pdf document of this pal as File. Returns null if document with specified name is not available is not pdf document
    * 
    * @param name
    *           resource of pdf document resource
    * @return pdf file or null
    */
   @ApiDescription("Returns pdf document of this pal as File. Returns null if document with specified name is not available is not pdf document")
   @ApiSince("06-23-2011")
   public PdfFile getPdfDocument(@ApiParam(name = "name", description = "resource name", required = true, allowEmpty = false) String name)
            throws WorkflowException;

   /**
    * Returns pdf attachment of this pal as a PdfFile, built directly from the attachment's stored content. Unlike getAttachment(name).toPdf(...),
    * this does not route the content through PdfInspector's clean/conversion delta, so repeated calls return byte-identical content.
    * 
    * @param name
    *           resource of pdf attachment resource
    * @return pdf file or null
    */
   @ApiDescription("Returns pdf attachment of this pal as a PdfFile, built directly from the attachment's stored content. Unlike getAttachment(name).toPdf(...), this does not route the content through PdfInspector's clean/conversion delta, so repeated calls return byte-identical content. Returns null if the attachment does not exist or is not a valid pdf document.")
   @ApiSince("09-01-2026")
   public PdfFile getPdfAttachment(@ApiParam(name = "name", description = "attachment name", required = true, allowEmpty = false) String name)
            throws WorkflowException;

   /**
    * Returns document of this pal as File. Returns null if document with specified name is not available
    * 
    * @param name
    *           name of document resource
    * @return document file or null
    */
   @ApiDescription("Returns document of this pal as File. Returns null if document with specified name is not available")
   @ApiSince("04-04-2011")
   public File getDocument(@ApiParam(name = "name", description = "resource name", required = true, allowEmpty = false) String name) throws WorkflowException;

   /**
    * Returns email of this pal as File. Returns null if template with specified name is not available
    * 
    * @param name
    *           email of email resource
    * @return email file or null
    */
   @ApiDescription("Returns email of this pal as File. Returns null if template with specified name is not available")
   @ApiSince("04-04-2011")
   public File getEmail(@ApiParam(name = "name", description = "resource name", required = true, allowEmpty = false) String name) throws WorkflowException;

   /**
    * Returns automated script of this pal as File. Returns null if script with specified name is not available
    * 
    * @param name
    *           script name with optional file path
    * @return script file or null
    */
   @ApiDescription("Returns automated script of this pal as File. Returns null if script with specified name is not available")
   @ApiSince("03-02-2018")
   public File getAutoScript(@ApiParam(name = "name", description = "resource name", required = true, allowEmpty = false) String name)
            throws WorkflowException;

   /**
    * Returns a list of workflow files defined in this Pal.
    * 
    * @return List of workflow names.
    */
   @ApiDescription("Returns a list of workflow files defined in this Pal.")
   @ApiSince("04-18-2011")
   @ApiKeys(name = "workflows", columnNames = "name,location,default,type,filename")
   public PacketDataList getPalWorkflows() throws WorkflowException;

   /**
    * Returns the Readme for this Pal or null if there is not one. This method does not chain or inherit the Readme content from elsewhere.
    * 
    * @return The readme content.
    */
   @ApiDescription("Returns the Readme for this Pal or null if there is not one.  This method does not chain or inherit the Readme content from elsewhere.")
   @ApiSince("05-24-2011")
   public String getReadme() throws WorkflowException;

   /**
    * Returns release notes for this pal
    * 
    * @return A list of release notes
    */
   @ApiDescription("Returns release notes for this pal")
   @ApiSince("12-01-2011")
   @ApiKeys(name = "releaseNotes", columnNames = "timestamp,developer,notes")
   public DataList getReleaseNotes() throws WorkflowException;

   /**
    * Returns a list of Page object names defined in this Pal.
    * 
    * @return List of page names.
    */
   @ApiDescription("Returns a list of Page object names defined in this Pal.")
   @ApiSince("01-26-2016")
   @ApiKeys(name = "pages", columnNames = "name,location,default,type")
   public PacketDataList getPalPages() throws WorkflowException;

   /**
    * Returns a Render object for the given page.
    * 
    * @param name
    *           The name of the page.
    * @return The Render object.
    */
   @ApiDescription("Returns a Render object for the given page.")
   @ApiSince("08-07-2015")
   public Render getPage(@ApiParam(name = "page", required = true, allowEmpty = false) String name) throws WorkflowException;

   /**
    * Returns the logo, if any, associated with this pal.
    */
   @ApiDescription("Returns the logo, if any, associated with this pal.")
   @ApiSince("05-15-2023")
   public ImageFile getLogo() throws WorkflowException;
}
