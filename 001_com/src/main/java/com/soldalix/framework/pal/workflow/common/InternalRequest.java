package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * This interface allows access to information about what caused the Workflow to
 * be called.
 */
@ApiClass("irequest")
public abstract interface InternalRequest {
    /**
     * Returns a description of this object.
     * 
     * @return The description of this object.
     */
    @ApiDescription("Returns a description of this object.")
    @ApiSince("08-29-2009")
    public String toString();

    /**
     * Returns the invite code passed from the web module, if any.
     * 
     * @return invite code (or null)
     */
    @ApiDescription("Returns the invite code passed from the web module, if any.")
    @ApiSince("08-29-2009")
    public String getInviteCode();

    /**
     * Sets the invite code for use on subsequent calls.
     *
     * @param inviteCode to validate
     * @throws WorkflowException
     */
    @ApiDescription("Sets the invite code for use on subsequent calls.")
    @ApiSince("08-29-2009")
    @ApiParams("inviteCode")
    public void setInviteCode(String inviteCode) throws WorkflowException;

    /**
     * Returns the product id passed from Console or web module.
     * 
     * @return product id (or null)
     */
    @ApiDescription("Returns the product id passed from Console or web module.")
    @ApiSince("08-29-2009")
    public String getProductId();

    /**
     * Returns the store id passed from Console or web module.
     * 
     * @return store id (or null)
     */
    @ApiDescription("Returns the store id passed from Console or web module.")
    @ApiSince("08-29-2009")
    public String getStoreId();

    /**
     * Returns the pal id passed from Console or web module.
     * 
     * @return pal id (or null)
     */
    @ApiDescription("Returns the pal id passed from Console or web module.")
    @ApiSince("08-29-2009")
    public String getPalId();

    /**
     * Returns the stored profileId.
     * 
     * @return profileId
     */
    @ApiDescription("Returns the stored profileId.")
    @ApiSince("08-29-2009")
    public String getProfileId();

    /**
     * Stores the productId for subsequent calls.
     * 
     * @param productId
     * @throws WorkflowException
     */
    @ApiDescription("Stores the productId for subsequent calls.")
    @ApiSince("09-09-2009")
    @ApiParams("productId")
    public void setProductId(String productId) throws WorkflowException;

    /**
     * Stores the profileId for subsequent calls.
     * 
     * @param profileId
     * @throws WorkflowException
     */
    @ApiDescription("Stores the profileId for subsequent calls.")
    @ApiSince("09-09-2009")
    @ApiParams("profileId")
    public void setProfileId(String profileId) throws WorkflowException;

    /**
     * Stores the palId for subsequent calls.
     * 
     * @param palId
     * @throws WorkflowException
     */
    @ApiDescription("Stores the palId for subsequent calls.")
    @ApiSince("09-09-2009")
    @ApiParams("palId")
    public void setPalId(String palId) throws WorkflowException;

    /**
     * Stores the storeId for subsequent calls.
     * 
     * @param storeId
     * @throws WorkflowException
     */
    @ApiDescription("Stores the storeId for subsequent calls.")
    @ApiSince("09-09-2009")
    @ApiParams("storeId")
    public void setStoreId(String storeId) throws WorkflowException;

    /**
     * Returns true if the request originated from a web pal that is running
     * embedded in an installer.
     * 
     * @return True if the request originated from a web pal installer.
     */
    @ApiDescription("Returns true if the request originated from a web pal that is running embedded in an installer.")
    @ApiSince("08-29-2009")
    public boolean isIntegrated();

    /**
     * Returns the Pal ID, if any of the pal that called this system pal.
     * 
     * @return Pal Id of caller (or empty or null)
     */
    @ApiDescription("Returns the Pal ID, if any of the pal that called this system pal.")
    @ApiSince("10-05-2009")
    public String getCallerPalId();

    /**
     * Returns the Action, if any of the pal that called this system pal. See
     * getCallerPalId.
     * 
     * @return action of caller (or empty or null)
     */
    @ApiDescription("Returns the action to return, if any of the pal that called this system pal.")
    @ApiSince("10-05-2009")
    public String getCallerPalAction();

    /**
     * Returns the Workflow, if any of the pal that called this system pal. See
     * getCallerPalId.
     * 
     * @return workflow of caller (or empty or null)
     */
    @ApiDescription("Returns the workflow to run, if any of the pal that called this system pal.")
    @ApiSince("10-05-2009")
    public String getCallerPalWorkflow();

    /**
     * Returns the enterprise associated with this Enterprise Registration or
     * Enterprise Profile.
     * 
     * @return Enterprise or null.
     * @throws WorkflowException
     */
    @ApiDescription("Returns the enterprise associated with this Enterprise Registration or Enterprise Profile.")
    @ApiSince("10-21-2009")
    public InternalEnterprise getAssociatedEnterprise() throws WorkflowException;

    /**
     * Returns true if the running Pal is running as a module.
     * 
     * @return true if running as module
     */
    @ApiDescription("Returns true if the running Pal is running as a module.")
    @ApiSince("03-25-2010")
    public boolean isModule();

    /**
     * Returns the activation key id.
     * 
     * @return activation key id
     */
    @ApiDescription("Returns the activation key id.")
    @ApiSince("03-25-2010")
    public String getActivationKeyId();

    /**
     * Returns the domain id.
     * 
     * @return domain id
     */
    @ApiDescription("Returns the domain id.")
    @ApiSince("03-25-2010")
    public String getDomainId();

    /**
     * Returns the logo id.
     * 
     * @return logo id
     */
    @ApiDescription("Returns the logo id.")
    @ApiSince("03-25-2010")
    public String getLogoId();

    /**
     * Returns the reseller profile id, if set. See
     * InternalResponse.setResellerMode.
     * 
     * @return reseller profile id
     */
    @ApiDescription("Returns the reseller profile id, if set.  See InternalResponse.setResellerMode.")
    @ApiSince("05-22-2010")
    public String getResellerProfileId();
}
