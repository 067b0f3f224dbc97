/*
 * Manages an enterprise's logos through the API class "logoManager", marked as a system API.
 * addLogo returns the new logo's ID, which the other operations take as their id parameter,
 * checked by the LOGO validator.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

@ApiClass("logoManager")
@ApiSystem
public interface InternalLogoManager
{
    /**
     * Must stay equal to the ApiCriteria literal on getLogos.
     */
    @ApiDescription("System table name")
    @ApiSince("03-02-2010")
    public static final String Logos = "Logos";

    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("03-02-2010")
    public String toString();

    @ApiDescription("Returns a list of logos for this enterprise.")
    @ApiSince("03-02-2010")
    @ApiCriteria("Logos")
    public SystemDataView getLogos() throws WorkflowException;

    /**
     * The Java parameter bActive is exposed as the API parameter "active", which declares no
     * required flag.
     */
    @ApiDescription("Sets the active flag for the specified logo.")
    @ApiSince("04-05-2010")
    public boolean setLogoActive(
        @ApiParam(name="id", required=true, allowEmpty=false, validator=ValidatorType.LOGO, silent=false)
        String logoId,
        @ApiParam(name="active")
        boolean bActive) throws WorkflowException;

    @ApiDescription("Deletes the specified logo.")
    @ApiSince("04-05-2010")
    public boolean deleteLogo(
        @ApiParam(name="id", required=true, allowEmpty=false, validator=ValidatorType.LOGO, silent=false)
        String logoId) throws WorkflowException;

    /**
     * The returned ID is what setLogoActive, deleteLogo and getLogo expect. For example, a 275 by
     * 80 image passes the size rule, while a 276 by 80 image does not, unless it is a favicon.ico.
     */
    @ApiDescription("Creates a logo and returns the id of the logo.  " +
                    "Image dimensions must be exactly 275px wide by 80px high, unless the image is a favicon.ico")
    @ApiSince("09-22-2015")
    public String addLogo(
        @ApiParam(name="name", required=true, allowEmpty=false, max=255)
        String name,
        @ApiParam(name="file", required=true, allowEmpty=false)
        ImageFile file
        ) throws WorkflowException;

    /**
     * The content comes back base64-encoded inside Data, so it is about a third larger than the
     * raw image.
     */
    @ApiDescription("Returns information on the specified logo including the content as base64.")
    @ApiSince("09-22-2015")
    public Data getLogo(
        @ApiParam(name="id", required=true, allowEmpty=false, validator=ValidatorType.LOGO, silent=false)
        String logoId
    ) throws WorkflowException;

}
