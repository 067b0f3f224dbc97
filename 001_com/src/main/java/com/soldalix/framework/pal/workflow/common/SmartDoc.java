/*
 * Models one smart doc: its identity fields (id, name, description, category, status), an original
 * file and a PDF held apart, a sprite image built from the PDF pages, a coordinate map for that
 * sprite, and a Layer payload. Layer edits are read-modify-write: getLayer or createEmptyLayer
 * hands out a Payload, and only a later setLayer call stores it. On the PDF side, createPdfSprite
 * replaces any sprite, getPdfSprite and getSpriteMap read it, and getPageCount reports the PDF's
 * pages. The plain getters declare no exception, while the data, file, layer and setter operations
 * declare WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value="smartDoc", description="Provides functionality for working with a SmartDoc.")
public interface SmartDoc
{
    @ApiDescription(value="Returns a description of this object.")
    @ApiSince(value="06-28-2012")
    public String toString();
    
    @ApiDescription(value="Returns the ID of this smart doc.")
    @ApiSince(value="06-28-2012")
    public String getId();
    
    @ApiDescription(value="Returns the name of this smart doc.")
    @ApiSince(value="06-28-2012")
    public String getName();
    
    @ApiDescription(value="Returns the description of this smart doc.")
    @ApiSince(value="06-28-2012")
    public String getDescription();
    
    @ApiDescription(value="Returns the category of this smart doc.")
    @ApiSince(value="06-28-2012")
    public String getCategory();
    
    @ApiDescription(value="Returns information about the smart doc including details on sprit and the PDF (pageCount).")
    @ApiSince(value="06-28-2012")
    public Data getData() throws WorkflowException;
    
    @ApiDescription(value="Returns the sprite image for the PDF if one exists.")
    @ApiSince(value="06-28-2012")
    public ImageFile getPdfSprite() throws WorkflowException;
    
    /**
     * spacing and padding carry a declared max of 255. The 0 to 0.20 range for scale appears only
     * in its description text, so nothing in the parameter metadata bounds it. Because this call
     * replaces any existing sprite, a sprite map read earlier may no longer match the new image.
     */
    @ApiDescription(value="Creates (destroys any existing) a sprite image for the PDF.")
    @ApiSince(value="06-28-2012")
    public ImageFile createPdfSprite(@ApiParam(name="spacing",description="Spacing in px between pages.",max=255) int spacing,
                                     @ApiParam(name="padding",description="Padding in px around pages.",max=255) int padding,
                                     @ApiParam(name="scale",description="Scale should be between 0 and .20.") float scale,
                                     @ApiParam(name="horizontal",description="If true, sprite will be horizontal, else vertical") boolean horizontal,
                                     @ApiParam(name="includePageNumbers",description="If true, page numbers will be added.") boolean includePageNumbers) throws WorkflowException;
    
    /**
     * getOriginal and getPdf can both return null, so callers check the result before reading
     * content.
     */
    @ApiDescription(value="Returns the content of the original file, which might be null.")
    @ApiSince(value="06-28-2012")
    public File getOriginal() throws WorkflowException;
    
    @ApiDescription(value="Returns the content of the PDF file, which might be null.")
    @ApiSince(value="06-28-2012")
    public PdfFile getPdf() throws WorkflowException;
    
    /**
     * setOriginal and setPdf both use the FILE validator and are required and non-empty. The
     * original and the PDF are stored separately, each with its own setter and delete method.
     */
    @ApiDescription(value="Sets the content of the original file.  Do not set the original file as a PDF.")
    @ApiSince(value="06-28-2012")
    public void setOriginal(@ApiParam(name="file",validator=ValidatorType.FILE,required=true,allowEmpty=false) File file) throws WorkflowException;
    
    @ApiDescription(value="Sets the content of the PDF.")
    @ApiSince(value="06-28-2012")
    public void setPdf(@ApiParam(name="pdf",validator=ValidatorType.FILE,required=true,allowEmpty=false) PdfFile pdf) throws WorkflowException;
    
    @ApiDescription(value="Deletes the original")
    @ApiSince(value="06-28-2012")
    public void deleteOriginal() throws WorkflowException;
    
    @ApiDescription(value="Deletes the PDF.")
    @ApiSince(value="06-28-2012")
    public void deletePdf() throws WorkflowException;
    
    @ApiDescription(value="Returns the Layer.  Changes are not persistent.  Use setLayer to save changes.")
    @ApiSince(value="06-28-2012")
    public Payload getLayer() throws WorkflowException;
    
    @ApiDescription(value="Sets the Layer.")
    @ApiSince(value="06-28-2012")
    public void setLayer(@ApiParam(name="payload",required=true,allowEmpty=false) Payload payload ) throws WorkflowException;
    
    @ApiDescription(value="Creates a new empty Layer.  Changes are not persistent.  Use setLayer to save changes.")
    @ApiSince(value="06-28-2012")
    public Payload createEmptyLayer() throws WorkflowException;
    
    /**
     * The ApiKeys columns give each row of the returned DataList a page number, a coords value and
     * a left, top, height and width box. These are the values an HTML image map area needs to link
     * a region of the sprite to its page.
     */
    @ApiDescription(value="Returns a DataList containing sprite coordinate information that can be used to create an HTML image map for the sprite.")
    @ApiSince(value="10-30-2012")
    @ApiKeys(name="map",columnNames="page,coords,left,top,height,width")
    public DataList getSpriteMap(@ApiParam(name="name",required=true) String name) throws WorkflowException;
    
    @ApiDescription(value="Returns the status of this smart doc.")
    @ApiSince(value="11-01-2012")
    public String getStatus();
    
    /**
     * status is capped at 80 characters but is not marked required. setName, setDescription and
     * setCategory are required, non-empty and capped at 80. These are the same limits that
     * createPrivateSmartDoc and createPalSmartDoc put on those fields.
     */
    @ApiDescription(value="Sets the status of this smart doc.")
    @ApiSince(value="11-01-2012")
    public void setStatus(@ApiParam(name="status",max=80) String status ) throws WorkflowException;
    
    @ApiDescription(value="Sets the name of this smart doc.")
    @ApiSince(value="07-07-2020")
    public void setName(@ApiParam(name="name",max=80,required=true,allowEmpty=false) String name ) throws WorkflowException;
    
    @ApiDescription(value="Sets the description of this smart doc.")
    @ApiSince(value="07-07-2020")
    public void setDescription(@ApiParam(name="description",max=80,required=true,allowEmpty=false) String description ) throws WorkflowException;
    
    @ApiDescription(value="Sets the category of this smart doc.")
    @ApiSince(value="07-07-2020")
    public void setCategory(@ApiParam(name="category",max=80,required=true,allowEmpty=false) String category ) throws WorkflowException;
    
    /**
     * Unlike getData, which also reports the page count, this method declares no
     * WorkflowException.
     */
    @ApiDescription(value="Returns the number of pages in the PDF.")
    @ApiSince(value="11-01-2012")
    public int getPageCount();
}
