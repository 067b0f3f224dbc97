/*
 * Describes an activation key as seen through the API class "key". It offers status and kind
 * checks, state changes through revoke and approve, and accessors for related objects such as its
 * pseudo key, pricing, features, owning enterprise and associated pals. The status and kind checks
 * take no arguments and declare no exception, while each method that loads or changes data
 * declares WorkflowException. getAllData combines what getData returns with the features and
 * pricing information.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

@ApiClass("key")
public interface InternalKey
{
    /**
     * The ID returned here is the value that InternalKeyManager methods take as their id
     * parameter, checked by the KEY validator.
     */
    @ApiDescription("Returns the ID of the key")
    @ApiSince("03-08-2010")
    public String getId();

    @ApiDescription("Returns true if the key has been approved.")
    @ApiSince("09-17-2007")
    public boolean isApproved();

    @ApiDescription("Returns true if the key has been revoked")
    @ApiSince("09-17-2007")
    public boolean isRevoked();

    @ApiDescription("Returns true if the key status is in progress.")
    @ApiSince("03-09-2010")
    public boolean isInProgress();

    /**
     * The kind flags isReseller and isAffiliate line up with the separate reseller and affiliate
     * creation methods on InternalKeyManager.
     */
    @ApiDescription("Returns true if the key is a reseller key.")
    @ApiSince("05-13-2010")
    public boolean isReseller();

    @ApiDescription("Returns true if the key is an affiliate key.")
    @ApiSince("05-13-2010")
    public boolean isAffiliate();

    @ApiDescription("Returns true if the key is a linked key.")
    @ApiSince("05-17-2010")
    public boolean isLinked();

    @ApiDescription("Returns true if the key is a global key.")
    @ApiSince("05-17-2019")
    public boolean isGlobal();

    /**
     * Reports a failed revoke by returning false, although WorkflowException is still declared.
     */
    @ApiDescription("Sets the status of the activation key to revoked, preventing the creation of new transactions. Returns false if it fails for any reason.")
    @ApiSince("09-17-07")
    public boolean revoke() throws WorkflowException;

    /**
     * Order matters: the pseudo key returned by getPseudoKey must be approved before this is
     * called.
     */
    @ApiDescription("Approves the key using the settings of the pseudo key. The pseudo key must have already been approved.")
    @ApiSince("08-27-08")
    public boolean approve() throws WorkflowException;

    @ApiDescription("Returns the InternalPseudoKey for this InternalKey.")
    @ApiSince("03-10-2010")
    public InternalPseudoKey getPseudoKey() throws WorkflowException;

    /**
     * ApiKeys names the columns of the returned DataList. ApiParams maps the two booleans, in
     * order, to the API names includeTxCount and includeConsoleCount.
     */
    @ApiDescription("Returns a DataList of all Pals associated with this activation key.")
    @ApiSince("09-17-2007")
    @ApiKeys(name="pals", columnNames="id,name,test,modeConsole,modeTransaction,modeWeb,modeStore,modeUser,"+
                                    "repository,txCount,consoleCount,linked,shadow,enterpriseName")
    @ApiParams("includeTxCount,includeConsoleCount")
    public DataList getPals(boolean countTransactions, boolean countStoredItems) throws WorkflowException;

    @ApiDescription("Returns a Data object containing information on this activation key.")
    @ApiSince("03-09-2010")
    public Data getData() throws WorkflowException;

    /**
     * getPricing and getFeatures declare no WorkflowException, unlike getData and getAllData.
     */
    @ApiDescription("Returns the pricing for this activation key.")
    @ApiSince("05-06-2010")
    public InternalKeyPricing getPricing();

    @ApiDescription("Returns the features for this activation key.")
    @ApiSince("05-06-2010")
    public InternalKeyFeatures getFeatures();

    @ApiDescription("Returns a Data object containing information on this activation key, features, and pricing.")
    @ApiSince("05-13-2010")
    public Data getAllData() throws WorkflowException;

    /**
     * Callers must handle a null result when no enterprise owns the key.
     */
    @ApiDescription("Returns the enterprise associated with this Activation.  Returns null if no enterprise is associated.")
    @ApiSince("05-19-2010")
    public InternalEnterprise getOwnerEnterprise() throws WorkflowException;

    /**
     * Pairs with removeInvite. Both take the same invite code, checked by the INVITE validator
     * with silent=false.
     */
    @ApiDescription("Associates this key with the store item identified by inviteCode.")
    @ApiSince("05-20-2010")
    public boolean associateInvite(
        @ApiParam(name="inviteCode", required=true, allowEmpty=false, validator=ValidatorType.INVITE, silent=false)
        String inviteCode) throws WorkflowException;

    @ApiDescription("Removes this key from the store item identified by inviteCode.")
    @ApiSince("05-20-2010")
    public boolean removeInvite(
        @ApiParam(name="inviteCode", required=true, allowEmpty=false, validator=ValidatorType.INVITE, silent=false)
        String inviteCode) throws WorkflowException;

    /**
     * Both parameters are optional. A null date removes the change date, and the description is
     * capped at 100 characters.
     */
    @ApiDescription("Sets (or removes if null) the next change date.")
    @ApiSince("06-07-2010")
    public void setNextChangeDate(
        @ApiParam(name="date", description="change date", required=false, allowEmpty=true)
        Date date,
        @ApiParam(name="description", max=100, required=false, allowEmpty=true)
        String description
        ) throws WorkflowException;

}
