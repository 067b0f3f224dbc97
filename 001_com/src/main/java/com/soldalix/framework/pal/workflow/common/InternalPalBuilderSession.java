/*
 * Represents a builder session that holds a profile ID, a group and a pal ID, each readable and
 * settable. Because a successful setProfileId clears the group and pal ID, set the profile first,
 * then the group, then the pal. copy gives a new session for working on other pals without signing
 * in again, and getPalBuilder returns the builder for the session.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

public interface InternalPalBuilderSession
{
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("04-27-2018")
	public String toString();
	
    @ApiDescription("Returns the ID of this session.")
    @ApiSince("04-27-2018")
    public String getId();
    
    @ApiDescription("Returns the Pal ID of this session.")
    @ApiSince("04-27-2018")
    public String getPalId();

    @ApiDescription("Returns the Profile ID of this session.")
    @ApiSince("04-27-2018")
    public String getProfileId();

    @ApiDescription("Returns the group of this session.")
    @ApiSince("04-27-2018")
    public String getGroup();

    /**
     * palId is checked by the PAL validator but declares no required flag.
     */
    @ApiDescription("Sets the Pal ID of this session.")
    @ApiSince("04-27-2018")
    public boolean setPalId(
        @ApiParam(name="palId", validator=ValidatorType.PAL)
        String palId
        ) throws WorkflowException;
    
    /**
     * Calling this after setGroup or setPalId undoes those values when it succeeds.
     */
    @ApiDescription("Sets the Profile ID of this session.  On success, the group and palId are set to null.")
    @ApiSince("04-27-2018")
    public boolean setProfileId(
        @ApiParam(name="profileId", validator=ValidatorType.PROFILE, allowEmpty=false, required=true)
        String profileId
        ) throws WorkflowException;
    
    /**
     * The Java parameter groupName is exposed as the API parameter "group" and declares no
     * constraints.
     */
    @ApiDescription("Sets the group of this session.")
    @ApiSince("04-27-2018")
    public boolean setGroup(
        @ApiParam(name="group")
        String groupName
        ) throws WorkflowException;

    @ApiDescription("Creates a new copy of this session for use in obtaining other Pals to work on without re-authentication")
    @ApiSince("04-27-2018")
    public InternalPalBuilderSession copy() throws WorkflowException;

    @ApiDescription("Returns a PalBuilder for the session.")
    @ApiSince("04-27-2018")
    public InternalPalBuilder getPalBuilder() throws WorkflowException;

}
