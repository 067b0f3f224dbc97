/*
 * Describes one store invitation: its Data, pricing and features, flags for reseller, affiliate
 * and enabled, and a setter for the number of installs it still allows.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.InternalKeyFeatures;
import com.soldalix.framework.pal.workflow.common.InternalKeyPricing;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

@ApiClass("storeInvite")
@ApiSystem
public interface InternalPalStoreInvite
{
	@ApiDescription("Returns a description of this object.")
	@ApiSince("09-14-09")
	public String toString();
	
	@ApiDescription("Returns information on this Invite as a Data object.")
	@ApiSince("09-14-09")
	public Data getData();
	
	/**
	 * The only mutator here and the only member that declares WorkflowException, so changing the
	 * install count is the one operation on an invite that can fail with a checked error.
	 */
	@ApiDescription("Sets the available number of installs from this invite.")
	@ApiSince("05-20-2010")
	@ApiParams("available")
	public void setAvailable(int available) throws WorkflowException;
	
	/**
	 * Unlike the same getter on InternalPalStoreInfo, this one declares no checked exception.
	 */
	@ApiDescription("Returns the pricing information.")
	@ApiSince("05-18-2010")
	public InternalKeyPricing getPricing();
	
	@ApiDescription("Returns the feature information.")
	@ApiSince("05-18-2010")
	public InternalKeyFeatures getFeatures();
	
	@ApiDescription("Returns true if reseller.")
	@ApiSince("05-20-2010")
	public boolean isReseller();
	
	@ApiDescription("Returns true if affiliate.")
	@ApiSince("05-20-2010")
	public boolean isAffiliate();
	
	@ApiDescription("Returns true if enabled.")
	@ApiSince("05-20-2010")
	public boolean isEnabled();
}
