/*
 * Declares the profile operations the API exposes on top of Profile. They cover signature and
 * initials images, profile and address data, access levels, leaving a profile, single sign-on
 * lists, console apps and preferences. createSignature and createInitials return an ImageFile of
 * the type that setSignature and setInitials accept, so an image can be generated first and then
 * stored. removeFromProfile's description sets a follow-up order: switch profile and redraw the
 * console. Each list getter is linked through @ApiCriteria to one of the four table-name
 * constants.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.ImageFile;
import com.soldalix.framework.pal.workflow.common.Profile;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

@ApiClass("internalProfile")
@ApiSystem
public interface InternalProfile extends Profile
{
    @ApiDescription("System table name")
    @ApiSince("09-17-2015")
    public static final String UserSSOList = "UserSSOList";

    @ApiDescription("System table name")
    @ApiSince("09-17-2015")
    public static final String EnterpriseSSOList = "EnterpriseSSOList";

    @ApiDescription("System table name")
    @ApiSince("09-17-2015")
    public static final String ProfileConsoleApps = "ProfileConsoleApps";

    @ApiDescription("System table name")
    @ApiSince("09-17-2015")
    public static final String GroupConsoleApps = "GroupConsoleApps";

    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("05-30-2012")
    public String toString();

    /**
     * Both arguments are declared required and non-empty, and the audit name is capped at 80
     * characters. The image can come from createSignature, called with the same audit name.
     */
    @ApiDescription("Updates the user's current profile signature.")
    @ApiSince("05-30-2012")
    public boolean setSignature(
        @ApiParam(name = "auditName", required = true, allowEmpty = false, max = 80) final String name,
        @ApiParam(name = "signatureFile", required = true, allowEmpty = false) final ImageFile image) throws WorkflowException;

    /**
     * The audit initials are capped at 3 characters, so "ABC" fits and "ABCD" exceeds the limit.
     * The image is typically produced by createInitials.
     */
    @ApiDescription("Updates the user's current profile initials.")
    @ApiSince("05-30-2012")
    public boolean setInitials(
        @ApiParam(name = "auditInitials", required = true, allowEmpty = false, max = 3) final String name,
        @ApiParam(name = "initialFile", required = true, allowEmpty = false) final ImageFile image) throws WorkflowException;

    @ApiDescription("Returns the base profile information")
    @ApiSince("06-07-2012")
    public Data getProfileInformation();

    /**
     * Unlike setSignature, the single "data" parameter declares no required, allowEmpty or length
     * constraints. Whatever checking happens is left to the implementation.
     */
    @ApiDescription("Sets the base profile information: profile name, first/middle/last name, etc.")
    @ApiSince("06-07-2012")
    public boolean setProfileInformation(
        @ApiParam(name = "data") final Data data) throws WorkflowException;

    @ApiDescription("Returns address and locale information.")
    @ApiSince("06-07-2012")
    public Data getAddressInformation();

    @ApiDescription("Sets the address and local information.")
    @ApiSince("06-07-2012")
    public boolean setAddressInformation(
        @ApiParam(name = "data") final Data data) throws WorkflowException;

    @ApiDescription("Returns a list of access levels permitted for this profile.")
    @ApiSince("06-07-2012")
    @ApiKeys(name = "levels", columnNames = "name")
    public DataList getAccessLevelOptions();

    @ApiDescription("Removes the user from the profile.  Returns false if personal profile or if the profile is the owner of the corresponding enterprise.  On success call InternalUser.switchToProfile and Controller.redrawConsole.")
    @ApiSince("06-07-2012")
    public boolean removeFromProfile() throws WorkflowException;

    /**
     * The font argument is the only one not marked final. fontSize and the style flags declare no
     * range constraints, so sizes outside a sensible range are not rejected by the annotation.
     */
    @ApiDescription("Creates an image for signing purposes.")
    @ApiSince("07-02-2012")
    public ImageFile createSignature(
        @ApiParam(name = "auditName") final String auditName,
        @ApiParam(name = "font", description = "One of server supplied font names.  See SystemInformation.getFontNames().") String font,
        @ApiParam(name = "italic") final boolean italic,
        @ApiParam(name = "bold") final boolean bold,
        @ApiParam(name = "fontSize") final int fontSize) throws WorkflowException;

    @ApiDescription("Creates an image for initialing purposes.")
    @ApiSince("07-02-2012")
    public ImageFile createInitials(
        @ApiParam(name = "initials") final String initials,
        @ApiParam(name = "font", description = "One of server supplied font names.  See SystemInformation.getFontNames().") String font,
        @ApiParam(name = "italic") final boolean italic,
        @ApiParam(name = "bold") final boolean bold,
        @ApiParam(name = "fontSize") final int fontSize) throws WorkflowException;

    /**
     * The SSO ids that deleteUserSSO and enableUserSSO take are declared required and non-empty.
     * This view is where a caller can find them.
     */
    @ApiDescription("Returns user single-sign for this profile.")
    @ApiCriteria(UserSSOList)
    @ApiSince("09-17-2015")
    public SystemDataView getUserSSOList() throws WorkflowException;

    /**
     * Enterprise SSO mirrors the user SSO methods, and its ids go to deleteEnterpriseSSO and
     * enableEnterpriseSSO.
     */
    @ApiDescription("Returns enterprise single-sign for this profile.")
    @ApiCriteria(EnterpriseSSOList)
    @ApiSince("09-17-2015")
    public SystemDataView getEnterpriseSSOList() throws WorkflowException;

    @ApiDescription("Returns console apps associated with this profile.")
    @ApiCriteria(ProfileConsoleApps)
    @ApiSince("09-17-2015")
    public SystemDataView getProfileConsoleApps() throws WorkflowException;

    /**
     * Group-based apps listed here are the kind the deleteConsoleApp description says may not be
     * deletable.
     */
    @ApiDescription("Returns console apps for this enterprise profile that are group based.")
    @ApiCriteria(GroupConsoleApps)
    @ApiSince("09-17-2015")
    public SystemDataView getGroupConsoleApps() throws WorkflowException;

    @ApiDescription("Deletes the specified user sso.")
    @ApiSince("09-17-2015")
    public void deleteUserSSO(
        @ApiParam(name = "ssoId", required = true, allowEmpty = false) final String id) throws WorkflowException;

    @ApiDescription("Deletes the specified enterprise sso.")
    @ApiSince("09-17-2015")
    public void deleteEnterpriseSSO(
        @ApiParam(name = "ssoId", required = true, allowEmpty = false) final String id) throws WorkflowException;

    /**
     * Returns nothing. After a call, a caller that needs to know whether the app is gone has to
     * re-read one of the console-app views.
     */
    @ApiDescription("Deletes the specified console application.  Not all applications can be deleted (for example group-based applications).")
    @ApiSince("09-17-2015")
    public void deleteConsoleApp(
        @ApiParam(name = "appId", required = true, allowEmpty = false) final String id) throws WorkflowException;

    @ApiDescription("Enables/disables the specified user sso.")
    @ApiSince("09-17-2015")
    public void enableUserSSO(
        @ApiParam(name = "ssoId", required = true, allowEmpty = false) final String id,
        @ApiParam(name = "enabled") final boolean enabled) throws WorkflowException;

    @ApiDescription("Enables/disables the specified enterprise sso.")
    @ApiSince("09-17-2015")
    public void enableEnterpriseSSO(
        @ApiParam(name = "ssoId", required = true, allowEmpty = false) final String id,
        @ApiParam(name = "enabled") final boolean enabled) throws WorkflowException;

    /**
     * Passing defaultApp as false unsets the default. getDefaultConsoleId reads the result back
     * and returns null when no default remains.
     */
    @ApiDescription("Sets or un-sets the specified console application as default for this profile.")
    @ApiSince("09-17-2015")
    public void setDefaultConsoleApp(
        @ApiParam(name = "appId", required = true, allowEmpty = false) final String id,
        @ApiParam(name = "defaultApp") final boolean defaultApp) throws WorkflowException;

    @ApiDescription("Returns the default console id or null if one is not set.")
    @ApiSince("09-17-2015")
    public String getDefaultConsoleId();

    /**
     * Unlike getProfileInformation and getAddressInformation, this getter declares
     * WorkflowException. setPreferences writes the same Data shape back.
     */
    @ApiDescription("Returns the preferences.")
    @ApiSince("10-23-2015")
    public Data getPreferences() throws WorkflowException;

    @ApiDescription("Sets the preferences.")
    @ApiSince("10-23-2015")
    public void setPreferences(@ApiParam(name = "data") final Data data) throws WorkflowException;
}
