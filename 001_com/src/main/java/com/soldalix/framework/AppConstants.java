/*
 * Holds the framework's fixed settings as public static final fields. These cover request and AJAX
 * parameter names, dotted resource names for built-in pages and images, context root paths, action
 * names mostly ending in .do, role names, replacement tokens, log names and size limits. The class
 * cannot be instantiated. Its one method, isSecure, sorts a context root by exact comparison
 * against the CONTEXT_ constants. Each field is set by a constant expression, so the compiler
 * copies its value into every class that reads it, and a changed value reaches those classes only
 * after they are recompiled.
 */
package com.soldalix.framework;

/**
 * The AppConstants class contains hardcoded framework settings.
 */
public class AppConstants {

	/*** SYSTEM *****************************************************************/

	// The standard DTD for doctypes in the framework
	public static final String DTD = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" "
			+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n";
	public static final String LOGPALID = "CPPALIDLOG";

	// Standard javascript actions on a form submit
	public static final String ACTION = "cp-doaction";

	// Anonymous user
	public static final String cpAnon = "cp-anon";

	public static final String NEWPROFILEID = "cp-newprofile-id";

	// Standard console param IDs that are common on parameters
	public static final String cpConsolePalId	= "cp-consolePalId";
	public static final String cpProfileId	= "cp-profileId";
	public static final String cpWorkflow	= "cp-workflow";
	/**
	 * "cp-module" is a prefix of "cp-module-param", so these two names can be told apart only by a
	 * full comparison, not a starts-with test.
	 */
	public static final String cpModuleParam	= "cp-module-param";
	public static final String cpModule			= "cp-module";
	public static final String cpSecureId 		= "cp-secureId";

	/*** AJAX Parameters ******************************************************/

	public static final String CCA = "cca";

	/**
	 * Case differs within this group: the values of nxERROR, nxMESSENGER, nxPARAMMAP and nxAJAX
	 * start with "Nx" while the rest start with "nx", so a case-sensitive comparison treats
	 * "NxError" and "nxError" as different names.
	 */
	public static final String nxPATH = "nxPath";
	public static final String nxFILENAME = "nxFileName";
	public static final String nxFILEID = "nxFileId";
	public static final String nxPALID = "nxPalId";
	public static final String nxTXID = "nxTxId";
	public static final String nxGROUPID = "nxGroupId";
	public static final String nxBYGROUP = "nxByGroup";
	public static final String nxERROR = "NxError";
	public static final String nxMESSENGER = "NxMessenger";
	public static final String nxPARAMMAP = "NxParamMap";
	public static final String nxVIEW = "nxView";
	public static final String nxSCREENHEIGHT = "nxScreenHeight";
	public static final String nxSCREENWIDTH = "nxScreenWidth";
	public static final String nxAJAX = "NxAjax" ;
	public static final String nxACTION = "nxAction" ;
	public static final String nxSystemId = "nxSystemId" ;


	/*** Constants Used by the Web Package *******************************************/

	public static final String WebDebugger      = "com.soldalix.framework.content.secure.webs.web-debugger.xml";
	/**
	 * Each resource name here is a dotted path ending in a file-type segment; DefaultWebsite is
	 * the one in this group that ends in pal rather than xml.
	 */
	public static final String DefaultWebsite    = "com.soldalix.framework.content.secure.webs.pals.denied.pal";
	public static final String DefaultWebError   = "com.soldalix.framework.content.secure.webs.web-error-prod.xml";
	public static final String DefaultWebTestError     = "com.soldalix.framework.content.secure.webs.web-error-test.xml";
	public static final String DefaultNotFound = "com.soldalix.framework.content.secure.webs.web-not-found.xml";
	public static final String DefaultRoot     = "com.soldalix.framework.content.secure.webs.web-root.xml";
	public static final String DefaultWebTestExpired = "com.soldalix.framework.content.secure.webs.web-expired-test.xml";
	public static final String DefaultWebTestInvalid = "com.soldalix.framework.content.secure.webs.web-invalid-test.xml";
	public static final String DefaultBusy           = "com.soldalix.framework.content.secure.webs.web-busy.xml";
	public static final String DefaultRedirect = "com.soldalix.framework.content.secure.common.redirect.xml";
	public static final String DefaultPersonalConsole = "com.soldalix.framework.content.secure.console.apps.defaults.personal.xml";
	public static final String DefaultEnterpriseConsole = "com.soldalix.framework.content.secure.console.apps.defaults.enterprise.xml";
	/**
	 * All the names above sit under content.secure, while APICSV sits under content.open and ends
	 * in csv.
	 */
	public static final String APICSV = "com.soldalix.framework.content.open.html.api.api.csv";

   /*** Page Templates *************************************************************/

   public static final String NAV_WIZARD = "com.soldalix.framework.content.secure.navigator.script.nav-wizard.js";

   /**** Images and widgets ********************************************************/

   public static final String DefaultSignatureBackground = "com.soldalix.framework.content.open.images.sigbg.gif";
   /**
    * These image resources sit under content.open, not content.secure; DefaultFavicon is placed
    * directly under content.open rather than under content.open.images.
    */
   public static final String DefaultInitialBackground = "com.soldalix.framework.content.open.images.initbg.gif";
   public static final String DefaultFavicon   = "com.soldalix.framework.content.open.favicon.ico";
   public static final String DefaultNoLogo = "com.soldalix.framework.content.open.images.blank.gif";


   /*** Administration *****************************************************************/

   // The access denied page - the user sees this on a forbidden page access
   public static final String AccessDenied = "com.soldalix.framework.content.secure.common.access-denied.xml";
   public static final String AdminServerInfo = "com.soldalix.framework.content.secure.admin.serverinfo.xml";
   public static final String AdminLogInfo = "com.soldalix.framework.content.secure.admin.loginfo.xml";

   /**** Authentication ****************************************************************/

   public static final String AuthNotFound = "com.soldalix.framework.content.secure.common.auth-not-found.xml";
   /**
    * Unlike the neighbouring page names, WidgetIcons has no file-type segment at its end.
    */
   public static final String WidgetIcons = "com.soldalix.framework.content.secure.common.widgets.images";
   public static final String RevokedKey = "com.soldalix.framework.content.secure.common.revoked-key.xml";

   /**** References ********************************************************************/

   public static final String DefaultTransform = "com.soldalix.framework.content.secure.common.xform.xml";


	/*** PAL Pointers  **********************************/

	public static final String PALPOINTER = "nxPalPointer" ;
	/**
	 * The value ends in a hyphen, so it reads as the front part of a longer name; WEBDAVPATH has
	 * the same form with a leading slash added.
	 */
	public static final String PALPOINTERPATH = "cp-pal-" ;
	public static final String WEBDAVPATH = "/cp-wd-" ;
	public static final String ATTACHMENTPREFIX = "ATT" ;
	public static final String PROFILEPREFIX = "PR" ;
	public static final String AUTHPARAM = "cpAuthId" ;

	/*** Service Thread Map **************/

	public static final String THREADSTART = "cp-thread-start";
	public static final String DECODEEND = "cp-decode-end";
	/**
	 * This value uses underscores, while the other values in this group use hyphens.
	 */
	public static final String UPLOAD_POST = "cp_upload_post";

	/*** Secure ID Parameters ***************************************************************/

	public static final String cpCLIENTHEIGHT = "cp-client-height" ;
	public static final String cpCLIENTWIDTH = "cp-client-width" ;
	public static final String cpSCREEN = "cp-screen" ;
	public static final String cpChartId = "cp-chart-id";

	public static final String cpAttId = "cp-att-id";
	public static final String cpFileId = "cp-file-id";
	public static final String cpAttIdError = "cp-notfound";
	public static final String cpDocumentName = "cp-document-name";

	/*** UI Parameters <Reuseable Javascript> ***********************************************/

	public static final String nxAUDIOFILE = "nxAudioFile" ;
	public static final String nxIMAGEBYTES = "nxImageBytes" ;
	/**
	 * The value is plain "filename" with no prefix, and it differs from nxFILENAME, which is
	 * "nxFileName".
	 */
	public static final String nxFILENAMEHEADER = "filename" ;

	/*** Context Root Paths ***********************************************************/

	public static final String CONTEXT_LANDING 	= "/cpal";
	/**
	 * Every context root starts with a slash and none ends with one, except CONTEXT_ROOT, which is
	 * the lone "/".
	 */
	public static final String CONTEXT_ADMIN 	= "/cpadmin";
	public static final String CONTEXT_SERVICE 	= "/cpservice";
	/**
	 * "/cptservice" differs from CONTEXT_SERVICE by one letter, and isSecure accepts only
	 * "/cpservice".
	 */
	public static final String CONTEXT_TUNNEL_SERVICE 	= "/cptservice";
	public static final String CONTEXT_USER_SERVICE 	= "/cpuservice";
	public static final String CONTEXT_USER_MOBILE 	= "/cpmobile";
	public static final String CONTEXT_USER_DESKTOP 	= "/cpproducts";
	public static final String CONTEXT_BUILDER 	= "/cpbuilder";
	public static final String CONTEXT_PLUGINS 	= "/cpplugins";
	public static final String CONTEXT_LOGIN 	= "/login";
	public static final String CONTEXT_INTERNAL 	= "/cpinternal";
	public static final String CONTEXT_TEST 	= "/cpitest";
	public static final String CONTEXT_ROOT 	= "/";

	/**
	 * isSecure accepts CONTEXT_SECURE_WEB but rejects CONTEXT_WEB_SOCKET, CONTEXT_WEB and
	 * CONTEXT_WEBDAV.
	 */
	public static final String CONTEXT_SECURE_WEB = "/cpsweb";
	public static final String CONTEXT_WEB_SOCKET = "/cpws";
	public static final String CONTEXT_WEB = "/cpweb";
	public static final String CONTEXT_WEBDAV 	= "/cpwebdav";

	/**
	 * The private constructor blocks instances; every member is static.
	 */
	private AppConstants() {
	}

	// True for the context roots that are served as secure contexts
    public static boolean isSecure(String context)
    {
        // The comparison is exact and case-sensitive, so "/cpal/" or "/CPAL" returns false. Nine
        // roots return true. The other eight CONTEXT_ values (admin, tunnel service, internal,
        // test, root, web socket, web and WebDAV) return false. A null context throws
        // NullPointerException, because equals is called on it.
        return (context.equals(CONTEXT_LANDING) ||
					context.equals(CONTEXT_SERVICE) ||
					context.equals(CONTEXT_BUILDER) ||
					context.equals(CONTEXT_LOGIN) ||
					context.equals(CONTEXT_SECURE_WEB) ||
					context.equals(CONTEXT_PLUGINS) ||
					context.equals(CONTEXT_USER_DESKTOP) ||
					context.equals(CONTEXT_USER_MOBILE) ||
					context.equals(CONTEXT_USER_SERVICE));
    }

	/*** Auth Parameters ***************************************************/

	public static final String CPAUTH = "cp-auth" ;
	public static final String TOKEN_ID	= "cpTokenId";
	public static final String OPT_OUT_TOKEN_ID	= "cpOptOutId";
	public static final String AUTH_DOMAIN = "cpDomain";
	/**
	 * Unlike the cp-prefixed auth names above it, this value starts with nx, so "nxTokenId" and
	 * "cpTokenId" are separate names.
	 */
	public static final String OLDTOKEN_ID = "nxTokenId";

	/*** Security Parameters *************************************************************/

	public static final String AUTH_CONSOLE = "cp-auth-console" ;

	public static final String AUTH_BEGIN_CONSOLE = "BeginConsole.do" ;
	public static final String AUTH_CONTINUE_CONSOLE = "ContinueConsole.do" ;
	public static final String AUTH_GET_NAVIGATOR = "GetNavigator.do" ;
	public static final String AUTH_GET_CONSOLE = "GetConsole.do" ;
	/**
	 * This is AUTH_GET_SYSTEM_CONSOLE without its suffix: "GetSystemConsole" plus ".do" gives the
	 * next constant's value.
	 */
	public static final String AUTH_GET_SYSTEM_CONSOLE_ID = "GetSystemConsole" ;
	public static final String AUTH_GET_SYSTEM_CONSOLE = "GetSystemConsole.do" ;
	public static final String AUTH_GET_REMOTE_RETURN = "GetRemoteReturn.do" ;
	public static final String AUTH_RESET_ACCOUNT = "ResetAccount.do" ;
	public static final String AUTH_GET_OPT_OUT = "GetOptOut.do" ;
	public static final String AUTH_BEGIN_OPT_OUT = "BeginOptOut.do" ;

	public static final String AUTH_ACCESS_CONSOLE = "AccessConsole.do" ;
	public static final String AUTH_BEGIN_NAVIGATOR = "BeginNavigator.do" ;
	public static final String AUTH_CONTINUE_NAVIGATOR = "ContinueNavigator.do" ;
	public static final String AUTH_BUSY = "Busy.do" ;
	public static final String AUTH_EXPIRED = "ExpiredToken.do" ;
	public static final String AUTH_EXPIRED_SESSION = "ExpiredSession.do" ;
	public static final String AUTH_NAVIGATOR_LOGO = "GetNavigatorLogo.do" ;
	public static final String AUTH_VELDALOR_LOGO = "GetVeldaLorLogo.do" ;
	public static final String GET_IMAGE_FILE = "GetDSImageFile.do" ;
	public static final String WEB_AJAX = "RunWebAjax.do" ;


	/**
	 * All four role values share the nx prefix followed by a capitalised word.
	 */
	public static final String ROLE_ADMIN = "nxAdmin";
	public static final String ROLE_USER = "nxUser" ;
	public static final String ROLE_BUILDER = "nxBuilder" ;
	public static final String ROLE_SERVICE = "nxService" ;

	/******************************************************************************************************************

	 *                            request replacement tokens

	 * The constants below are tokens applied at various nodes in the processing of the request object.

	 *******************************************************************************************************************/

	// Keys
	public static final String LANGCODE 			= "nx_langcode";
	/**
	 * The two keys use lowercase "nx_", while the tokens below use uppercase "NX_", so a
	 * case-sensitive lookup keeps them apart.
	 */
	public static final String WEBTASKID			= "nx_webtask";

	public static final String NOAPPUSERPAGE = "NX_NOAPPUSER_PAGE"; // Used by the web UI to display the Guest Form Page

	public static final String WEBDOMAIN = "NX_WEBDOMAIN";	// Web Domain

	public static final String WEBPALID = "NX_WEBPALID";   // PAL id for Web PAL

	public static final String WEBUSER = "NX_WEBUSER"; // User name for PAL

	public static final String AUTHUSER = "NX_AUTHUSER"; // User object

	public static final String APPUSER = "NX_APPUSER";
	
	public static final String CAPTCHA = "NX_CAPTCHA"; // Token to place captcha as a string

	public static final String WEBTRACKERID = "NX_WEBTRACKERID"; // Tracking session id for web visitors (for web tracking data)

	public static final String AUTH = "NX_AUTH"; // GuestForm obj
	public static final String WORKFLOW = "NX_WORKFLOW";

	/*** Trace Space ***************************************************************/

	public static final String CLIENT_ABORTED = "NX_CLIENT_ABORTED";
	/**
	 * The value "NX_INTERPRETER" leaves out the word ERROR that appears in the field name.
	 */
	public static final String ERRORINTERPRETER = "NX_INTERPRETER";
	public static final String ORIGINALREQUEST = "NX_ORIGINALREQUEST" ;

	/*** Old Web stuff ********************************************************************/

	public static final String WEBVIEW = "NX_WEBVIEW"; // Name of the web view
	/**
	 * Unlike the other tokens, this value has no underscore after NX.
	 */
	public static final String DOCUMENT = "NXCDOCUMENT";

	/**** Misc *******************************************************************************/

	public static final String ATTR_INTERNET_ADDRESS = "user.internet-address";

	// Logs
	public static final String QATRACE = "com.soldalix.framework.trace";

	// Log aliases

	public static final String PCILOG = "com.soldalix.framework.pci";
	/**
	 * These two aliases are plain words, while QATRACE and PCILOG are dotted names.
	 */
	public static final String PALBUILDERLOG = "PalBuilder" ;
	public static final String CPNETWORK = "CloudPistonNetwork" ;

	/*** Server Errors ********************************************************************/

	public static final String ERROR_HEADER = "cp-error-state" ;

	/*** Limits  **************************************************************************/

	public static final int REPOSITORY_PAL_EXPORT_LIMIT = 50 ;

	/**
	 * The panel names are camelCase words with no cp or nx prefix.
	 */
	public static final String LAST_PANEL_MY_PROFILE	= "myProfile";
	public static final String LAST_PANEL_ENTERPRISE_MANAGER = "enterpriseManager";
	public static final String LAST_PANEL_PAL_MANAGER	= "palManager";
	public static final String LAST_PANEL_STAT_MANAGER	= "statManager";
	public static final String LAST_PANEL_SYSTEM_MANAGER = "systemManager";
	public static final String LAST_PANEL_PAL_BUILDER = "palBuilder";

	/**
	 * This is a package prefix with no file-type segment, unlike the resource names above.
	 */
	public static final String MONITOR_PACKAGE_ROOT = "com.soldalix.framework.pal.workflow";

	/**
	 * The value follows the type/subtype form of a media type.
	 */
	public static final String CHART_CONTENT_TYPE = "application/nx-chart";

	/**
	 * 1024 * 1024 * 10 is 10,485,760, well below the int maximum of 2,147,483,647; any multiplier
	 * above 2047 would overflow the int product.
	 */
	public static final int MAX_SERVICE_REQUEST_LENGTH = 1024 * 1024 * 10 ;		// maximum service request 10mb.
	/**
	 * 1024 * 1024 is 1,048,576, one tenth of the request limit.
	 */
	public static final int MAX_SERVICE_RESPONSE_LENGTH = 1024 * 1024 ;			// maximum service response 1mb.

	public static final String CREATE_OR_ACCESS_FIRST_ACTION = "cp-access-first" ;
	public static final String CREATE_OR_ACCESS_LAST_ACTION = "cp-access-last" ;

	/**
	 * The value starts with an ampersand, so it has the form of a query parameter that follows
	 * earlier parameters in a query string.
	 */
	public static final String AUDIT_DOCUMENT_PRINT = "&auditDocumentPrint=true";

	public static final String RENDER_TO_PDF = "cp-render-to-pdf";
	public static final String RENDER_TO_DOWNLOAD = "cp-render-to-download";
}
