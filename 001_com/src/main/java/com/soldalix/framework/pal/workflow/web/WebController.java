package com.soldalix.framework.pal.workflow.web;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.CommonController;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.DownloadResponse;
import com.soldalix.framework.pal.workflow.common.Fragment;
import com.soldalix.framework.pal.workflow.common.ImageFile;
import com.soldalix.framework.pal.workflow.common.PdfFile;
import com.soldalix.framework.pal.workflow.common.ServiceRequest;
import com.soldalix.framework.pal.workflow.common.TextEmail;
import com.soldalix.framework.pal.workflow.common.TextMessage;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 This controller represents a web application.  It is accessed using the c global variable.  There is only one web controller per session defined based on the name of the workflow package.  For example, if the user accesses the application using Navigator or via a REST API call, the name of the workflow file would begin with navigator- or rest-respectively.  Accessing the application from a web browser creates a web controller that expects the filename of the workflow to begin with 'web-'.  Whatever text follows is the name of the workflow, but as a developer, the workflow file name you create must begin with 'web-'.  For example, web-home.flo.

 The modes (stages) used in a web application are different than in other applications.  Mode (stage) simply refers the html file that is rendered when the user executes an action.  The html page associated with an action is in the pages folder created with your workspace.  To specify which page to render, use the setPageName method of ActionResponse.

 Some things to know about about the web controller/response: When the user uses a browser forwards or back-buttons, execution of scripts associated with the current page is re-executed using the values on the page as input.  If you are using variables, unless they are declared as 'persistent', they will re-set.  If they are declared as persistent, the value used is what was on the page as opposed to the current persistent value of the variable.  This is useful for retrieving a previous value or avoiding actions that should only run once (such as adding an item to a cart).  Any required variables that do not have values on page are treated as empty.

 On a server memory usage will be directly affected by web pals that have large persisted variables.  Use with caution as you scale the memory used by such web pals will be multipled by a linear relationship.  The console services and enterprise pages are a common source of persisted schema variables.

 Request/Response architecture: Something to note here is that a cloud-based web workflow is based a request-response architecture.  So if you do something in workflow that needs to cross a workflow boundary for the same web transaction, you'll need to do that over multiple executions (multiple requests) because every time a request is made, a response must be sent.  If you're doing something like navigating to another page, this is pretty transparent because the navigation does require a new request.  If you're validating and doing something like creating a transaction, you'll need to do this over multiple executions so that at least one response is sent.
 */
@ApiClass("c")
public interface WebController extends CommonController{

    /**
     Returns a description of this object.
     @return the object description.
     @since July 11-08
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("07-11-08")
    public String toString();

    /**
     Returns the specified page.
     This allows you to invoke methods and access variables defined in a page using JEXL.  For example, validators return errors in the $c.errors variable when they fail.  Using c.getPage, you can store such value to a different variable.  For example, to see if there are errors in the phone page, the following JEXL expression can be used:

     <pre>
     ${!c.getPage('phone').errors.isEmpty()}
     ${c.getPage('phone').phone}
     ${c.getPage('phone').invalid}
     </pre>

     @param name Name of the page.
     @return Page object that represents the specified page.
     @since July 11-08
     */
    @ApiDescription("Returns the specified page.")
    @ApiParams({"name"})
    @ApiSince("07-11-08")
    public Page getPage(String name) throws WorkflowException ;

    /**
     Returns a Browser object that contains information about the client browser.
     @return Information about the client browser.
     @since July 11-08
     */
    @ApiDescription("Returns a Browser object that contains information about the client browser.")
    @ApiSince("07-11-08")
    public Browser getBrowser();

     /**
     Returns the href (page) requested by the browser.  We give provide the URL decoded full path to the page requested.
     @return Path of page.
     @since July 11-08
     */
    @ApiDescription("Returns the href (page) requested by the browser.  We give provide the URL decoded full path to the page requested.")
    @ApiSince("07-11-08")
    public String getHref();

    /**
     Returns a response to the client using content from the fragment and content type of text/html. Pass true for dynamicRender to execute business logic tags and JEXL constructs.
     @since July 11-08
     */
    @ApiDescription("Returns a response to the client using content from the fragment and content type of text/html. Pass true for dynamicRender to execute business logic tags and JEXL constructs.")
    @ApiSince("07-11-08")
    @ApiParams({"fragment,dynamicRender"})
    public AjaxResponse createAjaxResponse(Fragment fragment, boolean dynamicRender);

    /**
     Returns a response to the client using content from the string and content type of text/html. Pass true for renderJexl to execute JEXL constructs.
     @since July 11-08
     */
    @ApiDescription("Returns a response to the client using content from the string and content type of text/html. Pass true for renderJexl to execute JEXL constructs.")
    @ApiSince("07-11-08")
    @ApiParams({"string,renderJexl"})
    public AjaxResponse createAjaxResponse(String str, boolean renderJexl);

    /**
     Returns true if a user with the specified email is registered.
     @since July 11-08
     */
    @ApiDescription("Returns true if a user with the specified email is registered.")
    @ApiParams({"email"})
    @ApiSince("07-11-08")
    public boolean isRegistered(String email) throws WorkflowException;

    /**
     Returns true if a user with the specified email is registered and associated with an enterprise account.
     @since July 11-08
     */
    @ApiDescription("Returns true if a user with the specified email is registered and associated with an enterprise account.")
    @ApiParams({"email"})
    @ApiSince("07-11-08")
    public boolean hasEnterprise(String email) throws WorkflowException;

	/**
	 Registers the user account with the cloud.  Returns false if the captcha does not match or if the email is already
registered.
	 @since July 11-08
	 */
	@ApiDescription("Registers the user account with the cloud.  Returns false if the captcha does not match or if the email is already registered.")
	@ApiParams({"firstName,lastName,email,captcha"})
    @ApiSince("07-11-08")
	public boolean register(String firstName, String lastName, String email, String captcha) throws WorkflowException;

	/**
	 Checks the captcha value against the actual value stored on the server.  Returns true if they match.
	 @since July 11-08
	 */
	@ApiDescription("Checks the captcha value against the actual value stored on the server.  Returns true if they match.")
	@ApiParams({"captcha"})
    @ApiSince("07-11-08")
	public boolean checkCaptcha(String captcha);

    /**
     Returns the storeId of the specified pal.  The pal must belong to the same enterprise as this pal.  Returns null if the pal has not been published to the store.
     @since September 25-09
     */
    @ApiDescription("Returns the storeId of the specified pal.  The pal must belong to the same enterprise as this pal.  Returns null if the pal has not been published to the store.")
    @ApiSince("09-25-09")
    @ApiParams({"palId"})
    public String getStoreId(String palId) throws WorkflowException;

	/**
	 Returns the current Request.
	 @since July 11-08
	 */
	@ApiDescription("Returns the current Request.")
    @ApiSince("07-11-08")
	public Request getRequest();

    /**
     Returns the ID of first transaction created from this Web Pal.
     @since September 19-08
     */
    @ApiDescription("Returns the ID of first transaction created from this Web Pal.")
    @ApiSince("09-19-08")
    public String getFirstTransactionId() throws WorkflowException;

    /**
     Returns the ID of last transaction created from this Web Pal.
     @since September 19-08
     */
    @ApiDescription("Returns the ID of last transaction created from this Web Pal.")
    @ApiSince("09-19-08")
    public String getLastTransactionId() throws WorkflowException;

	/**
	 Creates a response (that should be returned) that permits access to Console using presentation in the pal identified by palId.  Pass null for palId to use the default login screen.
	 @since April 30-09
	 */
	@ApiDescription("Creates a response (that should be returned) that permits access to Console using presentation in the pal identified by palId.  Pass null for palId to use the default login screen.")
	@ApiSince("04-30-09")
	public ConsoleResponse getConsoleLogin(@ApiParam(name="palId", required=false, allowEmpty=true, validator= ValidatorType.PAL) String palId) throws WorkflowException;

    /**
     Routes the user to Navigator, alternately using the default login page of the specified login pal and provides access to the first transaction the user has active role in. A new transaction is created in the case where the user has no transactions for the pal specified.
     @since May 15-2014
     */
    @ApiDescription("Routes the user to Navigator, alternately using the default login page of the specified login pal and provides access to the first transaction the user has active role in. A new transaction is created in the case where the user has no transactions for the pal specified.")
    @ApiSince("05-15-2014")
    public NavigatorResponse getNavigatorLogin(@ApiParam(name="palId", required=false, allowEmpty=true, validator= ValidatorType.PAL) String palId, @ApiParam(name="loginPalId", required=false, allowEmpty=true, validator= ValidatorType.PAL) String loginPalId) throws WorkflowException;

    /**
     Returns the PIN object identified by pin and palId.  The Pal must belong to the same enterprise as this web pal.
     @since December 1-2009
     */
    @ApiDescription("Returns the PIN object identified by pin and palId.  The Pal must belong to the same enterprise as this web pal.")
    @ApiSince("12-01-2009")
    @ApiParams({"palId,pin"})
    public Pin getPin(String palId, String pin) throws WorkflowException;
    
    /**
     Provides an http redirect to the specified URL.
     @since December 2-2009
     */
    @ApiDescription("Provides an http redirect to the specified URL.")
    @ApiSince("12-02-2009")
    public Response redirect(@ApiParam(name="url", required=true, allowEmpty=false) String url) throws WorkflowException;
    
    /**
     Creates a DownloadResponse.
     @since 08-11-2010
     */
    @ApiDescription("Creates a DownloadResponse.")
    @ApiSince("08-11-2010")
    public DownloadResponse createDownloadResponse() throws WorkflowException;
    
    /**
     Over-rides default debugger behavior and explicitely turns on full debug information-- use this in a troubleshooting scenario on a deployed Pal.
     @since 08-18-2010
     */
    @ApiDescription("Over-rides default debugger behavior and explicitely turns on full debug information-- use this in a troubleshooting scenario on a deployed Pal.")
    @ApiSince("08-18-2010")
    public void enableDebugger();
    
    /**
     Clears the debug entries.
     @since 08-18-2010
     */
    @ApiDescription("Clears the debug entries.")
    @ApiSince("08-18-2010")
    public void clearDebugs() throws WorkflowException;
    
    /**
     Returns the action associated with c:button or c:a.  Otherwise, returns null.
     @since 09-24-2010
     */
    @ApiDescription("Returns the action associated with c:button or c:a.  Otherwise, returns null.")
    @ApiSince("09-24-2010")
    public String getAction() throws WorkflowException;
    
    /**
     Returns true if the action is the specified action
     @since 09-24-2010
     */
    @ApiDescription("Returns true if the action is the specified action")
    @ApiSince("09-24-2010")
    @ApiParams("action")
    public boolean isAction(String action) throws WorkflowException;
    
    /**
     Creates an Email container using the specified template.  Requires enterprise level SMTP and web enabled email in activation key.
     @since 10-21-2010
     */
    @ApiDescription("Creates an Email container using the specified template.  Requires enterprise level SMTP and web enabled email in activation key.")
    @ApiSince("10-21-2010")    
    public Email createEmail(@ApiParam(name="emailName", required=true, allowEmpty=false) String emailName) throws WorkflowException;

    /**
     Creates an Email container using the specified template and specified enterprise email settings. Requires enterprise level SMTP and web enabled email in activation key.
     @since 02-11-2011
     */
    @ApiDescription("Creates an Email container using the specified template and specified enterprise email settings. Requires enterprise level SMTP and web enabled email in activation key.")
    @ApiSince("02-11-2011")
    public Email createEmail(@ApiParam(name="emailName", description="email template name", required=true, allowEmpty=false) String emailName, @ApiParam(name="emailSettingsId", description="if of enterprise email settings", required=true, allowEmpty=false) String emailSettingsId) throws WorkflowException;
    
    /**
     Creates a new Message object.  Requires enterprise level SMTP and web enabled email in activation key. 
     @since 10-21-2010
     */
    @Override
    @ApiDescription("Creates a new Message object.  Requires enterprise level SMTP and web enabled email in activation key.")
    @ApiSince("10-21-2010")    
    public TextMessage createMessage() throws WorkflowException;
    
    /**
     Creates a text-based (body is text as opposed to XHTML) email.  Requires enterprise level SMTP and web enabled email in activation key.
     @since 10-21-2010
     */
    @Override
    @ApiDescription("Creates a text-based (body is text as opposed to XHTML) email.  Requires enterprise level SMTP and web enabled email in activation key.")
    @ApiSince("10-21-2010")    
    public TextEmail createTextEmail(@ApiParam(name="emailName", required=true, allowEmpty=false) String emailName) throws WorkflowException;
    
    /**
     Switches the user to a different workflow file.  Workflow must be of the same type.  You must immediately return this response.
     @since 12-07-2010
     */
    @ApiDescription("Switches the user to a different workflow file.  Workflow must be of the same type.  You must immediately return this response.")
    @ApiSince("12-07-2010")    
    public Response switchToWorkflow(@ApiParam(name="workflow", description="workflow name", allowEmpty=false, required=true) String workflow, @ApiParam(name="action", description="user action", allowEmpty=false, required=true) String action) throws WorkflowException;

    /**
     Returns the global setting identified by name. Returns null if no setting exists with that name.
     @since 02-17-2011
     */
    @ApiDescription("Returns the global setting identified by name. Returns null if no setting exists with that name.")
    @ApiSince("02-17-2011")
    @ApiParams({"name"})
    public String getGlobalSetting(@ApiParam(name="name") String name) throws WorkflowException;
    
    /**
     Creates real-time http(s) request object useful for communication with external web services.  Requires activation key with Remote Services enabled. 
     @since 07-10-2014
     */
    @ApiDescription("Creates real-time http(s) request object useful for communication with external web services.  Requires activation key with Remote Services enabled.")
    @ApiSince("07-10-2014")
    public ServiceRequest createServiceRequest() throws WorkflowException;
    
    /**
     Returns true if this web pal is running on a secure url.
     @since 11-16-2015
     */
    @ApiDescription("Returns true if this web pal is running on a secure url.")
    @ApiSince("11-16-2015")
    public boolean isSecure() throws WorkflowException;
    
    /**
     Sets the max inactive time for this user.  If no activity occurs in this time, the user will be logged out.  Min is 1 second, max is 28800 seconds (8 hours).
     @since 03-20-2018
     */
    @ApiDescription("Sets the max inactive time for this user.  If no activity occurs in this time, the user will be logged out.  Min is 1 second, max is 28800 seconds (8 hours).")
    @ApiSince("03-20-2018")
    public void setMaxInactiveInterval(@ApiParam(name="inactiveTime", description="time in seconds") int inactiveTime);

    /**
     Returns the status of the token: enabled, disabled, none.  Enabled means the token can be used for authentication.  Requires cloud level configuration and partner settings. 
     @since 07-31-2018
     */
    @ApiDeprecated(since="01-11-2021", message="Use RuntimePal.getAuthToken and call isEnabled")
    @ApiDescription("Returns the status of the token: enabled, disabled, none.  Enabled means the token can be used for authentication.  Requires cloud level configuration and partner settings.")
    @ApiSince("07-31-2018")
    public String checkToken(@ApiParam(name="ssoToken", required=true, allowEmpty=false, max=255) String ssoToken) throws WorkflowException;
    
    /**
     Reverts the workflow engine to its prior workflow
     @since 05-24-2019
     */
    @ApiDescription("Reverts the workflow engine to its prior workflow")
    @ApiSince("05-24-2019")
    public void revertWorkflow() throws WorkflowException;
    
    /**
     Returns an image response.
     @since 08-19-2021
     */
    @ApiDescription("Returns an image response.")
    @ApiSince("08-19-2021")
    public Response createImageResponse(@ApiParam(name="image", required=true, allowEmpty=false) ImageFile image) throws WorkflowException;
    
    /**
     Returns a pdf response.
     @since 09-01-2021
     */
    @ApiDescription("Returns a pdf response.")
    @ApiSince("09-01-2021")
    public Response createPdfResponse(@ApiParam(name="pdf", required=true, allowEmpty=false) PdfFile pdf) throws WorkflowException;

    /**
     Returns a response to the client using content from the specified slice.  Returns null if no slice is available.
     @since 11-23-2022
     */
    @ApiDescription("Returns a response to the client using content from the specified slice.  Returns null if no slice is available.")
    @ApiSince("11-23-2022")
    public AjaxResponse getSlice(@ApiParam(name="sliceId", required=true, allowEmpty=false) String sliceId) throws WorkflowException;
    
    /**
     Returns data stored for the specified cpAuthId for cloud level login pals that handle email links to console or navigator.  Use this information to figure out ConsoleResponse or NavigatorResponse settings.
     @since 06-03-2026
     */
    @ApiDescription("Returns data stored for the specified cpAuthId for cloud level login pals that handle email links to console or navigator.  Use this information to figure out ConsoleResponse or NavigatorResponse settings.")
    @ApiSince("06-03-2026")
    public Data getAuthData(@ApiParam(name="cpAuthId") String cpAuthId);

    /**
     Gets the WebTracker associated with the session or null if one does not exist.
     @since 08-20-2026
     */
    @ApiDescription("Gets the WebTracker associated with the session or null if one does not exist.")
    @ApiSince("08-20-2026")
    public WebTracker getWebTracker();

    /**
     Creates a new web tracker
     @since 08-20-2026
     */
    @ApiDescription("Creates a new web tracker")
    @ApiSince("08-20-2026")
    public WebTracker createWebTracker();
}
