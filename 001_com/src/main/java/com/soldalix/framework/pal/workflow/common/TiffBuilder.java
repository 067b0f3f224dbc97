/*
 * Declares a fluent builder that collects TIFF output settings and then produces a File. Each
 * setter, rotate and reset return the builder, so calls can be chained. Settings stay in place
 * until reset, and build is the final call that renders the result.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Builder defining TIFF settings.
 */
@ApiClass(value="tiffBuilder",description="Builder defining TIFF settings.")
public interface TiffBuilder
{
	@ApiDescription("Returns a description of this object.")
	@ApiSince("01-28-2013")
	public String toString();
	
	@ApiSince("01-28-2013")
	@ApiDescription("Set the name of the file.")
	public TiffBuilder setFilename(@ApiParam(name="tiffFile",description="Name of the resulting TIFF file",required=true,allowEmpty=false)String tiffFile);

	@ApiSince("02-01-2013")
	@ApiDescription("Rotates this image by an angle provided in degrees. Image rotated clockwise if angle is a positive number and counter-clockwise if angle is a negative number")
	public TiffBuilder rotate(@ApiParam(name="degrees",required=true, allowEmpty=false,max=360)float degrees);

	@ApiSince("01-28-2013")
	@ApiDescription("Sets the DPI of the file.")
	public TiffBuilder setDPI(@ApiParam(name="dpi",description="DPI (dots per inch) of the resulting TIFF file. Max 300.",required=true,allowEmpty=false, max=300)int dpi);

	@ApiSince("01-28-2013")
	@ApiDescription("Sets the compression.")
	public TiffBuilder setCompression(@ApiParam(name="compression",required=true,allowEmpty=false,allowedValues={"LZW","CCITT RLE","CCITT T.6","CCITT T.4","JPEG","ZLib","PackBits","Deflate"}) String compression);
	
	@ApiSince("01-28-2013")
	@ApiDescription("Sets byte order to little endian.")	
	public TiffBuilder setLittleEndian(@ApiParam(name="littleEndian")boolean littleEndian);

	@ApiSince("01-28-2013")
	@ApiDescription("Sets grayscale.")	
	public TiffBuilder setGrayscale(@ApiParam(name="grayscale")boolean grayscale);

	@ApiSince("01-28-2013")
	@ApiDescription("Resets all settings")
	public TiffBuilder reset();

	@ApiSince("01-28-2013")
	@ApiDescription("Creates a multi-page TIFF image. Underlying PDF page count is restricted by the cloud max pdf page count")
	public File build() throws WorkflowException;
}
