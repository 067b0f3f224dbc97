/*
 * Read-only description of a pal's store settings before publication, as returned by
 * InternalPalStore.getStoreInfo. String getters expose the upgrade type, install type and
 * audience, and most boolean getters are shortcuts that test one of those values. Trial period,
 * pricing, features and zone complete the picture. The getters that return objects are declared to
 * throw WorkflowException, while the string, int and boolean getters declare no checked exception.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.InternalKeyFeatures;
import com.soldalix.framework.pal.workflow.common.InternalKeyPricing;
import com.soldalix.framework.pal.workflow.common.InternalZone;
import com.soldalix.framework.pal.workflow.common.PalInfo;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

@ApiClass("storeInfo")
@ApiSystem
public interface InternalPalStoreInfo
{
	@ApiDescription("Returns a description of this object.")
	@ApiSince("07-14-09")
	public String toString();

	@ApiDescription("Returns the activation key requirements for this item.")
	@ApiSince("09-25-09")
	public PalInfo getPalInfo() throws WorkflowException;
	
	@ApiDescription("Returns true if the Pal is versioned.")
	@ApiSince("07-14-09")
	public boolean isVersioned();
	
	/**
	 * isManualUpgrade and isAutomaticUpgrade test this value, so a new upgrade type also needs
	 * matching predicates.
	 */
	@ApiDescription("Returns the upgrade type.")
	@ApiSince("07-14-09")
	public String getUpgradeType();
	
	/**
	 * isRepository, isComplete, isLinked and isSubscription are each a test on this value; a
	 * repository item is installed through installRepository, not install.
	 */
	@ApiDescription("Returns the installation type.")
	@ApiSince("07-14-09")
	public String getInstallType();
	
	/**
	 * isPersonal and isEnterprise test this value, which decides whether the item shows up in the
	 * personal or the enterprise store view.
	 */
	@ApiDescription("Returns the intended audience.")
	@ApiSince("07-14-09")
	public String getAudience();
	
	@ApiDescription("Returns true if the intended audience is personal.")
	@ApiSince("07-14-09")
	public boolean isPersonal();
	
	@ApiDescription("Returns true the store item is private invitation.")
	@ApiSince("07-14-09")
	public boolean isPrivateInvite();
	
	/**
	 * The value counts days, so 30 means a thirty-day trial and 0 means no trial at all.
	 */
	@ApiDescription("Returns the trial period in days. 0 means no trial period.")
	@ApiSince("07-14-09")
	public int getTrialPeriod();
	
	@ApiDescription("Returns true if the intended audience is enterprise.")
	@ApiSince("07-14-09")
	public boolean isEnterprise();
	
	@ApiDescription("Returns true if the install type is repository.")
	@ApiSince("10-08-09")
	public boolean isRepository();
		
	@ApiDescription("Returns true if the install type is complete.")
	@ApiSince("10-08-09")
	public boolean isComplete();
	
	@ApiDescription("Returns true if the install type is linked.")
	@ApiSince("10-15-09")
	public boolean isLinked();
	
	@ApiDescription("Returns true if the install type is subscription.")
	@ApiSince("10-15-09")
	public boolean isSubscription();
	
	@ApiDescription("Returns true if the upgrade type is manual.")
	@ApiSince("10-15-09")
	public boolean isManualUpgrade();
	
	@ApiDescription("Returns true if the upgrade type is automatic.")
	@ApiSince("10-15-09")
	public boolean isAutomaticUpgrade();
	
	@ApiDescription("Returns the intended audience.")
	@ApiSince("07-14-09")
	public String getInstallWorkflow();
	
	/**
	 * One of the getters declared to throw WorkflowException, so reading the data bundle can fail
	 * where the flag getters cannot.
	 */
	@ApiDescription("Returns information on this PalStoreItem as a Data object.")
	@ApiSince("07-14-09")
	public Data getData() throws WorkflowException;
	
	@ApiDescription("Returns the pricing information.")
	@ApiSince("05-18-2010")
	public InternalKeyPricing getPricing() throws WorkflowException;
	
	@ApiDescription("Returns the feature information.")
	@ApiSince("05-18-2010")
	public InternalKeyFeatures getFeatures() throws WorkflowException;
	
	@ApiDescription("Returns true if the store item is featured.")
	@ApiSince("07-07-2010")
	public boolean isFeatured();
	
	@ApiDescription("Returns the zone information (read-only).")
	@ApiSince("11-11-2010")
	public InternalZone getZone() throws WorkflowException;
}
