/*
 * Declares the system-level console operations as one annotated interface, registered under the
 * name systemManager. It covers activation keys, statements and billing, enterprises, pals and
 * module pals, profiles and user accounts, remote providers, system and cloud domains, caches,
 * authentication, and several maintenance tools. The String constants name system tables, and each
 * method returning a SystemDataView carries one of them in its ApiCriteria annotation, which links
 * every view to a table name. Each parameter's ApiParam annotation declares the caller's contract:
 * its name, whether it is required or may be empty, maximum length, allowed values and validator
 * type. Most methods report failure by throwing WorkflowException, and several also signal it
 * through a null or false result.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.BillingEngine;
import com.soldalix.framework.pal.workflow.common.CacheManager;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.InternalDevelopmentPal;
import com.soldalix.framework.pal.workflow.common.InternalEnterprise;
import com.soldalix.framework.pal.workflow.common.InternalKey;
import com.soldalix.framework.pal.workflow.common.InternalStatBuilder;
import com.soldalix.framework.pal.workflow.common.InternalStatement;
import com.soldalix.framework.pal.workflow.common.PacketDataList;
import com.soldalix.framework.pal.workflow.common.PalInfo;
import com.soldalix.framework.pal.workflow.common.RuntimePal;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * Provides system-level APIs.
 */
@ApiClass("systemManager")
@ApiSystem
public interface InternalSystemManager
{
    /**
     * Referenced by getActivationKeys through ApiCriteria, so changing this value also changes the
     * criteria name that method declares.
     */
    @ApiDescription("System table name")
    @ApiSince("03-08-2010")
    public static final String SystemKeys = "SystemKeys";

    /**
     * Criteria name for getActivationKeyAdjustments, the per-key view of adjustments.
     */
    @ApiDescription("System table name")
    @ApiSince("04-15-2010")
    public static final String SystemKeyAdjustments = "SystemKeyAdjustments";

    /**
     * Criteria name for getActivationKeyChanges, which is scoped to a single key like the
     * adjustments view.
     */
    @ApiDescription("System table name")
    @ApiSince("04-15-2010")
    public static final String SystemKeyChanges = "SystemKeyChanges";

    /**
     * Criteria name for getStatements; single statements are fetched by id through getStatement
     * instead of through this view.
     */
    @ApiDescription("System table name")
    @ApiSince("04-27-2010")
    public static final String SystemStatements = "SystemStatements";

    /**
     * Criteria name for getBillingHistory.
     */
    @ApiDescription("System table name")
    @ApiSince("05-13-2010")
    public static final String SystemBillingHistory = "SystemBillingHistory";

    /**
     * Criteria name for getSystemEnterprises; single enterprises come from getEnterprise.
     */
    @ApiDescription("System table name")
    @ApiSince("09-03-2010")
    public static final String SystemEnterprises = "SystemEnterprises";

    /**
     * Criteria name for getSystemPals, whether or not that call is given an enterprise id.
     */
    @ApiDescription("System table name")
    @ApiSince("02-18-2011")
    public static final String SystemPals = "SystemPals";

    /**
     * Criteria name for getProfiles, shared by all three profile types that method accepts.
     */
    @ApiDescription("System table name")
    @ApiSince("09-19-2012")
    public static final String SystemProfiles = "SystemProfiles";

    /**
     * Criteria name for getUsers, even though the method name does not match the table name.
     */
    @ApiDescription("System table name")
    @ApiSince("06-26-2015")
    public static final String SystemUserAccounts = "SystemUserAccounts";

    /**
     * Criteria name for getRemoteProviders; providers are created, updated and deleted through the
     * methods keyed by providerUrl.
     */
    @ApiDescription("System table name")
    @ApiSince("07-17-2013")
    public static final String RemoteProviders = "RemoteProviders";

    /**
     * Criteria name for getScanResults.
     */
    @ApiDescription("System table name")
    @ApiSince("12-11-2018")
    public static final String ScanResults = "ScanResults";

    /**
     * Criteria name for getSystemDomains, which is separate from CloudDomains below and may be
     * scoped to one enterprise.
     */
    @ApiDescription("System table name")
    @ApiSince("01-27-2021")
    public static final String SystemDomains = "SystemDomains";

    /**
     * Criteria name for getCloudDomains; single cloud domains are added, read and deleted by
     * domain string, not through this view.
     */
    @ApiDescription("System table name")
    @ApiSince("04-03-2021")
    public static final String CloudDomains = "CloudDomains";

    /**
     * Criteria name for getModulePals; the module pal methods further down act on one palId at a
     * time.
     */
    @ApiDescription("System table name")
    @ApiSince("04-29-2021")
    public static final String ModulePals = "ModulePals";

    /**
     * Takes no arguments, so the view is not scoped to a key or enterprise, unlike the adjustment
     * and change views below, which need an InternalKey.
     */
    @ApiDescription("Returns a view for accessing all activation keys.")
    @ApiSince("03-08-2010")
    @ApiCriteria(SystemKeys)
    public SystemDataView getActivationKeys() throws WorkflowException;

    /**
     * The key is passed as an InternalKey object, such as one returned by getActivationKey,
     * createActivationKey or copyKey, not as an id string. The accounting-permission requirement
     * appears only in the description.
     */
    @ApiDescription("Returns a view for accessing adjustments for the specified key. The active user must have the accounting permission.")
    @ApiSince("04-15-2010")
    @ApiCriteria(SystemKeyAdjustments)
    public SystemDataView getActivationKeyAdjustments( @ApiParam(name = "key", description = "activation key", required = true) InternalKey key ) throws WorkflowException;

    /**
     * Uses the same InternalKey argument as getActivationKeyAdjustments, but its description names
     * no permission requirement.
     */
    @ApiDescription("Returns a view for accessing the history for the specified key.")
    @ApiSince("04-16-2010")
    @ApiCriteria(SystemKeyChanges)
    public SystemDataView getActivationKeyChanges( @ApiParam(name = "key", description = "activation key", required = true) InternalKey key ) throws WorkflowException;

    /**
     * The name must be non-empty and at most 50 characters, and data must be non-empty. The
     * returned InternalKey can be passed straight to the adjustment, change and copy methods.
     */
    @ApiDescription("Creates a new InternalKey and binds it to the system enterprise with the specified settings.")
    @ApiSince("03-08-2010")
    public InternalKey createActivationKey( @ApiParam(name = "name", description = "activation key name", allowEmpty = false, max = 50, required = true) String name, 
                                            @ApiParam(name = "data", allowEmpty = false, required = true) Data data ) throws WorkflowException;

    /**
     * The id goes through the KEY validator with silent set to false; deleteActivationKey declares
     * its id parameter identically, so the same id strings work for both.
     */
    @ApiDescription("Returns the InternalKey identified by id.")
    @ApiSince("03-08-2010")
    public InternalKey getActivationKey(@ApiParam(name = "id", silent = false, validator = {ValidatorType.KEY}, allowEmpty = false, required = true) String id) throws WorkflowException;

    /**
     * Covers statements for every enterprise; for one enterprise's current cycle use
     * getCurrentStatement instead.
     */
    @ApiDescription("Returns a view for accessing all statements.")
    @ApiSince("04-27-2010")
    @ApiCriteria(SystemStatements)
    public SystemDataView getStatements() throws WorkflowException;

    /**
     * Unlike the key lookups, the id here declares no validator, only that it is required and
     * non-empty.
     */
    @ApiDescription("Returns the statement identified by id.")
    @ApiSince("04-27-2010")
    public InternalStatement getStatement(@ApiParam(name = "id", silent = false, allowEmpty = false, required = true) String id) throws WorkflowException;

    /**
     * Takes no arguments, so the view spans all billing history.
     */
    @ApiDescription("Returns a view for accessing billing history.")
    @ApiSince("05-13-2010")
    @ApiCriteria(SystemBillingHistory)
    public SystemDataView getBillingHistory() throws WorkflowException;

    /**
     * Reports failure in two ways, a false result or a WorkflowException, so callers must check
     * the boolean as well as catch. Deletion is only described for keys with no pals or
     * transactions.
     */
    @ApiDescription("Deletes the specified key.  The key must not be associated with any pals or transactions.  Returns true on success.")
    @ApiSince("06-07-2010")
    public boolean deleteActivationKey(@ApiParam(name = "id", silent = false, validator = {ValidatorType.KEY}, allowEmpty = false, required = true) String id) throws WorkflowException;

    /**
     * Takes no filter; per-enterprise detail comes from getEnterprise using an id from this view.
     */
    @ApiDescription("Returns a view for accessing enterprises.")
    @ApiSince("09-03-2010")
    @ApiCriteria(SystemEnterprises)
    public SystemDataView getSystemEnterprises() throws WorkflowException;

    /**
     * enterpriseId is optional but may not be empty, so a caller wanting all pals omits it instead
     * of passing an empty string.
     */
    @ApiDescription("Returns a view for accessing pals, optionally for a specific enterprise.")
    @ApiSince("02-18-2011")
    @ApiCriteria(SystemPals)
    public SystemDataView getSystemPals( @ApiParam(name = "enterpriseId", allowEmpty = false, required = false) String enterpriseId ) throws WorkflowException;

    /**
     * Returns the InternalEnterprise type that getCurrentStatement requires, so the two are called
     * in that order.
     */
    @ApiDescription("Returns the specified enterprise.")
    @ApiSince("09-03-2010")
    public InternalEnterprise getEnterprise( @ApiParam(name = "id", silent = false, allowEmpty = false, required = true) String id ) throws WorkflowException;

    /**
     * May write as well as read: the first call in a cycle creates the statement, and later calls
     * in that cycle return the existing one.
     */
    @ApiDescription("Returns the current statement for the specified enterprise.  If no statement exists for the current cycle, one is created.")
    @ApiSince("09-03-2010")
    public InternalStatement getCurrentStatement( @ApiParam(name = "enterprise", silent = false, allowEmpty = false, required = true) InternalEnterprise enterprise ) throws WorkflowException;

    /**
     * Takes no arguments; each call returns a new builder.
     */
    @ApiDescription("Returns a new StatBuilder.")
    @ApiSince("02-18-2011")
    public InternalStatBuilder createStatBuilder() throws WorkflowException;

    /**
     * The new name must be non-empty, but unlike createActivationKey no maximum length is declared
     * for it.
     */
    @ApiDescription("Creates copy of this activation key")
    @ApiSince("01-16-2012")
    public InternalKey copyKey( @ApiParam(name = "key", description = "key to copy", required = true) InternalKey key, 
                                @ApiParam(name = "name", description = "new key name", required = true, allowEmpty = false) String name ) throws WorkflowException;

    /**
     * type is limited by allowedValues to personal, enterprise or system; all three return a view
     * under the same SystemProfiles criteria.
     */
    @ApiDescription("Returns a view for profiles.")
    @ApiSince("09-19-2012")
    @ApiCriteria(SystemProfiles)
    public SystemDataView getProfiles( @ApiParam(name = "type", allowEmpty = false, required = true, allowedValues = {"personal", "enterprise", "system"}) String type ) throws WorkflowException;

    /**
     * Takes no filter; accounts are added through createUserAccount.
     */
    @ApiDescription("Returns a view for users.")
    @ApiSince("06-26-2015")
    @ApiCriteria(SystemUserAccounts)
    public SystemDataView getUsers() throws WorkflowException;

    /**
     * Lists the providers that the three methods below manage by URL.
     */
    @ApiDescription("Returns a view for remote providers.")
    @ApiSince("07-17-2013")
    @ApiCriteria(RemoteProviders)
    public SystemDataView getRemoteProviders() throws WorkflowException;

    /**
     * providerUrl identifies the provider across create, update and delete; none of these
     * parameters declares required or allowEmpty settings.
     */
    @ApiDescription("Creates a new remote provider.")
    @ApiSince("07-17-2013")
    public void createRemoteProvider( @ApiParam(name = "providerUrl") String providerUrl, @ApiParam(name = "providerData") Data providerData ) throws WorkflowException;

    /**
     * Matches an existing provider by providerUrl and replaces its data with providerData.
     */
    @ApiDescription("Updates the remote provider.")
    @ApiSince("07-17-2013")
    public void updateRemoteProvider( @ApiParam(name = "providerUrl") String providerUrl, @ApiParam(name = "providerData") Data providerData ) throws WorkflowException;

    /**
     * Needs only the URL, the same key used when the provider was created.
     */
    @ApiDescription("Deletes the remote provider.")
    @ApiSince("07-17-2013")
    public void deleteRemoteProvider( @ApiParam(name = "providerUrl") String providerUrl ) throws WorkflowException;

    /**
     * palId uses the PAL validator, as do the development, runtime, billing, deprecation and
     * cache-manager lookups, so one validated id works for all of them.
     */
    @ApiDescription("Returns the PalInfo for the specified palId.")
    @ApiSince("05-13-2015")
    public PalInfo getPalInfo( @ApiParam(name = "palId", validator = {ValidatorType.PAL}) String palId ) throws WorkflowException;

    /**
     * ApiKeys declares that the result is named providers and that each row has the columns sid,
     * name and type.
     */
    @ApiDescription("Returns list of storage provider ids, names and types registered for the system enterprise")
    @ApiSince("06-16-2015")
    @ApiKeys(name = "providers", columnNames = "sid,name,type")
    public DataList getStorageProviders() throws WorkflowException;

    /**
     * profileId uses the PROFILE validator, the same one applied to profileId in createAuthToken.
     */
    @ApiDescription( "Returns specified Profile." )
    @ApiSince("05-13-2015")
    public InternalSupportProfile getSupportProfile(@ApiParam(name = "profileId", validator = {ValidatorType.PROFILE}) String profileId) throws WorkflowException;

    /**
     * Each row holds profileId and email, so a match can be passed on to getSupportProfile or
     * getThirdPartyTokens.
     */
    @ApiDescription("Returns list of profiles that match the email pattern.  Requires support permission")
    @ApiSince("05-13-2015")
    @ApiKeys(name = "emails", columnNames = "profileId,email")
    public DataList getMatchingEmails( @ApiParam(name = "email") String email ) throws WorkflowException;

    /**
     * This method, removePalResource and syncPalResource all take a palId with no validator and
     * report their result as a boolean.
     */
    @ApiDescription("Creates a new pal resource.")
    @ApiSince("12-08-2015")
    public boolean createPalResource( @ApiParam(name = "palId") String palId ) throws WorkflowException;

    /**
     * Deletes the resource made by createPalResource and returns a boolean result.
     */
    @ApiDescription("Deletes the pal resource.")
    @ApiSince("12-08-2015")
    public boolean removePalResource( @ApiParam(name = "palId") String palId ) throws WorkflowException;

    /**
     * Takes the same palId as the create and remove calls.
     */
    @ApiDescription("Re-deploys the pal resource, updating its content with the underlying test pal.")
    @ApiSince("12-08-2015")
    public boolean syncPalResource( @ApiParam(name = "palId") String palId ) throws WorkflowException;

    /**
     * The declared limits are 30 characters for each name part, 80 for an email that must pass the
     * EMAIL validator, and 255 each for password and salt. encrypted is required even though
     * password and salt are optional, because it decides whether a given password and salt are
     * stored as is.
     */
    @ApiDescription("Creates a new user account and returns the profile ID on success.")
    @ApiSince("08-08-2017")
    public String createUserAccount( @ApiParam(name = "firstName", allowEmpty = false, max = 30, required = true) String firstName,
                                     @ApiParam(name = "lastName", allowEmpty = false, max = 30, required = true) String lastName,
                                     @ApiParam(name = "email", allowEmpty = false, max = 80, validator = {ValidatorType.EMAIL}, required = true) String email,
                                     @ApiParam(name = "password", description = "If empty, a random password will be generated",
                                               allowEmpty = true, max = 255, required = false) String password,
                                     @ApiParam(name = "salt", allowEmpty = true, max = 255, required = false) String salt,
                                     @ApiParam(name = "encrypted", description = "If true, you are providing a password and salt that meet the cloud's configured hash algorithm and therefore it will be stored intact.",
                                               required = true) boolean encrypted ) throws WorkflowException;

    /**
     * Has three kinds of result: a profile id, null, or the literal string OTP. Callers must
     * compare against OTP before treating the value as an id, then call again with otpToken, which
     * is at most 10 characters.
     */
    @ApiDescription("Returns the profile ID of the personal profile for this user on success.  Must be enabled by cloud settings.  This will return null on failure.  It will return 'OTP' if the user has OTP enabled in which case you must try again with an OTP value.")
    @ApiSince("03-29-2022")
    public String authUser( @ApiParam(name = "emailOrUsername", allowEmpty = false, max = 80, required = true) String emailOrUsername,
                            @ApiParam(name = "password", allowEmpty = false, max = 255, required = true) String password,
                            @ApiParam(name = "otpToken", max = 10) String otpToken ) throws WorkflowException;

    /**
     * Takes no arguments and returns the store object.
     */
    @ApiDescription("Returns the Pal Store.")
    @ApiSince("06-12-2018")
    public InternalPalStore getPalStore() throws WorkflowException;

    /**
     * palId is required here and validated as a PAL. ApiKeys declares the result as
     * deprecationList, with name, tag and attribute columns in each row.
     */
    @ApiDescription("Returns list of deprecation information for the specified pal.")
    @ApiSince("07-25-2018")
    @ApiKeys(name = "deprecationList", columnNames = "name,tag,attribute")
    public DataList getDeprecation( @ApiParam(name = "palId", validator = {ValidatorType.PAL}, required = true) String palId ) throws WorkflowException;

    /**
     * Takes no filter; rows are found under the ScanResults criteria.
     */
    @ApiDescription("Returns a view for accessing scan results.")
    @ApiSince("12-11-2018")
    @ApiCriteria(ScanResults)
    public SystemDataView getScanResults() throws WorkflowException;

    /**
     * Returns nothing, so success is shown only by the absence of a WorkflowException. Because it
     * may block for a long time, avoid calling it on request-handling paths.
     */
    @ApiDescription("Runs an optimize table request.  Warning, this may lock the entire system for an extreme amount of time, depending on the size of the table.  Requires system admin permission.")
    @ApiSince("02-07-2019")
    public void optimizeTable( @ApiParam(name = "table", allowEmpty = false, required = true) String table ) throws WorkflowException;

    /**
     * Has the same parameter contract and blocking behavior as optimizeTable.
     */
    @ApiDescription("Runs a repair table request.  Warning, this may lock the entire system for an extreme amount of time, depending on the size of the table.  Requires system admin permission.")
    @ApiSince("02-07-2019")
    public void repairTable( @ApiParam(name = "table", allowEmpty = false, required = true) String table ) throws WorkflowException;

    /**
     * A failed creation returns null instead of throwing, so callers must null-check. The active
     * user at call time becomes the owner.
     */
    @ApiDescription("Creates an enterprise using the restricted key/values from the map-- see administrator documentation for more details. The active user is established as the owner of the Enterprise. Returns null if the Enterprise was not created successfully.")
    @ApiSince("10-15-2019")
    public InternalEnterprise createEnterprise( @ApiParam(name = "data", allowEmpty = false, required = true) Data data ) throws WorkflowException;

    /**
     * Takes the same validated palId as getRuntimePal but returns the development form of the pal.
     */
    @ApiDescription("Returns the specified development pal.")
    @ApiSince("08-02-2020")
    public InternalDevelopmentPal getDevelopmentPal( @ApiParam(name = "palId", validator = {ValidatorType.PAL}) String palId ) throws WorkflowException;

    /**
     * Returns the RuntimePal form of the pal, in contrast to getDevelopmentPal.
     */
    @ApiDescription("Returns the specified pal.")
    @ApiSince("01-31-2022")
    public RuntimePal getRuntimePal( @ApiParam(name = "palId", validator = {ValidatorType.PAL}) String palId ) throws WorkflowException;

    /**
     * Unlike getPalInfo, palId is marked required. A null result means billing is off for the
     * pal's key, not that an error occurred.
     */
    @ApiDescription("Returns the billing engine for the specified Pal.  Returns null if the Pal's Activation Key does not enable pal billing.")
    @ApiSince("10-08-2020")
    public BillingEngine getBillingEngine( @ApiParam(name = "palId", required = true, validator = {ValidatorType.PAL}) String palId ) throws WorkflowException;

    /**
     * enterpriseId is optional but may not be empty, as in getSystemPals; omit it to cover every
     * enterprise.
     */
    @ApiDescription("Returns a view for accessing domains, optionally for a specific enterprise.")
    @ApiSince("01-27-2021")
    @ApiCriteria(SystemDomains)
    public SystemDataView getSystemDomains( @ApiParam(name = "enterpriseId", allowEmpty = false, required = false) String enterpriseId ) throws WorkflowException;

    /**
     * The token must be non-empty and is expected to come from User.createSessionToken.
     */
    @ApiDescription("Returns an Internal User from the given sessionToken.  See User.createSessionToken().")
    @ApiSince("01-27-2021")
    public InternalUser getUser( @ApiParam(name = "sessionToken", allowEmpty = false, required = true) String sessionToken ) throws WorkflowException;

    /**
     * Takes no filter, so it covers every enterprise's cloud domains.
     */
    @ApiDescription("Returns a view for accessing all cloud domains.")
    @ApiSince("04-03-2021")
    @ApiCriteria(CloudDomains)
    public SystemDataView getCloudDomains() throws WorkflowException;

    /**
     * The domain string given here is the key that getCloudDomain and deleteCloudDomain use later;
     * enterpriseId ties the new domain to its owner.
     */
    @ApiDescription("Adds a new cloud domain associated with the specified enterprise.")
    @ApiSince("04-03-2021")
    public InternalCloudDomain addCloudDomain( @ApiParam(name = "enterpriseId", allowEmpty = false, required = true) String enterpriseId,
                                               @ApiParam(name = "domain", allowEmpty = false, required = true) String domain ) throws WorkflowException;

    /**
     * Looks up a cloud domain by the same string passed to addCloudDomain.
     */
    @ApiDescription("Returns the specified cloud domain.")
    @ApiSince("04-03-2021")
    public InternalCloudDomain getCloudDomain( @ApiParam(name = "domain", allowEmpty = false, required = true) String domain ) throws WorkflowException;

    /**
     * Returns nothing; failure is reported only through WorkflowException.
     */
    @ApiDescription("Deletes the specified cloud domain.")
    @ApiSince("04-03-2021")
    public void deleteCloudDomain( @ApiParam(name = "domain", allowEmpty = false, required = true) String domain ) throws WorkflowException;

    /**
     * The cache is scoped to the given pal, whereas getEnterpriseCacheManager shares cached
     * objects with every pal in that enterprise.
     */
    @ApiDescription("Returns the CacheManager for the Pal.")
    @ApiSince("04-22-2021")
    public CacheManager getPalCacheManager( @ApiParam(name = "palId", validator = {ValidatorType.PAL}) String palId ) throws WorkflowException;

    /**
     * Entries are readable and writable by any pal in the enterprise, so their keys need to be
     * chosen to avoid collisions with other pals.
     */
    @ApiDescription("Returns the CacheManager for the Pal with an access level of enterprise.  Any Pal in the enterprise can access and modify cached objects.   Use this with caution.")
    @ApiSince("04-22-2021")
    public CacheManager getEnterpriseCacheManager( @ApiParam(name = "palId", validator = {ValidatorType.PAL}) String palId ) throws WorkflowException;

    /**
     * Lists module pals; the methods below create, remove, enable and list dependencies for one
     * palId at a time.
     */
    @ApiDescription("Returns a view for accessing all module pals.")
    @ApiSince("04-29-2021")
    @ApiCriteria(ModulePals)
    public SystemDataView getModulePals() throws WorkflowException;

    /**
     * Returns the dependency list for one module palId; ApiKeys declares no column names for it.
     */
    @ApiDescription("Returns a datalist of dependencies for the given module pal.")
    @ApiSince("04-29-2021")
    public DataList getModuleDependencies( @ApiParam(name = "palId") String palId ) throws WorkflowException;

    /**
     * Returns a boolean result; removal and enabling are separate calls.
     */
    @ApiDescription("Creates a new global module pal.")
    @ApiSince("04-29-2021")
    public boolean createModulePal( @ApiParam(name = "palId") String palId ) throws WorkflowException;

    /**
     * Returns a boolean result; the description limits removal to unused module pals.
     */
    @ApiDescription("Deletes the unused module pal.")
    @ApiSince("04-29-2021")
    public boolean removeModulePal( @ApiParam(name = "palId") String palId ) throws WorkflowException;

    /**
     * One method covers both directions: true enables the module pal and false disables it.
     */
    @ApiDescription("Disables/enables the module pal.")
    @ApiSince("04-29-2021")
    public void enableModulePal( @ApiParam(name = "palId") String palId, @ApiParam(name = "enable") boolean enable ) throws WorkflowException;

    /**
     * The criteria name here is a string literal, not one of the constants declared above.
     */
    @ApiDescription("Returns a view for ACME services.")
    @ApiSince("08-30-2021")
    @ApiCriteria("AcmeServices")
    public SystemDataView getAcmeServices() throws WorkflowException;

    /**
     * This three-argument overload returns void, and its deprecation message points to the
     * five-argument overload below.
     */
    @ApiDescription("Registers an SSO for the given user and pal.  Must be enabled by cloud settings.  Not permitted for system pals or system admins.")
    @ApiSince("12-14-2023")
    @ApiDeprecated( since = "09-02-2026", message = "Use createAuthToken(palId,profileId,ssoToken,exclusive,personalOnly) instead." )
    public void createAuthToken( @ApiParam(name = "palId", allowEmpty = false, required = true, validator = {ValidatorType.PAL}) String palId,
                                 @ApiParam(name = "profileId", allowEmpty = false, required = true, validator = {ValidatorType.PROFILE}) String profileId,
                                 @ApiParam(name = "ssoToken", allowEmpty = false, max = 255, required = true) String ssoToken ) throws WorkflowException;

    /**
     * Java chooses between the overloads by argument count, so three-argument callers still bind
     * to the void version. This one adds exclusive and personalOnly and returns a boolean result.
     */
    @ApiDescription("Registers an SSO for the given user and pal.  Must be enabled by cloud settings.  Not permitted for system pals or system admins.  On failure call c.getError() for the reason.")
    @ApiSince("09-02-2026")
    public boolean createAuthToken( @ApiParam(name = "palId", allowEmpty = false, required = true, validator = {ValidatorType.PAL}) String palId,
                                    @ApiParam(name = "profileId", allowEmpty = false, required = true, validator = {ValidatorType.PROFILE}) String profileId,
                                    @ApiParam(name = "ssoToken", allowEmpty = false, max = 255, required = true) String ssoToken,
                                    @ApiParam(name = "exclusive", allowEmpty = false, required = true) boolean exclusive,
                                    @ApiParam(name = "personalOnly", allowEmpty = false, required = true) boolean personalOnly ) throws WorkflowException;

    /**
     * Returns the rows as a PacketDataList; the sql parameter declares no required or allowEmpty
     * setting.
     */
    @ApiDescription("Executes the given select statement.")
    @ApiSince("04-08-2024")
    public PacketDataList executeSQL( @ApiParam(name = "sql") String sql ) throws WorkflowException;

    /**
     * Returns all addresses as one String, not a list, and declares no checked exception, so
     * callers need no WorkflowException handling.
     */
    @ApiDescription("Returns the IP addresses in the honeypot")
    @ApiSince("06-20-2026")
    public String getHoneyPot();

    /**
     * Adds one IP address to the set that getHoneyPot reads back.
     */
    @ApiDescription("Adds the IP address to the honeypot")
    @ApiSince("06-20-2026")
    public void addHoneyPot( @ApiParam(name = "ipAddress") String ipAddress ) throws WorkflowException;

    /**
     * Takes the same single address string used by addHoneyPot.
     */
    @ApiDescription("Removes the IP address from the honeypot")
    @ApiSince("06-20-2026")
    public void removeHoneyPot( @ApiParam(name = "ipAddress") String ipAddress ) throws WorkflowException;

    /**
     * Like getHoneyPot, returns one String and declares no checked exception.
     */
    @ApiDescription("Returns the URI patterns in the honeypot")
    @ApiSince("09-05-2026")
    public String getHoneyPotPatterns();

    /**
     * Adds one URI pattern to the set that getHoneyPotPatterns returns.
     */
    @ApiDescription("Adds the URI pattern to the honeypot")
    @ApiSince("09-05-2026")
    public void addHoneyPotPattern( @ApiParam(name = "pattern") String pattern ) throws WorkflowException;

    /**
     * Takes the same pattern string that was passed to addHoneyPotPattern.
     */
    @ApiDescription("Removes the URI pattern from the honeypot")
    @ApiSince("09-05-2026")
    public void removeHoneyPotPattern( @ApiParam(name = "pattern") String pattern ) throws WorkflowException;

    /**
     * Takes untyped Data settings and returns the chain as a String.
     */
    @ApiDescription("Builds a certificate chain")
    @ApiSince("06-20-2026")
    public String buildCertChain( @ApiParam(name = "settings") Data settings ) throws WorkflowException;

    /**
     * Returns a Data object, not a String; the settings must carry the cert chain keystore in
     * base64.
     */
    @ApiDescription("Builds a license for the given settings.  Requires the cert chain keystore to be included as base64 keystore.")
    @ApiSince("07-03-2026")
    public Data buildLicense( @ApiParam(name = "settings") Data settings ) throws WorkflowException;

    /**
     * Pairs a domain with an endpoint url; both are required and may not be empty.
     */
    @ApiDescription("If permitted by this cloud, registers a domain and endpoint to restrict user account registration for SSO users, preventing users with an email on that domain from registering as normal users.")
    @ApiSince("08-12-2026")
    public void setSSODomain( @ApiParam(name = "domain", allowEmpty = false, required = true) String domain,
                              @ApiParam(name = "url", allowEmpty = false, required = true) String url ) throws WorkflowException;

    /**
     * Needs only the domain used in setSSODomain.
     */
    @ApiDescription("Removes the target SSO Domain.")
    @ApiSince("08-12-2026")
    public void removeSSODomain( @ApiParam(name = "domain", allowEmpty = false, required = true) String domain ) throws WorkflowException;

    /**
     * A null result cannot tell a missing profile from inaccessible tokens, so callers must treat
     * both cases the same way.
     */
    @ApiDescription("Returns the third party tokens for the given profile.  Returns null if the profile does not exist or tokens are not accessible.")
    @ApiSince("09-24-2026")
    public DataList getThirdPartyTokens( @ApiParam(name = "profileId") String profileId ) throws WorkflowException;
}
