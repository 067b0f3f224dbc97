package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Gives direct access to internal api monitoring
 */
@ApiClass(value = "apiMonitor", description = "Provides access to system level api logging.")
public interface InternalApiMonitor {

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("06-30-2016")
    String toString();

    /** Returns a list of deprecated used methods.
     * @return A list of deprecated used methods
     */
    @ApiDescription("Returns a list of deprecated used methods.")
    @ApiSince("06-30-2016")
    @ApiKeys(name = "deprecated",columnNames = "method,since,pals")
    DataList getDeprecated() throws WorkflowException;

    /** Returns a list of unused methods.
     * @return A list of unused methods
     */
    @ApiDescription("Returns a list of unused methods.")
    @ApiSince("06-30-2016")
    @ApiKeys(name = "unused",columnNames = "method,since")
    DataList getUnused() throws WorkflowException;

    /** Returns a list of used methods.
     * @return A list of used methods
     */
    @ApiDescription("Returns a list of used methods.")
    @ApiSince("06-30-2016")
    @ApiKeys(name = "used",columnNames = "method,since,hits")
    DataList getUsed() throws WorkflowException;

}
