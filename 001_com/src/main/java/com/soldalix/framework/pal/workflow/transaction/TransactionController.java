/*
 * Defines what workflow code can do with one running transaction. It can read the current action
 * and request, reach the packet, user, pages and emails, build Ajax and download responses, and
 * hand control to another user, transaction, workflow, web page or Console. The action constants
 * are values the current action can take, so workflow branches on them with isAction. The switch
 * and exit methods return a response that only records where to go next, and the caller must
 * return it to the engine. Annotations on each member give its description and parameter names,
 * and some add per-parameter rules such as required and non-empty.
 */
package com.soldalix.framework.pal.workflow.transaction;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiTypes;
import com.soldalix.framework.pal.workflow.common.Browser;
import com.soldalix.framework.pal.workflow.common.ConsoleResponse;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.DownloadResponse;
import com.soldalix.framework.pal.workflow.common.File;
import com.soldalix.framework.pal.workflow.common.Fragment;
import com.soldalix.framework.pal.workflow.common.Installer;
import com.soldalix.framework.pal.workflow.common.PacketDataList;
import com.soldalix.framework.pal.workflow.common.Profile;
import com.soldalix.framework.pal.workflow.common.SecureController;
import com.soldalix.framework.pal.workflow.common.TransactionUtil;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.common.WorkflowResponse;
import com.soldalix.framework.pal.workflow.console.ConsolePacket;

@ApiClass("c")
public interface TransactionController extends SecureController {

   /**
    * This names a role, not an action, even though it shares the cp- prefix with the action
    * constants below, so it should not be passed to isAction.
    */
   @ApiDescription("Indicates the ownership role for the transaction")
   @ApiSince("06-14-2007")
   String OwnerRole = "cp-owner";
   
   /**
    * Only arrives when the wizard chain supplied no action of its own. A wizard that names its end
    * action delivers that action instead, so workflow must be ready for either.
    */
   @ApiDescription("Action supplied at the end of a wizard chain if an action has not been specified via the wizard xml or an API call.")
   @ApiSince("08-22-2007")
   String ActionEndWizard = "cp-endWizard";

   /**
    * Pairs with ActionRejectSign, and a signing step should handle both because the user can
    * answer either way. Only this one needs a follow-up call before the signature is complete.
    */
   @ApiDescription("Action supplied at signing.  Controller.sign() should be called to complete the signing.")
   @ApiSince("01-01-2007")
   String ActionSign = "cp-sign";
   
   @ApiDescription("Action supplied as a result of the user wanting to reject the signature(s), choosing not to sign.")
   @ApiSince("01-01-2007")
   String ActionRejectSign = "cp-rejectSign";

   /**
    * For example, when getAction returns "cp-review", isAction(ActionReview) is true and
    * isAction(ActionPrint) is false.
    */
   @ApiDescription("Action supplied when the user has selected a document to review")
   @ApiSince("01-01-2007")
   String ActionReview = "cp-review";

   @ApiDescription("Action supplied when the user has selected to print a document")
   @ApiSince("01-01-2007")
   String ActionPrint = "cp-print";
   
   /**
    * Unlike isBegin and isContinue, this declares no WorkflowException, so it can be tested
    * without handling one.
    */
   @ApiDescription ("Returns true if a wizard has just ended and passed control back to the workflow.")
   @ApiSince("08-22-07")
   boolean isEndWizard();

   /**
    * Redeclaring the Object method lets it carry the API annotations. Every implementation
    * inherits a toString anyway.
    */
   @Override
   @ApiDescription ("Returns a description of this object.")
   @ApiSince("06-14-07")
   String toString();
   
   /**
    * cp-begin and cp-continue have no constants in this interface, so this method and isContinue
    * are the way to test for them.
    */
   @ApiDescription ("Returns true if the action is cp-begin. This is the action associated with the Transaction being created by an end user from an external link.")
   @ApiSince("05-31-07")
   boolean isBegin() throws WorkflowException;

   /**
    * The current action has one value, so isBegin and isContinue can never both be true for the
    * same request.
    */
   @ApiDescription("Returns true if the action is cp-continue.  This is the action associated with a link from Console.")
   @ApiSince("05-31-07")
   boolean isContinue() throws WorkflowException;

   /**
    * After login the transaction resumes with the action passed here, not with the current one.
    * validateEmail matters only when the user creates an account during the switch.
    */
   @ApiDescription("Forces an exit of the transaction and presents the login screen for the specified user.  On successful login, the transaction will resume with the action specified by action.  If the user is creating an account as part of this process, validateEmail determines whether to force the user to validate the email as part of the registration process.")
   @ApiParams("user,action,validateEmail")
   @ApiSince("10-22-09")
   WorkflowResponse switchToUser(Role user, String action, boolean validateEmail) throws WorkflowException;   
   
   /**
    * The data becomes the new transaction's request data, so the new workflow reads it through its
    * own getRequest, not through this controller.
    */
   @ApiDescription("Creates a new Transaction using the specified Pal ID and initiates the workflow with the given action and data.  The data is made available to the new Transaction as if it was posted on the request (Controller.getRequest().getData()).  After calling this method, you MUST return control back to the system for it to be carried out.  This method will throw an exception if the palId is invalid")
   @ApiParams("palId,action,data,chain")
   @ApiSince("12-31-07")
   WorkflowResponse switchToNewTransaction(String palId, String action, Data data, boolean chain) throws WorkflowException;
   
   /**
    * Unlike switchToNewTransaction, this targets an existing transaction and takes no chain flag.
    * getParentId yields an ID of this kind but returns null at the top of the tree, so check it
    * before passing it here.
    */
   @ApiDescription("Switches context to the Transaction specified txId and initiates the workflow with the given action and data.  The data is made available to the Transaction as if it was posted on the request (Controller.getRequest().getData()).  After calling this method, you MUST return control back to the system for it to be carried out.  This method will throw an exception if the txId is invalid")
   @ApiParams("txId,action,data")
   @ApiSince("06-20-08")
   WorkflowResponse switchToTransaction(String txId, String action, Data data) throws WorkflowException;

   @ApiDescription("Forces an exit, redirecting the user to the specified url, optionally sending any data set in a Data object associated with this Response object.")
   @ApiParams("url,method")
   @ApiSince("09-12-2008")
   @ApiTypes(name="method", allowedValues="get,post")
   WorkflowResponse exitToWeb(String url, String method) throws WorkflowException;
   
   /**
    * Returns the more specific ConsoleResponse, while the other exits return WorkflowResponse.
    */
   @ApiDescription("Closes Navigator, exits the user to Console.  The behavior of this method depends on how the user got to Navigator and whether or not the user has authenticated with ExampleCorp.")
   @ApiSince("05-31-07")
   ConsoleResponse exitToConsole() throws WorkflowException;
   
   /**
    * Returns null when the user may not run the named Console Pal, so check the result before
    * returning it to the engine. Parameter order is profile, palId, action.
    */
   @ApiDescription("Closes Navigator, exits the user to the specified ConsolePal and the specified Profile.  The user must have rights to run the specified Console Pal or this method will return null.  Only allowed for authenticated users.")
   @ApiSince("03-30-09")
   @ApiParams("profile,palId,action")
   WorkflowResponse exitToConsolePal(Profile profile, String palId, String action) throws WorkflowException;
   
   /**
    * Only clearing the entries can fail with WorkflowException. enableDebugger declares no checked
    * exception.
    */
   @ApiDescription("Clears the debug entries.")
   @ApiSince("07-26-07")
   void clearDebugs() throws WorkflowException;
   
   @ApiDescription("Over-rides default debugger behavior and explicitely turns on full debug information-- use this in a troubleshooting scenario on a deployed Pal.")
   @ApiSince("07-26-07")
   void enableDebugger();
   
   /**
    * getPacket, getRequest and getUser declare no checked exception, so they can be called
    * anywhere in workflow without handling WorkflowException.
    */
   @ApiDescription("Returns the Packet object associated with this transaction.")
   @ApiSince("05-31-07")
   Packet getPacket();
        
   @ApiDescription ("Returns the current Request.")
   @ApiSince("05-31-07")
   Request getRequest();
   
   @ApiDescription ("Returns the active user.")
   @ApiSince("05-31-07")
   User getUser();
   
   /**
    * Unlike the getters above, looking up a page by name can throw, so the caller must handle
    * WorkflowException.
    */
   @ApiDescription ("Returns the specified page.")
   @ApiParams("page")
   @ApiSince("05-31-07")
   Page getPage(String page) throws WorkflowException;
   
   @ApiDescription ("Creates an Email container using the specified template.")
   @ApiParams("name")
   @ApiSince("05-31-07")
   Email createEmail(String name) throws WorkflowException;
   
   /**
    * The one-argument overload takes only the template name. This one adds an enterprise email
    * settings id, and both strings are declared required and non-empty.
    */
   @ApiDescription("Creates an Email container using the specified template and specified enterprise email settings.")
   @ApiSince("02-11-2011")
   Email createEmail(@ApiParam(name="emailName", description="email template name", required=true, allowEmpty=false) String emailName,
         @ApiParam(name="emailSettingsId", description="if of enterprise email settings", required=true, allowEmpty=false) String emailSettingsId) throws WorkflowException;

   @ApiDescription ("Returns the action.")
   @ApiSince("05-31-07")
   String getAction() throws WorkflowException;

   /**
    * action is declared required and non-empty. With a current action of "cp-print",
    * isAction(ActionPrint) returns true and isAction(ActionSign) returns false.
    */
   @ApiDescription ("Returns true if the action is the specified action")
   @ApiSince("05-31-07")
   boolean isAction(@ApiParam(name="action", required=true, allowEmpty=false) String action) throws WorkflowException;
   
   @ApiDescription("Returns a Browser object that contains information about the client browser.")
   @ApiSince("09-17-2007")
   Browser getBrowser();
   
   /**
    * Only useful in reply to an Ajax check from Response.checkServer or Page.checkServer. A delay
    * of 0 is allowed.
    */
   @ApiDescription("Creates a response object which triggers the client browser to automatically post the given action.  This call can only be used in conjunction with other ajax calls (Response.checkServer and Page.checkServer).  Delay can be 0. (AJAX)")
   @ApiParams("action,delay")
   @ApiSince("03-28-08")
   AjaxResponse sendAjaxAction(String action, int delay) throws WorkflowException;
   
   /**
    * The Fragment form can run business logic tags as well as JEXL, while the String form below
    * only renders JEXL, so use this form when the content holds tags.
    */
   @ApiDescription("Returns a response to the client using content from the fragment. Pass true for dynamicRender to execute business logic tags and JEXL constructs.")
   @ApiSince("11-19-2008")
   @ApiParams("fragment,dynamicRender")
   AjaxResponse createAjaxResponse(Fragment fragment, boolean dynamicRender) throws WorkflowException;

   @ApiDescription("Returns a response to the client using content from the string. Pass true for renderJexl to execute JEXL constructs.")
   @ApiSince("11-19-2008")
   @ApiParams("string,renderJexl")
   AjaxResponse createAjaxResponse(String content, boolean renderJexl) throws WorkflowException;
   
   /**
    * Rows follow the columns type, field1 and field2, and the list may be changed. For example,
    * clickOnly true yields one record, while false yields every supported type, without audio when
    * the activation key lacks it.
    */
   @ApiDescription("Returns an modifiable DataList containing signature types supported for this transaction.  The list has three columns: the signature  type and two empty columns (field1, and field2).  If clickOnly is true, this will return a DataList with a single record.  See Page.enableAdHoc.  Note: if the activation key does not support audio  signing, audio will not be on the list.")
   @ApiParams("clickOnly")
   @ApiSince("01-09-08")
   @ApiKeys(name="types",columnNames="type,field1,field2")
   PacketDataList getSignatureTypes(boolean clickOnly) throws WorkflowException;

   /**
    * Rows follow the columns role, field1 and field2, and the list may be changed.
    */
   @ApiDescription("Returns an modifiable DataList containing role declared by the Pal. The the following columns: role, field1, and field2.")
   @ApiSince("01-09-08")
   @ApiKeys(name="roles",columnNames="role,field1,field2")
   DataList getRoles() throws WorkflowException;
   
   /**
    * Each row has the seven columns id, name, description, category, status, createDate and
    * createTime. getParentId goes the other way, from child to parent.
    */
   @ApiDescription("Returns a list of all Transactions that were created from this Transaction.")
   @ApiSince("06-20-08")
   @ApiKeys(name="transactions",columnNames="id,name,description,category,status,createDate,createTime")
   DataList getChildTransactions() throws WorkflowException;
   
   /**
    * A null result means this transaction is at the top of its tree, so callers must check before
    * using the ID.
    */
   @ApiDescription("Returns the Transaction ID of this Transaction's parent.  Returns null if this Transaction does not have a parent.")   
   @ApiSince("06-20-08")
   String getParentId() throws WorkflowException;
   
   /**
    * The returned response has to be returned at once for the switch to happen. revertWorkflow
    * returns the engine to the prior workflow.
    */
   @ApiDescription ("Switches the user to a different workflow file.  Workflow must be of the same type.  You must immediately return this response.")
   @ApiParams("workflow,action")
   @ApiSince("02-06-2009")
   WorkflowResponse switchToWorkflow(String workflow, String action) throws WorkflowException;
   
   /**
    * One instance is shared by all users of the Pal, so writes from concurrent sessions can
    * collide. The result is null when the Pal has no console module.
    */
   @ApiDescription ("Returns the ConsolePacket associated with this Console Pal.  There exists only one ConsolePacket for each ConsolePal.  All users access the same ConsolePacket.  Be careful when writing workflow that modifies the ConsolePacket.  Typically, setting properties on the ConsolePacket should be limited to initialization, Console System workflow, or an administrator to reduce the chance of collision.   If the Pal does not have a console module, this returns null.")
   @ApiSince("07-17-09")
   ConsolePacket getConsolePacket() throws WorkflowException;
   
   /**
    * The caller needs Manage Store permission on the enterprise. In test mode a Shadow Pal must be
    * used, because changes through the Installer alter the Pal itself.
    */
   @ApiDescription ("Returns the Installer for this Pal.  Think of the Installer as an API version of Pal Manager.  A user must have Manage Store permissions on the enterprise.  In test mode, you must use a Shadow Pal since Installer manipulation alters the Pal you are working on.")
   @ApiSince("09-24-2009")
   Installer getInstaller() throws WorkflowException;
   
   /**
    * The first row supplies the column names. For example, a CSV whose first row is "name,email"
    * gives a list with columns name and email, and each later row becomes a record.
    */
   @ApiDescription ("Creates a DataList from the contents of the File.  The contents must be CSV or Excel with the first row containing column names.")
   @ApiSince("11-19-2009")
   @ApiParams("name,file")
   PacketDataList createDataList(String name, File file) throws WorkflowException;
   
   /**
    * Order matters: call this before Page.enableUpload. Once set, the choice holds for the rest of
    * the workflow session.
    */
   @ApiDescription("If true, this will over-ride the default file macro checking code provided by the platform and allow uploading and webdav editing of potentially harmful files.  This should be used with caution when you trust the upload process.  Call this method before calling Page.enableUpload.  This setting persists for the entire session of the workflow.")
   @ApiParams("enabled")
   @ApiSince("02-23-2010")
   void enableFileMacros(boolean enabled);
   
   /**
    * Reports the value last given to enableFileMacros, or false if it was never called.
    */
   @ApiDescription("Returns true (default is false) if file macros are enabled.")
   @ApiSince("02-23-2010")
   boolean isFileMacrosEnabled();

   /**
    * Valid only together with the c:download tag.
    */
   @ApiDescription("Creates a DownloadResponse.  This method can only be used in conjunction with the c:download tag.")
   @ApiSince("08-11-2010")
   DownloadResponse createDownloadResponse() throws WorkflowException;
   
   @ApiDescription("Returns a utility for working with one or more transactions.")
   @ApiSince("11-06-2013")
   TransactionUtil getTransactionUtil();
   
   /**
    * All four parameters are required and the three strings must be non-empty. palId is also
    * checked by the PAL validator, and a Pal without a web component makes this throw.
    */
   @ApiDescription("If the pal has a web pal component, this will tell the platform to take the user to the web workflow of the specified pal when there is a session timeout event.  The action will be encrypted and can be obtained from the path of the web pal.  If secure=true, the user will be taken to the secure web url of the pal.  Throws exception if the pal does not have a web component.  This should be called on each page load.")    
   @ApiSince("03-11-2017")
   void setTimeoutAction(@ApiParam(name="palId", required=true, allowEmpty=false, validator=ValidatorType.PAL) String palId, 
         @ApiParam(name="action", required=true, allowEmpty=false) String action, 
         @ApiParam(name="endpoint", required=true, allowEmpty=false) String endpoint,
         @ApiParam(name="secure", required=true) boolean secure) throws WorkflowException;
   
   /**
    * The value is in seconds and must be between 1 and 28800. For example, 1800 gives 30 minutes,
    * and 28800 is 8 × 3600, or 8 hours.
    */
   @ApiDescription("Sets the max inactive time for this user.  If no activity occurs in this time, the user will be logged out.  Min is 1 second, max is 28800 seconds (8 hours).")   
   @ApiSince("03-20-2018")
   void setMaxInactiveInterval(@ApiParam(name="inactiveTime", description="time in seconds") int time);

   @ApiDescription("Reverts the workflow engine to its prior workflow")
   @ApiSince("05-24-2019")
   void revertWorkflow() throws WorkflowException;
   
   /**
    * Both parameters are required, but only action is declared non-empty.
    */
   @ApiDescription("Removes the specified inline pal for this session.")
   @ApiSince("11-23-2020")
   void removeInlinePal(@ApiParam(name="palId", required=true) String palId, @ApiParam(name="action", required=true, allowEmpty=false) String action);
   
   /**
    * Returns null when no slice is available, so check the result before returning it to the
    * client. sliceId is required and non-empty.
    */
   @ApiDescription("Returns a response to the client using content from the specified slice.  Returns null if no slice is available.")
   @ApiSince("11-23-2022")
   AjaxResponse getSlice(@ApiParam(name="sliceId", required=true, allowEmpty=false) String sliceId) throws WorkflowException; 
}
