/*
 * Declares the script-facing zone contract, which gives access to enterprise users, groups, pals,
 * transactions, archives and scan results. Most calls are documented as needing one of the zone's
 * permissions, and the is*Enabled and is*Allowed getters let a script test a permission before
 * making the call that needs it. The string constants name system tables, and each SystemDataView
 * getter's ApiCriteria repeats one of those values or UsersByGroup. A constant and its matching
 * annotation must therefore change together. Per their ApiDeprecated entries, the three
 * transaction-system workflow methods point to JobManager and have no replacement.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiAppendSystem;
import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

import java.util.Date;

@ApiClass("zoneAccess")
public interface ZoneAccess {

	// SystemDataView table names
	@ApiDescription("System table name")
	@ApiSince("10-26-2010")
	final String EnterpriseUsers = "ZoneEnterpriseUsers";
	/**
	 * Interface fields are implicitly public static final. Each value carries a Zone prefix, for
	 * example ZonePals holds ZoneZonePals, and the annotations match on these values, not on the
	 * field names.
	 */
	@ApiDescription("System table name")
	@ApiSince("10-26-2010")
	final String ConsoleGroups = "ZoneConsoleGroups";
	@ApiDescription("System table name")
	@ApiSince("08-29-2013")
	final String TransactionGroups = "ZoneTransactionGroups";
	@ApiDescription("System table name")
	@ApiSince("08-29-2013")
	final String ArchiveGroups = "ZoneArchiveGroups";
	@ApiDescription("System table name")
	@ApiSince("10-26-2010")
	final String ConsoleUsers = "ZoneConsoleUsers";
	@ApiDescription("System table name")
	@ApiSince("10-26-2010")
	final String EnterprisePals = "ZoneEnterprisePals";
	@ApiDescription("System table name")
	@ApiSince("10-26-2010")
	final String ZonePals = "ZoneZonePals";
	@ApiDescription("System table name")
	@ApiSince("05-17-2011")
	final String ZoneSecuredTransactions = "ZoneSecuredTransactions";
	@ApiDescription("System table name")
	@ApiSince("10-31-2011")
	final String ZonePalTransactions = "ZonePalTransactions";
	@ApiDescription("System table name")
	@ApiSince("12-11-2018")
	final String ZoneScanResults = "ZoneScanResults";
	

	/**
	 * Redeclaring the Object method lets it carry API annotations.
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("10-26-2010")
	String toString();

	/**
	 * Returns the zone's own information as a Data record, separate from the views below.
	 */
	@ApiDescription("Returns zone information.")
	@ApiSince("10-26-2010")
	Data getData();	
	
	/**
	 * The getters from here on are boolean checks a script can run before calling the matching
	 * operation.
	 */
	@ApiDescription("Returns true if the zone is enabled.")
	@ApiSince("10-26-2010")
	boolean isEnabled();

	@ApiDescription("Returns true if listing of enterprise users is enabled.")
	@ApiSince("10-26-2010")
	boolean isListUsersEnabled();

	@ApiDescription("Returns true if listing of enterprise groups is enabled.")
	@ApiSince("10-26-2010")
	boolean isListGroupsEnabled();

	@ApiDescription("Returns true if listing of enterprise pals is enabled.")
	@ApiSince("10-26-2010")
	boolean isListPalsEnabled();

	@ApiDescription("Returns true if this zone enables pal to pal access.")
	@ApiSince("10-26-2010")
	boolean isPalToPalEnabled();

	@ApiDescription("Returns true if this zone enables transaction system access.")
	@ApiSince("12-01-2010")
	boolean isTransactionSystemEnabled();
	
	@ApiDescription("Returns true if this zone enables secured tx access.")
	@ApiSince("05-17-2011")
	boolean isSecuredTxEnabled();
	

	@ApiDescription("Returns true if this zone enables web access.")
	@ApiSince("11-28-2012")
	boolean isWebEnabled();
	
	/**
	 * Unlike the other user and pal views, this description names no required permission. The
	 * ApiAppendSystem entry names ProfileId with length 40, as getConsoleUsers does, while the pal
	 * views use PalId.
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing users of the enterprise.")
	@ApiSince("10-26-2010")
	@ApiCriteria("ZoneEnterpriseUsers")
	@ApiAppendSystem(name="ProfileId",length=40)
	SystemDataView getUsers() throws WorkflowException;

	@ApiDescription("Returns a SystemDataView that can be used for accessing users of the enterprise who have console access to this pal.  Requires listUsers permission.")
	@ApiSince("10-26-2010")
	@ApiCriteria("ZoneConsoleUsers")
	@ApiAppendSystem(name="ProfileId",length=40)
	SystemDataView getConsoleUsers() throws WorkflowException;
	
	/**
	 * Covers all pals of the enterprise, and getZonePals narrows this to pals in this zone.
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing pals of the enterprise.  Requires listPals permission.")
	@ApiSince("10-26-2010")
	@ApiCriteria("ZoneEnterprisePals")
	@ApiAppendSystem(name="PalId",length=40)
	SystemDataView getEnterprisePals() throws WorkflowException;

	@ApiDescription("Returns a SystemDataView that can be used for accessing pals of the enterprise that belong to this zone.  Requires listPals permission.")
	@ApiSince("10-26-2010")
	@ApiCriteria("ZoneZonePals")
	@ApiAppendSystem(name="PalId",length=40)
	SystemDataView getZonePals() throws WorkflowException;

	/**
	 * Looks up a pal by id, and getPalByName below does the same by name.
	 */
	@ApiDescription("Returns the Pal for the specified palId.  Requires palToPal permission and both pals must be in this zone.")
	@ApiSince("10-26-2010")
	@ApiParams("palId")
	RuntimePal getPalById(String palId) throws WorkflowException;

	/**
	 * txIds is required but may be an empty array, and systemStatus is optional with at most 80
	 * characters. The returned count shows partial success: three ids with two scheduled gives 2.
	 */
	@ApiDescription("Enables (schedules two minutes from time of method call) transaction system workflow for the specified transactions.  Returns the number successfully scheduled.")
	@ApiSince("12-01-2010")
	@ApiDeprecated(since="06-19-2024",years=2,message="Use JobManager.  No replacement")
	int enableTransactionSystemWorkflow(
			@ApiParam(
					name = "txIds",
					required = true,
					allowEmpty = true) String[] txIds,
			@ApiParam(
					name = "systemStatus",
					required = false,
					allowEmpty = true,
					max = 80) String systemStatus)
	throws WorkflowException;
	
	/**
	 * This is the explicit-date form of enableTransactionSystemWorkflow, which always uses call
	 * time plus two minutes. scheduleDate is required.
	 */
	@ApiDescription("Schedules transaction system workflow for the specified transactions.  Returns the number successfully scheduled.")
	@ApiSince("12-01-2010")
	@ApiDeprecated(since="06-19-2024",years=2,message="Use JobManager.  No replacement")
	int scheduleTransactionSystemWorkflow(
			@ApiParam(
					name = "txIds",
					required = true,
					allowEmpty = true) String[] txIds,
			@ApiParam(
					name = "systemStatus",
					required = false,
					allowEmpty = true,
					max = 80) String systemStatus,
			@ApiParam(
					name = "scheduleDate",
					required = true,
					allowEmpty = false) Date scheduleDate)
		throws WorkflowException;
	
	/**
	 * Takes the same ids and status rules as enable, and the result counts cancellations instead.
	 */
	@ApiDescription("Cancels transaction system workflow for the specified transactions.  Returns the number successfully cancelled.")
	@ApiSince("12-01-2010")
	@ApiDeprecated(since="06-19-2024",years=2,message="Use JobManager.  No replacement")
	int disableTransactionSystemWorkflow(
			@ApiParam(
					name = "txIds",
					required = true,
					allowEmpty = true) String[] txIds,
			@ApiParam(
					name = "systemStatus",
					required = false,
					allowEmpty = true,
					max = 80) String systemStatus)
	throws WorkflowException;

	/**
	 * No ApiAppendSystem entry appears here. Per the description, rows with a null lastAccess are
	 * profiles that have not finished registration.
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing users of the enterprise that are associated with the specified group. Requires listUsers permission.  This may include users (profiles) who have been granted access to the enterprise but have not yet completed registration with the enterprise (filter lastAccess not null).")
	@ApiSince("07-13-2011")
	@ApiParams("group")
	@ApiCriteria("UsersByGroup")
	SystemDataView getUserViewByGroup(String group) throws WorkflowException;
	
	/**
	 * palId is checked with the PAL validator, and description may hold at most 128 characters.
	 */
	@ApiDescription("Creates new transaction. Transaction System must be enabled and if the palId is not for the running Pal, Pal to Pal must be enabled and the pals must both belong to this zone.")
	@ApiSince("10-20-2011")
	TransactionPacket createTransaction(
			@ApiParam(
					name = "palId",
					description = "Pal id",
					required = true,
					validator = ValidatorType.PAL) String palId,
			@ApiParam(
					name = "description",
					description = "description for transaction",
					max = 128) String description)
			throws WorkflowException;

	/**
	 * Both the transaction-system and pal-to-pal permissions apply, and the pal must belong to
	 * this zone.
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing transactions from any Pal in this zone.  Requires transactionSystem permission and the chosen Pal must belong to this zone and pal to pal access.")
	@ApiSince("10-31-2011")
	@ApiCriteria("ZonePalTransactions")
	SystemDataView getPalTransactions(
			@ApiParam(
					name = "palId",
					description = "Pal id",
					required = true,
					validator = ValidatorType.PAL) String palId)
			throws WorkflowException;
	
	/**
	 * txId is checked with the TX validator before lookup.
	 */
	@ApiDescription("Returns the specified TransactionPacket.  Requires transactionSystem permission and the TransactionPacket must be accessible from a pal in this zone.")
	@ApiSince("05-17-2011")
	TransactionPacket getTransaction(
			@ApiParam(
					name = "txId",
					required = true,
					validator = ValidatorType.TX) String txId)		
			throws WorkflowException;

	/**
	 * Gate for importTransaction.
	 */
	@ApiDescription("Checks import transaction permission")
	@ApiSince("12-22-2011")
	boolean isImportTransactionAllowed();
	
	/**
	 * Takes the pal as a PalInfo instead of an id. The password is needed only for a PGP-encrypted
	 * packet, and when includeWizards is true the referenced wizards must be present in the target
	 * pal.
	 */
	@ApiDescription("Creates new transaction for specified Pal and imports transaction data from XML packet.  Execution fee applies.")
	@ApiSince("09-04-2014")
	TransactionPacket importTransaction(
			@ApiParam(
					name = "pal",
					description = "Pal to create transaction for",
					required = true) PalInfo pal,
			@ApiParam(
					name = "xml",
					description = "File with transaction XML packet",
					required = true) File xml,
			@ApiParam(
					name = "retainCreateDate",
					description = "True means the transaction will be created with the original creation date",
					required = true) boolean retainCreateDate,
			@ApiParam(
					name = "includeWizards",
					description = "whether to import wizards from XML packet. If true, corresponding wizards must exist or must be available via chain in target Pal") boolean includeWizards,
			@ApiParam(
					name = "password",
					description = "decryption password if XML packet is PGP encrypted") String password)
			throws WorkflowException;
	
	/**
	 * This is destructive: the packet's current documents and wizards are deleted before the
	 * file's contents replace them. It only works when the file's transaction id equals the
	 * packet's id.
	 */
	@ApiDescription("Replaces the transaction with the transaction from the file.  This is a repair method to restore a transaction to an earlier state.  All current artifacts (documents, wizards, etc) are deleted and replaced.  The transaction ID of the XML must match the id of the TransactionPacket.")
	@ApiSince("05-31-2016")
	TransactionPacket replaceTransaction(
			@ApiParam(
					name = "txPacket",
					required = true,
					allowEmpty = false) TransactionPacket txPacket,
			@ApiParam(
					name = "txFile",
					required = true,
					allowEmpty = false) File txFile)
			throws WorkflowException;	
	
	/**
	 * Gate for getArchiveManager.
	 */
	@ApiDescription("Checks archive permission")
	@ApiSince("08-23-2013")
	boolean isArchiveAllowed();

	/**
	 * group is required and may not be empty, and the description rules out the wildcard *.
	 */
	@ApiDescription("Returns the transaction archive manager for the enterprise. Do not use * for group.")
	@ApiSince("08-23-2013")
	ArchiveManager getArchiveManager(
			@ApiParam(
					name = "group",
					required = true,
					allowEmpty = false) String group)
		throws WorkflowException;
	
	/**
	 * When restrict is true, the view is limited to this pal. The console and archive group views
	 * use the same flag.
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing groups of the enterprise that have transaction access available.  Requires listGroups permission.")
	@ApiSince("08-29-2013")
	@ApiCriteria(value="ZoneTransactionGroups")
	SystemDataView getTransactionGroups(
			@ApiParam(
					name = "restrict",
					description = "Restrict to this Pal") boolean restrict)
		throws WorkflowException;

	@ApiDescription("Returns a SystemDataView that can be used for accessing groups of the enterprise that have console access available.  Requires listGroups permission.")
	@ApiSince("08-29-2013")
	@ApiCriteria(value="ZoneConsoleGroups")
	SystemDataView getConsoleGroups(
			@ApiParam(
					name = "restrict",
					description = "Restrict to this Pal") boolean restrict)
		throws WorkflowException;
	
	@ApiDescription("Returns a SystemDataView that can be used for accessing groups of the enterprise that have archive access available.  Requires listGroups permission.")
	@ApiSince("08-29-2013")
	@ApiCriteria(value="ZoneArchiveGroups")
	SystemDataView getArchiveGroups(
			@ApiParam(
					name = "restrict",
					description = "Restrict to this Pal") boolean restrict)
			throws WorkflowException;
	
	/**
	 * Takes a RuntimePal object, such as one from getPalById or getPalByName, rather than an id
	 * string.
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing file scan results for the specified pal.")
	@ApiSince("12-11-2018")
	@ApiCriteria("ZoneScanResults")
	SystemDataView getScanResults(
			@ApiParam(
					name = "pal",
					required = true,
					allowEmpty = false) RuntimePal pal)
			throws WorkflowException;
	
	/**
	 * name carries no required or allowEmpty setting, unlike most parameters here. deployed is a
	 * flag, and its effect on the lookup is not described.
	 */
	@ApiDescription("Returns the Pal with the specified name.  Requires palToPal permission and both pals must be in this zone.")
	@ApiSince("09-7-2017")
	RuntimePal getPalByName(
			@ApiParam(
					name = "name") String name, 
			@ApiParam(
					name = "deployed") boolean deployed)
			throws WorkflowException;		
}
