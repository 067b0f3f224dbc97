/*
 * Declares the system API of a web service console controller, limited to getters for the cloud,
 * the subscription service and the system manager, each declaring WorkflowException. It has no
 * support incident, system log or pal lookup methods, unlike the console and system controllers.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.InternalCloud;
import com.soldalix.framework.pal.workflow.common.InternalCloudSubscriptionService;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * A ConsoleWebServiceController with access to the cloud, the subscription service and the system manager.
 */
@ApiClass("c")
@ApiSystem
public interface InternalConsoleWebServiceController extends ConsoleWebServiceController {

    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("05-14-2013")
    String toString();

    /**
     * Requires system-zone membership, and a system admin login is not an alternative here.
     */
    @ApiDescription("Returns a Cloud object.  The Pal must belong to the system zone identified in the admin tool.")
    @ApiSince("05-14-2013")
    InternalCloud getCloud() throws WorkflowException;

    /**
     * Its description states no access rule, unlike the system controller's version, which
     * requires system-zone access.
     */
    @ApiDescription("Returns the Subscription Service for this Cloud")
    @ApiSince("12-11-2013")
    InternalCloudSubscriptionService getSubscriptionService() throws WorkflowException;

    @ApiDescription("Returns the system manager.  The Pal must belong to the system zone identified in the admin tool.")
    @ApiSince("01-19-2015")
    InternalSystemManager getSystemManager() throws WorkflowException;
}
