/*
 * Manages activation keys through the API class "keyManager", marked as a system API. Keys are
 * created by name, either as plain keys with a Data of settings, or as reseller or affiliate keys
 * tied to a store item by an invite code. After creation they are addressed by an ID checked with
 * the KEY validator. The Keys constant names the system table that getActivationKeys refers to
 * through its ApiCriteria value.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

@ApiClass("keyManager")
@ApiSystem
public interface InternalKeyManager
{
    /**
     * Must stay equal to the ApiCriteria literal on getActivationKeys.
     */
    @ApiDescription("System table name")
    @ApiSince("03-02-2010")
    public static final String Keys = "Keys";

    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("03-02-2010")
    public String toString();

    /**
     * Can be used to check a name before createActivationKey. The name comes through ApiParams
     * rather than ApiParam, so no length cap is declared here, whereas the create methods cap
     * names at 50.
     */
    @ApiDescription("Returns true if the enterprise does not have an activation key with the given name.")
    @ApiSince("03-02-2010")
    @ApiParams("name")
    public boolean isActivationKeyNameUnique(String name) throws WorkflowException;

    @ApiDescription("Returns a view for accessing activation keys for this enterprise.")
    @ApiSince("03-02-2010")
    @ApiCriteria("Keys")
    public SystemDataView getActivationKeys() throws WorkflowException;

    /**
     * The data parameter declares no required flag, unlike name.
     */
    @ApiDescription("Creates a new InternalKey for the given enterprise with the specified settings.")
    @ApiSince("03-02-2010")
    public InternalKey createActivationKey(
        @ApiParam(name="name", description="activation key name", required=true, allowEmpty=false, max=50)
        String name,
        @ApiParam(name="data")
        Data data
        ) throws WorkflowException;

    /**
     * Reseller and affiliate creation share one signature. They differ only in the kind of key
     * made, matching isReseller and isAffiliate on InternalKey.
     */
    @ApiDescription("Creates a new reseller InternalKey for the given enterprise and store item.")
    @ApiSince("04-29-2010")
    public InternalKey createResellerActivationKey(
        @ApiParam(name="name", description="activation key name", required=true, allowEmpty=false, max=50)
        String name,
        @ApiParam(name="inviteCode", required=true, allowEmpty=false, validator=ValidatorType.INVITE, silent=false)
        String inviteCode) throws WorkflowException;

    @ApiDescription("Creates a new affiliate InternalKey for the given enterprise and store item.")
    @ApiSince("04-29-2010")
    public InternalKey createAffiliateActivationKey(
        @ApiParam(name="name", description="activation key name", required=true, allowEmpty=false, max=50)
        String name,
        @ApiParam(name="inviteCode", required=true, allowEmpty=false, validator=ValidatorType.INVITE, silent=false)
        String inviteCode) throws WorkflowException;

    @ApiDescription("Returns the InternalKey identified by id.")
    @ApiSince("03-02-2010")
    public InternalKey getActivationKey(
        @ApiParam(name="id", required=true, allowEmpty=false, validator=ValidatorType.KEY, silent=false)
        String id) throws WorkflowException;

    /**
     * Delete a key only after its pals and transactions are detached, for example after checking
     * InternalKey.getPals.
     */
    @ApiDescription("Deletes the specified key.  The key must not be associated with any pals or transactions.  Returns true on success.")
    @ApiSince("03-08-2010")
    public boolean deleteActivationKey(
        @ApiParam(name="id", required=true, allowEmpty=false, validator=ValidatorType.KEY, silent=false)
        String id) throws WorkflowException;

    /**
     * setActivationKeyActive and setActivationKeyInActive take identical parameters. Both expect a
     * key that was approved earlier, for example through InternalKey.approve.
     */
    @ApiDescription("Sets the specified key to active.  The key must have been approved for use.")
    @ApiSince("03-22-2010")
    public boolean setActivationKeyActive(
        @ApiParam(name="id", required=true, allowEmpty=false, validator=ValidatorType.KEY, silent=false)
        String id) throws WorkflowException;

    @ApiDescription("Sets the specified key to inactive.  The key must have been approved for use.")
    @ApiSince("03-22-2010")
    public boolean setActivationKeyInActive(
        @ApiParam(name="id", required=true, allowEmpty=false, validator=ValidatorType.KEY, silent=false)
        String id) throws WorkflowException;

    /**
     * The source key is passed as an object rather than by ID, and the new name has no declared
     * length cap, unlike the 50 used when creating keys.
     */
    @ApiDescription("Creates copy of this activation key")
    @ApiSince("01-16-2012")
    public InternalKey copyKey(
        @ApiParam(name="key", description="key to copy", required=true)
        InternalKey key,
        @ApiParam(name="name", description="new key name", required=true, allowEmpty=false)
        String name
    ) throws WorkflowException;

}
