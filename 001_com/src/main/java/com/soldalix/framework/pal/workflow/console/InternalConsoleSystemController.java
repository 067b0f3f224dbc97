/*
 * Declares the system API of a console system controller, limited to support incidents, the cloud,
 * the system log, the subscription service, pal and profile lookups, and the system manager. The
 * access rule for each getter is stated in its description, mostly membership of the system zone.
 * Every method except toString declares WorkflowException.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.InternalCloud;
import com.soldalix.framework.pal.workflow.common.InternalCloudSubscriptionService;
import com.soldalix.framework.pal.workflow.common.InternalPalInfo;
import com.soldalix.framework.pal.workflow.common.InternalProfileInfo;
import com.soldalix.framework.pal.workflow.common.InternalSupportIncident;
import com.soldalix.framework.pal.workflow.common.InternalSystemLog;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * A ConsoleSystemController with access to the API designated as &#64;ApiSystem. The permissions required
 * are given in each API description.
 */
@ApiClass("c")
@ApiSystem
public interface InternalConsoleSystemController extends ConsoleSystemController {

    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("11-12-2010")
    String toString();

    /**
     * Same iteration contract as in InternalConsoleController: start with null, then pass the last
     * returned id, and consume each incident or it repeats.
     */
    @ApiDescription("Returns the next support incident if any.  Pass null to get the first support incident.  Be sure to consume support incidents or you will get the same incidents again in subsequent iterations.")
    @ApiSince("04-18-2011")
    InternalSupportIncident getNextIncident(@ApiParam(name = "lastId", allowEmpty = true) String lastId) throws WorkflowException;

    /**
     * Here only system-zone membership grants access, with no system admin alternative.
     */
    @ApiDescription("Returns a Cloud object.  This Pal must belong to the system zone identified in the admin tool.")
    @ApiSince("05-14-2013")
    InternalCloud getCloud() throws WorkflowException;

    /**
     * Callers must handle a null result in addition to meeting the system security pal
     * requirement.
     */
    @ApiDescription("Returns the SystemLog object.  This Pal must the system security pal.  This method returns null if not on the Gatekeeper.")
    @ApiSince("11-01-2013")
    InternalSystemLog getSystemLog() throws WorkflowException;

    @ApiDescription("Returns the Subscription Service for this Cloud.   Requires system zone access.")
    @ApiSince("12-11-2013")
    InternalCloudSubscriptionService getSubscriptionService() throws WorkflowException;

    @ApiDescription("Returns the specified pal.  Requires system zone access.")
    @ApiSince("05-09-2014")
    InternalPalInfo getInternalPalInfo(@ApiParam(name = "palId", required = true, validator = ValidatorType.PAL) String palId)
            throws WorkflowException;

    /**
     * profileId is required and tagged with ValidatorType.PROFILE, the profile counterpart of the
     * PAL validator on getInternalPalInfo.
     */
    @ApiDescription("Returns the specified profile.  Requires system zone access.")
    @ApiSince("10-07-2015")
    InternalProfileInfo getInternalProfileInfo(
            @ApiParam(name = "profileId", required = true, validator = ValidatorType.PROFILE) String profileId)
            throws WorkflowException;

    /**
     * Unlike InternalConsoleController.getSystemManager, this version declares WorkflowException
     * and requires system-zone membership rather than a system profile.
     */
    @ApiDescription("Returns the system manager.  The Pal must belong to the system zone identified in the admin tool.")
    @ApiSince("04-21-2016")
    InternalSystemManager getSystemManager() throws WorkflowException;
}
