/*
 * Extends DataResponse with three ways to export the current rendered state. Two PDF forms differ
 * in whether signatures and input fields are kept, and the third produces an image of a requested
 * size. Each method takes an output file name, returns a file object and may throw
 * WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

// ----------------------------------------------------------------------

/**
 * This base interface provides a definition of the roles and responsibilities
 * of a DataResponse containing rendered pdf data.
 *
 */
@ApiClass( "render" )
public
interface Render extends DataResponse {

    /**
     * Redeclared only to carry API annotations, since every object inherits toString from Object.
     */
    @Override
    @ApiSince("08-07-2015")
    @ApiDescription( "Returns a description of this object." )
    public String toString();

	@ApiSince( "11-02-2010" )
	@ApiDescription( "Creates PDF file. File will reflect current Render state. Further modifications of Render will not have effect on file contents." )
	public PdfFile toPdf( @ApiParam(name="fileName", allowEmpty=false, required=true, description="file name") String fileName ) throws WorkflowException;

	@ApiSince( "08-11-2016" )
	@ApiDescription( "Creates PDF file, preserving signatures and input fields. File will reflect current Render state. Further modifications of Render will not have effect on file contents." )
	public PdfFile toDocumentPdf( @ApiParam(name="fileName", allowEmpty=false, required=true, description="file name") String fileName ) throws WorkflowException;

    /**
     * width and height each declare a max of 5120, so the largest allowed image is 5120 by 5120,
     * which is 26,214,400 pixels.
     */
    @ApiSince("05-11-2018")
	@ApiDescription( "Renders this page into an image file.  Currently, only PNG format is supported." )
	public ImageFile toImage(
            @ApiParam(name="filename", description="file name", required=true, allowEmpty=false) String filename,
            @ApiParam(name="width", required=true, description="image width", max = 5120) int width,
            @ApiParam(name="height", required=true, description="image height", max = 5120) int height
    ) throws WorkflowException;
}   // end of public interface Render

//======================================================================
