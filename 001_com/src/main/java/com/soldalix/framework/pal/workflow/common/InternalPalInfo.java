package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Interface for accessing pal information.
 */
@ApiClass("internalPalInfo")
public interface InternalPalInfo extends Pal {

	/**
	 * Returns a description of this object.
	 * 
	 * @return {@link String}
	 * @since 05-09-2014
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("05-09-2014")
	String toString();

	/**
	 * Returns the enterprise that owns this Pal.
	 * 
	 * @return {@link EnterpriseInfo}
	 * @throws WorkflowException
	 * @since 05-09-2014
	 */
	@ApiDescription("Returns the enterprise that owns this pal.")
	@ApiSince("05-09-2014")
	EnterpriseInfo getEnterprise() throws WorkflowException;
	
	/**
	 * Returns the pal content as a file.
	 * @return {@link File}
	 * @throws WorkflowException
	 * @since 12-13-2017
	 */
	@ApiDescription("Returns the pal content as a file.")
	@ApiSince("12-13-2017")
    File toFile() throws WorkflowException;
	
	/**
     * Adds the group to the pal.  
     * 
     * @param group {@link String}
     * @param createTxAssociations boolean
     * @return boolean
     * @throws WorkflowException
     * @since 11-24-2020
     */
    @ApiDescription("Adds the group to the pal.")
    @ApiSince("11-24-2020")
    boolean addGroup(@ApiParam(name = "group", required = true,
            allowEmpty = false) String group, 
            @ApiParam(name = "createTxAssociations", required = true,
            allowEmpty = false) boolean createTxAssociations) throws WorkflowException;
    
    /**
     * Removes the group from the pal.  Note the pal must always be in at least one group with pal manager permissions.
     * 
     * @param group {@link String}
     * @return boolean
     * @throws WorkflowException
     * @since 11-24-2020
     */
    @ApiDescription("Removes the group from the pal. Note the pal must always be in at least one group with pal manager permissions.")
    @ApiSince("11-24-2020")
    boolean removeGroup(@ApiParam(name = "group", required = true,
            allowEmpty = false) String group) throws WorkflowException;
}
