package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * The SystemInformation interface allows you to obtain information about the
 * running environment and worker.
 */
@ApiClass("sysInfo")
public interface InternalSystemInformation {
    /**
     * Returns environment information.
     * @return the information
     */
    @ApiDescription("Returns environment information.")
    @ApiSince("03-03-2010")
    public String getEnvironment();

    /**
     * Returns worker information.
     * @return the information
     */
    @ApiDescription("Returns worker information.")
    @ApiSince("03-03-2010")
    public String getWorker();

}
