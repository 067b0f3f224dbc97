package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * This interface gives access to a pseudo activation key.
 */
@ApiClass("psuedoKey")
public interface InternalPseudoKey {

	/**
	 * Returns the ID of the key.
	 * 
	 * @return {@link String}
	 * @since 03-08-2010
	 */
	@ApiDescription("Returns the ID of the key")
	@ApiSince("03-08-2010")
	String getId();
	
	/**
	 * Returns true if the key has been approved.
	 * 
	 * @return boolean
	 * @since 03-09-2010
	 */
	@ApiDescription("Returns true if the key has been approved.")
	@ApiSince("03-09-2010")
	boolean isApproved();

	/**
	 * Returns true if the key has been revoked.
	 * 
	 * @return boolean
	 * @since 03-09-2010
	 */
	@ApiDescription("Returns true if the key has been revoked")
	@ApiSince("03-09-2010")
	boolean isRevoked();

	/**
	 * Returns true if the key status is in progress.
	 * 
	 * @return boolean
	 * @since 03-09-2010
	 */
	@ApiDescription("Returns true if the key status is in progress.")
	@ApiSince("03-09-2010")
	boolean isInProgress();
	
	/**
	 * Returns true if the key status is pending approval.
	 * 
	 * @return boolean
	 * @since 03-09-2010
	 */
	@ApiDescription("Returns true if the key status is pending approval.")
	@ApiSince("03-09-2010")
	boolean isNeedsApproval();
	
	/**
	 * Sets the status of the activation key to revoked, preventing the creation of
	 * new transactions.  Returns false if it fails for any reason.
	 * 
	 * @return boolean
	 * @since 03-09-2010
	 */
	@ApiDescription("Sets the status of the activation key to revoked, preventing the creation of new transactions. Returns false if it fails for any reason.")
	@ApiSince("03-09-2010")
	boolean revoke() throws WorkflowException;

	/**
	 * Approves this pseudo key.  An internal validation is performed first
	 * and if the validation fails, this will fail and return false.  This
	 * does not automatically approve the key.
	 * 
	 * @return boolean
	 * @since 03-09-2010
	 */
	@ApiDescription("Approves this pseudo key.  An internal validation is performed first and if the validation fails, this will fail and return false.  This does not automatically approve the key.")
	@ApiSince("03-09-2010")
	boolean approve() throws WorkflowException;
	
	/**
	 * Sets the status to needs approval.
	 * @throws WorkflowException
	 * @since 03-09-2010
	 */
	@ApiDescription("Sets the status to needs approval.")
	@ApiSince("03-09-2010")
	void setStatusNeedsApproval() throws WorkflowException;

	/**
	 * Sets the status to in progress.
	 * @throws WorkflowException
	 * @since 03-09-2010
	 */
	@ApiDescription("Sets the status to in progress.")
	@ApiSince("03-09-2010")
	void setStatusInProgress() throws WorkflowException;

	/**
	 * Sets the status to awaiting approval.
	 * 
	 * @throws WorkflowException
	 * @since 03-18-2010
	 */
	@ApiDescription("Sets the status to awaiting approval.")
	@ApiSince("03-18-2010")
	void setStatusAwaitingApproval() throws WorkflowException;
	
	/**
	 * Returns true if the activation is associated with an enterprise.
	 * 
	 * @return boolean
	 * @since 03-09-2010
	 */
	@ApiDescription("Returns true if the activation is associated with an enterprise.")
	@ApiSince("03-09-2010")
	boolean isEnterprise();

	/**
	 * Returns true if this activation key has been activated.
	 * 
	 * @return boolean
	 * @since 03-09-2010
	 */
	@ApiDescription("Returns true if this activation key has been activated.")
	@ApiSince("03-09-2010")
	boolean isActive();

	/**
	 * Associates this activation key with the specified enterprise.
	 * This method returns false if the activation key is not currently associated
	 * with the system or if the logged in user is not on a system profile.
	 * 
	 * @param enterpriseId {@link String}
	 * @return boolean
	 * @since 03-09-2010
	 */
	@ApiDescription("Associates this activation key with the specified enterprise.  This method returns false if the activation key is not currently associated with the system or if the logged in user is not on a system profile.")
	@ApiSince("03-09-2010")
	@ApiParams("enterpriseId")
	boolean transferToEnterprise(String enterpriseId) throws WorkflowException;
	
	/**
	 * Restricts this activation key to the Pal identified by palId (GUID).
	 * 
	 * @param palId {@link String} (GUID)
	 * @return boolean
	 * @since 03-09-2010
	 */
	@ApiDescription("Restricts this activation key to the Pal identified by palId (GUID).")
	@ApiSince("03-09-2010")
	@ApiParams("palId")
	boolean restrictToPal(String palId) throws WorkflowException;

	/**
	 * Sets the name of this activation key.
	 * 
	 * @param name {@link String}
	 * @throws WorkflowException
	 * @since 03-09-2010
	 */
	@ApiDescription("Sets the name of this activation key.")
	@ApiSince("03-09-2010")
	void setName(@ApiParam(name="name", 
			description="key name", required=true,
			allowEmpty=false, max=50) String name) throws WorkflowException;

	/**
	 * Sets specific values of the activation key from those in the Data object.
	 * 
	 * @param data {@link Data}
	 * @return boolean
	 * @since 03-09-2010
	 */
	@ApiDescription("Sets specific values of the activation key from those in the Data object.")
	@ApiSince("03-09-2010")
	@ApiParams("data")
	boolean setData(Data data) throws WorkflowException;

	/**
	 * Returns the pricing model (standard, custom).  If the pricing model has not
	 * been set, this will attempt to determine it.
	 * 
	 * @return {@link String}
	 * @since 03-09-2010
	 */
	@ApiDescription("Returns the pricing model (standard, custom).  If the pricing model has not been set, this will attempt to determine it.")
	@ApiSince("03-09-2010")
	String getPricingModel();

	/**
	 * Sets the pricing model (standard, custom).
	 * 
	 * @param model {@link String}
	 * @throws WorkflowException
	 * @since 03-09-2010
	 */
	@ApiDescription("Sets the pricing model (standard, custom).")
	@ApiSince("03-09-2010")
	void setPricingModel(@ApiParam(name="model", 
			description="model: standard, custom",
			required=true, allowEmpty=false, max=10) String model) throws WorkflowException;

	/**
	 * Returns the pricing plan.  If the pricing plan has not been set, this 
	 * will return 'default'.
	 * 
	 * @return {@link String}
	 * @since 03-09-2010
	 */
	@ApiDescription("Returns the pricing plan.  If the pricing plan has not been set, this will return 'default'.")
	@ApiSince("03-09-2010")
	String getPricingPlan();

	/**
	 * Sets the pricing plan.
	 * 
	 * @param plan {@link String}
	 * @throws WorkflowException
	 * @since 03-09-2010
	 */
	@ApiDescription("Sets the pricing plan.")
	@ApiSince("03-09-2010")
	void setPricingPlan(@ApiParam(name="plan", 
			description="pricing plan name",
			required=true, allowEmpty=false,
			max=30) String plan) throws WorkflowException;
	
	/**
	 * Returns the absolute maximum size limit in KB.  No key setting can be greater than
	 * this size.
	 * 
	 * @return int - size in KB.
	 * @since 03-09-2010
	 */
	@ApiDescription("Returns the absolute maximum size limit in KB.  No key setting can be greater than this size.")
	@ApiSince("03-09-2010")
	int getMaximumSize();

	
	/**
	 * Resets this key to the information from the backup.
	 * 
	 * @param backupId {@link String}
	 * @return boolean
	 * @since 04-16-2010
	 */
	@ApiDescription("Resets this key to the information from the backup.")
	@ApiSince("04-16-2010")
	@ApiParams("backupId")
	boolean resetFromBackup(String backupId);

	/**
	 * Returns a Data object containing information on this activation key.
	 * 
	 * @return {@link Data}
	 * @throws WorkflowException
	 * @since 03-09-2010
	 */
	@ApiDescription("Returns a Data object containing information on this activation key.")
	@ApiSince("03-09-2010")
	Data getData() throws WorkflowException;

	/**
	 * Returns a Data object containing information on this activation key, features, and pricing.
	 * 
	 * @return {@link Data}
	 * @throws WorkflowException
	 * @since 05-13-2010
	 */
	@ApiDescription("Returns a Data object containing information on this activation key, features, and pricing.")
	@ApiSince("05-13-2010")
	Data getAllData() throws WorkflowException;

	/**
	 * Returns the pricing for this activation key.
	 * 
	 * @return {@link InternalKeyPricing}
	 * @throws WorkflowException
	 * @since 05-06-2010
	 */
	@ApiDescription("Returns the pricing for this activation key.")
	@ApiSince("05-06-2010")
	InternalKeyPricing getPricing() throws WorkflowException;

	/**
	 * Returns the features for this activation key.
	 * 
	 * @return {@link InternalKeyFeatures}
	 * @throws WorkflowException
	 * @since 05-06-2010
	 */
	@ApiDescription("Returns the features for this activation key.")
	@ApiSince("05-06-2010")
	InternalKeyFeatures getFeatures() throws WorkflowException;

	/**
	 * Disconnect pricing and associated with a new structure.
	 * 
	 * @return boolean
	 * @throws WorkflowException
	 * @since 05-06-2010
	 */
	@ApiDescription("Disconnect pricing and associated with a new structure.")
	@ApiSince("05-06-2010")
	boolean unbindPricing() throws WorkflowException;
	
	/**
	 * Disconnect features and associated with a new structure.
	 * 
	 * @return boolean
	 * @throws WorkflowException
	 * @since 05-06-2010
	 */
	@ApiDescription("Disconnect features and associated with a new structure.")
	@ApiSince("05-06-2010")
	boolean unbindFeatures() throws WorkflowException;
	
	/**
	 * Enables/disables pal billing
	 * @param state boolean
	 * @throws WorkflowException
	 * @since 05-30-2013
	 */
	@ApiDescription("Enables/disables pal billing")
	@ApiSince("05-30-2013")
	void setPalBillingEnabled(@ApiParam(name="enabled")boolean state)throws WorkflowException;
	
	/**
	 * Returns true if pal billing is enabled.
	 * @return boolean
	 * @throws WorkflowException
	 * @since 05-30-2013
	 */
	@ApiDescription("Returns true if pal billing is enabled.")
	@ApiSince("05-30-2013")
	boolean isPalBillingEnabled()throws WorkflowException;
}
