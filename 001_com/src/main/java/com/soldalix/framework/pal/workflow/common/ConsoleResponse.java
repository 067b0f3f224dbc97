package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * ConsoleResponse is a type of WorkflowResponse that includes a destination as part of the instruction for a Pal running on a desktop.
 */
@ApiClass("consoleResponse")
public interface ConsoleResponse extends WorkflowResponse {
    /**
     * setDestinationStore takes an optional palInfo. Without one the user lands on the store
     * itself. With one the user lands on that pal's store item.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("02-02-2011")
    String toString();

    /**
     *  Sets the destination to the Store.
     * @param palInfo Optionally set to palInfo for a given pal inside the store, landing the user on the store item
     * associated with that pal.
     * @throws WorkflowException
     */
    @ApiDescription("Sets the destination to be the store, optionally landing the user on the store item associated with the specified pal.")
    @ApiSince("02-02-2011")
    boolean setDestinationStore(@ApiParam(name="palInfo", required=false, allowEmpty=true) PalInfo palInfo) throws WorkflowException;
}
