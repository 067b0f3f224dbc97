package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiTypes;
import com.soldalix.framework.pal.workflow.common.Browser;
import com.soldalix.framework.pal.workflow.common.ConsoleResponse;
import com.soldalix.framework.pal.workflow.common.DownloadResponse;
import com.soldalix.framework.pal.workflow.common.Fragment;
import com.soldalix.framework.pal.workflow.common.Installer;
import com.soldalix.framework.pal.workflow.common.MobileManager;
import com.soldalix.framework.pal.workflow.common.Pal;
import com.soldalix.framework.pal.workflow.common.SecureController;
import com.soldalix.framework.pal.workflow.common.ShellPalManager;
import com.soldalix.framework.pal.workflow.common.TransactionPacket;
import com.soldalix.framework.pal.workflow.common.TransactionUtil;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.common.WorkflowResponse;

@ApiClass("c")
public interface ConsoleController extends SecureController {
    
    /**
     * The value is kept equal to the constant's name, the same convention as UsersByGroup and
     * ConsolePacket.ConsoleEmailJobs. It is the text of this value that names the system table, so
     * it must not be changed on its own.
     */
    @ApiDescription("System table name")
    @ApiSince("01-19-09")
    public static final String TxPalsByGroup="TxPalsByGroup";
    
    @ApiDescription("System table name")
    @ApiSince("01-19-09")
    public static final String UsersByGroup="UsersByGroup";
    
    /**
     * Returns a description of this object.
     * @return a description of this object
     */
    @ApiDescription("Returns a description of this object.")
    @ApiSince("12-31-08")
    public String toString();
    
    /**
     * Returns the current Request.
     * @return the Request
     */
    @ApiDescription("Returns the current Request.")
    @ApiSince("12-31-08")
    public Request getRequest();
    
    /**
     * Returns the action.
     * @return the action
     * @throws WorkflowException
     */
    @ApiDescription("Returns the action.")
    @ApiSince("12-31-08")
    public String getAction() throws WorkflowException;
    
    /**
     * Returns true if the action is the specified action
     * @param action the action to check for
     * @return true if the action is the action
     * @throws WorkflowException
     */
    @ApiDescription("Returns true if the action is the specified action")
    @ApiParams("action")
    @ApiSince("12-31-08")
    public boolean isAction(String action) throws WorkflowException;
    
    /**
     * Returns true if the action is cp-begin.
     * This is the action associated with the
     * Transaction being created by an end user from
     * an external link.
     * @return true if the action is cp-begin
     * @throws WorkflowException
     */
    @ApiDescription("Returns true if the action is cp-begin. " +
    		"This is the action associated with the Transaction " +
    		"being created by an end user from an external link.")
    @ApiSince("12-31-08")
    public boolean isBegin() throws WorkflowException;
    
    /**
     * Returns true if the action is cp-continue.
     * This is the action associated with a link from Console.
     * @return true if the action is cp-continue
     * @throws WorkflowException
     */
    @ApiDescription("Returns true if the action is cp-continue."+
    		"  This is the action associated with a link from" +
    		" Console.") @ApiSince("12-31-08")
    public boolean isContinue() throws WorkflowException;
    
    /**
     * Returns the user.
     * @return the active user
     */
    @ApiDescription("Returns the user.")
    @ApiSince("12-31-08")
    public User getUser();
    
    /**
     * Returns the ConsolePacket associated with this Console Pal.
     * There exists only one ConsolePacket for each ConsolePal.
     * All users access the same ConsolePacket.
     * Be careful when writing workflow that 
     * modifies the ConsolePacket.  
     * Typically, setting properties on the ConsolePacket
     * should be limited to initialization,
     * Console System workflow, or an administrator
     * to reduce the chance of collision.
     * @return the ConsolePacket
     * @throws WorkflowException
     */
    @ApiDescription("Returns the ConsolePacket associated with this " +
    		"Console Pal.  There exists only one ConsolePacket for " +
    		"each ConsolePal.  All users access the same " +
    		"ConsolePacket.  Be careful when writing workflow that " +
    		"modifies the ConsolePacket.  Typically, setting " +
    		"properties on the ConsolePacket should be limited to " +
    		"initialization, " +
    		"Console System workflow, or an administrator " +
    		"to reduce the chance of collision.")
    @ApiSince("03-19-09")
    public ConsolePacket getConsolePacket() throws WorkflowException;
    
    /**
     * Deletes the Console System Packet associated
     * with this Pal along with any data stored in the Packet.
     * @throws WorkflowException
     */
    @ApiDescription("Deletes the Console System Packet associated " +
    		"with this " +
    		"Pal along with any data stored in the Packet.")
    @ApiSince("12-20-2013")
    public void deleteConsolePacket() throws WorkflowException;
    
    /**
     * Returns the specified page.
     * @param next the name of the page
     * @return the specified page object
     * @throws WorkflowException
     */
    @ApiDescription("Returns the specified page.")
    @ApiParams("page")
    @ApiSince("12-31-08")
    public Page getPage(String next) throws WorkflowException;
    
    /**
     * Creates a transaction.  If the description is not null,
     * the transaction description will be set to the description,
     * otherwise it will be set to the Pal description.
     * This method enforces group permission for enterprise profiles
     * and requires a pal other than the running pal to belong to
     * the same group as the running pal.
     * @param palId the id of the pal
     * @param description the description
     * @return the transaction packet
     * @throws WorkflowException
     */
    @ApiDescription("Creates a transaction.  If the description " +
    		"is not null, the transaction description will " +
    		"be set to the description, otherwise it " +
    		"will be set to the Pal description.  This " +
    		"method enforces group permission for enterprise " +
    		"profiles and requires a pal other than the " +
    		"running pal to belong to the same group as the " +
    		"running pal.")
    @ApiSince("03-02-2011")
    public TransactionPacket createTransaction(@ApiParam(name="palId", required=true, allowEmpty=false,
    		validator=ValidatorType.PAL, silent=true) String palId,
    		@ApiParam(name="description",max=128) String description) 
    throws WorkflowException;
    
    /**
     * Returns a SystemDataView that can be used for accessing users of 
     * the enterprise that are associated with the specified group.  
     * The active user must have the necessary enterprise management
     * permission.   This may include users (profiles)
     * who have been granted access to the enterprise but have not yet
     * completed registration with the enterprise (filter lastAccess not null).
     * @param group name of group
     * @return SystemDataView instance
     * @throws WorkflowException
     */
    @ApiDescription("Returns a SystemDataView that can be used for " +
    		"accessing users of the enterprise that are associated with " +
    		"the specified group.  The active user must have the necessary " +
    		"enterprise management permission.   This may include users (profiles) " +
    		"who have been granted access to the enterprise but have not yet " +
    		"completed registration with the enterprise (filter lastAccess not null).")
    @ApiSince("02-04-09")
    @ApiParams("group")
    @ApiCriteria("UsersByGroup")
    public SystemDataView getUserViewByGroup(String group)
    throws WorkflowException;
    
    /**
     * Clears the debug entries.
     * @throws WorkflowException
     */
    @ApiDescription("Clears the debug entries.")
    @ApiSince("01-28-2009")
    public void clearDebugs() throws WorkflowException;
    
    /**
     * Over-rides default debugger behavior and explicitly
     * turns on full debug information-- use this in 
     * a troubleshooting scenario on a deployed Pal.
     */
    @ApiDescription("Over-rides default debugger behavior and explicitly " +
    		"turns on full debug information-- use this in " +
    		"a troubleshooting scenario on a deployed Pal.")
    @ApiSince("01-28-2009")
    public void enableDebugger();
    
    /**
     * Returns a response to the client using content from the fragment.
     * Pass true for dynamicRender to execute business logic tags and
     * JEXL constructs.
     * @param fragment the Fragment
     * @param dynamicRender if true, execute business logic tags and JEXL
     * @return AjaxResponse
     * @throws WorkflowException
     */
    @ApiDescription("Returns a response to the client using content from " +
    		"the fragment. Pass true for dynamicRender to execute " +
    		"business logic tags and " +
    		"JEXL constructs.")
    @ApiSince("01-28-09")
    @ApiParams("fragment,dynamicRender")
    public AjaxResponse createAjaxResponse(Fragment fragment, boolean dynamicRender) 
    throws WorkflowException;
    
    /**
     * Returns a response to the client using content from the string.
     * Pass true for renderJexl to execute JEXL constructs.
     * @param html the content of the response
     * @param renderJexl if true, execute JEXL
     * @return the AjaxResponse
     * @throws WorkflowException
     */
    @ApiDescription("Returns a response to the client using content from " +
    		"the string. Pass true for renderJexl to execute JEXL constructs.")
    @ApiSince("01-28-09")
    @ApiParams("string,dynamicRender")
    public AjaxResponse createAjaxResponse(String html, boolean renderJexl) 
    throws WorkflowException;
    
    
    /**
     * Creates an Email container using the specified template.
     * @param name the template
     * @return The created Email
     * @throws WorkflowException
     */ 
    @ApiDescription("Creates an Email container using the specified template.")
    @ApiParams("name")
    @ApiSince("02-05-2009")
    public Email createEmail(String name) throws WorkflowException;
    
    /**
     * Creates an Email container using the specified template and
     * specified enterprise email settings.
     * @param emailName name of email template
     * @param emailSettingsId id of enterprise email settings
     * @return email instance
     * @throws WorkflowException
     */
    @ApiDescription("Creates an Email container using the specified template and" +
    		" specified enterprise email settings.")
    @ApiSince("02-11-2011")
    public Email createEmail(@ApiParam(name="emailName",description="email template name",
    		required=true, allowEmpty=false) String emailName,
    		@ApiParam(name="emailSettingsId",description="if of enterprise email settings",
    		required=true, allowEmpty=false) String emailSettingsId) throws WorkflowException;
    
    
    /**
     * Switches the user to a different workflow file.  Workflow
     * must be of the same type.  You must immediately return this
     * response.
     * @param workflow the name of the workflow
     * @param action the action
     * @return WorkflowResponse
     * @throws WorkflowException
     */
    @ApiDescription("Switches the user to a different workflow file.  Workflow " +
    		"must be of the same type.  You must immediately return this " +
    		"response.")
    @ApiParams("workflow,action")
    @ApiSince("02-06-2009")
    public WorkflowResponse switchToWorkflow(String workflow, String action) 
    throws WorkflowException;
    
    /**
     * Switches control to the specified transaction
     * in Navigator.  If anon is true and the profile is personal, 
     * the user will have access to the transaction whether or not 
     * the user has a role.  Otherwise, role and group restrictions apply.
     * @param txId the txId
     * @param action the action
     * @param anon if true, allow anonymous Navigator for personal profiles
     * @return the WorkflowResponse
     * @throws WorkflowException
     */
    @ApiDescription("Switches control to the specified transaction " +
    		"in Navigator.  If anon is true and the profile is personal, " +
    		"the user will have access to the transaction whether or not " +
    		"the user has a role.  Otherwise, role and group restrictions apply.")
    @ApiSince("07-14-09")
    @ApiParams("txId,action,anon")
    public WorkflowResponse switchToNavigator(String txId, String action, boolean anon) 
    throws WorkflowException;
    
    /**
     * Returns a Browser object that contains
     * information about the client browser.
     * @return a Browser object
     */
    @ApiDescription("Returns a Browser object that contains " +
    		"information about the client browser.")
    @ApiSince("07-20-2009")
    public Browser getBrowser();
    
    /**
     * Exits to the default console screen that is not associated
     * with the current Pal.  Do not call this method on the system
     * transaction manager pal.
     * @return the ConsoleResponse
     * @throws WorkflowException
     */
    @ApiDescription("Exits to the default console screen that is not associated " +
    		"with the current Pal.  Do not call this method on the system " +
    		"transaction manager pal.")
    @ApiSince("08-03-2009")
    public ConsoleResponse exitToConsole() throws WorkflowException;
    
    /**
     * Forces an exit, redirecting the user to the specified
     * url, optionally sending any data set in 
     * a Data object associated with this Response object.
     * Note- this method primarily exists for integration 
     * purposes with console web services.  Any other use
     * is not automatic, meaning the user will see a page with 
     * the URL and  have the option of clicking the link.
     * @param url
     * @param method get or post
     * @return the WorkflowResponse
     * @throws WorkflowException
     */
    @ApiDescription("Forces an exit, redirecting the user to the specified " +
    		"url, optionally sending any data set in " +
    		"a Data object associated with this Response object.  " +
    		"Note- this method primarily exists for integration " +
    		"purposes with console web services.  Any other use " +
    		"is not automatic, meaning the user will see a page with " +
    		"the URL and  have the option of clicking the link.")
    @ApiParams("url,method")
    @ApiSince("08-03-2009")
    @ApiTypes(name="method", allowedValues="get,post")
    public WorkflowResponse exitToWeb(String url, String method) 
    throws WorkflowException;
    
    /**
     * Exits the user to the PWA app.
     * @param pwa
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Exits the user to the PWA app.")
    @ApiSince("10-14-2021")
    public WorkflowResponse exitToPWA(@ApiParam(name="pwa",required=true,allowEmpty=false) PWA pwa) 
    throws WorkflowException;
    
    /**
     * Returns the Installer for this Pal.  Think of
     * the Installer as an API version of Pal Manager.
     * A user must have Manage Store permissions on the enterprise.
     * In test mode, you must use a Shadow Pal since 
     * Installer manipulation alters the Pal you are working on.
     * @return the Installer
     * @throws WorkflowException
     */
    @ApiDescription("Returns the Installer for this Pal.  Think of " +
    		"the Installer as an API version of Pal Manager. " +
    		" A user must have Manage Store permissions on " +
    		"the enterprise.  In test mode, you must use a Shadow Pal " +
    		"since Installer manipulation alters the Pal you are working on.")
    @ApiSince("09-24-2009")
    public Installer getInstaller() throws WorkflowException;
    
    /**
     * Returns a utility for working with one or more transactions.
     * @return a TransactionUtil instance
     */
    @ApiDescription("Returns a utility for working with one or more transactions.")
    @ApiSince("12-15-2009")
    public TransactionUtil getTransactionUtil();
    
    /**
     * Returns the specified Packet.  The user must have a role on
     * the transaction
     * @param transactionId the transaction id
     * @return the TransactionPacket
     * @throws WorkflowException
     */
    @ApiDescription("Returns the specified Packet.  The user must have a role on " +
    		"the transaction")
    @ApiSince("10-07-2009")
    @ApiParams("txId")
    public TransactionPacket getTransaction(String transactionId) 
    throws WorkflowException;
    
    /**
     * Exits this Pal and passes control to the
     * specified Pal.  See grantConsoleAccess.  This method returns
     * null if the user cannot access the specified
     * Pal.  Pass null for action to use the default
     * action (cp-continue).
     * @param palId the Pal Id
     * @param action the action
     * @return the WorkflowResponse
     * @throws WorkflowException
     */
    @ApiDescription("Exits this Pal and passes control to the " +
    		"specified Pal.  See grantConsoleAccess.  This method returns " +
    		"null if the user cannot access the specified " +
    		"Pal.  Pass null for action to use the default " +
    		"action (cp-continue).")
    @ApiSince("04-05-2010")
    public WorkflowResponse switchToConsolePal(
    		@ApiParam(name="palId",required=true,allowEmpty=false,
    		validator=ValidatorType.PAL) String palId,
    		@ApiParam(name="action",required=false,allowEmpty=true) String action) 
    throws WorkflowException;
    
    /**
     * Creates a DownloadResponse.  This method can only
     * be used in conjunction with the c:download tag.
     * @return DownloadResponse
     * @throws WorkflowException
     */
    @ApiDescription("Creates a DownloadResponse.  This method can only " +
    		"be used in conjunction with the c:download tag.")
    @ApiSince("08-11-2010")
    public DownloadResponse createDownloadResponse() throws WorkflowException;
    
    
    /**
     * Returns shell pal manager for current pal.
     * Current pal should be associated with zone and activation
     * key with Shell Pals option enabled.  Pal becomes "admin" for all
     * shell pals created with this shell pal manager.  Note that shell
     * pal cannot manage other shell pals (shell pal cannot act as "admin"
     * to create shell pals)
     * @return shell pal manager instance
     * @throws WorkflowException
     */
    @ApiDescription("Returns shell pal manager for current pal. " +
    		"Current pal should be associated with zone and activation " +
    		"key with Shell Pals option enabled. Pal becomes \"admin\" for all " +
    		"shell pals created with this shell pal manager. Note that shell " +
    		"pal cannot manage other shell pals (shell pal cannot act as \"admin\" " +
    		"to create shell pals)")
    @ApiSince("04-04-2011")
    public ShellPalManager getShellPalManager() throws WorkflowException;
    
    /**
     * If active user has manage SSO enterprise permissions
     * and console group permissions on the pal, returns
     * MobileManager for the given Pal.
     * @return MobileManager instance
     * @throws WorkflowException
     */
    @ApiDescription("If active user has manage SSO enterprise permissions " +
    		"and console group permissions on the pal, returns " +
    		"MobileManager for the given Pal.")
    @ApiSince("05-04-2011")
    public MobileManager getMobileManager(@ApiParam(name="pal") Pal pal) 
    throws WorkflowException;
    
    /**
     *  If the pal has a web pal component, this will tell the platform
       to take the user to the web workflow of the specified pal
       when there is a session timeout event.  The action will be
       encrypted and can be obtained from the path of the
       web pal.  If secure=true, the user will be taken to the secure
       web url of the pal.
       
       Throws exception if the pal does not have a web component.
       
       This should be called on each page load.
       
       
     * @param palId
     * @param action
     * @param endpoint
     * @param secure
     * @throws WorkflowException 
     */
    @ApiDescription("If the pal has a web pal component, this will tell the platform " +
    		"to take the user to the web workflow of the specified pal " +
    		"when there is a session timeout event.  The action will be " +
    		"encrypted and can be obtained from the path of the " +
    		"web pal.  If secure=true, the user will be taken to the secure " +
    		"web url of the pal.  Throws exception if the pal does not have a web component. " +
    		" This should be called on each page load.")
    @ApiSince("03-11-2017")
    public void setTimeoutAction(
    		@ApiParam(name="palId",required=true,allowEmpty=false,
    				validator=ValidatorType.PAL) String palId,
    		@ApiParam(name="action",required=true,allowEmpty=false) String action,
    		@ApiParam(name="endpoint",required=true,allowEmpty=false) String endpoint,
    		@ApiParam(name="secure",required=true) boolean secure) 
    throws WorkflowException;
    
    @ApiDescription("Sets the max inactive time for this user.  If no activity" +
    		" occurs in this time, the user will be logged out.  Min is 1 second," +
    		" max is 28800 seconds (8 hours). Unless configured at the cloud level," +
    		" the timeout reverts back to the system default for each pal so if you" +
    		" want to enforce it you must call it each time workflow is run.")
    @ApiSince("03-20-2018")
    public void setMaxInactiveInterval(
    		@ApiParam(name="inactiveTime",description="time in seconds") int inactiveTime);
    
    /**
     * Reverts the workflow engine to its prior workflow
     * @throws WorkflowException
     */
    @ApiDescription("Reverts the workflow engine to its prior workflow")
    @ApiSince("05-24-2019")
    public void revertWorkflow() throws WorkflowException;
    
    /**
     * Removes the specified inline pal for this session.
     * @param palId
     * @param action
     */
    @ApiDescription("Removes the specified inline pal for this session.")
    @ApiSince("07-22-2019")
    public void removeInlinePal(
    		@ApiParam(name="palId",required=true) String palId,
    		@ApiParam(name="action",required=true,allowEmpty=false) String action);
    
    /**
     * Returns the last action.
     * @return the last action
     */
    @ApiDescription("Returns the last action.")
    @ApiSince("09-29-2020")
    public String getLastAction();
    
    /**
     * Returns the last workflow.
     * @return
     */
    @ApiDescription("Returns the last workflow.")
    @ApiSince("09-29-2020")
    public String getLastWorkflow();
    
    /**
     * Specifies a console system workflow to record 
     * session timeout events optionally capturing post data
     * that was submitted when the session timed-out.
     * 
     * @param workflow
     * @param capturePost
     */
    @ApiDescription("Specifies a console system workflow to record " +
    		"session timeout events optionally capturing post data " +
    		"that was submitted when the session timed-out.")
    @ApiSince("07-05-2021")
    public void setTimeoutWorkflow(
    		@ApiParam(name="workflow",required=true,allowEmpty=false) String workflow,
    		@ApiParam(name="capturePost",required=true,allowEmpty=false) boolean capturePost) 
    throws WorkflowException;
    
    /**
     * Specifies a console workflow and action to attempt 
     * session recovery within the specified timeout in minutes.
     * @param workflow
     * @param action
     * @param restrict whether to restrict to current IP address
     * @param expires
     * @throws WorkflowException
     */
    @ApiDescription("Specifies a console workflow and action to attempt " +
    		"session recovery within the specified timeout in minutes.")
    @ApiSince("08-13-2021")
    public void setSessionRecovery(
    		@ApiParam(name="workflow",required=true,allowEmpty=false) String workflow,
    		@ApiParam(name="action",required=true,allowEmpty=false) String action,
    		@ApiParam(name="restrict",description="Restrict to current IP address", required=true,allowEmpty=false) boolean restrict,
    		@ApiParam(name="expires",required=true,allowEmpty=false, description="Expiration in minutes.  Max ", max=44640) int expires) 
    throws WorkflowException;
    
    /**
     * Removes session recovery.
     */
    @ApiDescription("Removes session recovery.")
    @ApiSince("08-13-2021")
    public void removeSessionRecovery();
    
    /**
     * Returns a response to the client using content from the specified slice.
     * Returns null if no slice is available.
     * @param sliceId
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Returns a response to the client using content from " +
    		"the specified slice.  Returns null if no slice is available.")
    @ApiSince("11-23-2022")
    public AjaxResponse getSlice(@ApiParam(name="sliceId",required=true,allowEmpty=false) String sliceId) 
    throws WorkflowException;

}
