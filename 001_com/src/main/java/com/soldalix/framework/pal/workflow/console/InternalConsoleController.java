/*
 * Declares the system-level API of a console controller. Beyond the ConsoleController contract it
 * exposes the Pal Store, management of the active user's console pals, and navigation that hands
 * control to another pal, the store or the desktop. It also offers enterprise and support incident
 * lookup, the cloud, the system log, the subscription service and the system manager. @ApiSystem
 * marks the whole type, and each member carries @ApiDescription and @ApiSince metadata. Parameter
 * names, required flags and allowed values are declared through @ApiParams, @ApiParam and
 * @ApiTypes rather than checked by any code shown here. Several inherited getters are overridden
 * only to narrow their return types to the Internal variants.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.api.ApiTypes;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.InternalCloud;
import com.soldalix.framework.pal.workflow.common.InternalCloudSubscriptionService;
import com.soldalix.framework.pal.workflow.common.InternalEnterprise;
import com.soldalix.framework.pal.workflow.common.InternalPalInfo;
import com.soldalix.framework.pal.workflow.common.InternalRequest;
import com.soldalix.framework.pal.workflow.common.InternalSupportIncident;
import com.soldalix.framework.pal.workflow.common.InternalSystemInformation;
import com.soldalix.framework.pal.workflow.common.InternalSystemLog;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * A ConsoleController with access to system functions, such as the Pal Store, the cloud, the system log,
 * the subscription service and the system manager.
 */
@ApiClass("c")
@ApiSystem
public interface InternalConsoleController extends ConsoleController {
    /**
     * Redeclaring the Object method here lets the API annotations attach to it; the toString
     * contract itself is unchanged.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("11-07-08")
    String toString();

    /**
     * System table name
     */
    @ApiDescription("System table name")
    @ApiSince("07-14-09")
    String ConsolePals = "ConsolePals";

    @ApiDescription("Returns the URL to the system help site.")
    @ApiSince("10-02-09")
    String getHelpUrl();

    /**
     * Overrides the inherited getter with the InternalUser return type, so code holding this
     * interface reaches the internal user API without a cast.
     */
    @Override
    @ApiDescription("Returns the user.")
    @ApiSince("12-31-08")
    InternalUser getUser();

    /**
     * The result is InternalEmail, which extends Email, so it also offers the bulk send methods
     * such as sendToPersonalAccounts; name selects the template.
     */
    @Override
    @ApiDescription("Creates an Email container using the specified template.")
    @ApiSince("02-23-2009")
    @ApiParams("name")
    InternalEmail createEmail(String name) throws WorkflowException;

    /**
     * This two-argument form adds an enterprise email settings id to the template lookup, and both
     * parameters are declared required and non-empty.
     */
    @Override
    @ApiDescription("Creates an Email container using the specified template and specified enterprise email settings.")
    @ApiSince("02-11-2011")
    InternalEmail createEmail(@ApiParam(name = "emailName", description = "email template name", required = true, allowEmpty = false) String emailName
            , @ApiParam(name = "emailSettingsId", description = "if of enterprise email settings", required = true, allowEmpty = false) String emailSettingsId)
            throws WorkflowException;

    @ApiDescription("Returns the Pal Store.")
    @ApiSince("02-23-2009")
    InternalPalStore getPalStore() throws WorkflowException;

    @ApiDescription("Returns the current internalRequest.")
    @ApiSince("08-28-2009")
    InternalRequest getInternalRequest();

    @ApiDescription("Returns a SystemDataView that can be used for accessing Console Pals that are accessible by the active user (personal profile required).")
    @ApiSince("07-14-09")
    @ApiCriteria("ConsolePals")
    SystemDataView getConsolePals() throws WorkflowException;

    /**
     * This method and deleteConsolePal both act on the active user's console pal list, so they
     * need the same personal profile that getConsolePals requires.
     */
    @ApiDescription("Sets the specified console pal as the default for the active user (requires personal profile).")
    @ApiSince("09-28-2009")
    @ApiParams("palId")
    void setDefaultConsolePal(String palId) throws WorkflowException;

    @ApiDescription("Deletes the specified console pal from the active user's list (requires personal profile).")
    @ApiSince("09-28-2009")
    @ApiParams("palId")
    void deleteConsolePal(String palId) throws WorkflowException;

    @ApiDescription("Exits the store and passes control to the installer workflow of the given installation or subscription.")
    @ApiSince("08-28-2009")
    @ApiParams("palId,profileId,workflow")
    InternalResponse switchToPal(String palId, String profileId, String workflow) throws WorkflowException;

    /**
     * action is limited to cp-add-app or cp-manage-store and must not be empty, while storeId may
     * be empty when no featured item is wanted.
     */
    @ApiDescription("Passes control to the system store pal with the specified action, optionally landing on a specific, featured item.")
    @ApiSince("04-19-2010")
    InternalResponse exitToStore(@ApiParam(name = "action", allowedValues = {"cp-add-app", "cp-manage-store"},
            description = "action to pass to the store", allowEmpty = false, silent = false) String action,
                                 @ApiParam(name = "storeId", description = "ID of the featured item in the store", allowEmpty = true) String storeId)
            throws WorkflowException;

    @ApiDescription("Re-draws the console desktop (currently the left menu).  See also InternalUser.switchToProfile.")
    @ApiSince("10-09-09")
    void redrawConsole();

    @ApiDescription("Adjusts the module i-frame to eliminate multiple scroll-bars.")
    @ApiSince("04-13-2010")
    void adjustModule();

    @ApiDescription("Returns a DataList (name=enterprises) of enterprises for which the person identified by emailAddress has a profile of the given type.  Type options are: owner (Enterprise Owner), business (Business Contact), system (System Admin), technical (Technical Contact), user (has a User Profile)")
    @ApiSince("03-02-2010")
    @ApiKeys(name = "enterprises", columnNames = "id,name")
    @ApiParams("emailAddress,type")
    @ApiTypes(name = "type", allowedValues = "owner,business,system,technical,user")
    DataList getEnterprises(String emailAddress, String type) throws WorkflowException;

    @ApiDescription("Returns system information.")
    @ApiSince("03-03-2010")
    InternalSystemInformation getSystemInformation();

    /**
     * Unlike the system controller's version, this declares no checked exception, so a caller
     * without a system profile cannot rely on a WorkflowException from this signature.
     */
    @ApiDescription("Returns the system manager.  Only available from a system profile.")
    @ApiSince("03-08-2010")
    InternalSystemManager getSystemManager();

    /**
     * Deprecated in favour of InternalSystemManager.createEnterprise. Callers must treat a null
     * result as a failed creation.
     */
    @ApiDescription("Creates an enterprise using the restricted key/values from the map-- see administrator documentation for more details. The active user is established as the owner of the Enterprise. Returns null if the Enterprise was not created successfully.")
    @ApiParams("data")
    @ApiSince("04-16-2010")
    @ApiDeprecated(since = "10-15-2019", message = "Use InternalSystemManager.createEnterprise")
    InternalEnterprise createEnterprise(Data data) throws WorkflowException;

    /**
     * To iterate, pass null first and then the id of each incident just returned. An incident that
     * is not consumed comes back on the next pass.
     */
    @ApiDescription("Returns the next support incident if any.  Pass null to get the first support incident.  Be sure to consume support incidents or you will get the same incidents again in subsequent iterations.")
    @ApiSince("04-18-2011")
    InternalSupportIncident getNextIncident(@ApiParam(name = "lastId", allowEmpty = true) String lastId) throws WorkflowException;

    @ApiDescription("Logs the user out and terminates the session.")
    @ApiSince("09-25-2012")
    InternalResponse logout() throws WorkflowException;

    /**
     * Either a system admin login or membership of the system zone grants access. This is wider
     * than the system and web service controllers, which accept only the zone.
     */
    @ApiDescription("Returns a Cloud object.  Logged in user must be a system admin or the Pal must belong to the system zone identified in the admin tool.")
    @ApiSince("05-14-2013")
    InternalCloud getCloud() throws WorkflowException;

    @ApiDescription("Returns the SystemLog object.  This Pal must the system security pal.")
    @ApiSince("11-21-2013")
    InternalSystemLog getSystemLog() throws WorkflowException;

    @ApiDescription("Returns the Subscription Service for this Cloud")
    @ApiSince("12-11-2013")
    InternalCloudSubscriptionService getSubscriptionService() throws WorkflowException;

    /**
     * palId is required and tagged with ValidatorType.PAL.
     */
    @ApiDescription("Returns the specified pal.  Requires system zone access.")
    @ApiSince("05-09-2014")
    InternalPalInfo getInternalPalInfo(@ApiParam(name = "palId", required = true, validator = ValidatorType.PAL) String palId)
            throws WorkflowException;

    /**
     * Narrows the inherited getter to InternalEnterprise for the enterprise of the running pal.
     */
    @Override
    @ApiDescription("Returns the enterprise associated with the running Pal.")
    @ApiSince("02-17-2011")
    InternalEnterprise getEnterprise() throws WorkflowException;

    /**
     * Unlike the other methods that pass control elsewhere, this one declares no
     * WorkflowException.
     */
    @ApiDescription("Passes control to the default desktop pal and reloads the screen")
    @ApiSince("10-28-2015")
    InternalResponse exitToDesktop();

    /**
     * profileId is required and non-empty, and the returned Data holds the setup information for
     * that profile's standard desktop.
     */
    @ApiDescription("Returns information for setting up the standard desktop")
    @ApiSince("01-15-2019")
    Data getDesktopInfo(@ApiParam(name = "profileId", required = true, allowEmpty = false) String profileId) throws WorkflowException;

    /**
     * Each row of the pals DataList holds palId, name, enterpriseName, testPal and shellPal.
     */
    @ApiDescription("Returns list of pals (applications) for setting up the standard desktop")
    @ApiSince("01-15-2019")
    @ApiKeys(name = "pals", columnNames = "palId,name,enterpriseName,testPal,shellPal")
    DataList getDesktopPals(@ApiParam(name = "includeShellPals") boolean includeShellPals) throws WorkflowException;

    /**
     * Despite the getter name, this ends the session and makes the next login use the system
     * enterprise profile. A null result means the user has no system profile.
     */
    @ApiDescription("Logs the user out and terminates the session.  Subsequent login will use the system enterprise profile of the user.  Returns null if the user does not have a system profile.")
    @ApiSince("01-15-2019")
    public InternalResponse getSystemLogin() throws WorkflowException;
}
