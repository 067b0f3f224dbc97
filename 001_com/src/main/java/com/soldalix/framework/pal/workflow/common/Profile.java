/*
 * Declares the full profile contract that Pal scripts see under the API name given by @ApiClass.
 * It builds on the identity members inherited from ProfileInfo and adds contact details, system
 * and group permission checks, per-Pal mobile and desktop product access, manager objects and
 * progressive web app handling. Every method is abstract with no default body, and the annotations
 * only attach metadata such as parameter names, required flags, validators and result column
 * names. The two permission constants are spliced into description strings, so the documented
 * choices stay in step with these lists. Most methods declare WorkflowException, so callers must
 * be ready for it on nearly every call.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.PWA;

/**
 * Because Profile extends ProfileInfo, any Profile can be passed where only a ProfileInfo is
 * expected; the methods here are the extra detail beyond that base view.
 */
@ApiClass("profile")
public interface Profile extends ProfileInfo {
	
	public static final String SystemPermissions = "manageUsers,manageStats,manageReseller,enterpriseOwner,manageEnterprise,manageGlobalSettings,manageServices,accounting,manageGroups,manageB2B,manageUnassignedTransactions,manageEnterpriseActivationKeys,manageStore,manageDesktopSoftware,manageSystemActivationKeys,manageZones,managePalChains,manageSSO,manageRemoteProviders,manageResources,systemAccounting,systemStatements,systemSupport,manageEnterprises,systemAdmin,systemDeleteEnterprise,systemStats";
	/**
	 * Plays the same role for group-level checks: hasGroupPermission and getGroupsWithPermission
	 * splice this list into their descriptions, and getGroupPermissions refers readers to it
	 * through hasGroupPermission.
	 */
	public static final String GroupPermissions = "accessTransaction,accessConsolePal,createTransaction,deleteTransaction,accessTransactionLogs,accessTransactionTechnical,managePals,userWebService,manageArchive,developPals";
	
	@ApiDescription("Returns a DataList of all groups this profile is a member of.")
	@ApiSince("12-18-08")
	@ApiKeys(name="groups", columnNames="name,description")
	public DataList getGroups() throws WorkflowException;
	
	@ApiDescription("Returns true if this profile is a member of the specified private group.")
	@ApiSince("12-18-08")
	@ApiParams("group")
	public boolean isGroupMember(String group) throws WorkflowException;
	
	@ApiDescription("Returns the middle name of the user associated with this profile.")
	@ApiSince("07-06-09")
	public String getMiddleName() throws WorkflowException;
	
	@ApiDescription("Returns the title or job title of the user associated with this profile.")
	@ApiSince("07-06-09")
	public String getTitle() throws WorkflowException;
	
	@ApiDescription("Returns the address of the user associated with this profile.")
	@ApiSince("07-06-09")
	public String getAddress() throws WorkflowException;

	@ApiDescription("Returns the city of the user associated with this profile.")
	@ApiSince("07-06-09")
	public String getCity() throws WorkflowException;
	
	@ApiDescription("Returns the state of the user associated with this profile.")
	@ApiSince("07-06-09")
	public String getState() throws WorkflowException;
	
	@ApiDescription("Returns the state code of the user associated with this profile.")
	@ApiSince("07-06-09")
	public String getStateCode() throws WorkflowException;
	
	@ApiDescription("Returns the country of the user associated with this profile.")
	@ApiSince("07-06-09")
	public String getCountry() throws WorkflowException;

	@ApiDescription("Returns the country code of the user associated with this profile.")
	@ApiSince("07-06-09")
	public String getCountryCode() throws WorkflowException;
	
	@ApiDescription("Returns the postal code of the user associated with this profile.")
	@ApiSince("07-06-09")
	public String getPostalCode() throws WorkflowException;
	
	@ApiDescription("Returns the phone of the user associated with this profile.")
	@ApiSince("07-06-09")
	public String getPhone() throws WorkflowException;
	
	@ApiDescription("Returns the fax of the user associated with this profile.")
	@ApiSince("07-06-09")
	public String getFax() throws WorkflowException;
	
	@ApiDescription("Returns the language of the user associated with this profile.")
	@ApiSince("07-06-09")
	public String getLanguage() throws WorkflowException;
	
	@ApiDescription("Returns the time zone of the user associated with this profile.")
	@ApiSince("07-06-09")
	public String getTimeZone() throws WorkflowException;
	
	@ApiDescription("Returns the time zone code of the user associated with this profile.")
	@ApiSince("07-06-09")
	public String getTimeZoneCode() throws WorkflowException;
	
	/**
	 * Takes one name from SystemPermissions as a free String, and no validator is declared for it,
	 * so only the implementation decides what a misspelt name yields.
	 */
	@ApiDescription("Returns true the enterprise profile has the specified system permission. Possible choices are: " + SystemPermissions)
	@ApiSince("01-11-2010")
	@ApiParams("permission")
	public boolean hasPermission(String permission) throws WorkflowException;
	
	/**
	 * Unlike its neighbours it declares no WorkflowException, so it can be called without handling
	 * one.
	 */
	@ApiDescription("Returns a Data object (read only) containing all permissions of the enterprise profile.   Possible choices are: " + SystemPermissions)
	@ApiSince("01-11-2010")
	public Data getPermissions();
	
	@ApiDescription("Returns true the enterprise profile has the group permission.  Possible choices are: " + GroupPermissions)
	@ApiSince("01-11-2010")
	@ApiParams("group,permission")
	public boolean hasGroupPermission(String group, String permission) throws WorkflowException;
	
	@ApiDescription("Returns a Data object (read only) containing the permissions the enterprise profile has for the specified group.  See hasGroupPermission for permission names.")
	@ApiSince("01-11-2010")
	@ApiParams("group")
	public Data getGroupPermissions(String group) throws WorkflowException;
	
	/**
	 * The result is a plain String rather than an enum, so callers compare it against the literal
	 * values listed in the description.
	 */
	@ApiDescription("Returns the access level this profile has granted to the running Pal.  Responses will be 'None', 'VeldaLor', 'Enterprise' or 'B2B'.  If 'None', advanced information from the profile is not exposed to this Pal.")
	@ApiSince("01-15-2010")
	public String getAccessLevel() throws WorkflowException;
	
	@ApiDescription("Returns a DataList of all groups this profile is a member of that have the specified permission.  Possible choices are: " + GroupPermissions)
	@ApiSince("01-25-2010")
	@ApiKeys(name="groups", columnNames="name,description")
	public DataList getGroupsWithPermission(@ApiParam(name="permission", required=true, allowEmpty=false) String permission) throws WorkflowException;
	
	@ApiDescription("Returns the cell phone of the user associated with this profile.")
	@ApiSince("11-02-2010")
	public String getCellPhone() throws WorkflowException;
	
	@ApiDescription("Returns the cell phone provider of the user associated with this profile.")
	@ApiSince("11-02-2010")
	public String getCellPhoneProvider() throws WorkflowException;
	
	/**
	 * Overloads the inherited isOwnedBy(String domain), and the argument's static type picks the
	 * variant. An untyped null literal would not compile here, since neither String nor Enterprise
	 * is more specific than the other.
	 */
	@ApiDescription("Returns true if the Enterprise owns this profile.")
	@ApiSince("03-02-2011")
	public boolean isOwnedBy(@ApiParam(name="enterprise", required=true, allowEmpty=false) Enterprise enterprise) throws WorkflowException;
	
	/**
	 * Reports a failed grant through its boolean result, while deleteMobileAccess returns nothing;
	 * hasMobileAccess can confirm the state afterwards.
	 */
	@ApiDescription("Grants or updates mobile access to this pal.  The user must have mobile access enabled in security settings.  The Pal must be mobile enabled.  If the profile is not enterprise, the user must have user workflow access group permission.")
	@ApiSince("05-04-2011")
	public boolean setMobileAccess(@ApiParam(name="pal", description="Pal to grant mobile access to.", required=true, allowEmpty=false) Pal pal, 
			@ApiParam(name="mobileConfig", description="Mobile configuration to use.", required=true, allowEmpty=false) String mobileConfig) throws WorkflowException;
	
	@ApiDescription("Returns true if the profile has been granted mobile access to the Pal.")
	@ApiSince("05-04-2011")
	public boolean hasMobileAccess(@ApiParam(name="pal", required=true, allowEmpty=false) Pal pal) throws WorkflowException;
	
	@ApiDescription("Deletes mobile access to the Pal.  Note- for non personal profiles, this deletes access but discovery is still controlled by group permissions.")
	@ApiSince("05-04-2011")
	public void deleteMobileAccess(@ApiParam(name="pal", required=true, allowEmpty=false) Pal pal) throws WorkflowException;
	
	/**
	 * The set, has and delete methods for product access all carry the same PRODUCT validator on
	 * productId, so a value accepted here is checked by the same rule in the other two.
	 */
	@ApiDescription("Grants or updates desktop product access to this pal.  The user must have desktop product access enabled in security settings.  If the profile is enterprise, the user must have user workflow access group permission.  If this method returns false, check c.getError() to determine why.")
	@ApiSince("10-11-2011")
	public boolean setProductAccess(@ApiParam(name="pal", description="Pal to grant desktop product access to.", required=true, allowEmpty=false) Pal pal, 
			@ApiParam(name="productId", description="Desktop Product GUID.", required=true, allowEmpty=false, validator=ValidatorType.PRODUCT) String productId) throws WorkflowException;
	
	@ApiDescription("Returns true if the profile has been granted desktop product access to the Pal.")
	@ApiSince("10-11-2011")
	public boolean hasProductAccess(@ApiParam(name="pal", required=true, allowEmpty=false) Pal pal, 
			@ApiParam(name="productId", description="Desktop Product GUID.", required=true, allowEmpty=false, validator=ValidatorType.PRODUCT) String productId) throws WorkflowException;
	
	@ApiDescription("Deletes desktop product access to the Pal.  Note- for non personal profiles, this deletes access but discovery is still controlled by group permissions.")
	@ApiSince("10-11-2011")
	public void deleteProductAccess(@ApiParam(name="pal", required=true, allowEmpty=false) Pal pal, 
			@ApiParam(name="productId", description="Desktop Product GUID.", required=true, allowEmpty=false, validator=ValidatorType.PRODUCT) String productId) throws WorkflowException;
	
	@ApiDescription("Returns department name for this profile")
	@ApiSince("11-01-2011")
	public String getDepartment() throws WorkflowException;
	
	@ApiDescription("Returns division name for this profile")
	@ApiSince("11-01-2011")
	public String getDivision() throws WorkflowException;
	
	@ApiDescription("Returns Sales ID for this profile")
	@ApiSince("11-01-2011")
	public String getSalesId() throws WorkflowException;
	
	@ApiDescription("Exports this profile information to business card file. Profile information access permission rules apply")
	@ApiSince("12-13-2011")
	public VCardFile toVCardFile(@ApiParam(name="fileName", description="file name. Should have .vcf or .vcard extension. If not, .vcf extension will be appended", 
		required=true, allowEmpty=false) String fileName) throws WorkflowException;
	
	/**
	 * All three settings getters return Data. The Pal-level one takes a PalInfo, while the two
	 * group-level ones take a group name string.
	 */
	@ApiDescription("Returns Pal manager settings for the specified Pal.")
	@ApiSince("03-02-2012")
	public Data getPalManagerPalSettings(@ApiParam(name="palInfo", description="Pal to return settings for", required=true) PalInfo palInfo) throws WorkflowException;
	
	@ApiDescription("Returns Pal manager settings for the specified Group.")
	@ApiSince("03-02-2012")
	public Data getPalManagerGroupSettings(@ApiParam(name="group", description="Group to check permissions against.  Pass * for all groups.", required=true) String group) throws WorkflowException;
	
	@ApiDescription("Returns transaction manager settings for the specified Group.")
	@ApiSince("03-02-2012")
	public Data getTransactionManagerGroupSettings(@ApiParam(name="group", description="Group to check permissions against.  Pass * for all groups.", required=true) String group) throws WorkflowException;
	
	/**
	 * Returns a manager object and, like getPalManager, declares no WorkflowException. Failures
	 * instead surface when the manager's own methods are called, as ProfilePalManager's methods
	 * declare that exception.
	 */
	@ApiDescription("Returns the transaction manager for this profile.")
	@ApiSince("09-22-2015")
	public ProfileTxManager getTransactionManager();
	
	@ApiDescription("Returns the pal manager for this profile.")
	@ApiSince("09-22-2015")
	public ProfilePalManager getPalManager();
	
	/**
	 * Declares no WorkflowException, but the description allows an absent token, so callers should
	 * check the result for null.
	 */
	@ApiDescription("Returns the sso token, if any, associated with this user and pal.")
	@ApiSince("01-11-2021")
	public SSOToken getAuthToken();
	
	/**
	 * getPWA, createPWA and deletePWA form one lifecycle for the same user and Pal. getPWA only
	 * reads, whereas createPWA may yield null when PWA is not enabled, so its result must be
	 * checked before use.
	 */
	@ApiDescription("Returns the progressive web app, if any, associated with this user and pal.")
	@ApiSince("10-13-2021")
	public PWA getPWA() throws WorkflowException;
	
	@ApiDescription("Creates a progressive web app and associates it with this user and pal. Returns null if key, enterprise, or profile does not enable PWA.  Note- this will immediately send an email to the user notifying of the creation of the PWA.")
	@ApiSince("10-13-2021")
	public PWA createPWA() throws WorkflowException;
	
	@ApiSince("10-13-2021")
	@ApiDescription("Deletes the PWA associated with this profile and pal, if any.")
	public void deletePWA() throws WorkflowException;
	
	/**
	 * Declares no WorkflowException, so callers can use it outside the usual error handling.
	 */
	@ApiSince("11-13-2024")
	@ApiDescription("Returns the best exit URL for this user.")
	public String getExitUrl();
}
