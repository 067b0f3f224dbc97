/*
 * Read-only view of a PIN as the scripting API exposes it: its transaction id, last-access and
 * expiration dates, and two flags for the kind of holder. Unlike Page it extends no workflow
 * return type, so it is a value a workflow inspects rather than returns.
 */
package com.soldalix.framework.pal.workflow.web;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

import java.util.Date;

/**
 * The ApiClass name here is "pin", distinct from the name Page uses.
 */
@ApiClass ( "pin" )
public interface Pin {

    @Override
    @ApiDescription ( "Returns a description of this object." )
    @ApiSince ( "12-01-2009" )
    public String toString();

    @ApiDescription ( "Returns the Transaction ID of this PIN." )
    @ApiSince ( "12-01-2009" )
    public String getTxId() throws WorkflowException;

    @ApiDescription ( "Returns the last access date of this PIN." )
    @ApiSince ( "12-01-2009" )
    public Date getLastAccess() throws WorkflowException;

    @ApiDescription ( "Returns the expiration date of the PIN." )
    @ApiSince ( "12-01-2009" )
    public Date getExpirationDate() throws WorkflowException;

    // isUserPin and isPublicPin are separate getters; nothing here says whether both can be true
    // at once.
    @ApiDescription ( "Returns true if the PIN is for a user." )
    @ApiSince ( "12-01-2009" )
    public boolean isUserPin() throws WorkflowException;

    @ApiDescription ( "Returns true if the PIN is for a public/single-use user." )
    @ApiSince ( "12-01-2009" )
    public boolean isPublicPin() throws WorkflowException;


}
