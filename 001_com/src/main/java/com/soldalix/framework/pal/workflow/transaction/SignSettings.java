package com.soldalix.framework.pal.workflow.transaction;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * The SignSettings object is used to define the signature and initials viewer behavior on the document signer.
 * @since 06.09.2010
 */
@ApiClass("signSettings")
public interface SignSettings {
	
	/**
	 * Enables custom background image for signature. Signature for profile will be painted over
	 * background image in position specified with top and left coordinate
	 * @since 06.09.2010
	 */
	@ApiDescription("Enables custom background image for signature. Signature for profile will be painted over "+
	                "background image in position specified with top and left coordinate")
	@ApiSince("06-09-2010")
	public void setSignatureBackground(@ApiParam(name="image",description="name of image",required=true,allowEmpty=false) String image,
										@ApiParam(name="top",description="signature top coordinate") int top,
										@ApiParam(name="left",description="signature left coordinate") int left) throws WorkflowException;
	
	/**
	 * Sets position for audit name string on custom signature.
	 * @since 06.09.2010
	 */
	@ApiDescription("Sets position for audit name string on custom signature.")
	@ApiSince("06-09-2010")
	public void setAuditNamePosition(@ApiParam(name="top", description="top coordinate") int top,
									 @ApiParam(name="left", description="left coordinate") int left) throws WorkflowException;
	
	/**
	 * Enables or disables audit name string on signature
	 * @since 06.09.2010
	 */
	@ApiDescription("Enables or disables audit name string on signature")
	@ApiSince("06-09-2010")
	public void setAuditNameEnabled(@ApiParam(name="enabled", description="if true, audit name string will be displayed on " +
															  "signature") boolean enabled);
	
	/**
	 * Enables custom background image for signature. Signature for profile will be painted over
	 * background image in position specified with top and left coordinate
	 * @since 06.09.2010
	 */
	@ApiDescription("Enables custom background image for signature. Signature for profile will be painted over "+
	                "background image in position specified with top and left coordinate")
	@ApiSince("06-09-2010")
	public void setInitialBackground(@ApiParam(name="image",description="name of image",required=true,allowEmpty=false) String image,
									 @ApiParam(name="top",description="initials top coordinate") int top,
									 @ApiParam(name="left",description="initials left coordinate") int left) throws WorkflowException;

}
