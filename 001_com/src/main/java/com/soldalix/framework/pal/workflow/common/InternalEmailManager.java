/*
 * Declares the management of an enterprise's email settings, its email block lists and the system
 * email jobs, published under the API name in its ApiClass annotation. A settings object is
 * created by description and then fetched or deleted by a settingId that the EMAILSETTINGS
 * validator checks. Block entries are keyed by email address. unBlock resets an entry so sending
 * can resume, while deleteBlock removes the entry from the list. Four views are each tied by
 * ApiCriteria to one of the table-name constants.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

/**
 * 
 * Provides access to email settings, email blocks,
 * and email jobs.
 * 
 */
@ApiClass ( "internalEmailManager" )
public interface InternalEmailManager
	{
	// The ApiCriteria annotation on the no-argument getEmailSettings names this constant.
	@ApiDescription ( "System table name" )
	@ApiSince ( "02-10-2011" )
	public static final String EmailSettings = "EmailSettings";
	
	// The ApiCriteria annotation on getEmailBlockList names this constant.
	@ApiDescription ( "System table name" )
	@ApiSince ( "01-07-2016" )
	public static final String EmailBlocks = "EmailBlocks";
	
	// The ApiCriteria annotation on getSystemEmailBlockList names this constant.
	@ApiDescription ( "System table name" )
	@ApiSince ( "01-07-2016" )
	public static final String SystemEmailBlocks = "SystemEmailBlocks";
	
	// The ApiCriteria annotation on getSystemEmailJobs names this constant.
	@ApiDescription ( "System table name" )
	@ApiSince ( "01-07-2016" )
	public static final String SystemEmailJobs = "SystemEmailJobs";
	
	@Override
	@ApiDescription ( "Returns a description of this object." )
	@ApiSince ( "02-10-2011" )
	public String toString ();
	
	// The description has the same 64 maximum as isDescriptionUnique, so a value that passes that
	// check also fits here.
	@ApiDescription ( "Creates a new EmailSetting." )
	@ApiSince ( "02-10-2011" )
	public InternalEmailSettings createEmailSettings ( @ApiParam ( name="description", required=true, allowEmpty=false, max=64 ) String description )	throws WorkflowException;
	
	@ApiDescription ( "Returns true if the description is unique for the enterprise." )
	@ApiSince ( "02-10-2011" )
	public boolean isDescriptionUnique ( @ApiParam ( name="description", required=true, allowEmpty=false, silent=false, max=64 ) String description ) throws WorkflowException;
	
	// This overload takes a settingId and returns one settings object. The no-argument
	// getEmailSettings below returns the view of all settings instead.
	@ApiDescription ( "Returns specified EmailSetting." )
	@ApiSince ( "02-10-2011" )
	public InternalEmailSettings getEmailSettings ( @ApiParam ( name="settingId", required=true, allowEmpty=false, silent=false, validator=ValidatorType.EMAILSETTINGS ) String settingId ) throws WorkflowException;
	
	// Deletion takes the same validated settingId as the lookup and returns a boolean outcome.
	@ApiDescription ( "Deletes specified EmailSetting." )
	@ApiSince ( "02-10-2011" )
	public boolean deleteEmailSettings ( @ApiParam ( name="settingId", required=true, allowEmpty=false, silent=false, validator=ValidatorType.EMAILSETTINGS ) String settingId ) throws WorkflowException;
	
	@ApiDescription ( "Returns the EmailSettings for the enterprise." )
	@ApiSince ( "02-10-2011" )
	@ApiCriteria ( EmailSettings )
	public SystemDataView getEmailSettings 	() throws WorkflowException;
	
	// This list is for the enterprise, while getSystemEmailBlockList reads the separate
	// system-wide table.
	@ApiDescription ( "Returns the email block list for the enterprise." )
	@ApiSince ( "01-07-2016" )
	@ApiCriteria ( EmailBlocks )
	public SystemDataView getEmailBlockList 	() throws WorkflowException;
	
	@ApiDescription ( "Returns the email block list for the system." )
	@ApiSince ( "01-07-2016" )
	@ApiCriteria ( SystemEmailBlocks )
	public SystemDataView getSystemEmailBlockList 	() throws WorkflowException;	
	
	// Resetting keeps the address's entry, and the system block data reports reset counts.
	// Removing the entry takes deleteBlock.
	@ApiDescription ( "Resets the specified email address on the block list allowing future sending of email to the address." )
	@ApiSince ( "01-07-2016" )
	public void unBlock ( @ApiParam ( name="emailAddress", required=true, allowEmpty=false ) String emailAddress ) throws WorkflowException;
	
	@ApiDescription ( "Deletes the specified email address from the block list." )
	@ApiSince ( "01-07-2016" )
	public void deleteBlock ( @ApiParam ( name="emailAddress", required=true, allowEmpty=false ) String emailAddress ) throws WorkflowException;
	
	// Unlike InternalCloudSubscriptionService.block, no palId is passed here.
	@ApiDescription ( "Blocks sending to the email address." )
	@ApiSince ( "02-14-2018" )
	public void block ( 
			@ApiParam ( name="emailAddress", required=true, allowEmpty=false ) String emailAddress,
			@ApiParam ( name="reason", required=true, allowEmpty=false ) String reason
		) throws WorkflowException;	
	
	// This is the only method in this interface that takes an explicit enterpriseId, and it is
	// required and non-empty.
	@ApiDescription ( "Returns the email jobs." )
	@ApiSince ( "01-07-2016" )
	@ApiCriteria ( SystemEmailJobs )
	public SystemDataView getSystemEmailJobs ( @ApiParam ( name="enterpriseId", required=true, allowEmpty=false ) String enterpriseId ) throws WorkflowException;
	}
