package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * Listed in the API as systemManager and marked as a system API. The setters only stage values;
 * nothing is saved until commit() is called.
 */
@ApiClass("systemManager")
@ApiSystem
public interface InternalCloudDomain {
	/**
	 * Returns a description of this object
	 */
	@ApiDescription("Returns a description of this object")
	@ApiSince("04-03-2021")
	public String toString();


	/**
	 * Takes the id of a logo, not image content. getLogo returns that same id.
	 */
	@ApiDescription("Sets the logo.")
	@ApiSince("04-03-2021")
	public void setLogo(@ApiParam(name="logoId") String logoId) throws WorkflowException;

	@ApiDescription("Gets the logo id.")
	@ApiSince("04-03-2021")
	public String getLogo() throws WorkflowException;


	/**
	 * The API exposes this parameter as logoId, not iconId. Callers that pass parameters by name
	 * must use logoId.
	 */
	@ApiDescription("Sets the browser window favicon.")
	@ApiSince("04-03-2021")
	public void setIcon(@ApiParam(name="logoId") String iconId) throws WorkflowException;

	@ApiDescription("Gets the browser window favicon logoid.")
	@ApiSince("04-03-2021")
	public String getIcon() throws WorkflowException;

	@ApiDescription("Sets the logout URL.")
	@ApiSince("04-03-2021")
	public void setLogout(@ApiParam(name="logoutUrl") String logoutUrl) throws WorkflowException;

	@ApiDescription("Gets the logout URL.")
	@ApiSince("04-03-2021")
	public String getLogout() throws WorkflowException;


	@ApiDescription("Sets the cancel URL.")
	@ApiSince("04-03-2021")
	public void setCancel(@ApiParam(name="cancelUrl") String cancelUrl) throws WorkflowException;

	@ApiDescription("Gets the cancel URL.")
	@ApiSince("04-03-2021")
	public String getCancel() throws WorkflowException;

	/**
	 * The API caps the title at 80 characters.
	 */
	@ApiDescription("Sets the title.")
	@ApiSince("04-03-2021")
	public void setTitle(@ApiParam(max=80, name="title") String title) throws WorkflowException;

	@ApiDescription("Gets the title.")
	@ApiSince("04-03-2021")
	public String getTitle() throws WorkflowException;


	/**
	 * The API caps the stylesheet text at 6000 characters, so a larger stylesheet must be trimmed
	 * before it is passed in.
	 */
	@ApiDescription("Sets the dynamic css.")
	@ApiSince("04-03-2021")
	public void setDynamicCss(@ApiParam(max=6000, name="css") String css) throws WorkflowException;

	@ApiDescription("Gets the dynamic css.")
	@ApiSince("04-03-2021")
	public String getDynamicCss() throws WorkflowException;

	/**
	 * palId must pass the PAL validator, so it must be a Pal ID and not a name.
	 */
	@ApiDescription("Sets the desktop pal.")
	@ApiSince("04-03-2021")
	public void setDesktopPal(@ApiParam(validator=ValidatorType.PAL, name="palId") String palId) throws WorkflowException;

	@ApiDescription("Gets the desktop pal.")
	@ApiSince("04-03-2021")
	public String getDesktopPal() throws WorkflowException;


	/**
	 * Returns all properties of this CloudDomain.
	 */
	@ApiDescription("Returns all properties of this CloudDomain.")
	@ApiSince("04-03-2021")
	public Data getData() throws WorkflowException;


	/**
	 * Saves all pending changes to this CloudDomain.
	 */
	@ApiDescription("Saves all pending changes to this CloudDomain.")
	@ApiSince("04-03-2021")
	public void commit() throws WorkflowException;

	/**
	 * Sets the 'From' information for any system emails triggered from this cloud domain, over-writing the default provided by the system.
	 * This functionality requires the email SMTP server to be configued for support and the email setting being used must allow alias
	 * sending. Pass null to remove these settings.
	 * @param name sender name
	 * @param address sender email
	 */
	@ApiDescription("Sets the 'From' information for any system emails triggered from this cloud domain,"
			+ " over-writing the default provided by the system.  This functionality requires the email SMTP server to be"
			+ " configued for support and the email setting being used must allow alias sending.  Pass null to remove these"
			+ " settings.")
	@ApiSince("02-10-2022")
	public void setFromAlias(@ApiParam(max=100, name="name", description="sender name") String name, @ApiParam(max=100, name="address", description="sender email") String address)
			throws WorkflowException;
}
