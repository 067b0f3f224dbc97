/*
 * Declares the store contract used from the console workflow layer: table-name constants, getters
 * that return a SystemDataView tied to one of those constants, and operations that publish,
 * subscribe to, install, upgrade and remove pals, repositories and desktop products. The interface
 * holds no state of its own apart from what setProfile implies, so all behaviour comes from an
 * implementation. The annotations carry, per member, the exposed name, parameter names, result
 * column names and validation hints. Several lookups take an InternalPalStoreItem such as one
 * returned by getStoreItem or getStoreItemByInvite, and install-style calls return a PalInfo that
 * the keep, cancel and lookup calls accept again.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.Enterprise;
import com.soldalix.framework.pal.workflow.common.EnterpriseInfo;
import com.soldalix.framework.pal.workflow.common.PalInfo;
import com.soldalix.framework.pal.workflow.common.ProfileInfo;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

@ApiClass("store")
@ApiSystem
public interface InternalPalStore
{
	@ApiDescription("System table name")
	@ApiSince("07-14-09")
	public static final String PublishablePals = "PublishablePals";
	
	@ApiDescription("System table name")
	@ApiSince("07-14-09")
	public static final String PublishedPals = "PublishedPals";
	
	@ApiDescription("System table name")
	@ApiSince("07-14-09")
	public static final String Installations = "Installations";
	
	@ApiDescription("System table name")
	@ApiSince("10-09-09")
	public static final String Repositories = "Repositories";
	
	@ApiDescription("System table name")
	@ApiSince("07-14-09")
	public static final String SystemStorePals = "SystemStorePals";
	
	@ApiDescription("System table name")
	@ApiSince("07-14-09")
	public static final String EnterpriseStorePals = "EnterpriseStorePals";
	
	@ApiDescription("System table name")
	@ApiSince("07-14-09")
	public static final String PersonalStorePals = "PersonalStorePals";
	
	@ApiDescription("System table name")
	@ApiSince("07-14-09")
	public static final String DesktopProducts = "DesktopProducts";
	
	/**
	 * Paired with getSystemDesktopProducts, the system-wide counterpart of DesktopProducts, which
	 * is scoped to one enterprise.
	 */
	@ApiDescription("System table name")
	@ApiSince("09-08-09")
	public static final String SystemDesktopProducts = "SystemDesktopProducts";
	
	@ApiDescription("System table name")
	@ApiSince("07-14-09")
	public static final String DesktopPals = "DesktopPals";
	
	@ApiDescription("System table name")
	@ApiSince("09-02-09")
	public static final String StoreProducts = "StoreProducts";
	
	/**
	 * Paired with getModules, the only view getter keyed by a PalInfo rather than an enterprise, a
	 * profile or nothing.
	 */
	@ApiDescription("System table name")
	@ApiSince("07-05-2019")
	public static final String ModuleInstallations = "ModuleInstallations";
	
	
	
	
	
	/**
	 * Redeclared only so the API description can be attached; Object already supplies toString, so
	 * implementations are not forced to override it.
	 */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("07-14-09")
	public String toString();
	
	/**
	 * The enterprise argument is declared required, so the view is always scoped to one
	 * enterprise; getSystemDesktopProducts below takes no argument and spans every enterprise
	 * instead.
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing Desktop Products for the enterprise.")
	@ApiSince("07-14-09")
	@ApiCriteria(DesktopProducts)
	public SystemDataView getDesktopProducts(@ApiParam(name="enterprise", required=true) EnterpriseInfo enterprise) throws WorkflowException;
	
	@ApiDescription("Returns a SystemDataView that can be used for accessing Desktop Products for any enterprise.  Requires system user.")
	@ApiSince("09-08-09")
	@ApiCriteria(SystemDesktopProducts)
	public SystemDataView getSystemDesktopProducts() throws WorkflowException;
	
	@ApiDescription("Returns a SystemDataView that can be used for accessing Pals that can be published by the enterprise.")
	@ApiSince("07-14-09")
	@ApiCriteria(PublishablePals)
	public SystemDataView getPublishablePals(@ApiParam(name="enterprise", required=true) EnterpriseInfo enterprise) throws WorkflowException;
	
	@ApiDescription("Returns a SystemDataView that can be used for accessing Pals that have been published by the enterprise.")
	@ApiSince("07-14-09")
	@ApiCriteria(PublishedPals)
	public SystemDataView getPublishedPals(@ApiParam(name="enterprise", required=true) EnterpriseInfo enterprise) throws WorkflowException;
	
	@ApiDescription("Returns a SystemDataView that can be used for accessing Pals that have been installed by the enterprise.")
	@ApiSince("07-14-09")
	@ApiCriteria(Installations)
	public SystemDataView getInstallations(@ApiParam(name="enterprise", required=true) EnterpriseInfo enterprise) throws WorkflowException;
	
	/**
	 * Repository installs get their own view separate from Installations; installRepository adds
	 * to it and cancelRepository removes from it, both by storeId.
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing Repository pals that have been installed by the enterprise.")
	@ApiSince("10-09-09")
	@ApiCriteria(Repositories)
	public SystemDataView getRepositories(@ApiParam(name="enterprise", required=true) EnterpriseInfo enterprise) throws WorkflowException;
	
	@ApiDescription("Returns a SystemDataView that can be used for accessing Pals that are available to this enterprise.")
	@ApiSince("07-14-09")
	@ApiCriteria(EnterpriseStorePals)
	public SystemDataView getEnterpriseStorePals(@ApiParam(name="enterprise", required=true) EnterpriseInfo enterprise) throws WorkflowException;
	
	/**
	 * Unlike the enterprise views, this one is scoped by a ProfileInfo, matching the personal
	 * audience flag on InternalPalStoreInfo.
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing Pals that are available to this personal user.")
	@ApiSince("07-14-09")
	@ApiCriteria(PersonalStorePals)
	public SystemDataView getPersonalStorePals(@ApiParam(name="profile", required=true) ProfileInfo profile) throws WorkflowException;
	
	/**
	 * Takes no argument, so its result does not depend on the caller's enterprise or profile.
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing publicly available Desktop Products.")
	@ApiSince("09-02-09")
	@ApiCriteria(StoreProducts)
	public SystemDataView getStoreProducts() throws WorkflowException;
	
	@ApiDescription("Returns a SystemDataView that can be used for accessing store items.  Requires system admin permissions.")
	@ApiSince("09-02-09")
	@ApiCriteria(SystemStorePals)
	public SystemDataView getSystemStorePals() throws WorkflowException;
	
	/**
	 * Both required and allowEmpty=false, so a missing or empty PalInfo is rejected by the
	 * declared parameter rules rather than yielding an empty view.
	 */
	@ApiDescription("Returns a SystemDataView that can be used for modules of the given installation.")
	@ApiSince("07-05-2019")
	@ApiCriteria(ModuleInstallations)
	public SystemDataView getModules(@ApiParam(name="palInfo", required=true, allowEmpty=false) PalInfo palInfo) throws WorkflowException;
	
	@ApiDescription("Returns a DataList of pals containing User workflow accessible by the active user with given profileId.")
	@ApiSince("08-31-2009")
	@ApiKeys(name="pals", columnNames="id,name,description,category")
	@ApiParams("profileId")
	public DataList getDesktopPals(String profileId) throws WorkflowException;
	
	@ApiDescription("Returns pal info identified by palId.  This is an item that provides pal information for associating with desktop products or the store.")
	@ApiSince("09-25-09")
	@ApiParams("palId")
	public PalInfo getPalInfo(String palId) throws WorkflowException;
	
	/**
	 * The returned InternalPalStoreInfo describes the pal before publish is called; after
	 * publishing, the store side is reached through getStoreItem by storeId instead.
	 */
	@ApiDescription("Returns pal item identified by palId.  This is an item that provides store information prior to actually publishing the pal in the store.")
	@ApiSince("07-14-09")
	@ApiParams("palId")
	public InternalPalStoreInfo getStoreInfo(String palId) throws WorkflowException;
	
	@ApiDescription("Returns store item identified by storeId")
	@ApiSince("07-14-09")
	@ApiParams("storeId")
	public InternalPalStoreItem getStoreItem(String storeId) throws WorkflowException;
	
	@ApiDescription("Returns store item identified by inviteCode")
	@ApiSince("07-14-09")
	@ApiParams("inviteCode")
	public InternalPalStoreItem getStoreItemByInvite(String inviteCode) throws WorkflowException;
	
	/**
	 * Takes a palId and returns the resulting store item, whose storeId is what deletePublication,
	 * subscribe, install and getVersions take.
	 */
	@ApiDescription("Publishes the Pal to the store.")
	@ApiSince("07-14-09")
	@ApiParams("palId")
	public InternalPalStoreItem publish(String palId) throws WorkflowException;
	
	/**
	 * A false result is a normal outcome when installs still exist, so callers must check the
	 * boolean and not only catch WorkflowException.
	 */
	@ApiDescription("Deletes the store publication.  Returns false if there are any installs for this store.")
	@ApiSince("07-14-09")
	@ApiParams("storeId")
	public boolean deletePublication(String storeId) throws WorkflowException;
	
	/**
	 * palId is checked by the PAL validator, while version is declared required=false and
	 * allowEmpty=true, so null or an empty string are both accepted inputs and their meaning is
	 * left to the implementation.
	 */
	@ApiDescription("Upgrades the pal to the specified version.")
	@ApiSince("10-09-2018")
	public boolean upgrade(@ApiParam(name="palId", validator=ValidatorType.PAL) String palId,
		 				   @ApiParam(name="version", required=false, allowEmpty=true) String version) throws WorkflowException;
	
	/**
	 * Each row pairs a version with a date, and a version string from here is the kind of value
	 * upgrade accepts.
	 */
	@ApiDescription("Returns a list of version options for the specified store")
	@ApiSince("10-09-2018")
	@ApiKeys(name="versions", columnNames="version,date")	
	public DataList getVersions(@ApiParam(name="storeId") String storeId) throws WorkflowException;
	
	@ApiDescription("Adds a subscription to the given Pal for the current user.  If the store item requires an invite code, the inviteCode must not be null.")
	@ApiSince("07-14-09")
	@ApiParams("storeId,inviteCode")
	public PalInfo subscribe(String storeId, String inviteCode) throws WorkflowException;
	
	@ApiDescription("Cancels a subscription to the given Pal.")
	@ApiSince("07-14-09")
	@ApiParams("storeId")
	public boolean cancelSubscription(String storeId) throws WorkflowException;
	
	@ApiDescription("Installs the Pal into the enterprise of the active user.  Returns the installed PalId on success.  Otherwise you should check the error.  The zoneId must be null, 'none', 'new', or a valid existing zone id.")
	@ApiSince("07-14-09")
	@ApiParams("storeId,inviteCode,groupName,notificationId,keyId,zoneId")
	public PalInfo install(String storeId, String inviteCode, String groupName, String notificationId,
                           String keyId, String zoneId) throws WorkflowException;
	
	/**
	 * The parent pal id is exposed under the API name palId even though the Java parameter is
	 * parentPalId; both arguments must be present and non-empty, and the installed module is what
	 * getModules later lists for that parent.
	 */
	@ApiDescription("Installs the Module Pal into the enterprise of the active user and associates it with the specified parent pal.  Returns the installed PalId on success.  Otherwise you should check the error.")
	@ApiSince("07-05-2019")
	public PalInfo installModule(@ApiParam(name="storeId", required=true, allowEmpty=false) String storeId,
                                 @ApiParam(name="palId", required=true, allowEmpty=false) String parentPalId) throws WorkflowException;
	
	@ApiDescription("Installs the Pal into the enterprise of the active user.  Returns the installed PalInfo on success.  Otherwise you should check the error. Duplicate installations are only allowed for non console store items.  The zoneId must be null, 'none', 'new', or a valid existing zone id.")
	@ApiSince("07-14-09")
	@ApiParams("palName,storeId,inviteCode,groupName,notificationId,keyId,zoneId")
	public PalInfo installDuplicate(String palName, String storeId, String inviteCode,
                                    String groupName, String notificationId,
                                    String keyId, String zoneId) throws WorkflowException;
	
	/**
	 * Returns only a boolean, not a PalInfo as install does, so on false the caller must look at
	 * the error to learn why.
	 */
	@ApiDescription("Creates access to the specified repository pal for enterprise of the active user.  Returns true on success.  Otherwise you should check the error.")
	@ApiSince("10-09-09")
	@ApiParams("storeId,inviteCode")
	public boolean installRepository(String storeId, String inviteCode) throws WorkflowException;
	
	/**
	 * Takes the same Data type that validateDesktopProduct checks, so one Data object can be
	 * validated first and then passed here unchanged.
	 */
	@ApiDescription("Creates a desktop product.")
	@ApiSince("07-14-09")
	@ApiParams("data")
	public InternalDesktopProduct createDesktopProduct(Data data) throws WorkflowException;
	
	@ApiDescription("Validates the data for creating a desktop product.")
	@ApiSince("07-14-09")
	@ApiParams("data")
	public boolean validateDesktopProduct(Data data) throws WorkflowException;
	
	@ApiDescription("Returns the desktop product with the specified ID.")
	@ApiSince("07-14-09")
	@ApiParams("productId")
	public InternalDesktopProduct getDesktopProduct(String productId) throws WorkflowException;
	
	@ApiDescription("Adds a subscription to the given store item for the current user.  Returns the user encrypted SSO if successful.")
	@ApiSince("07-14-09")
	@ApiParams("productId,palId,profileId")
	public String subscribeDesktop(String productId, String palId, String profileId) throws WorkflowException;
	
	/**
	 * Result rows carry id, name, enterprise and system columns, so one row per profile the active
	 * user could shop with for the given item.
	 */
	@ApiDescription("Returns a list of profiles, if any for the active user and specified store item.")
	@ApiSince("09-25-09")
	@ApiParams("item")
	@ApiKeys(name="profiles", columnNames="id,name,enterprise,system")
	public DataList assistShopper(InternalPalStoreItem item) throws WorkflowException;
	
	/**
	 * Rows carry id and name only; install and installDuplicate take a keyId string alongside the
	 * store item's storeId.
	 */
	@ApiDescription("Returns a list of activation keys for this enterprise that are compatible with the store item.")
	@ApiSince("08-06-2008")
	@ApiParams("storeItem")
	@ApiKeys(name="keys", columnNames="id,name")
	public DataList getActivationKeys(InternalPalStoreItem storeItem) throws WorkflowException;
	
	/**
	 * Takes an Enterprise, not the EnterpriseInfo used by the view getters; with several installs
	 * of one transaction pal the single PalInfo returned stands for just one of them.
	 */
	@ApiDescription("Returns the Pal installed for the enterprise if one exists.  Note that an enterprise may have multiple installations of the same transaction pal, in which case you should be careful how you use the returning PalInfo since it may not accurately reflect multiple installations.")
	@ApiSince("05-20-2010")
	@ApiParams("store,enterprise")
	public PalInfo getPalInstall(InternalPalStoreItem storeItem, Enterprise enterprise) throws WorkflowException;
	
	@ApiDescription("Returns true if the name is unique.")
	@ApiSince("05-20-2010")
	@ApiParams("palName,enterprise")
	public boolean isPalNameUnique(String palName, Enterprise enterprise) throws WorkflowException;
	
	@ApiDescription("Returns the featured store item with the specified name.")
	@ApiSince("07-07-2010")
	@ApiParams("name")
	public InternalPalStoreItem getFeaturedEnterpriseStoreItem(String name) throws WorkflowException;
	
	@ApiDescription("Returns the featured store item with the specified name.")
	@ApiSince("07-07-2010")
	@ApiParams("name")
	public InternalPalStoreItem getFeaturedPersonalStoreItem(String name) throws WorkflowException;
	
	/**
	 * Same shape as getActivationKeys with an extra defaultZone column for marking the zone to
	 * preselect.
	 */
	@ApiDescription("Returns a list of zones for this enterprise that are compatible with the store item.")
	@ApiSince("10-26-2010")
	@ApiParams("storeItem")
	@ApiKeys(name="zones", columnNames="id,name,defaultZone")
	public DataList getZones(InternalPalStoreItem storeItem) throws WorkflowException;
	
	/**
	 * Reverses a cancelInstallation that has not finished; both take the installation as a
	 * required, non-empty PalInfo such as one returned by install or getInstalledPal.
	 */
	@ApiDescription("If an installation was cancelled but not yet completed, this cancels the cancellation.")
	@ApiSince("01-12-2011")
	public boolean keepInstallation(@ApiParam(name="palInfo", allowEmpty=false, required=true) PalInfo palInfo) throws WorkflowException;
	
	/**
	 * Uses the same PAL validator on palId as upgrade, and also demands a non-empty value.
	 */
	@ApiDescription("Returns information on the specified installed pal.")
	@ApiSince("02-03-2011")
	public PalInfo getInstalledPal(@ApiParam(name="palId", validator=ValidatorType.PAL, required=true, allowEmpty=false) String palId) throws WorkflowException;
	
	@ApiDescription("Un-installs the Pal from the enterprise of the active user.")
	@ApiSince("02-03-2011")
	public boolean cancelInstallation(@ApiParam(name="palInfo", allowEmpty=false, required=true) PalInfo palInfo) throws WorkflowException;
	
	@ApiDescription("Un-installs the repository from the enterprise of the active user.")
	@ApiSince("02-03-2011")
	@ApiParams("storeId")
	public boolean cancelRepository(String storeId) throws WorkflowException;
	
	/**
	 * The store item must be present and non-empty; per the description only Linked store pals are
	 * affected, and Automatic upgrade pals pass the new code on to their installations.
	 */
	@ApiDescription("Upgrades the versioned copy of the Pal in the store to the deployed copy of the Pal.  This applies only to store pals of type 'Linked'. If the Pal is 'Automatic' upgrade, all installations will automatically get the new code.")
	@ApiSince("06-28-2011")
	public boolean updateStoreItem(@ApiParam(name="storeItem", required=true, allowEmpty=false) InternalPalStoreItem item) throws WorkflowException;
	
	/**
	 * The only setter on the store: it changes the profile that this store instance uses for later
	 * calls, so it has to come before the calls that should use it.
	 */
	@ApiDescription("Sets the profile to be used for interaction with this store.  This is primarily used in a web service or tunnel environment.")
	@ApiSince("10-15-2019")
	public void setProfile(@ApiParam(name="profileId", required=true, allowEmpty=false) String profileId) throws WorkflowException;
}
