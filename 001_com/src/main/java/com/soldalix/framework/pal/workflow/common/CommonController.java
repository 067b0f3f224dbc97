/*
 * Defines the general-purpose service object handed to workflows. It names the reserved system
 * actions and offers factories for data, payloads, lists, buffers, messages, emails, links and
 * JSON parsers. It also returns utilities for dates, validation, formatting, encryption, QR codes,
 * geo math, logging and charts, and it provides debug output and error reporting. setDateFormat
 * and setTimeZone act on the current thread, setErrorPrefix affects workflow-generated error
 * messages, and setClean switches all dataset operations at once.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("commonController")
public interface CommonController {
	/**
	 * All five action constants below are built by joining this prefix to a suffix. Although it is
	 * written without public, it is public, static and final, as is every interface field.
	 */
	static final String RESERVED_PREFIX = "cp-";
	@ApiDescription("Action, cp-begin,  supplied by the system when an application is initially created.")
	@ApiSince("06-14-2007")
	public static final String ActionBegin = RESERVED_PREFIX + "begin";
	@ApiDescription("Action, cp-continue, supplied by the system when an existing application is accessed.")
	@ApiSince("06-14-2007")
	public static final String ActionContinue = RESERVED_PREFIX + "continue";
	
	
	/**
	 * Prefix and suffix join to the value cp-store-remove. Interface fields declared without
	 * modifiers, like this one, are still public, static and final.
	 */
	@ApiDescription("Action, cp-remove-store, supplied by the system when the user is requesting to be removed from the store and there is a non zero balance on the account.")
	@ApiSince("09-28-2009")
	String ActionStoreRemove = RESERVED_PREFIX + "store-remove";
	
	@ApiDescription("Action, cp-store-install, supplied by the system when the user has just acquired an item from the store and is now running installer workflow for the first time.")
	@ApiSince("09-28-2009")
	String ActionStoreInstall = RESERVED_PREFIX + "store-install";

	@ApiDescription("Action, cp-store-upgrade, supplied by the system when the user has just acquired an upgrade from the store and is now running installer workflow for further configuration")
	@ApiSince("09-28-2009")
	String ActionStoreUpgrade = RESERVED_PREFIX + "store-upgrade";
	
    @ApiDescription("Returns the name of the currently running workflow.")
    @ApiSince("11-13-2009")
    String getWorkflowName();
    
	@ApiDescription("Adds a debug message.")
	@ApiSince("06-17-2024")
	public void debug(@ApiParam(name = "message", description = "Any object") Object message) throws WorkflowException;

	/**
	 * Splits the message into pieces of the given length. Length is required, may be at most 150
	 * and has a described minimum of 20. For example, a 400-character message at length 150 yields
	 * segments of 150, 150 and 100. Output goes only to the server-side debugger.
	 */
	@ApiDescription("Adds the debug message but splits it into length character segments.  Min length is 20 and max is 150.  This debugs only to the server-side debugger.")
	@ApiSince("07-27-2021")
	public void debugs(@ApiParam(name = "message") String message,
			@ApiParam(name = "length", required = true, allowEmpty = false, max = 150) int length)
			throws WorkflowException;

	/**
	 * Calls must be at least 10 seconds apart.
	 */
	@ApiDescription("Forces an immediate flush of the debug log.  This can be called once every 10 seconds.")
	@ApiSince("12-10-2018")
	public void dumpDebug();

	@ApiDescription("Creates a new Payload object.")
	@ApiSince("10-07-2010")
	public Payload createPayload();

	/**
	 * The columns array fixes the column names of the new in-memory list, and at most 100 columns
	 * are allowed.
	 */
	@ApiDescription("Creates a new non persistent PacketDataList and returns it. Maximum column size is 100.")
	@ApiSince("10-07-2010")
	@ApiParams("name, columns")
	public PacketDataList createDataList(String name, String[] columns) throws WorkflowException;

	@ApiDescription("Returns the active Pal")
	@ApiSince("04-28-2010")
	public RuntimePal getPal() throws WorkflowException;

	/**
	 * The requested pal must belong to the same enterprise and group as the caller.
	 */
	@ApiDescription("Returns the Pal for the specified palId.  Pals must belong to the same enterprise and group.")
	@ApiSince("04-28-2010")
	@ApiParams("palId")
	public RuntimePal getPalById(String palId) throws WorkflowException;

	@ApiDescription("The PalInfo for the specified palId.")
	@ApiSince("10-27-2009")
	@ApiParams("palId")
	public PalInfo getPalInfo(String palId) throws WorkflowException;

	@ApiDescription("Returns the workflow monitor.")
	@ApiSince("01-04-2010")
	public Monitor getMonitor();

	@ApiDescription("Creates and returns an empty Data object")
	@ApiSince("08-21-07")
	public Data createData();

	@ApiDescription("Returns a utility for working with dates.")
	@ApiSince("07-29-08")
	public DateUtil getDateUtil();

	@ApiDescription("Creates and returns a new Buffer object")
	@ApiSince("07-11-08")
	public Buffer createBuffer() throws WorkflowException;

	@ApiDescription("Returns a utility for validating user data.")
	@ApiSince("07-11-08")
	Validator getValidator();
	
	@ApiDescription("Returns the error, if any.")
	@ApiSince("07-11-08")
	public String getError();

	/**
	 * Each row of the returned list has error, code and custom columns, as declared by ApiKeys.
	 */
	@ApiDescription("Returns a list of errors.")
	@ApiSince("02-03-2009")
	@ApiKeys(name="errors", columnNames = "error,code,custom")
	public DataList getErrors();
	
	@ApiDescription("Returns a formatter.")
	@ApiSince("07-31-08")
	public Formatter getFormatter();
	
	/**
	 * With a null prefix the ID is at most 37 characters. With a prefix its length is the prefix
	 * length plus 26, so the 4-character prefix ord- gives a 30-character ID.
	 */
	@ApiDescription("Creates a Globally Unique ID, alternatively with the specified prefix. Null prefix results in a guid of max length 37.  With prefix it is length(prefix)+26")
	@ApiParams("prefix")
	@ApiSince("05-21-09")
	String createGUID(String prefix);

	@ApiDescription("Returns a BusinessUtil object.")
	@ApiSince("07-15-2009")
	BusinessUtil getBusinessUtil() throws WorkflowException;

	@ApiDescription("Creates a new Message object.")
	@ApiSince("04-27-2009")
	TextMessage createMessage() throws WorkflowException;

	@ApiDescription("Creates a text-based (body is text as opposed to XHTML) email.")
	@ApiSince("05-27-2009")
	@ApiParams("emailName")
	public TextEmail createTextEmail(String emailName) throws WorkflowException;

	/**
	 * Accepts the format produced by Payload.toJson, so a payload can be turned into a JSON string
	 * and back. json is required and may not be empty.
	 */
	@ApiDescription("Creates a new Payload object from the JSON encoded string.  See Payload.toJson().")
	@ApiSince("05-16-2011")
	public Payload createPayload(@ApiParam(name = "json", required = true, allowEmpty = false) String json)
			throws WorkflowException;

	/**
	 * Pal and action are required, and action may not be empty. Data is optional and is passed to
	 * the action named in the mobile configuration.
	 */
	@ApiDescription("Creates link for mobile application")
	@ApiSince("06-24-2011")
	public String createMobileLink(@ApiParam(name = "pal", description = "Pal to create link to", required = true) final PalInfo pal,
			@ApiParam(name = "action", description = "action defined in mobile configuration", required = true, allowEmpty = false) final String action,
			@ApiParam(name = "data", description = "optional data to pass to action") final Data data) throws WorkflowException;

	/**
	 * Type must be zip, jar, ods, odt, xlsx or docx. Limit is in kilobytes, so 2048 allows about 2
	 * MB, and it may not exceed the export maximum of the activation key.
	 */
	@ApiDescription("Creates and returns a new FileBuffer object")
	@ApiSince("08-27-2013")
	FileBuffer createFileBuffer(
              @ApiParam(name = "type", required = true, allowedValues =
              {"zip","jar","ods","odt","xlsx","docx"}) String type,
              @ApiParam(name = "limit", required = true, description = "Max size limit in KB, cannot exceed Max Export size of activation key") int limit)
            throws WorkflowException;

	
	@ApiDescription("Appends this prefix to any workflow generated error message.")
	@ApiSince("10-05-2015")
	public void setErrorPrefix(@ApiParam(name="errorPrefix") String errorPrefix);

	/**
	 * The resource is required and may not be empty. The version may be left out.
	 */
	@ApiDescription("Returns the resource path for the specified resource.")
	@ApiSince("12-08-2015")
	public String getResourcePath(@ApiParam(name="resource",required=true,allowEmpty=false) String resource,@ApiParam(name="version") String version) throws WorkflowException;
	
	@ApiDescription("Returns a parser for the given JSON string")
	@ApiSince("01-29-2016")
	public JSONParser createJsonParser(@ApiParam(name="jsonString",required=true,allowEmpty=false) String jsonString) throws WorkflowException;
	
	@ApiDescription("Returns a new JSON Buffer")
	@ApiSince("04-29-2022")
	public JSONBuffer createJsonBuffer() throws WorkflowException;

	/**
	 * Builds a list with a single column. Name and column are required and may not be empty, but
	 * array may be empty, which gives a list with no values.
	 */
	@ApiDescription("Creates a new non persistent PacketDataList and adds the array to the column")
	@ApiSince("06-10-2016")
	public PacketDataList createDataList(@ApiParam(name="name",required=true,allowEmpty=false) String name, @ApiParam(name="column",required=true,allowEmpty=false) String column,@ApiParam(name="array",required=true,allowEmpty=true) String[] array) throws WorkflowException;
	
	@ApiDescription("Returns encryption utility")
	@ApiSince("11-30-2016")
	public EncryptionUtil getEncryptionUtil();

	@ApiDescription("Returns a utility for creating and reading QR codes.")
	@ApiSince("01-26-2017")
	public QRUtil getQRUtil();

	/**
	 * km selects kilometres and m selects miles. No other value is among the allowed values.
	 */
	@ApiDescription("Returns a utility for working with geo-coordinates.  Use km for kilometers and m for miles.")
	@ApiSince("08-27-2019")
	public GeoUtil getGeoUtil(@ApiParam(name="units",required=true,allowEmpty=false,allowedValues={"km","m"}) String units);

	@ApiDescription("Returns the names of all plugins registered in this cloud")
	@ApiSince("11-28-2022")
	public String[] getPlugins();

	@ApiDescription("Creates and returns a chart factory object which can be used to create specific chart types.")
	@ApiSince("03-01-2018")
	public ChartTool getChartTool() throws WorkflowException;

	@ApiDescription("Debugs all the values of the given data object.")
	@ApiSince("06-04-2019")
	public void debugData(@ApiParam(name="data") Data data) throws WorkflowException;

	/**
	 * Output covers the name, the columns and the first 100 rows, so a 250-row list shows only
	 * rows 1 to 100. Deployed pals ignore the call.
	 */
	@ApiDescription("Debugs the name, all of the columns, and up to 100 rows of data.   The output is rendered in the debug messages of Pal Builder.  This method is used for development purposes and ignored in deployed pals.")
	@ApiSince("06-21-2019")
	public void debugList(@ApiParam(name="list") DataList list) throws WorkflowException;
	
	@ApiDescription("Debugs the payload.  See comments on debugList and debugData")
	@ApiSince("04-15-2021")	
	public void debugPayload(@ApiParam(name="payload") Payload payload);

	@ApiDescription("Returns the Logger for this workflow engine.")
	@ApiSince("10-19-2020")
	public Logger getLogger();

	@ApiDescription("Returns the worker (application server) running this workflow.  Useful in a multi-worker environment for analyzing performance and for troubleshooting.")
	@ApiSince("07-05-2021")
	public String getWorker();

	/**
	 * This setter and setTimeZone act only on the current thread, so other threads keep their own
	 * date pattern and time zone.
	 */
	@ApiDescription("Sets the date pattern for displaying dates for this thread.")
	@ApiSince("10-07-2021")
	public void setDateFormat(@ApiParam(name="pattern") String pattern);

	@ApiDescription("Sets the timezone for dates created or displayed in this thread.")
	@ApiSince("10-07-2021")
	public void setTimeZone(@ApiParam(name="timezone") String timezone);
	
	@ApiDescription("Returns the timezone for this thread.")
	@ApiSince("03-14-2022")
	public String getTimeZone();

	/**
	 * Returns epoch milliseconds as a double, taken from the clock of the server running the
	 * workflow.
	 */
	@ApiDescription("Returns the difference, measured in milliseconds, between the current time and midnight, January 1, 1970 UTC for the given server.")
	@ApiSince("10-07-2021")
	public double getTime();

	/**
	 * Switches clean mode for every dataset operation at once instead of per dataset. See
	 * Dataset.setClean(boolean) for the per-dataset form.
	 */
	@ApiDescription("Sets all dataset operations to clean/not clean.  See Dataset.setClean(boolean)")
	@ApiSince("06-15-2022")
	public void setClean(@ApiParam(name="clean",required=true,allowEmpty=false) boolean clean);

}
