package com.soldalix.framework.pal.workflow.web;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.InternalPalBuilderSession;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * Extends WebController with PalBuilder session calls for system use. A session is created from a
 * username and password, both required and non-empty, or fetched by its session id.
 * clearPalBuilderSession takes no id and releases the session's resources. The username and
 * password call is deprecated and is to be replaced by token-based authentication, so new callers
 * should not depend on it.
 */
@ApiClass("c")
@ApiSystem
public interface InternalWebController extends WebController {
    /**
     * {@inheritDoc}
     */
    @Override
    @ApiDescription(value = "Returns a description of this object.")
    @ApiSince("11-19-2015")
    public java.lang.String toString();

    /**
     * Returns a PalBuilder Session for the specified user using the default profile.
     * @param username string
     * @param password string
     * @return InternalPalBuilderSession
     * @throws WorkflowException
     */
    @ApiDescription(value = "Returns a PalBuilder Session for the specified user using the default profile.")
    @ApiSince("04-27-2018")
    @ApiDeprecated(since = "06-05-2024", years = 1, message = "This will be replaced by a token based authentication system.")
    public InternalPalBuilderSession createPalBuilderSession(@ApiParam(name = "username", allowEmpty = false, required = true) final String username,
    		@ApiParam(name = "password", allowEmpty = false, required = true) final String password) throws WorkflowException;

    /**
     * Returns the PalBuilder Session for the specified id.
     * @param sessionId string
     * @return InternalPalBuilderSession
     * @throws WorkflowException
     */
    @ApiDescription(value = "Returns the PalBuilder Session for the specified id.")
    @ApiSince("04-27-2018")
    public InternalPalBuilderSession getPalBuilderSession(@ApiParam(name = "sessionId", allowEmpty = false, required = true) final String sessionId) throws WorkflowException;

    /**
     * Removes the PalBuilder session and releases resources.
     * @throws WorkflowException
     */
    @ApiDescription(value = "Removes the PalBuilder session and releases resources.")
    @ApiSince("04-27-2018")
    public void clearPalBuilderSession() throws WorkflowException;
}
