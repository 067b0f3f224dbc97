/*
 * Declares the configuration of a progressive web app entry for a pal: the session-expiry url, the
 * workflow and default action, the manifest, the enabled flag, the scope and per-device
 * registration. Each setter pairs with a getter of the same name. createManifest builds the
 * manifest from a Payload, and getManifestLink then supplies the link to put in the page. The
 * device methods take no id and act on whichever device is active in the current request.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Payload;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * The PWA interface is a part of the Pal Workflow API. It is used for controlling PWA configuration.
 * 
 */
@ApiClass("pwa")
public interface PWA {
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("10-14-2021")
	String toString();

	
	/**
	 * expiredUrl is capped at 255 characters but, unlike workflow and action, is not marked
	 * required or non-empty.
	 */
	@ApiDescription("Sets the url to use when a session is expired.")
	@ApiSince("10-14-2021")
	void setExpiredUrl(@ApiParam(name = "expiredUrl", max = 255) final String expiredUrl) throws WorkflowException;

	@ApiDescription("Returns the url for session expiration.")
	@ApiSince("10-14-2021")
	String getExpiredUrl() throws WorkflowException;
	
	/**
	 * The annotation requires a non-empty workflow of at most 50 characters. setAction below
	 * applies the same rules with a limit of 30.
	 */
	@ApiDescription("Sets the console workflow to use.")
	@ApiSince("10-14-2021")
	void setWorkflow(@ApiParam(name = "workflow", allowEmpty = false, required = true, max = 50) final String workflow) throws WorkflowException;

	@ApiDescription("Returns the console workflow.")
	@ApiSince("10-14-2021")
	String getWorkflow() throws WorkflowException;

	@ApiDescription("Sets the default action.")
	@ApiSince("10-14-2021")
	void setAction(@ApiParam(name = "action", allowEmpty = false, required = true, max = 30) final String action) throws WorkflowException;

	@ApiDescription("Returns the default action.")
	@ApiSince("10-14-2021")
	String getAction() throws WorkflowException;
	
	@ApiDescription("Creates the manifest the payload provided.")
	@ApiSince("10-14-2021")
	void createManifest(@ApiParam(name="payload")final Payload payload) throws WorkflowException;

	@ApiDescription("Returns the manifest URL. This returns a unique manifest URL that should be used in the manifest link tag.")
	@ApiSince("10-14-2021")
	String getManifestLink() throws WorkflowException;
	
	/**
	 * isEnabled declares no exception, unlike setEnabled, so reading the flag cannot fail with
	 * WorkflowException.
	 */
	@ApiDescription("Returns true if enabled.")
	@ApiSince("10-14-2021")
	boolean isEnabled();
	
	@ApiDescription("Sets whether this is enabled.  If not enabled, the user cannot access this pal from the installation without logging in.")
	@ApiSince("10-14-2021")
	void setEnabled(@ApiParam(name = "enabled", required = true, allowEmpty=false) final boolean enabled) throws WorkflowException;
	
	@ApiDescription("Returns the scope of this PWA")
	@ApiSince("10-14-2021")
	String getScope() throws WorkflowException;
	
	/**
	 * addDevice, removeDevice and hasDevice take no argument and work together on the same active
	 * device. After addDevice, hasDevice answers for that device until removeDevice is called.
	 */
	@ApiDescription("Adds the active device to the PWA")
	@ApiSince("12-09-2021")
	void addDevice() throws WorkflowException;
	
	@ApiDescription("Removes the active device from the PWA")
	@ApiSince("12-09-2021")
	void removeDevice() throws WorkflowException;

	@ApiDescription("Returns true if this device is registered with the PWA")
	@ApiSince("12-09-2021")
	boolean hasDevice() throws WorkflowException;
	
}
