/*
 * Declares the group-management contract, exposed under the API class name "groupManager" and
 * marked as a system API. Groups are addressed by a name string. Their settings are passed and
 * returned as Data, and each group can hold profiles that carry their own per-group settings.
 * Three constants name system tables, and each view getter points back to one of them through its
 * ApiCriteria value. Every operation may throw WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

@ApiClass("groupManager")
@ApiSystem
public interface InternalGroupManager {
	/**
	 * This value is the same literal used in the ApiCriteria on getGroups, so renaming one without
	 * the other breaks the link between the view and its table name.
	 */
	@ApiDescription("System table name")
	@ApiSince("11-05-2020")
	public static final String Groups = "Groups";
	/**
	 * Must stay equal to the ApiCriteria literal on getProfileGroups.
	 */
	@ApiDescription("System table name")
	@ApiSince("11-05-2020")
	public static final String ProfileGroups = "ProfileGroups";
	/**
	 * Must stay equal to the ApiCriteria literal on getPalGroups.
	 */
	@ApiDescription("System table name")
	@ApiSince("11-05-2020")
	public static final String PalGroups = "PalGroups";
	
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("11-05-2020")
	public String toString();

	
	/**
	 * Takes no arguments, unlike the other two view getters, which are scoped to a single group
	 * name.
	 */
	@ApiDescription("Returns a view for accessing groups.")
	@ApiSince("11-05-2020")
	@ApiCriteria("Groups")
	public SystemDataView getGroups() throws WorkflowException;
	
	/**
	 * The Java parameter is called groupName, but its API parameter name is "name", the same as in
	 * the other methods, so API callers only ever see "name".
	 */
	@ApiDescription("Returns a view for accessing profile groups.")
	@ApiSince("11-05-2020")
	@ApiCriteria("ProfileGroups")
	public SystemDataView getProfileGroups(
				@ApiParam(name="name", required=true, allowEmpty=false, max=255)
				String groupName
			) throws WorkflowException;
	
	@ApiDescription("Returns a view for accessing pal groups.")
	@ApiSince("11-05-2020")
	@ApiCriteria("PalGroups")
	public SystemDataView getPalGroups(
				@ApiParam(name="name", required=true, allowEmpty=false, max=255)
				String groupName
			) throws WorkflowException;
	
	/**
	 * Settings is declared required and non-empty, while description has only a length cap of 255,
	 * so description may be left out.
	 */
	@ApiDescription("Creates a group.")
	@ApiSince("11-05-2020")
	public void createGroup(
				@ApiParam(name="name", required=true, allowEmpty=false, max=255)
				String name,
				@ApiParam(name="description", max=255)
				String description,
				@ApiParam(name="settings", required=true, allowEmpty=false)
				Data settings
			) throws WorkflowException;

	/**
	 * Returns a boolean result, unlike createGroup, which returns nothing.
	 */
	@ApiDescription("Deletes the group.")
	@ApiSince("11-05-2020")
	public boolean deleteGroup(
				@ApiParam(name="name", required=true, allowEmpty=false, max=255)
				String name
			) throws WorkflowException;
	
	@ApiDescription("Returns true if the group exists.")
	@ApiSince("11-05-2020")
	public boolean hasGroup(
			@ApiParam(name="name", required=true, allowEmpty=false, max=255)
			String name
			) throws WorkflowException;
	
	@ApiDescription("Returns the settings for the group.")
	@ApiSince("11-05-2020")
	public Data getGroupSettings(
			@ApiParam(name="name", required=true, allowEmpty=false, max=255)
			String name
			) throws WorkflowException;
	
	@ApiDescription("Sets the settings for the group.")
	@ApiSince("11-05-2020")
	public void setGroupSettings(
			@ApiParam(name="name", required=true, allowEmpty=false, max=255)
			String name,
			@ApiParam(name="settings", required=true, allowEmpty=false)
			Data settings
			) throws WorkflowException;
	
	@ApiDescription("Returns true if the group is active.")
	@ApiSince("11-05-2020")
	public boolean isActive(
			@ApiParam(name="name", required=true, allowEmpty=false, max=255)
			String name
			) throws WorkflowException;
	
	@ApiDescription("Sets the active status of the group.")
	@ApiSince("11-05-2020")
	public void setActive(
			@ApiParam(name="name", required=true, allowEmpty=false, max=255)
			String name,
			@ApiParam(name="active", required=true, allowEmpty=false)
			boolean active
			) throws WorkflowException;
	
	/**
	 * Takes the group name plus a profile ID checked by the PROFILE validator, and returns a
	 * boolean. Use updateProfile afterwards to change the inherited permissions.
	 */
	@ApiDescription("Adds the profile to the group with default permissions inherited.  See updateProfile.")
	@ApiSince("11-05-2020")
	public boolean addProfile(
			@ApiParam(name="name", required=true, allowEmpty=false, max=255)
			String name,
			@ApiParam(name="profileId", required=true, allowEmpty=false, validator=ValidatorType.PROFILE)
			String profileId
			) throws WorkflowException;
	
	/**
	 * Reads the settings stored for one profile within one group, using the same name and profile
	 * ID pair as addProfile.
	 */
	@ApiDescription("Returns the specified profile settings.")
	@ApiSince("11-05-2020")
	public Data getProfileSettings(
				@ApiParam(name="name", required=true, allowEmpty=false, max=255)
				String name,
				@ApiParam(name="profileId", required=true, allowEmpty=false, validator=ValidatorType.PROFILE)
				String profileId
			) throws WorkflowException;
	
	/**
	 * Unlike addProfile and updateProfile, returns nothing.
	 */
	@ApiDescription("Removes the profile from the group.")
	@ApiSince("11-05-2020")
	public void removeProfile(
				@ApiParam(name="name", required=true, allowEmpty=false, max=255)
				String groupName,
				@ApiParam(name="profileId", required=true, allowEmpty=false, validator=ValidatorType.PROFILE)
				String profileId
			) throws WorkflowException;
	
	/**
	 * Takes the same group name and profile ID pair as addProfile, plus a settings Data that is
	 * declared required and non-empty.
	 */
	@ApiDescription("Updates the profile settings for the group.")
	@ApiSince("11-05-2020")
	public boolean updateProfile(
				@ApiParam(name="name", required=true, allowEmpty=false, max=255)
				String groupName,
				@ApiParam(name="profileId", required=true, allowEmpty=false, validator=ValidatorType.PROFILE)
				String profileId,
				@ApiParam(name="settings", required=true, allowEmpty=false)
				Data settings
			) throws WorkflowException;
	
}
