/*
 * Declares a QR helper with two operations: read takes an ImageFile and returns the encoded data
 * as a String, and writeUrl builds a new ImageFile from a URL.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * This interface is used for reading qrCodes from an image file and writing qrCodes.
 */
@ApiClass( "qrUtil" )
public interface QRUtil {
	/**
	 * Serves only to attach API annotations, because Object already supplies toString.
	 */
	@Override
	@ApiSince("01-26-2017")
	@ApiDescription( "Returns a description of this object." )
	public String toString();

	@ApiSince("01-26-2017")
	@ApiDescription( "Reads the QR data from the image file" )
	public String read( @ApiParam(name="imageFile", required=true, allowEmpty=false) ImageFile imageFile )
		throws WorkflowException;

	/**
	 * width is marked required with a max of 2000, and there is no height parameter.
	 */
	@ApiSince("01-26-2017")
	@ApiDescription( "Creates a QR image from the url." )
	public ImageFile writeUrl( @ApiParam(name="url", required=true, allowEmpty=false) String url,
							   @ApiParam(name="width", required=true, allowEmpty=false, max=2000) int width )
		throws WorkflowException;
}  // end of public interface QRUtil
//======================================================================
