/*
 * Declares the store-item operations that the API exposes, on top of what InternalPalStoreInfo
 * already offers. The operations cover moderation (enable, disable, approve, reject), invitation
 * lookup and creation, per-profile checks for subscription, install and transaction access,
 * featured status and the item's own version. Two of the methods return a SystemDataView. Each of
 * those views is tied through @ApiCriteria to one of the table-name constants declared at the top.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

@ApiClass("storeItem")
@ApiSystem
public interface InternalPalStoreItem extends InternalPalStoreInfo
{
    @ApiDescription("System table name")
    @ApiSince("07-14-09")
    public static final String Invites = "Invites";

    @ApiDescription("System table name")
    @ApiSince("03-23-2015")
    public static final String EnterpriseInstallations = "EnterpriseInstallations";

    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("07-14-09")
    public String toString();

    @ApiDescription("Returns the store id.")
    @ApiSince("09-02-09")
    public String getStoreId();

    @ApiDescription("Approves this item.")
    @ApiSince("09-02-09")
    public void enable() throws WorkflowException;

    @ApiDescription("Disables this item- making it no longer visible from the store.")
    @ApiSince("09-02-09")
    public void disable() throws WorkflowException;

    @ApiDescription("Approves this item.")
    @ApiSince("08-11-09")
    public void approve() throws WorkflowException;

    @ApiDescription("Rejects this item.")
    @ApiSince("08-11-09")
    public void reject() throws WorkflowException;

    @ApiDescription("Returns the number of installs of this store item.")
    @ApiSince("07-14-09")
    public int getInstallCount() throws WorkflowException;

    /**
     * Looks an invite up by its code, exposed as "inviteCode". deleteInvite instead takes an id,
     * exposed as "inviteId", so callers need to keep the two keys apart.
     */
    @ApiDescription("Returns the specified Invite")
    @ApiParams("inviteCode")
    @ApiSince("09-14-09")
    public InternalPalStoreInvite getInvite(final String code) throws WorkflowException;

    @ApiDescription("Deletes the specified invitation.")
    @ApiParams("inviteId")
    @ApiSince("09-14-09")
    public void deleteInvite(final String id) throws WorkflowException;

    @ApiDescription("Returns a SystemDataView that can be used for accessing invitations for this item.")
    @ApiCriteria(Invites)
    @ApiSince("09-14-09")
    public SystemDataView getInvitations() throws WorkflowException;

    /**
     * This method and the two after it take a profile id, exposed as "profileId". Per their
     * descriptions, each answer is for the active user, so the same id can give different results
     * for different users.
     */
    @ApiDescription("Returns true if the active user has a subscription to the given store for the specified profile.")
    @ApiParams("profileId")
    @ApiSince("07-14-09")
    public boolean hasSubscription(final String id) throws WorkflowException;

    @ApiDescription("Returns true if the active user's enterprise has an install of this store.")
    @ApiParams("profileId")
    @ApiSince("07-14-09")
    public boolean hasInstall(final String id) throws WorkflowException;

    @ApiDescription("Returns true if the active user's enterprise has an install of the given store and the user has transaction access.")
    @ApiParams("profileId")
    @ApiSince("07-14-09")
    public boolean hasTransactionAccess(final String id) throws WorkflowException;

    /**
     * The Java parameter usageLimit is exposed as "available", which is the name the description's
     * "greater than 0" rule refers to. addOwnerAffiliateInvite follows the same rule.
     */
    @ApiDescription("Adds a new reseller invitation.  Available must be greater than 0.")
    @ApiParams("available")
    @ApiSince("05-18-2010")
    public InternalPalStoreInvite addOwnerResellerInvite(final int usageLimit) throws WorkflowException;

    @ApiDescription("Adds a new affiliate invitation.  Available must be greater than 0.")
    @ApiParams("available")
    @ApiSince("05-18-2010")
    public InternalPalStoreInvite addOwnerAffiliateInvite(final int usageLimit) throws WorkflowException;

    /**
     * Returns a boolean rather than void, so a caller can tell whether the requested featured
     * state was applied. By the description, a private-invite item cannot be featured.
     */
    @ApiDescription("Sets or removed featured status.  To be featured, a store item must be public (not private invite).")
    @ApiParams("featured")
    @ApiSince("07-07-2010")
    public boolean setFeatured(final boolean featured) throws WorkflowException;

    @ApiDescription("Returns the current version of this store item, which may not be the same version as the underlying Pal.")
    @ApiSince("06-28-2011")
    public String getVersion() throws WorkflowException;

    @ApiDescription("Returns a SystemDataView that can be used for accessing enterprise installations for this item.")
    @ApiCriteria(EnterpriseInstallations)
    @ApiSince("03-23-2015")
    public SystemDataView getEnterpriseInstallations() throws WorkflowException;
}
