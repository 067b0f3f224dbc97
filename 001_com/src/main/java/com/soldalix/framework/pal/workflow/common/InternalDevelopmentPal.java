/*
 * Declares the development operations on a single Pal, extending MutablePal and published under
 * the API name in its ApiClass annotation. Content of each kind is written by path through the
 * addOrReplace methods, several of which also take a type from a fixed list. The same content is
 * read back through the get methods and removed through the delete methods. Dataset edits reach
 * storage only when one of the two commit overloads runs. Deployment is asynchronous: deploy
 * starts it, and getDeploymentStatus reports on it afterward. isValid, preCheck and
 * getDeployEstimate let a caller judge a deployment before starting it.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * 
 * This Pal provides access to development facilities.
 * 
 */
@ApiClass ( "devPal" )
public interface InternalDevelopmentPal extends MutablePal
	{
	@Override
	@ApiDescription ( "Returns a description of this object." )
	@ApiSince ( "07-03-2018" )
	public String toString ();

	// The path is the key shared with addOrReplaceWorkflow, setDefaultWorkflow and deleteWorkflow,
	// so a workflow is read back by the path it was stored under.
	@ApiDescription ( "Returns the specified workflow." )
	@ApiSince ( "07-03-2018" )
	public String getWorkflow ( 
		@ApiParam ( name="path", required=true, allowEmpty=false ) String path
	) 
	throws WorkflowException;
	
	// Here type is optional and may be empty, unlike the required type of addOrReplaceFragment and
	// addOrReplaceScript. Some allowed values contain spaces, such as "transaction web service",
	// and must be passed exactly as listed.
	@ApiDescription ( "Sets the specified workflow, replacing any existing." )
	@ApiSince ( "07-03-2018" )
	public void addOrReplaceWorkflow 	( 
		@ApiParam ( name="type", required=false, allowEmpty=true, allowedValues={ "console", "transaction", "web", "library", "transaction system", "transaction web service", "console system", "console web service", "user web service", "tunnel" } ) String type,
		@ApiParam ( name="path", required=true, allowEmpty=false ) String path, 
		@ApiParam ( name="workflow", required=true, allowEmpty=false ) String workflow 
	) throws WorkflowException;
	
	// Only a path is taken, so the default is chosen from workflows already stored by path.
	@ApiDescription ( "Sets the specified workflow as default" )
	@ApiSince ( "07-03-2018" )
	public void setDefaultWorkflow 		( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;
	
	// The path matches the key used by addOrReplaceWorkflow and getWorkflow.
	@ApiDescription ( "Deletes the specified workflow" )
	@ApiSince ( "07-03-2018" )
	public void deleteWorkflow 			( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;
	
	// Type is required here. Its list is the only one with document, export, chart, store and
	// "service request", so those kinds cannot be given to the page or script methods.
	@ApiDescription ( "Sets the specified fragment, replacing any existing." )
	@ApiSince ( "07-03-2018" )
	public void addOrReplaceFragment 	( 
		@ApiParam ( name="type", required=true, allowEmpty=false, allowedValues={ "console", "transaction", "web", "common", "document", "export", "chart", "store", "service request" } ) String type, 
		@ApiParam ( name="path", required=true, allowEmpty=false ) String path, 
		@ApiParam ( name="xhtml", required=true, allowEmpty=false ) String xhtml 
	) throws WorkflowException;
	
	// Type is optional, and "robots" is accepted only by this method's list.
	@ApiDescription ( "Sets the specified page, replacing any existing." )
	@ApiSince ( "07-03-2018" )
	public void addOrReplacePage 		( 
		@ApiParam ( name="type", required=false, allowEmpty=true, allowedValues={ "console", "transaction", "web", "common", "robots" } ) String type, 
		@ApiParam ( name="path", required=true, allowEmpty=false ) String path, 
		@ApiParam ( name="xhtml", required=true, allowEmpty=false ) String xhtml 
	) throws WorkflowException;
	
	// hideConsole and defaultLogin are declared with no required or allowEmpty attributes. As
	// primitive booleans they can never be null.
	@ApiDescription ( "Sets the specified login page, replacing any existing." )
	@ApiSince ( "07-03-2018" )
	public void addOrReplaceLoginPage 		( 
		@ApiParam ( name="path", required=true, allowEmpty=false ) String path, 
		@ApiParam ( name="xhtml", required=true, allowEmpty=false ) String xhtml,
		@ApiParam ( name="hideConsole" ) boolean hideConsole,
		@ApiParam ( name="defaultLogin" ) boolean defaultLogin
	) throws WorkflowException;
	
	// This takes the same four parameters as addOrReplaceLoginPage, so both login variants can be
	// set from one set of arguments.
	@ApiDescription ( "Sets the specified mobile page, replacing any existing." )
	@ApiSince ( "07-03-2018" )
	public void addOrReplaceMobileLoginPage 		( 
		@ApiParam ( name="path", required=true, allowEmpty=false ) String path, 
		@ApiParam ( name="xhtml", required=true, allowEmpty=false ) String xhtml,
		@ApiParam ( name="hideConsole" ) boolean hideConsole,
		@ApiParam ( name="defaultLogin" ) boolean defaultLogin
	) throws WorkflowException;
	
	// A wizard takes no type, so only path and xhtml identify and define it.
	@ApiDescription ( "Sets the specified wizard, replacing any existing." )
	@ApiSince ( "07-03-2018" )
	public void addOrReplaceWizard 		( 
		@ApiParam ( name="path", required=true, allowEmpty=false ) String path, 
		@ApiParam ( name="xhtml", required=true, allowEmpty=false ) String xhtml 
	) throws WorkflowException;
	
	// No path is passed, so the dataset is identified by its XML alone. Until a commit overload
	// runs, storage keeps its earlier content.
	@ApiDescription ( "Sets the specified dataset, replacing any existing.  Actual changes to storage occur on commit." )
	@ApiSince ( "07-03-2018" )
	public void addOrReplaceDataset 	( @ApiParam ( name="xml", required=true, allowEmpty=false ) String xml ) throws WorkflowException;
	
	// As with addOrReplaceDataset, no path is passed, so the XML alone identifies the dataview.
	@ApiDescription ( "Sets the specified dataview, replacing any existing." )
	@ApiSince ( "07-03-2018" )
	public void addOrReplaceDataview 	( @ApiParam ( name="xml", required=true, allowEmpty=false ) String xml ) throws WorkflowException;
	
	// This is the only addOrReplace method that takes a File instead of String content.
	@ApiDescription ( "Sets the specified font, replacing any existing." )
	@ApiSince ( "07-03-2018" )
	public void addOrReplaceFont 		( 
		@ApiParam ( name="path", required=true, allowEmpty=false ) String path,
		@ApiParam ( name="fontFile", required=true, allowEmpty=false ) File fontFile 
	) throws WorkflowException;
	
	// Script type is required and limited to console, transaction, web and common, four values
	// that also appear in the fragment list.
	@ApiDescription ( "Sets the specified script, replacing any existing." )
	@ApiSince ( "07-03-2018" )
	public void addOrReplaceScript 	( 
		@ApiParam ( name="type", required=true, allowEmpty=false, allowedValues={ "console", "transaction", "web", "common" } ) String type, 
		@ApiParam ( name="path", required=true, allowEmpty=false ) String path, 
		@ApiParam ( name="script", required=true, allowEmpty=false ) String script 
	) throws WorkflowException;
	
	// palFile is declared with no required or allowEmpty attributes, unlike most parameters in
	// this interface. Success comes back as a boolean, apart from any WorkflowException.
	@ApiDescription ( "Replaces existing pal with content from palFile" )
	@ApiSince ( "07-03-2018" )
	public boolean updatePal 			( @ApiParam ( name="palFile" ) File palFile ) throws WorkflowException;
	
	// Of the two overloads, only this one reaches SCM, and it requires a non-empty comment.
	@ApiDescription ( "Validate, save, and commit the pal to SCM." )
	@ApiSince ( "07-03-2018" )
	public boolean commit 				( @ApiParam ( name="comment", required=true, allowEmpty=false ) String comment ) throws WorkflowException;
	
	// Use this overload to validate and save without recording anything in SCM.
	@ApiDescription ( "Validate and save the pal." )
	@ApiSince ( "07-03-2018" )
	public boolean commit 				() throws WorkflowException;
	
	// The three test-link methods take the same unconstrained Data argument and differ only in the
	// workflow kind they target.
	@ApiDescription ( "Obtains a link for testing console workflow." )
	@ApiSince ( "07-03-2018" )
	public String getConsoleTestLink 	( @ApiParam ( name="data" ) Data data ) throws WorkflowException;
	
	@ApiDescription ( "Obtains a link for testing transaction workflow." )
	@ApiSince ( "07-03-2018" )
	public String getTransactionTestLink 	( @ApiParam ( name="data" ) Data data ) throws WorkflowException;
	
	@ApiDescription ( "Obtains a link for testing web workflow." )
	@ApiSince ( "07-03-2018" )
	public String getWebTestLink 		( @ApiParam ( name="data" ) Data data ) throws WorkflowException;
	
	// The path is the same kind of key that addOrReplacePage writes and deletePage removes.
	@ApiDescription ( "Returns the specified page." )
	@ApiSince ( "07-03-2018" )
	public String getPalPage 			( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;

	@ApiDescription ( "Returns the specified style." )
	@ApiSince ( "07-03-2018" )
	public String getPalStyle 			( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;
	
	// The call returns before deployment finishes, so progress and outcome come later from the
	// Payload of getDeploymentStatus. A non-empty reason is required.
	@ApiDescription ( "Performs an asynchronous deployment of the pal.  See getDeployStatus" )
	@ApiSince ( "07-03-2018" )
	public void deploy 				( @ApiParam ( name="reason", required=true, allowEmpty=false ) String reason ) throws WorkflowException;
	
	@ApiDescription ( "Returns the status information on the deployment." )
	@ApiSince ( "07-03-2018" )
	public Payload getDeploymentStatus 	() throws WorkflowException;	
	
	// At the API level the parameter is named newName, while the Java parameter is name. The
	// result is the new Pal's ID, not this Pal's.
	@ApiDescription ( "Creates a copy of the pal giving it a new name and returns its ID." )
	@ApiSince ( "07-03-2018" )
	public String copy 	( @ApiParam ( name="newName", required=true, allowEmpty=false ) String name ) throws WorkflowException;

	// The returned File is the exported Pal.
	@ApiDescription ( "Exports the pal to a file." )
	@ApiSince ( "07-03-2018" )
	public File toFile () throws WorkflowException;
	
	// isValid covers validity as well as deployability, while preCheck covers only deployability.
	// Together they let a caller find problems before calling deploy.
	@ApiDescription ( "Returns true if the pal is valid and can be deployed." )
	@ApiSince ( "07-03-2018" )
	public boolean isValid () throws WorkflowException;
	
	@ApiDescription ( "Returns true if the pal can be deployed." )
	@ApiSince ( "07-03-2018" )
	public boolean preCheck () throws WorkflowException;
	
	// The estimate is a whole number of seconds in an int.
	@ApiDescription ( "Returns how long in seconds it would take to deploy this pal." )
	@ApiSince ( "07-03-2018" )
	public int getDeployEstimate () throws WorkflowException;
	
	// The delete methods from here on share one shape: a required non-empty path and no return
	// value, so every failure surfaces only as WorkflowException.
	@ApiDescription ( "Deletes the specified page" )
	@ApiSince ( "08-20-2020" )
	public void deletePage     ( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;
	
	@ApiDescription ( "Deletes the specified email" )
	@ApiSince ( "08-20-2020" )
	public void deleteEmail	   ( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;
	
	@ApiDescription ( "Deletes the specified style" )
	@ApiSince ( "08-20-2020" )
	public void deleteStyle    ( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;
	
	@ApiDescription ( "Deletes the specified image" )
	@ApiSince ( "08-20-2020" )
	public void deleteImage    ( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;
	
	@ApiDescription ( "Deletes the specified fragment" )
	@ApiSince ( "08-20-2020" )
	public void deleteFragment ( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;

	@ApiDescription ( "Deletes the specified script" )
	@ApiSince ( "08-20-2020" )
	public void deleteScript   ( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;

	@ApiDescription ( "Deletes the specified document" )
	@ApiSince ( "08-20-2020" )
	public void deleteDocument ( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;
	
	@ApiDescription ( "Deletes the specified wizard" )
	@ApiSince ( "08-20-2020" )
	public void deleteWizard   ( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;
	
	@ApiDescription ( "Deletes the specified font" )
	@ApiSince ( "08-20-2020" )
	public void deleteFont ( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;
	
	@ApiDescription ( "Deletes the specified attachment" )
	@ApiSince ( "08-20-2020" )
	public void deleteAttachment ( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;
	
	// No type is taken, although addOrReplaceFragment requires one when writing.
	@ApiDescription ( "Returns the content of the specified fragment." )
	@ApiSince ( "08-20-2020" )
	public String getPalFragment 		( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;
	
	// The same path key is used by deleteEmail for this content.
	@ApiDescription ( "Returns the content of the specified email." )
	@ApiSince ( "08-20-2020" )
	public String getPalEmail 		( @ApiParam ( name="path", required=true, allowEmpty=false ) String path ) throws WorkflowException;
	}
