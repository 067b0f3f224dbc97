/*
 * Extends Enterprise with system-level operations for one enterprise, marked @ApiSystem. It hands
 * out per-enterprise managers, covers billing, archiving, deletion, notification, console and ACME
 * operations, and defines string constants that name system tables. Each getter returning
 * SystemDataView carries @ApiCriteria with one of those constants, which ties the view to its
 * table, and each method returning DataList carries @ApiKeys naming its columns. Deletion is a
 * two-step sequence: markForDelete(true) must come before finishDelete. Most methods declare
 * WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.console.InternalAcmeService;
import com.soldalix.framework.pal.workflow.console.SystemDataView;
import com.soldalix.framework.pal.workflow.tunnel.InternalTunnelManager;

@ApiClass("enterprise")
@ApiSystem
public interface InternalEnterprise extends Enterprise {
    @ApiDescription("System table name")
    @ApiSince("04-27-2010")
    static final String EnterpriseStatements = "EnterpriseStatements";

    @ApiDescription("System table name")
    @ApiSince("04-29-2010")
    static final String AffiliateInvites = "AffiliateInvites";

    @ApiDescription("System table name")
    @ApiSince("04-29-2010")
    static final String ResellerInvites = "ResellerInvites";

    @ApiDescription("System table name")
    @ApiSince("05-21-2010")
    static final String ResellerEnterprises = "ResellerEnterprises";

    @ApiDescription("System table name")
    @ApiSince("05-22-2010")
    static final String ResellerPals = "ResellerPals";

    @ApiDescription("System table name")
    @ApiSince("08-30-2021")
    static final String AcmeServices = "AcmeServices";
	
	@ApiDescription("Returns the description enterprise.")
    @ApiSince("08-20-2008")
	String toString();

	@ApiDescription("Returns true if the enterprise is allowed to use ACH.")
    @ApiSince("09-11-2012")
    boolean isAchAllowed() throws WorkflowException;

	@ApiDescription("Returns true if the enterprise has Pal store publishing enabled.")
    @ApiSince("07-15-09")
    boolean isPalStorePublishingEnabled() throws WorkflowException;
	
	/**
	 * The seven listed column names describe each row of the returned DataList; single
	 * notifications are handled by the id-based create, get, update and delete methods at the end.
	 */
	@ApiDescription("Returns a list of notifications for this enterprise")
    @ApiSince("10-06-09")
    @ApiKeys(name="notifications", columnNames="id,name,email,sms,notifyBy,defaultTest,defaultDeployed")
	DataList getNotifications() throws WorkflowException;

	/**
	 * These three manager getters declare no WorkflowException, unlike later ones such as
	 * getZoneManager and getTunnelManager.
	 */
	@ApiDescription("Returns the InternalLogoManager for this enterprise.")
    @ApiSince("03-02-2010")
    InternalLogoManager getLogoManager();

	@ApiDescription("Returns the InternalDomainManager for this enterprise.")
    @ApiSince("03-02-2010")
    InternalDomainManager getDomainManager();
	
	@ApiDescription("Returns the InternalKeyManager for this enterprise.  Active user must have manage key permission for the enterprise.")
    @ApiSince("03-02-2010")
    InternalKeyManager getKeyManager();

	/**
	 * The address is annotated as required, at most 80 characters long, and checked by the EMAIL
	 * validator.
	 */
	@ApiDescription("Transfers enterprise ownership to the profile identified by email.  The active user and target profile must both have enterpriseOwner permission on the enterprise.")
    @ApiSince("03-17-2010")
    boolean transferOwner(@ApiParam(name="emailAddress", required=true, max=80, validator=ValidatorType.EMAIL) String emailAddress) throws WorkflowException;

	@ApiDescription("Returns true if this enterprise is a reseller.")
    @ApiSince("04-21-2010")
    boolean isReseller() throws WorkflowException;

	@ApiDescription("Returns a list of statements for this enterprise.")
    @ApiSince("04-27-2010")
    @ApiCriteria(EnterpriseStatements)
    SystemDataView getStatements() throws WorkflowException;
	
	@ApiDescription("Returns the specified statement.")
    @ApiSince("04-27-2010")
    @ApiParams("statementId")
    InternalStatement getStatement(String statementId) throws WorkflowException;

	@ApiDescription("Returns a SystemDataView for accessing affiliate invites for the enterprise.")
    @ApiSince("04-29-2010")
    @ApiCriteria(AffiliateInvites)
    SystemDataView getAffiliateInvites() throws WorkflowException;

	@ApiDescription("Returns a SystemDataView for accessing reseller invites for the enterprise.")
    @ApiSince("04-29-2010")
    @ApiCriteria(ResellerInvites)
    SystemDataView getResellerInvites() throws WorkflowException;

	@ApiDescription("Returns the owner information for this enterprise.")
    @ApiSince("05-19-2010")
    ProfileInfo getOwner() throws WorkflowException;

	@ApiDescription("Returns the business contact information for this enterprise.")
    @ApiSince("05-19-2010")
    ProfileInfo getBusinessContact() throws WorkflowException;

	@ApiDescription("Returns the technical contact information for this enterprise.")
    @ApiSince("05-19-2010")
    ProfileInfo getTechnicalContact() throws WorkflowException;

	@ApiDescription("Returns a SystemDataView for accessing reseller enterprises for the enterprise.")
    @ApiSince("05-21-2010")
    @ApiCriteria(ResellerEnterprises)
    SystemDataView getResellerEnterprises() throws WorkflowException;

	@ApiDescription("Returns a SystemDataView for accessing reseller pals for the specified enterprise.")
    @ApiSince("05-22-2010")
    @ApiCriteria(ResellerPals)
    @ApiParams("enterpriseId")
    SystemDataView getResellerPals(String enterpriseId) throws WorkflowException;

	@ApiDescription("Returns the zone manager for this enterprise.  Requires manage zone permission.")
    @ApiSince("10-26-2010")
    InternalZoneManager getZoneManager() throws WorkflowException;

	@ApiDescription("Returns the subscription manager for this enterprise.  Requires manage zone permission.")
    @ApiSince("12-10-2013")
    InternalCloudSubscriptionManager getSubscriptionManager() throws WorkflowException;

	/**
	 * A group is required and may not be empty, so each caller must pick a group; there is no
	 * enterprise-wide pal manager here.
	 */
	@ApiDescription("Returns the pal manager for this enterprise and group.")
    @ApiSince("12-14-2010")
    InternalPalManager getPalManager(@ApiParam(name="group", required=true, allowEmpty=false) String group) throws WorkflowException;

	@ApiDescription("Returns the workflow method for this enterprise (Normal, External, None).")
    @ApiSince("01-05-2010")
    String getInvoiceMethod() throws WorkflowException;

	@ApiDescription("Returns the email manager for this enterprise.")
    @ApiSince("02-10-2011")
    InternalEmailManager getEmailManager() throws WorkflowException;

	@ApiDescription("Returns the storage manager for this enterprise.")
    @ApiSince("03-01-2012")
    InternalStorageManager getStorageManager() throws WorkflowException;

	/**
	 * The two enableAutoArchive overloads both require a non-empty group. This one takes an
	 * explicit provider, while the other relies on a provider assigned in advance;
	 * disableAutoArchive takes no group argument.
	 */
	@ApiDescription("Enables auto archive using the specified storage provider.")
    @ApiSince("03-05-2012")
    boolean enableAutoArchive(@ApiParam(name="group", required=true, allowEmpty=false) String group, @ApiParam(name="provider", required=true) StorageProvider provider) throws WorkflowException;

	@ApiDescription("Enables auto archive using the system storage provider.  Requires pre-assigned provider by cloud owner.")
    @ApiSince("03-05-2012")
    boolean enableAutoArchive(@ApiParam(name="group", required=true, allowEmpty=false) String group) throws WorkflowException;

	@ApiDescription("Disables auto archive.")
    @ApiSince("03-05-2012")
    boolean disableAutoArchive() throws WorkflowException;

	/**
	 * Auto delete has its own enable and disable pair and does not take a group or a provider.
	 */
	@ApiDescription("Enables auto delete.  When enabled, those transactions that do not have an archive plan will be deleted.")
    @ApiSince("03-05-2012")
    boolean enableAutoDelete() throws WorkflowException;

	@ApiDescription("Disables auto delete.")
    @ApiSince("03-05-2012")
    boolean disableAutoDelete() throws WorkflowException;

	@ApiDescription("Returns a new StatBuilder.  Requires Statistics permission")
    @ApiSince("05-13-2014")
    InternalStatBuilder createStatBuilder() throws WorkflowException;
	
	/**
	 * This getter returns a Payload, while the other settings getters below return Data.
	 */
	@ApiDescription("Returns contact details for this enterprise.")
    @ApiSince("05-18-2015")
	Payload getContactSettings() throws WorkflowException;
	
	/**
	 * Partner settings have get, set and delete, invoice settings have get and set, system
	 * settings have only a setter, and support settings have only a getter. Each setter's Data
	 * carries no required flag.
	 */
	@ApiDescription("Gets partner settings.")
    @ApiSince("05-18-2015")
	Data getPartnerSettings() throws WorkflowException;
	
	@ApiDescription("Sets partner settings.")
    @ApiSince("05-18-2015")
	void setPartnerSettings(@ApiParam(name="data") Data data) throws WorkflowException; 
	
	@ApiDescription("Deletes partner settings")
    @ApiSince("05-18-2015")
	void deletePartnerSettings() throws WorkflowException;
	
	@ApiDescription("Gets invoice settings.")
    @ApiSince("05-18-2015")
	Data getInvoiceSettings() throws WorkflowException;
	
	@ApiDescription("Sets invoice settings.")
    @ApiSince("05-18-2015")
	void setInvoiceSettings(@ApiParam(name="data") Data data) throws WorkflowException; 
	
	@ApiDescription("Sets system settings.")
    @ApiSince("05-18-2015")
	void setSystemSettings(@ApiParam(name="data") Data data) throws WorkflowException;
	
	@ApiDescription("Gets support settings.")
    @ApiSince("05-18-2015")
	Data getSupportSettings() throws WorkflowException;
	
	/**
	 * Disabling is a separate flag from markForDelete, and unlike it this returns no boolean.
	 */
	@ApiDescription("Disables/enables enterprise.")
    @ApiSince("05-18-2015")
	void setDisabled(@ApiParam(name="disabled") boolean disabled) throws WorkflowException; 
	
	@ApiDescription("Marks or un-marks the enterprise for deletion.  This can be accessed by a system manager or the enterprise owner.  If not the system manager, you should redirect the user to the personal profile on success.")
    @ApiSince("05-18-2015")
	boolean markForDelete(@ApiParam(name="delete") boolean delete) throws WorkflowException; 
	
	/**
	 * Depends on markForDelete(true) having been called earlier, so the two calls form an ordered
	 * sequence.
	 */
	@ApiDescription("Can only be called by a system admin and only after markForDelete(true) has been called.  This completes the deletion process and flags the enterprise for clean up and deletion by the background deletion thread")
    @ApiSince("05-18-2015")
	boolean finishDelete() throws WorkflowException;
	
	@ApiDescription("Returns a summary list of artifacts for this enterprise")
    @ApiKeys(name="artifacts", columnNames="name,qty,date")
    @ApiSince("05-18-2015")
	DataList getArtifactSummary() throws WorkflowException; 
	
    /**
     * This check declares no exception; setArchiveGroup below is what turns soft archive on or
     * off.
     */
    @ApiDescription("Returns true if the enterprise is enabled for soft archive.")
    @ApiSince("08-19-2015")
	boolean isSoftArchive(); 

    @ApiDescription("Sets the archive group for soft archive.  Set null to remove and turn off soft archive.")
    @ApiSince("08-19-2015")
	void setArchiveGroup(@ApiParam(name="group", required=false, allowEmpty=true) String group) throws WorkflowException; 

    /**
     * The vault id may be null or empty and is limited to 30 characters; getVaultId carries no
     * deprecation marker and stays available.
     */
    @ApiDescription("Sets payment vault id.")
    @ApiSince("04-18-2016")
	@ApiDeprecated(since="10-26-2026", message="Use setVaultData")
	void setVaultId(@ApiParam(name="vaultId", max=30, required=false, allowEmpty=true) String vaultId) throws WorkflowException;  
	
    @ApiDescription("Gets payment vault id.")
    @ApiSince("04-18-2016")
	String getVaultId() throws WorkflowException;  

    @ApiDescription("Gets payment information.")
    @ApiSince("10-26-2026")
	Data getVaultData() throws WorkflowException;
	
    /**
     * The Data here is required and may not be empty, so clearing the payment information goes
     * through removeVaultData instead.
     */
    @ApiDescription("Sets the payment information.")
    @ApiSince("10-26-2026")
	void setVaultData(@ApiParam(name="vaultData", required=true, allowEmpty=false) Data vaultData) throws WorkflowException;
	
    @ApiDescription("Removes the payment information.")
    @ApiSince("10-26-2026")
	void removeVaultData() throws WorkflowException;
	
    /**
     * Auto invoicing is a boolean pair, the setter here and isAutoInvoice below.
     */
    @ApiDescription("Sets auto invoice.")
    @ApiSince("04-18-2016")
	void setAutoInvoice(@ApiParam(name="autoInvoice") boolean autoInvoice) throws WorkflowException;
	
    @ApiDescription("Returns if auto invoice is enabled.")
    @ApiSince("04-18-2016")
	boolean isAutoInvoice() throws WorkflowException;
	
    @ApiDescription("Returns the tunnel manager for this enterprise.  Requires manage services permission.")
    @ApiSince("06-14-2018")
	InternalTunnelManager getTunnelManager() throws WorkflowException;

    @ApiDescription("Returns the group manager for this enterprise.  Requires the active profile to have manage groups permissions.")
    @ApiSince("11-05-2020")
	InternalGroupManager getGroupManager() throws WorkflowException;

    @ApiDescription("Returns the profile manager for this enterprise.  Requires the active profile to have manage profile permissions.")
    @ApiSince("11-05-2020")
	InternalProfileManager getProfileManager() throws WorkflowException;

    /**
     * target accepts only production or stage, and domain must be non-empty. Because the domain
     * must be unique across the cloud, a second create for the same domain is not expected to
     * succeed.
     */
    @ApiDescription("Creates an ACME service for the specified domain and target.  The domain must be cloud unique.  If includeRoot is true, www.something.com will include something.com in the cert.")
    @ApiSince("08-30-2021")
	InternalAcmeService createAcmeService(@ApiParam(name="domain", required=true, allowEmpty=false) String domain, @ApiParam(name="includeRoot", required=true, allowEmpty=false) boolean includeRoot, @ApiParam(name="target", required=true, allowEmpty=false, allowedValues={"production","stage"}) String target) throws WorkflowException;

    /**
     * Together with createAcmeService and the AcmeServices-bound view below, this gives lookup by
     * domain or, for a restart, by enterprise GUID.
     */
    @ApiDescription("Returns an ACME service for the specified domain. To obtain a service for a restart only, pass the enterprise GUID for the domain")
    @ApiSince("08-30-2021")
	InternalAcmeService getAcmeService(@ApiParam(name="domain", required=true, allowEmpty=false) String domain) throws WorkflowException;

    @ApiDescription("Returns a view for ACME services for this enterprise.")
    @ApiSince("08-30-2021")
    @ApiCriteria(AcmeServices)
    SystemDataView getAcmeServices() throws WorkflowException;

    /**
     * palId is checked by the PAL validator; the boolean result reports whether a console pal
     * existed, and getDefaultConsole reads the stored id back or null.
     */
    @ApiDescription("Sets the default console pal for this enterprise.  Returns false if no console pal exists.")
    @ApiSince("10-21-2021")
	boolean setDefaultConsole(@ApiParam(name="palId", required=true, allowEmpty=false, validator=ValidatorType.PAL) String palId) throws WorkflowException;

    @ApiDescription("Returns the default console pal ID for this enterprise.  Returns null if no console pal exists.")
    @ApiSince("10-21-2021")
	String getDefaultConsole() throws WorkflowException;

    @ApiDescription("Adjusts support profiles")
    @ApiSince("02-21-2022")
	void patchLicense() throws WorkflowException;

    @ApiDescription("Returns default permissions")
    @ApiSince("07-17-2023")
	Data getDefaultPermissions() throws WorkflowException;
	
    /**
     * The permissions Data must be given and may not be empty, so resetting cannot be done by
     * passing an empty value.
     */
    @ApiDescription("Sets default permissions")
    @ApiSince("07-17-2023")
	void setDefaultPermissions(@ApiParam(name="permissions", required=true, allowEmpty=false) Data permissions) throws WorkflowException; 

    /**
     * The returned id is the key that getNotification, updateNotification and deleteNotification
     * take; settings has no required flag declared.
     */
    @ApiDescription("Creates a notification and returns the ID")
    @ApiSince("09-12-2023")
	String createNotification(@ApiParam(name="settings") Data settings) throws WorkflowException;
	
    @ApiDescription("Returns the notification")
    @ApiSince("09-12-2023")
	Data getNotification(@ApiParam(name="notificationId") String notificationId) throws WorkflowException;
	
    @ApiDescription("Updates the notification.  Returns false on failure.")
    @ApiSince("09-12-2023")
	boolean updateNotification(@ApiParam(name="notificationId") String notificationId, @ApiParam(name="settings") Data settings) throws WorkflowException;
	
    /**
     * Only notificationId is marked required and non-empty; replacementId carries no such flag, so
     * it may be left out.
     */
    @ApiDescription("Deletes the notification.")
    @ApiSince("09-12-2023")
	void deleteNotification(@ApiParam(name="notificationId", required=true, allowEmpty=false) String notificationId, @ApiParam(name="replacementId") String replacementId) throws WorkflowException; 	
	
}
