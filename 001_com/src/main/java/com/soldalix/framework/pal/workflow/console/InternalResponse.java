/*
 * Extends Response with three argument-free setters that pick the remove, install or upgrade
 * action, plus a reseller mode keyed by a profile id. Unlike the other interfaces here, it is not
 * marked @ApiSystem.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Response;

@ApiClass("response")
public interface InternalResponse extends Response
{
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("09-29-09")
    public String toString();

    @ApiDescription("Sets the action to be the removal action")
    @ApiSince("09-29-09")
    public void setActionRemove();

    @ApiDescription("Sets the action to be the install action")
    @ApiSince("09-29-09")
    public void setActionInstall();

    @ApiDescription("Sets the action to be the upgrade action")
    @ApiSince("09-29-09")
    public void setActionUpgrade();

    /**
     * Returns a boolean, so a caller can tell whether reseller mode was accepted for the given
     * profile.
     */
    @ApiDescription("Sets reseller mode.")
    @ApiParams(value = "profileId")
    @ApiSince("05-21-2010")
    public boolean setResellerMode(final String profileId);
}
