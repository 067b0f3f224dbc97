package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

/**
 * Gives direct access to internal System functionality
 */
@ApiClass("internalAuthManager")
public interface InternalAuthManager {

    /** System table name */
    @ApiDescription("System table name")
    @ApiSince("09-15-2015")
    String AuthLog = "AuthLog";

    /** System table name */
    @ApiDescription("System table name")
    @ApiSince("09-15-2015")
    String BlackList = "BlackList";

    /** System table name */
    @ApiDescription("System table name")
    @ApiSince("09-15-2015")
    String WhiteList = "WhiteList";

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("09-15-2015")
    String toString();

    /** Provides access to system auth log.
     * @return Access to system auth log
     */
    @ApiDescription("Provides access to system auth log.")
    @ApiSince("09-15-2015")
    @ApiCriteria("AuthLog")
    SystemDataView getAuthLog() throws WorkflowException;

    /** Provides access to system black list.
     * @return Access to system black list
     */
    @ApiDescription("Provides access to system black list.")
    @ApiSince("09-15-2015")
    @ApiCriteria("BlackList")
    SystemDataView getBlackList() throws WorkflowException;

    /** Provides access to system white list.
     * @return Access to system white list
     */
    @ApiDescription("Provides access to system white list.")
    @ApiSince("09-15-2015")
    @ApiCriteria("WhiteList")
    SystemDataView getWhiteList() throws WorkflowException;

    /** Sets the description for the specified black address
     * @param address - The address
     * @param description - The description
     */
    @ApiDescription("Sets the description for the specified black address")
    @ApiSince("09-15-2015")
    void setBlackDescription(@ApiParam(name = "address", required = true, allowEmpty = false)String address, @ApiParam(name = "description", required = true, allowEmpty = false)String description) throws WorkflowException;

    /** Creates a black address
     * @param address - The address
     * @param description - The description
     * @param type - domain, email
     */
    @ApiDescription("Creates a white address")
    @ApiSince("09-15-2015")
    void addBlackAddress(@ApiParam(name = "address", required = true, allowEmpty = false,max = 40)String address, @ApiParam(name = "description", required = true, allowEmpty = false,max = 80)String description, @ApiParam(name = "type", required = true, allowEmpty = false,allowedValues = {"domain","email"})String type) throws WorkflowException;

    /** Deletes the black address
     * @param address - The address
     */
    @ApiDescription("Deletes the black address")
    @ApiSince("09-15-2015")
    void deleteBlackAddress(@ApiParam(name = "address", required = true, allowEmpty = false)String address) throws WorkflowException;

    /** Creates a white address
     * @param address - The address
     * @param description - The description
     */
    @ApiDescription("Creates a white address")
    @ApiSince("09-15-2015")
    void addWhiteAddress(@ApiParam(name = "address", required = true, allowEmpty = false)String address, @ApiParam(name = "description", required = true, allowEmpty = false)String description) throws WorkflowException;

    /** Deletes the white address
     * @param address - The address to delete
     */
    @ApiDescription("Creates a white address")
    @ApiSince("09-15-2015")
    void deleteWhiteAddress(@ApiParam(name = "address", required = true, allowEmpty = false)String address) throws WorkflowException;
}
