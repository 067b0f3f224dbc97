package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

/**
 * Console access allows users to run a pal as an application.  The application will have an icon on the user's desktop.
 */
@ApiClass("consoleManager")
public interface ConsoleManager {
/** System table name*/
@ApiDescription("System table name")
@ApiSince("10-04-2013")
public static final String ConsoleUsers = "ConsoleUsers";

    /**
     *  Returns a description of this object.
     */
    @Override
    @ApiDescription("Returns a description of this object")
    @ApiSince("10-04-2013")
    public String toString();

    /**
     *  Adds access to an end user allowing them to be able to run this Pal as an application.  This will put an icon on their desktop.
     @param profileId A personal profile or a profile that belongs to the enterprise with sufficient group permissions.
     @throws WorkflowException
     */
    @ApiDescription("Grants console access.  An icon will appear on the user's desktop.  Requires a personal profile or a profile that belongs to the enterprise with sufficient group permissions.")
    @ApiSince("10-04-2013")
    boolean grantConsoleAccess(@ApiParam(name="profileId", required=true, validator=ValidatorType.PROFILE) String profileId) throws WorkflowException;

    /**
     * Removes console access from the specified user.
     @param profileId A valid profileId
     @throws WorkflowException
     */
    @ApiDescription("Deletes console access.")
    @ApiSince("10-04-2013")
    boolean deleteConsoleAccess(@ApiParam(name="profileId", required=true, validator=ValidatorType.PROFILE) String profileId) throws WorkflowException;

    /**
     * Returns a SystemDataView that can be used for listing users with console access to this pal.  Note that this method may not include users who have group access.
     @return Returns a SystemDataView with a criteria of ConsoleUsers.
     @throws WorkflowException
     */
    @ApiDescription("Returns a SystemDataView that can be used for listing users with console access to this pal.  This method may not include users who have group access.")
    @ApiSince("10-04-2013")
    @ApiCriteria("ConsoleUsers")
    SystemDataView getConsoleUsers() throws WorkflowException;

    /**
     *  Deletes the Console System Packet associated with this Pal along with any data stored in the Packet.
     @throws WorkflowException
     */
    @ApiDescription("Deletes the Console System Packet associated with this Pal along with any data stored in the Packet.")
    @ApiSince("12-20-2013")
    void deleteConsolePacket() throws WorkflowException;
}
