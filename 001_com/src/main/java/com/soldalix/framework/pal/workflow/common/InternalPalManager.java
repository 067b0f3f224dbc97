package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

import java.util.Date;

/**
 * This interface controls enterprise specific pal declarations that can be
 * used in Pal Chains.
 */
@ApiClass("internalPalManager")
public interface InternalPalManager {

	/** The system table name to use with getPals(). */
	@ApiDescription("System table name")
	@ApiSince("09-18-2012")
	String PalManagerPals = "PalManagerPals";

	/** The system table name to use with getPalChains(). */
	@ApiDescription("System table name")
	@ApiSince("12-14-2010")
	String PalChains = "PalChains";

	/** The system table name to use with getDeployedPalChains(). */
	@ApiDescription("System table name")
	@ApiSince("12-14-2010")
	String DeployedPalChains = "DeployedPalChains";

	/** The system table name to use with getPalMonitors(). */
	@ApiDescription("System table name")
	@ApiSince("02-12-2015")
	String PalMonitors = "PalMonitors";

	/** The system table name to use with getPalLog(). */
	@ApiDescription("System table name")
	@ApiSince("02-12-2015")
	String PalLogs = "PalLogs";

	/** The system table name to use with getTxPalLog(). */
	@ApiDescription("System table name")
	@ApiSince("03-04-2015")
	String TxPalLogs = "TxPalLogs";
	
	/** The system table name to use with getDeploymentGroups(). */
    @ApiDescription("System table name")
    @ApiSince("07-03-2018")
    String DeploymentGroups = "DeploymentGroups";

    /**
	 * Returns a description of this object.
	 * 
	 * @return {@link String}
	 * @since 12-14-2010
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("12-14-2010")
	String toString();

	/**
	 * Creates a new PalChain.  The PalChain name must be unique for the enterprise.
	 * 
	 * @param data {@link Data}
	 * @return {@link InternalPalChain}
	 * @throws WorkflowException
	 * @since 12-14-2010
	 */
	@ApiDescription("Creates a new PalChain.  The PalChain name must be unique for the enterprise.")
	@ApiSince("12-14-2010")
	InternalPalChain createPalChain(@ApiParam(name = "data", required = true,
			allowEmpty = false, silent = false) Data data) throws WorkflowException;

	/**
	 * Returns true if the PalChain name is unique for the enterprise.
	 * 
	 * @param name {@link String}
	 * @return boolean
	 * @throws WorkflowException
	 * @since 12-14-2010
	 */
	@ApiDescription("Returns true if the PalChain name is unique for the enterprise.")
	@ApiSince("12-14-2010")
	boolean isPalChainNameUnique(@ApiParam(name = "name", required = true,
			allowEmpty = false, silent = false) String name) throws WorkflowException;

	/**
	 * Returns specified PalChain.
	 * 
	 * @param chainId {@link String}
	 * @return {@link InternalPalChain}
	 * @throws WorkflowException
	 * @since 12-14-2010
	 */
	@ApiDescription("Returns specified PalChain.")
	@ApiSince("12-14-2010")
	InternalPalChain getPalChain(@ApiParam(name = "chainId", required = true,
			allowEmpty = false, silent = false, validator = ValidatorType.PALCHAIN) String chainId) throws WorkflowException;

	/**
	 * Deletes specified PalChain.
	 * 
	 * @param chainId {@link String}
	 * @return boolean
	 * @throws WorkflowException
	 * @since 12-14-2010
	 */
	@ApiDescription("Deletes specified PalChain.")
	@ApiSince("12-14-2010")
	boolean deletePalChain(@ApiParam(name = "chainId", required = true,
			allowEmpty = false, silent = false, validator = ValidatorType.PALCHAIN) String chainId) throws WorkflowException;

	/**
	 * Returns the PalChains for the enterprise.
	 * 
	 * @return {@link SystemDataView}
	 * @throws WorkflowException
	 * @since 12-14-2010
	 */
	@ApiDescription("Returns the PalChains for the enterprise.")
	@ApiSince("12-14-2010")
	@ApiCriteria("PalChains")
	SystemDataView getPalChains() throws WorkflowException;

	/**
	 * Returns the deployed PalChains for the enterprise.
	 * 
	 * @return {@link SystemDataView}
	 * @throws WorkflowException
	 * @since 12-14-2010
	 */
	@ApiDescription("Returns the deployed PalChains for the enterprise.")
	@ApiSince("12-14-2010")
	@ApiCriteria("DeployedPalChains")
	SystemDataView getDeployedPalChains() throws WorkflowException;

	/**
	 * Returns store repositories for this enterprise.  Columns: palId, name
	 * 
	 * @return {@link DataList}
	 * @since 12-14-2010
	 */
	@ApiDescription("Returns store repositories for this enterprise.")
	@ApiSince("12-14-2010")
	@ApiKeys(name="repositories", columnNames="palId,name")
	DataList getStoreRepositories() throws WorkflowException;

	/**
	 * Returns a SystemDataView that can be used for accessing pals of the
	 * enterprise.
	 * 
	 * @return {@link SystemDataView} 
	 * @throws WorkflowException
	 * @since 09-18-2012
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing pals of the enterprise.")
	@ApiSince("09-18-2012")
	@ApiCriteria("PalManagerPals")
	SystemDataView getPals() throws WorkflowException;
	
	/**
	 * Enables monitoring for the specified pal
	 * 
	 * @param palId	{@link String}
	 * @param purpose {@link String}
	 * @param action {@link String}
	 * @param activeUser boolean
	 * @param allowWeb boolean
	 * @param maxCount int
	 * @param startDateTime {@link Date}
	 * @param endDateTime {@link Date}
	 * @return boolean
	 * @throws WorkflowException
	 * @since 02-12-2015
	 */
	@ApiDescription("Enables monitoring for the specified pal")
	@ApiSince("02-12-2015")
	boolean monitorPal(@ApiParam(name = "palId", 
				validator = ValidatorType.PAL, required = true,
				allowEmpty = false) String palId, 
			@ApiParam(name = "purpose", required = true,
				allowEmpty = false, max = 50) String purpose, 
			@ApiParam(name = "action", required = true,
				allowEmpty = false, max = 100,
				description = "Use * for all actions") String action, 
			@ApiParam(name = "activeUser", required = true, 
				allowEmpty = false) boolean activeUser, 
			@ApiParam(name = "allowWeb", required = true, 
				allowEmpty = false) boolean allowWeb,
			@ApiParam(name = "maxCount", required = true, 
				allowEmpty = false) int maxCount, 
			@ApiParam(name = "startDateTime", required = true, 
				allowEmpty=false) Date startDateTime, 
			@ApiParam(name = "endDateTime", required = false, 
				allowEmpty = true) Date endDateTime) throws WorkflowException;

	/**
	 * Cancels the specified monitoring
	 * 
	 * @param monitorId {@link String}
	 * @throws WorkflowException
	 * @since 02-12-2015
	 */
	@ApiDescription("Cancels the specified monitoring")
	@ApiSince("02-12-2015")
	void cancelMonitor(@ApiParam(name = "monitorId", required = true,
			allowEmpty = false) String monitorId) throws WorkflowException;
	
	/**
	 * Deletes the specified monitoring and related details
	 * 
	 * @param monitorId {@link String}
	 * @throws WorkflowException
	 * @since 02-12-2015
	 */
	@ApiDescription("Deletes the specified monitoring and related details")
	@ApiSince("02-12-2015")
	void deleteMonitor(@ApiParam(name = "monitorId", required = true,
			allowEmpty = false) String monitorId) throws WorkflowException;
	
	/**
	 * Returns pal log details
	 * 
	 * @param palLogId {@link String}
	 * @return {@link Payload}
	 * @throws WorkflowException
	 * @since 02-12-2015
	 */
	@ApiDescription("Returns pal log details")
	@ApiSince("02-12-2015")
	Payload getLogDetails(@ApiParam(name = "palLogId", required = true,
			allowEmpty = false) String palLogId) throws WorkflowException;
	
	/**
	 * Returns a SystemDataView that can be used for accessing monitors pals
	 * in this group.
	 * 
	 * @return {@link SystemDataView}
	 * @throws WorkflowException
	 * @since 02-12-2015
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing monitors pals in this group.")
	@ApiSince("02-12-2015")
	@ApiCriteria("PalMonitors")
	SystemDataView getPalMonitors() throws WorkflowException;

	/**
	 * Returns a SystemDataView that can be used for accessing pal log entries.
	 * 
	 * @return {@link SystemDataView}
	 * @throws WorkflowException
	 * @since 02-12-2015
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing pal log entries.")
	@ApiSince("02-12-2015")
	@ApiCriteria("PalLogs")
	SystemDataView getPalLog(@ApiParam(name = "palId", 
			validator = ValidatorType.PAL, required = true,
			allowEmpty = false) String palId) throws WorkflowException;

	/**
	 * Returns a SystemDataView that can be used for accessing transaction 
	 * specific pal log entries.
	 * 
	 * @return {@link SystemDataView}
	 * @throws WorkflowException
	 * @since 03-04-2015
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing transaction specific pal log entries.")
	@ApiSince("03-04-2015")
	@ApiCriteria("TxPalLogs")
	SystemDataView getTxPalLog(@ApiParam(name = "txId", 
			validator = ValidatorType.TX, required = true,
			allowEmpty = false) String txId) throws WorkflowException;
	
	/**
	 * Returns a SystemDataView that can be used for accessing deployment
	 * groups.
	 * 
	 * @return {@link SystemDataView}
	 * @since 07-03-2018
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing deployment groups")
	@ApiSince("07-03-2018")
	@ApiCriteria("DeploymentGroups")
	SystemDataView getDeploymentGroups() throws WorkflowException;
	
	/**
	 * Creates a deployment group.
	 * @param name {@link String}
	 * @return boolean
	 * @since 07-03-2018
	 */
	@ApiDescription("Creates a deployment group.")
	@ApiSince("07-03-2018")
	boolean createDeploymentGroup(@ApiParam(name="name") String name) throws WorkflowException;
	
	/**
	 * Deletes the specified deployment group.  Fails if the group has existing pal associations.
	 * @param name {@link String}
	 * @return boolean
	 * @throws WorkflowException
	 * @since 07-03-2018
	 */
	@ApiDescription("Deletes the specified deployment group.  Fails if the group has existing pal associations.")
	@ApiSince("07-03-2018")
	boolean deleteDeploymentGroup(@ApiParam(name="name")String name)throws WorkflowException;

	/**
	 * Returns a list of pals associated with the deployment group.
	 * @param name {@link String}
	 * @return {@link DataList}
	 * @throws WorkflowException
	 * @since 07-03-2018
	 */
	@ApiDescription("Returns a list of pals associated with the deployment group.")
	@ApiKeys(name="pals", 
			columnNames="palId,name,description,category,deploymentOrder")
	@ApiSince("07-03-2018")
	DataList getDeploymentPals(@ApiParam(name="name")String name) throws WorkflowException ;

	/**
	 * Returns the specified development pal.
	 * @param palId {@link String}
	 * @return {@link InternalDevelopmentPal}
	 * @throws WorkflowException
	 * @since 07-03-2018
	 */
	@ApiDescription("Returns the specified development pal.")
	@ApiSince("07-03-2018")
	InternalDevelopmentPal getDevelopmentPal(@ApiParam(name="palId",validator=ValidatorType.PAL)String palId) throws WorkflowException;
	
	/** 
	 * Kicks off a group deployment and returns a status check ID.  See getDeploymentStatus.
	 * @param name {@link String}
	 * @param reason {@link String}
	 * @return {@link String}
	 * @throws WorkflowException
	 * @since 07-03-2018
	 */
	@ApiDescription("Kicks off a group deployment and returns a status check ID.  See getDeploymentStatus.")
	@ApiSince("07-03-2018")
	String deployGroup(@ApiParam(name="name")String name,
	        @ApiParam(name="reason", max=255, required=true, allowEmpty=false)String reason)
	        						throws WorkflowException;
	/**
	 * Adds the pal to the deployment group
	 * @param name {@link String}
	 * @param palId {@link String}
	 * @param deployOrder int
	 * @throws WorkflowException
	 * @since 07-03-2018
	 */
	@ApiDescription("Adds the pal to the deployment group")
	@ApiSince("07-03-2018")
	void addDeploymentPal(@ApiParam(name="name")String name,
					@ApiParam(name="palId", validator=ValidatorType.PAL)String palId,
					@ApiParam(name="deployOrder")int deployOrder)
										throws WorkflowException;
	/**
	 * Removes the pal from the deployment group
	 * @param name {@link String}
	 * @param palId {@link String}
	 * @throws WorkflowException
	 * @since 07-03-2018
	 */
	@ApiDescription("Removes the pal from the deployment group")
	@ApiSince("07-03-2018")
	void removeDeploymentPal(@ApiParam(name="name")String name,
			@ApiParam(name="palId", validator=ValidatorType.PAL)String palId) throws WorkflowException;
	

	/** 
	 * Returns the deployment status for the group.
	 * @param statusId {@link String}
	 * @return {@link Payload}
	 * @throws WorkflowException
	 * @since 07-03-2018
	 */
	@ApiDescription("Returns the deployment status for the group.")
	@ApiSince("07-03-2018")
	Payload getDeploymentStatus(@ApiParam(name="statusId")String statusId) throws WorkflowException;
	
	/**
	 * Returns the specified pal.
	 * @param palId {@link String}
	 * @return {@link InternalPalInfo}
	 * @throws WorkflowException
	 * @since 11-24-2020
	 */
	@ApiDescription("Returns the specified pal.")
	@ApiSince("11-24-2020")
	InternalPalInfo getInternalPalInfo(@ApiParam(name = "palId", required = true,
	        validator = ValidatorType.PAL) String palId) throws WorkflowException;
}
