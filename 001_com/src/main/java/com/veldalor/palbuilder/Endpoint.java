package com.veldalor.palbuilder;

/**
 * Helper for Pal Builder Endpoints.
 *
 */
public class Endpoint {
	
	
	/**
	 * Context path of the Pal Builder actions
	 */
	public static final String PALBUILDER_CONTEXT = "/cpbuilder";
	
	/**
	 * Header holding the PAL id.
	 */
	public static final String PALBUILDER_PAL_ID_HEADER = "palId";
	
	/**
	 * Header holding the open PAL id.
	 */
	public static final String PALBUILDER_OPEN_PAL_ID_HEADER = "openPalId";
	
	/**
	 * Header identifying the profile.
	 */
	public static final String PALBUILDER_PROFILE_ID_HEADER = "profileId";
	
	/**
	 * Header identifying the group.
	 */
	public static final String PALBUILDER_GROUP_ID_HEADER = "groupId";
	
	/**
	 * Header requesting that the PAL be removed from the cache.
	 */
	public static final String PALBUILDER_CLEAR_CACHE = "Clear-Pal-Cache";
	
	/**
	 * Header holding the Pal Builder version.
	 */
	public static final String PALBUILDER_VERSION_HEADER = "VeldaLor-Version";
	
	/**
	 * Header used in requests to ignore version mismatches.
	 */
	public static final String PALBUILDER_IGNORE_VERSION_HEADER = "VeldaLor-Ignore-Version";
	
	/**
	 * Header for the content format
	 * @see #FORMAT_PLAIN_XSTREAM
	 * @see #FORMAT_ZIP_XSTREAM
	 */
	public static final String PALBUILDER_FORMAT_HEADER = "Content-Format";
	
	/**
	 * Header holding the product id
	 */
	public static final String PALBUILDER_PRODUCT_ID_HEADER = "Product-ID";
	
	/**
	 * Header to determine whether an auth id is generated.
	 */
	public static final String PALBUILDER_GEN_AUTH_ID_HEADER = "Generate-Auth-ID";
	
	/**
	 * Description for lock from Pal Builder
	 */
	public static final String PALBUILDER_LOCK_HEADER = "Lock-Information";
	
	/**
	 * Force lock from Pal Builder, to steal the lock from another user.
	 */
	public static final String PALBUILDER_FORCE_LOCK_HEADER = "Lock-Force";
	
	/**
	 * Header holding the keys that have been renamed
	 */
	public static final String PALBUILDER_RENAME_MAP_HEADER = "Rename-Map";
	
	/**
	 * Header holding the objects that have been deleted
	 */
	public static final String PALBUILDER_DELETE_LIST_HEADER = "Delete-List";
	
	/**
	 * Header holding the repository hint
	 */
	public static final String PALBUILDER_REPOSITORY_MERGE_HEADER = "Repository-Hint";
	
	/**
	 * Header holding complete serialization of the repository
	 */
	public static final String PALBUILDER_REPOSITORY_PAYLOAD_HEADER = "Repository-Payload";
	
	/**
	 * Header marking an internal PAL
	 */
	public static final String PALBUILDER_INTERNAL_HEADER = "Internal-Pal";
	
	/**
	 * Comment used to describe whatever source control action was performed.
	 */
	public static final String PALBUILDER_SOURCE_COMMIT_MESSAGE_HEADER = "Source-Commit-Message";
	
	/**
	 * Header for chip session ids.
	 */
	public static final String PALBUILDER_CHIP_SESSION_ID = "Chip-Session-ID";
	
	/**
	 * Header holding the identifier of the source commit.
	 */
	public static final String PALBUILDER_SOURCE_COMMIT = "Source-Commit";
	
	/**
	 * Header requesting that the dataset be recreated.
	 */
	public static final String PALBUILDER_RECREATE_DATASET = "Recreate-Dataset";
	
	/**
	 * Permissions the user is allowed on the current account.
	 */
	public static final String PALBUILDER_PERMISSIONS = "Permission-Flags";
	
	
	/**
	 * These header names go on the wire as written, so renaming one changes what the other side
	 * receives.
	 */
	public static final String PALBUILDER_ACCEPT_HEADER = "accept";
	public static final String PALBUILDER_CSS_HEADER = "css";
	/**
	 * The header names mix hyphenated and camel-case forms; keep each exactly as it is.
	 */
	public static final String PALBUILDER_START_RECORD_HEADER = "Start-Record";
	public static final String PALBUILDER_DEPLOY_HEADER = "Deploy-Pal";
	public static final String PALBUILDER_EMAIL_ID_HEADER = "emailId";
	public static final String PALBUILDER_THUMBNAIL = "thumbnail";
	public static final String PALBUILDER_PAGENUMBER = "pageNumber";
	public static final String PALBUILDER_PARTIAL_COMMIT = "partial";
	public static final String PALBUILDER_RETRIEVE_DEBUG_HEADER = "retrieveDebug";
	
	/**
	 * Zipped XStream format.
	 */
	public static final String FORMAT_ZIP_XSTREAM = "zip/xstream";
	
	/**
	 * Plain XStream format.
	 */
	public static final String FORMAT_PLAIN_XSTREAM = "plain/xstream";
	/**
	 * Standard MIME types, kept next to the XStream formats as further content formats.
	 */
	public static final String FORMAT_PDF = "application/pdf";
	
	
	public static final String FORMAT_HTML = "text/html";
	
	
	/**
	 * Action values become the path segment before ".do" through getActionPath. Changing a value
	 * changes the requested URL.
	 */
	public static final String ACTION_CREATE_TUNNEL = "CreateTunnel";
	public static final String ACTION_GET_PROFILE_LIST = "GetProfileList";
	public static final String ACTION_GET_PAL_LIST = "GetPalList";
	public static final String ACTION_UPDATE_PAL = "UpdatePal";
	public static final String ACTION_GET_PAL = "GetPal";
	public static final String ACTION_PING = "Ping";
	public static final String ACTION_CHECKOUT = "CheckOut";
	public static final String ACTION_REVERT_CHECKOUT = "RevertCheckOut";
	public static final String ACTION_CHECKIN = "CheckIn";
	public static final String ACTION_COMMIT = "Commit";
	public static final String ACTION_CREATE_SHADOW = "CreateShadow";
	public static final String ACTION_GET_SHADOW_INFO = "GetShadowInfo";
	public static final String ACTION_TEST_PAL = "TestPal";
	public static final String ACTION_TEST_CONSOLE = "TestConsole";
	public static final String ACTION_TEST_SYSTEM = "TestSystem";
	public static final String ACTION_TEST_WEB = "TestWeb";
	public static final String ACTION_CALL_FEATURE = "CallFeature";
	public static final String ACTION_SEND_TO_GURU = "SendToGuru";
	public static final String ACTION_GET_SINGLE_TOKEN = "GetSingleUseToken";
	public static final String ACTION_GET_TRANSACTION_API_URL = "GetTransactionAPIUrl";
	public static final String ACTION_GET_CONSOLE_API_URL = "GetConsoleAPIUrl";
	public static final String ACTION_GET_WEB_API_URL = "GetWebAPIUrl";
	public static final String ACTION_TIDY = "TidyDocument";
	public static final String ACTION_GET_HELP_WIKI_URL = "GetHelpWikiUrl";
	public static final String ACTION_GET_FORUM_URL = "GetForumUrl";
	public static final String ACTION_LOCK_PAL = "LockPal";
	public static final String ACTION_UNLOCK_PAL = "UnlockPal";
	public static final String ACTION_LOCK_OBJECT = "LockObject";
	public static final String ACTION_LOCK_OBJECTS = "LockObjects";
	public static final String ACTION_UNLOCK_OBJECT = "UnlockObject";
	public static final String ACTION_DELETE_OBJECT = "DeleteObject";
	public static final String ACTION_RENAME_OBJECT = "RenameObject";
	public static final String ACTION_PING_TEAM = "PingTeam";
	public static final String ACTION_SEND_CRASH_LOGS = "SendCrashLogs";
	public static final String ACTION_EXPORT_PAL = "ExportPal";
	public static final String ACTION_IMPORT_PAL = "ImportPalFromBuilder";
	public static final String ACTION_GET_QRCODE = "GetQRCode";
	public static final String ACTION_GET_DATA_SCHEMA = "GetDataSchemaUrl";
	public static final String ACTION_GET_WIZARD_SCHEMA = "GetWizardSchemaUrl";
	
	/**
	 * Action returning the user WSDL v2 url
	 */
	public static final String ACTION_GET_USER_WSDL_V2 = "GetUserWsdl2Url";

	/**
	 * REST variants of the URL lookup actions. Each is a separate action name with its own path.
	 */
	public static final String ACTION_GET_PAL_REST = "GetPalRestAPIUrl";
	public static final String ACTION_GET_TRANSACTION_REST = "GetTransactionRestAPIUrl";
	public static final String ACTION_GET_ENTERPRISE_REST = "GetEnterpriseRestAPIUrl";
	public static final String ACTION_GET_CONSOLE_REST = "GetConsoleRestAPIUrl";
	public static final String ACTION_GET_USER_REST = "GetUserRestAPIUrl";
	public static final String ACTION_GET_MOBILE_REST = "GetMobileRestAPIUrl";
	public static final String ACTION_GET_DESKTOP_REST = "GetDesktopRestAPIUrl";
	public static final String ACTION_SYNC_DATASET = "SyncDataSet";
	public static final String ACTION_GET_GROUP_LIST = "GetGroupList";
	public static final String ACTION_GET_SSO_LIST = "GetSsoList";
	public static final String ACTION_BUILDER_PRODUCTID = "GetBuilderProductId";
	public static final String ACTION_CREATE_USER_SSO = "CreateUserSso";
	public static final String ACTION_GET_USER_SSO_LIST = "GetUserSsoList";

	public static final String ACTION_CONVERT_OFFICE_DOCUMENT = "ConvertOfficeDocument";
	public static final String ACTION_GET_STORE_SETTINGS_DATA = "GetStoreSettingsData";
	public static final String ACTION_IMPORT_DATALIST = "ImportDataList";
	public static final String ACTION_GET_EMAIL_LIST = "GetEmailList";
	public static final String ACTION_GET_EMAIL_CONTENT = "GetEmailContent";
	public static final String ACTION_DELETE_EMAIL = "DeleteEmail";
	public static final String ACTION_SEND_PAL_TO_EMAIL = "SendPalToEmail";
	public static final String ACTION_GET_KEYS = "GetKeysForBuilder";
	public static final String ACTION_GET_REPOS = "GetSControlsForBuilder";
	public static final String ACTION_GET_GROUPS = "GetGroupsForBuilder";
	public static final String ACTION_CREATE_PAL = "CreatePalFromBuilder";
	public static final String ACTION_SEARCH_TEMPLATES = "SearchTemplates";
	public static final String ACTION_GET_TEMPLATE = "GetTemplate";
	public static final String ACTION_PDF_TO_PNG = "PdfToPngPalBuilder";
	public static final String ACTION_REQUEST_DEPLOY = "RequestPalDeployment";
	public static final String ACTION_PROCESS_DEPLOY = "ProcessPalDeployment";
	public static final String ACTION_DIFF_CONTENT = "GetDiffContent";
	
	public static final String ACTION_GET_CUBES = "GetCubes";
	public static final String ACTION_SEARCH_CUBE = "SearchCube";
	
	
	
	
	/**
	 * Used as an action name like the others; getActionPath gives
	 * "/cpbuilder/ProcessPalBuilder.do".
	 */
	public static final String ACTION_WS_STUB = "ProcessPalBuilder";
	
	
	
	// ----------------- Permission Flags -----------------
	
	/**
	 * Whether the current user has permission to export the PAL.
	 */
	public static final int PERMISSION_EXPORT = 1;
	
	
	/**
	 * The xul runner download URL for windows boxes.
	 */
	public static final String XULRUNNER_URL_WIN = "http://releases.mozilla.org/pub/mozilla.org/xulrunner/releases/1.9.2.8/runtimes/xulrunner-1.9.2.8.en-US.win32.zip";
	
	/**
	 * The xul runner download URL for linux boxes.
	 */
	public static final String XULRUNNER_URL_LINUX = "http://releases.mozilla.org/pub/mozilla.org/xulrunner/releases/1.9.2.8/runtimes/xulrunner-1.9.2.8.en-US.linux-i686.tar.bz2";
	
	/**
	 * The xul runner download URL for mac boxes.
	 */
	public static final String XULRUNNER_URL_MAC = "http://releases.mozilla.org/pub/mozilla.org/xulrunner/releases/1.9.2.8/runtimes/xulrunner-1.9.2.8.en-US.mac-pkg.dmg";
	
	/**
	 * Must match the version written into the three download URLs above. Those URLs do not use
	 * this constant, so update all four together.
	 */
	public static final String XULRUNNER_VERSION = "1.9.2.8";
	
	/**
	 * Path and version of the Pal Builder grinder plugin
	 */
	public static final String GRINDER_PATH = "/cpplugins/plugins/composer/cpgrinder.jar";
	/**
	 * Kept separate from GRINDER_PATH, which holds no version part.
	 */
	public static final String GRINDER_VERSION = "2011.4.2.1";
	
	
	/**
	 * Builds the context-relative path, for example ACTION_PING gives "/cpbuilder/Ping.do". The
	 * action is not encoded or checked.
	 */
	private static String getActionPath(String action) {
		return PALBUILDER_CONTEXT + "/" + action + ".do";
	}
	
	
	/**
	 * Compose the full URL based on the instance and the action requested.
	 */
	public static String getActionUrl(String environment, String action) {
		// The environment is joined directly, with no separator added. An environment "E" with
		// ACTION_GET_PAL gives "E/cpbuilder/GetPal.do", and a trailing slash on E yields a double
		// slash. A null environment gives a URL starting with "null".
		return environment + getActionPath(action);
	}
}
