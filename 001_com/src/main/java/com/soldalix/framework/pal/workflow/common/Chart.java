/*
 * Declares the chart contract that workflows see under the API name chart. Callers can read the
 * chart's name and type, set its title, legend, labels and background, and then render it to an
 * ImageFile with toImage. The annotations carry the descriptions and parameter limits shown to
 * workflow authors.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("chart")
public interface Chart {

    @ApiDescription("Returns the name of this chart.")
    @ApiSince("09-08-2008")
    public String getName();

    @ApiDescription("Returns the type of this chart.")
    @ApiSince("09-08-2008")
    public String getType();
    
    
	@ApiDescription("Returns a description of this object.")
	@ApiSince("09-08-2008")
	public String toString();
    
    @ApiDescription("Sets title of this chart")
    @ApiSince("11-11-2009")
    @ApiParams("title")
    void setTitle(String title);
    
    @ApiDescription("Displays legend for the chart if set to true")
    @ApiSince("11-11-2009")
    @ApiParams("show")
    void setShowLegend(boolean show);
    
    @ApiDescription("Renders labels for item values if set to true")
    @ApiSince("11-16-2009")
    @ApiParams("show")
    void setShowLabels(boolean show);

    
    /**
     * The color is given as a string, either a color name or a hex code. This is the only setter
     * here that declares WorkflowException, so callers must handle a checked failure.
     */
    @ApiDescription("Sets background color for chart (e.q. 'blue' or '#FAE5B0')")
    @ApiSince("11-11-2009")
    @ApiParams("color")
    void setBackgroundColor(String color) throws WorkflowException;

    /**
     * The filename is required and may not be empty. Its extension selects png, jpg or gif output.
     * Height comes before width in the parameter list, and their ApiParam limits cap each at 2000.
     */
    @ApiDescription("Renders the chart to an image.  Filename should have an extension of png, jpg, or gif")
	@ApiSince("03-01-2018")
    ImageFile toImage(@ApiParam(name="filename",required=true,allowEmpty=false)String filename, @ApiParam(name="height",max=2000) int height, @ApiParam(name="width",max=2000) int width) throws WorkflowException;
}
