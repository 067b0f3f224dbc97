package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.Email;
import com.soldalix.framework.pal.workflow.console.SystemDataView;
import com.soldalix.framework.pal.workflow.tunnel.SafeBox;
import com.soldalix.framework.pal.workflow.tunnel.Tunnel;

/**
 * RuntimePal is composed of a system running at runtime and also provides tools 
 * for the workflow developer  when working in the Workflow Studio.
 * @exclude
 */
@ApiClass("pal")
public interface RuntimePal extends Pal
{
	/**
	 * System table name
	 */
	@ApiDescription("System table name") @ApiSince("07-09-2021")
	public static String SSOTokens = "SSOTokens";
	
	/**
	 * Returns a description of this object.
	 * @return Returns a description of this object.
	 */
	@ApiDescription("Returns a description of this object.") @ApiSince("11-19-2015")
	String toString();
	/**
	 * Returns the DataSet identified by name searching first the pal, 
	 * then the pal chain and skin pal (if any).  
	 * New records with auto-populate pal id columns will be associated with the runtime pal.
	 * Throws exception if the dataset cannot be found.
	 * @param datasetName Unique Dataset name
	 * @return Dataset identified by name or exception if not found.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the DataSet identified by name searching first the pal, " + 
			"then the pal chain and skin pal (if any).  " +
			"New records with auto-populate pal id columns will be associated with the runtime pal.  " + 
			"Throws exception if the dataset cannot be found.") @ApiSince("04-28-2010")
	DataSet getDataSet(@ApiParam(name="datasetName", required=true, allowEmpty=false) String datasetName) throws WorkflowException;
	/**
	 * Returns the DataSet identified by name searching only the pal and it's skin pal (if any).  
	 * New records with auto-populate pal id columns will be associated with the pal.
	 * Throws exception if the dataset cannot be found.
	 * @param datasetName Unique Dataset name
	 * @return Dataset identified by name or exception if not found.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the DataSet identified by name searching only the pal and it's skin pal (if any).  " +
			"New records with auto-populate pal id columns will be associated with the pal.  " + 
			"Throws exception if the dataset cannot be found.") @ApiSince("05-12-2010")
	DataSet getLocalDataSet(@ApiParam(name="datasetName", required=true, allowEmpty=false) String datasetName) throws WorkflowException;
	/**
	 * Returns the DataView identified by name.  Returns null if no DataView exists.
	 * @param name Unique DataView name
	 * @return DataView or null
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the DataView identified by name.  Returns null if no DataView exists.") @ApiParams("name") @ApiSince("04-28-2010")
	DataView getDataView(String name) throws WorkflowException;
	/**
	 * Returns the DataView identified by name.  Returns null if no DataView exists.
	 * This method will persist the dataview structure with the underlying storage which may result in faster queries
	 * @param name Unique DataView name
	 * @return DataView or null
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the DataView identified by name.  Returns null if no DataView exists. "
			+ "This method will persist the dataview structure with the underlying storage which may result in faster queries") @ApiSince("06-26-2017")
	DataView getSavedDataView(@ApiParam(name="name", required=true, allowEmpty=false) String name) throws WorkflowException;
	/**
	 * Returns the smart doc manager associated with the
	 * running Pal.
	 * @return the smart doc manager associated with the
	 * running Pal.
	 * @throws WorkflowException if a smart doc manager cannot be obtained.
	 */
	@ApiDescription("Returns the smart doc manager associated with the running Pal.") @ApiSince("11-09-2012")	
	SmartDocManager getSmartDocManager() throws WorkflowException;
	/**
	 * Returns the billing engine for this Pal.  Returns null if the 
	 * Activation Key does not enable pal billing.
	 * @return the billing engine for this Pal.
	 */
	@ApiDescription("Returns the billing engine for this Pal.  Returns null if the  Activation Key does not enable pal billing.") @ApiSince("05-30-2013")
	BillingEngine getBillingEngine();
	
	/**
	 * Provides a URL that can be used with the c:remote tag.  The parameters action or jsHandler are required.
	 * If both are used, the jsHandler client-side function should return true or false. True will submit the action.
	 * False will not and the jsHandler function must handle navigation.
	 * If the action parameter is the only supplied parameter, the page will be submitted to workflow with the action
	 * and all data provided by the remote service.
	 * If staticPage is used, the parameters are Base64 encoded and the URL can be used indefinitely, otherwise the URL is encrypted
	 * and has a life span of 30 minutes.
	 * @param remoteProvider name of remote service provider defined in workflow (public)
	 * @param action optional
	 * @param jsHandler optional 
	 * @param staticPage true = static page (url may be saved indefinitely).
	 * @return url
	 * @throws WorkflowException
	 */
	@ApiDescription("Provides a URL that can be used with the c:remote tag.  The parameters action or jsHandler are required.  " + 
	"If both are used, the jsHandler client-side function should return true or false.  True will submit the action.  " + 
	"False will not and the jsHandler function must handle navigation.  " +
	"If the action parameter is the only supplied parameter, the page will be submitted to workflow with the action " + 
	"and all data provided by the remote service.  " +
	"If staticPage is used, the parameters are Base64 encoded and the URL can be used indefinitely, otherwise the URL is encrypted " + 
	"and has a life span of 30 minutes.") @ApiSince("07-16-2013")
	String createRemoteReturnUrl(@ApiParam(name="remoteProvider", required=true, allowEmpty=false, description="URL of remoteProvider which must be registered on the system") String remoteProvider,
			@ApiParam(name="action", required=false, allowEmpty=true) String action,
			@ApiParam(name="jsHandler", required=false, allowEmpty=true) String jsHandler,
			@ApiParam(name="staticPage", required=true, allowEmpty=false) boolean staticPage) throws WorkflowException;

	/**
	 * Provides a URL that can be used with the c:remote tag.  The parameters action or jsHandler are required.
	 * If both are used, the jsHandler client-side function should return true or false. True will submit the action.
	 * False will not and the jsHandler function must handle navigation.
	 * If the action parameter is the only supplied parameter, the page will be submitted to workflow with the action
	 * and all data provided by the remote service.
	 * If staticPage is used, the parameters are Base64 encoded and the URL can be used indefinitely, otherwise the URL is encrypted
	 * and has a life span of 30 minutes.
	 * @param settings must have remoteProvider. Optional: action, jsHandler, staticPage[true,false], frameStrategy:[top,parent], opener:[true,false]
	 * @return url
	 * @throws WorkflowException
	 */
	@ApiDescription("Provides a URL that can be used with the c:remote tag.  The parameters action or jsHandler are required.  " + 
		"If both are used, the jsHandler client-side function should return true or false.  True will submit the action.  " + 
		"False will not and the jsHandler function must handle navigation.  " +
		"If the action parameter is the only supplied parameter, the page will be submitted to workflow with the action " + 
		"and all data provided by the remote service.  " +
		"If staticPage is used, the parameters are Base64 encoded and the URL can be used indefinitely, otherwise the URL is encrypted " + 
		"and has a life span of 30 minutes.") @ApiSince("01-31-2022")
		String createRemoteReturnUrl(@ApiParam(name="settings", required=true, allowEmpty=false, description="remoteProvider, action, jsHandler, staticPage[true,false], frameStrategy:[top,parent], opener:[true,false]") Data settings)
				throws WorkflowException;
	/**
	 * Provides a URL endpoint for a CSS file that can be embedded in a remote provider solution.
	 * This URL has a lifespan of 30 minutes
	 * @param remoteProvider workflow that acts as the remote provider
	 * @param name name of css file in this pal.
	 * @return url string
	 * @throws WorkflowException
	 */
	@ApiDescription("Provides a URL endpoint for a CSS file that can be embedded in a remote provider solution.  " + 
	"This URL has a lifespan of 30 minutes") @ApiSince("07-16-2013")
	String publishRemoteStyle(@ApiParam(name="remoteProvider", required=true, allowEmpty=false, description="URL of remoteProvider which must be registered on the system") String remoteProvider,
		@ApiParam(name="name", required=true, allowEmpty=false, description="Name of css file in the pal.") String name) throws WorkflowException;
	
	/**
	 * Returns the CacheManager for this Pal.
	 * @return CacheManager for this Pal.
	 */
	@ApiDescription("Returns the CacheManager for this Pal.") @ApiSince("09-04-2013")
	CacheManager getCacheManager();
	
	/**
	 * Returns the CacheManager for this Pal with an access level of enterprise.  
	 * Any Pal in the enterprise can access and modify cached objects.   
	 * Use this with caution.
	 * @return CacheManager for this Pal.
	 */
	@ApiDescription("Returns the CacheManager for this Pal with an access level of enterprise.  Any Pal in the enterprise can access and modify cached objects.   "
			+ "Use this with caution.") @ApiSince("02-24-2017")
	CacheManager getEnterpriseCacheManager();
	/**
	 * Returns the CacheManager for this Pal with an access level of cloud.  
	 * Any Pal in the cloud can access and modify cached objects.  
	 * Use this with caution.
	 * @return CacheManager for this Pal.
	 */
	@ApiDescription("Returns the CacheManager for this Pal with an access level of cloud.  "
			+ "Any Pal in the cloud can access and modify cached objects.  Use this with caution.") @ApiSince("02-24-2017")
	CacheManager getCloudCacheManager();

	
	/**
	 * Returns the ConsoleManager for this Pal.  Not supported in web workflow or module pals.
	 * @return ConsoleManager for this Pal.
	 */
	@ApiDescription("Returns the ConsoleManager for this Pal.  Not supported in web workflow or module pals.") @ApiSince("10-04-2013")
	ConsoleManager getConsoleManager() throws WorkflowException;
	
	/**
	 * Returns the active MailBox associated the target storage provider.
	 * @param provider the storage provider (such as OneDrive)
	 * @return the active MailBox associated with this Pal.
	 * @throws WorkflowException if a mail box cannot be found.
	 */
	@ApiDescription("Returns the active MailBox associated the target storage provider.") @ApiSince("11-29-2021")
	MailBox getMailBox(@ApiParam(name="provider", required=true, allowEmpty=false) StorageProvider provider)
			throws WorkflowException;
	
	/**
	 * Returns the MailMessage identified by Message ID and associated with this pal.  
	 * A message ID is returned when sending an email and starts with EM-.
	 * @param messageId message ID
	 * @return MailMessage associated with Message ID.
	 * @throws WorkflowException if the mail message cannot be found.
	 */
	@ApiDescription("Returns the MailMessage identified by Message ID and associated with this pal.  "
			+ "A message ID is returned when sending an email and starts with EM-.") @ApiSince("02-09-2026")
	MailMessage getMailMessage(@ApiParam(name="messageId", required=true, allowEmpty=false) String messageId)
			throws WorkflowException;
	
	/**
	 * Returns the active MailBox associated with this Pal (if any).
	 * @return the active MailBox associated with this Pal.
	 * @throws WorkflowException if a mail box cannot be found.
	 */
	@ApiDescription("Returns the active MailBox associated with this Pal (if any).") @ApiSince("12-06-2013")
	MailBox getMailBox() throws WorkflowException;
	
	/**
	 * Returns the active MailBox associated with this Pal and identified with the email settings.
	 * @param settingsId email settings identifier
	 * @return the active MailBox associated with this Pal.
	 * @throws WorkflowException if a mail box cannot be found.
	 */
	@ApiDescription("Returns the active MailBox associated with this Pal and identified with the email settings.") @ApiSince("12-06-2013")
	MailBox getMailBox(@ApiParam(required=true, allowEmpty=false, name="settingsId", description="Email Settings ID") String settingsId)
		throws WorkflowException;
	/**
	 * Returns the job manager associated with this Pal.
	 * @return JobManager for this Pal.
	 * @throws WorkflowException if a job manager cannot be found.
	 */
	@ApiDescription("Returns the job manager associated with this Pal.") @ApiSince("12-21-2012")
	JobManager getJobManager() throws WorkflowException;	
	/**
	 * Returns the message manager associated with this Pal.
	 * @return MessageManager for this Pal.
	 * @throws WorkflowException if a message manager cannot be found or the Activation Key does not enable the message manager.
	 */
	@ApiDescription("Returns the job manager associated with this Pal.") @ApiSince("01-10-2013")
	@ApiDeprecated(since="05-23-2022", years=1, message="No replacement.  Use datasets or cubes to build a custom message service")
	MessageManager getMessageManager() throws WorkflowException;	
	/**
	 * Returns the LockManager for this Pal.
	 * @return LockManager for this Pal.
	 */
	@ApiDescription("Returns the LockManager for this Pal.") @ApiSince("10-11-2015")
	LockManager getLockManager();
	/**
	 * Returns the LockManager for this Pal with an access level of enterprise.  
	 * @return LockManager for this Pal.
	 */
	@ApiDescription("Returns the LockManager for this Pal with an access level of enterprise.") @ApiSince("02-24-2017")
	LockManager getEnterpriseLockManager();
	/**
	 * Returns the LockManager for this Pal with an access level of cloud.  
	 * @return LockManager for this Pal.
	 */
	@ApiDescription("Returns the LockManager for this Pal with an access level of cloud.") @ApiSince("02-24-2017")
	LockManager getCloudLockManager();
	/**
	 * Returns new DataViewBuilder for constructing runtime DataViews.
	 * @param suppressLimit if suppressLimit=true, no limit on record count will be applied to queries.  Normally, this parameter should be true.
	 * @return a DataViewBuilder
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns new DataViewBuilder for constructing runtime DataViews.") @ApiSince("08-18-2016")
	DataViewBuilder createDataViewBuilder(@ApiParam(name="suppressLimit", description="suppressLimit=true should typically be used") boolean suppressLimit) throws WorkflowException;
	/**
	 * Returns the ZoneAccess for this Pal.
	 * If Web access is not enabled for the zone, this method will return null in web workflow.
	 * @return ZoneAccess for this Pal or null in web workflow if web access is not enabled for the zone.
	 */
	@ApiDescription("Returns the ZoneAccess for this Pal. If Web access is not enabled for the zone, this method will return null in web workflow.") @ApiSince("10-26-2010")
	ZoneAccess getZoneAccess() throws WorkflowException;
	/**
	 * Returns the ShellPalManager for this Pal if any. Throws error if not permitted by the pal type, zone, or activation key.
	 * @return ShellPalManager for this Pal 
	 * @throws WorkflowException if a ShellPalManager cannot be found.
	 */
	@ApiDescription("Returns the ShellPalManager for this Pal if any. Throws error if not permitted by the pal type, zone, or activation key.") @ApiSince("09-12-2017")
	ShellPalManager getShellPalManager() throws WorkflowException;
		
	/**
	 * Creates a tunnel for this pal and returns the key.  Throws exception if the name already exists.
	 * @param name tunnel name
	 * @param scope Pal, Enterprise, Cloud, or Global
	 * @param workflow inbound tunnel workflow (optional)
	 * @return key needed to access this tunnel
	 * @throws WorkflowException
	 */
	@ApiDescription("Creates a tunnel for this pal and returns the key.  Throws exception if the name already exists.") @ApiSince("08-28-2020")
	String createPalTunnel(
		@ApiParam(name="name", max=100) String name,
		@ApiParam(name="scope", description="Pal,Enterprise,Cloud,Global are the allowed values", allowedValuesCSV="Pal,Enterprise,Cloud,Global", required=true, allowEmpty=false) String scope,
		@ApiParam(name="workflow", required=false, allowEmpty=true) String workflow) throws WorkflowException;

	/**
	 * Returns true if an inbound pal tunnel exists with the given name.
	 * @param name tunnel name
	 * @return true if pal tunnel exists
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns true if an inbound pal tunnel exists with the given name.") @ApiSince("09-30-2020")
	boolean hasPalTunnel(@ApiParam(name="name", max=100) String name) throws WorkflowException;
	/**
	 * Deletes the inbound pal tunnel exists with the given name.
	 * @param name tunnel name
	 * @throws WorkflowException
	 */
	@ApiDescription("Deletes the inbound pal tunnel exists with the given name.") @ApiSince("09-30-2020")
	void deletePalTunnel(@ApiParam(name="name", max=100) String name) throws WorkflowException;
	
	/**
	 * Returns a list of tunnels for this pal. 
	 * @return list of tunnels connected to this pal
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns a list of tunnels for this pal.") @ApiSince("03-16-2026")
	@ApiKeys(name="tunnels", columnNames = "name,host,createDate")
	DataList getTunnels() throws WorkflowException;

	/**
	 * Connects a runtime tunnel (memory only) that is not saved to the database.
	 * @param key configuration key
	 * @return runtime tunnel for this pal
	 * @throws WorkflowException
	 */
	@ApiDescription("Connects a runtime tunnel (memory only) that is not saved to the database.") @ApiSince("08-28-2020")
	Tunnel connectTunnel(@ApiParam(name="key", required=true, allowEmpty=false) String key) throws WorkflowException;
	/**
	 * Returns the specified tunnel or null if it does not exist.
	 * @param name name of existing tunnel
	 * @return tunnel (connected and saved in the system) or null
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the specified tunnel or null if it does not exist.") @ApiSince("06-18-2018")
	Tunnel getTunnel(@ApiParam(name="name", required=true, allowEmpty=false) String name) throws WorkflowException;
	/**
	 * Creates and returns the tunnel.  Name must be unique.  This method is used for creating tunnels against a global target.  Configuration information is contained within the encrypted key.
	 * @param name unique name
	 * @param key encrypted key
	 * @return tunnel (connected and saved in the system)
	 * @throws WorkflowException if the tunnel already exists or other error occurs
	 */
	@ApiDescription("Creates and returns the tunnel.  Name must be unique.  This method is used for creating tunnels against a global target.  Configuration information is contained within the encrypted key.") @ApiSince("06-18-2018")
	Tunnel createTunnel(@ApiParam(name="name", required=true, allowEmpty=false, max=100) String name, @ApiParam(name="key", required=true, allowEmpty=false) String key) throws WorkflowException;
	/**
	 * Opens a tunnel to the default tunnel workflow of this pal.
	 * This works only between pals within the same enterprise and zone.
	 * @return newly created tunnel
	 * @throws WorkflowException if a target tunnel workflow does not exist.
	 */
	@ApiDescription("Opens a tunnel to the default tunnel workflow of this pal.  This works only between pals within the same enterprise and zone.") @ApiSince("06-11-2019")
	Tunnel openTunnel() throws WorkflowException;
	/**
	 * Deletes the specified tunnel.
	 * @param name name of existing tunnel
	 * @throws WorkflowException if a target tunnel workflow does not exist.
	 */
	@ApiDescription("Deletes the specified tunnel.") @ApiSince("04-02-2020")
	void deleteTunnel(@ApiParam(name="name", required=true, allowEmpty=false, max=100) String name) throws WorkflowException;
	/**
	 * Returns access to the modules associated with this pal, if any.
	 * @return Modules
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns access to the modules associated with this pal, if any.") @ApiSince("07-03-2019")
	Modules getModules() throws WorkflowException;
	/**
	 * DEPRECATED
	 * Returns information on tiny cube limits for this pal and cloud.  Cube size in MB.
	 * @return Tiny cube size info
	 * @throws WorkflowException
	 */
	@ApiDeprecated(since="09-24-2026", message="No replacement. No longer used.")
	@ApiDescription("Returns information on tiny cube limits for this pal and cloud.  Cube size in MB.") @ApiSince("05-05-2025")
	Data getTinyCubeLimits() throws WorkflowException;
	/**
	 * DEPRECATED
	 * Creates a cube with the size limit controlled by the cloud.  Requires cube enabled in activation key.  This is restricted by the cloud
	 *  settings in terms of max size and max cubes per enterprise.
	 * @param name unique cube name
	 * @return new cube
	 * @throws WorkflowException if a cube with the same name already exists.
	 */
	@ApiDeprecated(since="09-24-2026", message="Use createCube.")
	@ApiDescription("Creates a cube with the size limit controlled by the cloud.  Requires cube enabled in activation key.  This is restricted by the cloud "
			+ "settings in terms of max size and max cubes per enterprise.") @ApiSince("05-05-2025")
	Cube createTinyCube(@ApiParam(name="name", required=true, allowEmpty=false) String name) throws WorkflowException;	

	/**
	 * DEPRECATED
	 * Creates a cube of the specified size.  Requires cube enabled in activation key.  This is restricted by the overall size of all other cubes compared to the cube storage allotted to the enterprise.
	 * @param name unique cube name
	 * @param size maximum cube size in MB
	 * @return new cube
	 * @throws WorkflowException if a cube with the same name already exists or the cube would exceed the overall storage size limit for this enterprise.
	 */
	@ApiDeprecated(since="09-24-2026", message="Use createCube.")
	@ApiDescription("Creates a cube of the specified size.  Requires cube enabled in activation key.  This is restricted by the overall size of all other cubes compared to the cube storage allotted to the enterprise.") @ApiSince("07-24-2019")
	Cube createCube(@ApiParam(name="name", required=true, allowEmpty=false) String name, @ApiParam(name="size", required=true, allowEmpty=false, max=1024, description="size in MB of the cube") int size) throws WorkflowException;	
	
	/**
	 * Creates a cube with the specified name.  Requires cube enabled in activation key.
	 * @param name cube name
	 * @return the newly created cube
	 * @throws WorkflowException if a cube with the same name already exists
	 */
	@ApiDescription("Creates a cube with the specified name.  Requires cube enabled in activation key.") @ApiSince("09-24-2026")
	Cube createCube(@ApiParam(name="name", required=true, allowEmpty=false) String name) throws WorkflowException;
	/**
	 * Returns the specified cube or null if it does not exist.  Requires cube enabled in activation key.
	 * @param name cube name
	 * @return the cube or null
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the specified cube or null if it does not exist.  Requires cube enabled in activation key.") @ApiSince("07-24-2019")
	Cube getCube(@ApiParam(name="name", required=true, allowEmpty=false) String name) throws WorkflowException;	
	/**
	 * Returns a list of cubes
	 * @param offset 0 based offset
	 * @param count maximum number of items to return
	 * @return list of cubes between offset and count
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns a list of cubes") @ApiSince("07-24-2019")
	@ApiKeys(name = "cubes", columnNames = "name,remote,createDate,runDate,dropped,dropDate,statDate,maxSize,currentSize,cellCount,sliceCount,dataCount,listCount,payloadCount,fileCount,localSize,remoteSize,sizeLocked,percentUsed,tiny")
	DataList getCubes(@ApiParam(name="offset", description="0 based") int offset, @ApiParam(name="count", max=1000)  int count) throws WorkflowException;	
	
	/**
	 * Returns true if the Enterprise owns this pal.
	 * @param enterprise the enterprise to test against
	 * @return true if the Enterprise owns this pal.
	 */
	@ApiDescription("Returns true if the Enterprise owns this pal.") @ApiSince("04-02-2020")
	boolean isOwnedBy(@ApiParam(name="enterprise", required=true, allowEmpty=false) Enterprise enterprise);
	/**
	 * Sets a web mount point for this pal.  The update may take up to 2 minutes to flush to all locations.   
	 * Backup, if present is used if the specified workflow is not found in the pal.  Such would be the 
	 * case, for example, in a module pal which may or may not be attached to the runtime pal.
	 * @param mount name of the mount
	 * @param workflow name of the workflow
	 * @param backup optional name of the backup workflow
	 * @throws WorkflowException
	 */
	@ApiDescription("Sets a web mount point for this pal.  The update may take up to 2 minutes to flush to all locations.  " + 
		"Backup, if present is used if the specified workflow is not found in the pal.  Such would be the " + 
		"case, for example, in a module pal which may or may not be attached to the runtime pal.") @ApiSince("08-18-2021")
	void setMountPoint(
		@ApiParam(name = "mount", required = true, allowEmpty = false) String mount,
		@ApiParam(name = "workflow", required = true, allowEmpty = false) String workflow,
		@ApiParam(name = "backup", required = false, allowEmpty = true) String backup) throws WorkflowException;
	/**
	 * Deletes the specified mount point.
	 * @param mount name of mount point to delete.
	 * @throws WorkflowException
	 */
	@ApiDescription("Deletes the specified mount point.") @ApiSince("08-18-2021")
	void deleteMountPoint(@ApiParam(name = "mount", required = true, allowEmpty = false) String mount) throws WorkflowException;
	
	/**
	 * Sets web mount points for this pal.  The update may take up to 2 minutes to flush to all locations.  The datalist should have three columns: mount, workflow, and backup.   
	 * Backup, if present is used if the specified workflow is not found in the pal.  Such would be the 
	 * case, for example, in a module pal which may or may not be attached to the runtime pal.  The list must have at least 2 rows.  The first should
	 * have a mount point of / and the last should have a mount point of *.
	 * @param mountPoints list of mount point datalist with 3 columns: mount, workflow, backup
	 * @throws WorkflowException
	 */
	@ApiDescription("Sets web mount points for this pal.  The update may take up to 2 minutes to flush to all locations.  The datalist should have three columns: mount, workflow, and backup.  " + 
	"Backup, if present is used if the specified workflow is not found in the pal.  Such would be the " + 
	"case, for example, in a module pal which may or may not be attached to the runtime pal.  The list must have at least 2 rows.  The first should " + 
	"have a mount point of / and the last should have a mount point of *.") @ApiSince("04-13-2020")
	void setMountPoints(@ApiParam(name = "mountPoints", required = true, allowEmpty = false) DataList mountPoints) throws WorkflowException;
	
	/**
	 * Returns the web mount points for this pal.  This will not be null but will be empty if there are no mount points set. 
	 * @return DataList of mount points with columns mount, workflow, backup
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the web mount points for this pal.  This will not be null but will be empty if there are no mount points set.") @ApiSince("04-13-2020")
	DataList getMountPoints() throws WorkflowException;
	
	/**
	 * Returns the ID of enterprise that owns this pal. Storage of this ID should be large enough to handle 70 characters.
	 * @return the ID of the owning enterprise
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the ID of enterprise that owns this pal. Storage of this ID should be large enough to handle 70 characters.") @ApiSince("08-20-2020")
	String getEnterpriseId() throws WorkflowException;
	
	/**
	 * Returns the storage provider identified by name.
	 * @param name provider name
	 * @return the storage provider identified by name.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the storage provider identified by name.") @ApiSince("11-26-2020")
	StorageProvider getStorageProvider(@ApiParam(name="name", description="provider name", required=true, allowEmpty=false) String name) throws WorkflowException;
	
	/**
	 * Returns the default storage provider, if any, connected to this pal.
	 * @return default storage provider
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the default storage provider, if any, connected to this pal.") @ApiSince("01-07-2021")
	StorageProvider getStorageProvider() throws WorkflowException;

	/**
	 * Registers the user account with the cloud.  Returns null if the email or token is already
	 * registered. Requires cloud level configuration and partner settings.  For optimal security,
	 * the email address should be validated using other means before calling this method.  No validation 
	 * is done on the validity of the email other than checking for uniqueness.
	 * @param firstName first name
	 * @param lastName last name
	 * @param email email address (unique)
	 * @param ssoToken name of the single signon token to use
	 * @return Auth token pointing to the profile record.
	 * @throws WorkflowException
	 */
	@ApiDescription("Registers the user account with the cloud.  Returns null if the email or token is already " + 
		"registered. Requires cloud level configuration and partner settings.  For optimal security, " + 
		"the email address should be validated using other means before calling this method.  No validation " + 
		"is done on the validity of the email other than checking for uniqueness.") @ApiSince("01-11-2021")
	SSOToken createAuthToken(
		@ApiParam(name = "firstName", required = true, allowEmpty = false, max=30) String firstName,
		@ApiParam(name = "lastName", required = true, allowEmpty = false, max=30) String lastName,
		@ApiParam(name = "email", required = true, allowEmpty = false, max=255, validator=ValidatorType.EMAIL) String email,
		@ApiParam(name = "ssoToken", required = true, allowEmpty = false, max=255) String ssoToken) throws WorkflowException;
	
	/**
	 * Returns the SSOToken identified by ssoToken and associated with this pal.
	 * @param ssoToken unique ID
	 * @return SSOToken associated with ssoToken.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the SSOToken identified by ssoToken and associated with this pal") @ApiSince("01-11-2021")	
	SSOToken getAuthToken(@ApiParam(name = "ssoToken", required = true, allowEmpty = false, max=255) String ssoToken) throws WorkflowException;
	
	/**
	 * Returns the SSOToken identified by guid and associated with this pal.
	 * @param guid globally unique ID
	 * @return SSOToken associated with guid.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the SSOToken identified by guid and associated with this pal") @ApiSince("01-11-2021")	
	SSOToken findAuthToken(@ApiParam(name = "guid", required = true, allowEmpty = false, max=80) String guid) throws WorkflowException;
	
	/**
	 * Returns sso tokens associated with this pal.
	 * @return SystemDataView for reading and deleting records.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns sso tokens associated with this pal.") @ApiSince("07-09-2021")	
	SystemDataView getSSOTokens() throws WorkflowException;
	
	/**
	 * Creates an Email container using the specified template found in this pal.
	 * @param name name of template
	 * @return Email
	 * @throws WorkflowException if the template does not exist or is empty
	 */
	@ApiDescription("Creates an Email container using the specified template found in this pal.") @ApiSince("02-10-2022")	
	Email createEmail(@ApiParam(name = "name", required = true, allowEmpty = false) String name) throws WorkflowException;
	
	/**
	 * Creates a SafeBox.
	 * @param expireInMinutes number of minutes. Maximum is 1 week.
	 * @param canPut if true, client can put files in this box
	 * @param canDelete if true, client can delete files from this box
	 * @return SafeBox
	 * @throws WorkflowException if an activation key does not allow for this feature.
	 */
	@ApiDescription("Creates a SafeBox.") @ApiSince("11-17-2022")	
	SafeBox createSafeBox(@ApiParam(name = "expireInMinutes", max=10080, description="Maximum lifespan is 1 week.") int expireInMinutes, @ApiParam(name = "canPut", description="Client can put files in this box.") boolean canPut, @ApiParam(name = "canDelete", description="Client can delete files from this box.") boolean canDelete) throws WorkflowException;
	
	/**
	 * Returns the SafeBox.
	 * @param safeBoxId the ID of the safe box to obtain. Created with createSafeBox.
	 * @return SafeBox or exception if it does not exist.
	 * @throws WorkflowException if an activation key does not allow for this feature or the box cannot be found.
	 */
	@ApiDescription("Returns the SafeBox.") @ApiSince("11-17-2022")
	SafeBox getSafeBox(@ApiParam(name = "safeBoxId", required = true, allowEmpty = false) String safeBoxId) throws WorkflowException;
	
	/**
	 * Returns a site builder for managing a web app associated with this pal.  Returns null if this pal does not have a web pal component.
	 * @return SiteBuilder for this Pal or null.
	 */
	@ApiDescription("Returns a site builder for managing a web app associated with this pal.  Returns null if this pal does not have a web pal component.") @ApiSince("07-07-2023")
	SiteBuilder getSiteBuilder();
	
	/**
	 * Returns socket for direct communication with a web pal workflow
	 * @param palId the web pal ID
	 * @return Socket
	 * @throws WorkflowException when pal not found or access error
	 */
	@ApiDescription("Returns socket for direct communication with a web pal workflow") @ApiSince("11-04-2023")
	Socket getWebSocket(@ApiParam(name="palId", required=true, allowEmpty=false, validator=ValidatorType.PAL) String palId) throws WorkflowException;
	/**
	 * Returns socket for communication with the specified plugin.
	 * @param pluginName name of plugin
	 * @return Socket
	 * @throws WorkflowException when plugin not found or access error
	 */
	@ApiDescription("Returns socket for communication with the specified plugin.") @ApiSince("11-04-2023")
	Socket getPluginSocket(@ApiParam(name="pluginName", required=true, allowEmpty=false) String pluginName) throws WorkflowException;
	
	/**
	 * Returns settings set in Pal Manager.
	 * @return Settings
	 * @throws WorkflowException on error
	 */
	@ApiDescription("Returns settings set in Pal Manager.") @ApiSince("12-15-2025")
	Data getSettings() throws WorkflowException;
	
	/**
	 * Returns a manager for ClientSockets.
	 * @return ClientSocketManager
	 */
	@ApiDescription("Returns a manager for ClientSockets.") @ApiSince("06-04-2026")
	ClientSocketManager getClientSocketManager();
}
