/*
 * Declares what an admin pal can do with the shell pals it controls. It can create, clone and
 * import them, which returns ShellPal objects for further changes. It can also list, look up,
 * delete, activate, inactivate and export them by pal id, and check web and auth domains before
 * setting them. Each id-based method works only on shell pals linked to the running admin pal.
 * Listing and key lookup return SystemDataView results filtered by the two table-name constants.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

/**
 * The value "shellPalManager" is the name under which this interface is exposed to the API.
 */
@ApiClass(value = "shellPalManager", description = "This class provides ability for controlling \"admin\" pal to " +
        "manage and modify shell pals")
public interface ShellPalManager {

    @ApiDescription("System dataview table name") @ApiSince("04-04-2011") String ShellPals = "ShellPals";
    @ApiDescription("System table name") @ApiSince("03-02-2010") String ShellKeys = "ShellKeys";

    /**
     * All six parameters are required and non-empty. name, description and category share
     * ShellPal's max=80 setter rules, and activationKey uses the KEY validator. palChain and group
     * name an existing chain and group.
     */
    @ApiDescription("Creates new shell pal")
    @ApiSince("04-04-2011")
    ShellPal createShellPal(
            @ApiParam(name="name", required = true, allowEmpty = false, description = "pal name", max=80)
                        String name,
            @ApiParam(name="description", required = true, allowEmpty = false, description = "pal description", max=80)
                        String description,
            @ApiParam(name="category", required = true, allowEmpty = false, description = "pal category", max=80)
                        String category,
            @ApiParam(
                    name="activationKey", required = true, allowEmpty = false, description = "activation key id",
                    validator = ValidatorType.KEY) String activationKey,
            @ApiParam(name="palChain", required = true, allowEmpty = false, description = "pal chain name")
                        String palChain,
            @ApiParam(name="group", required = true, allowEmpty = false, description = "pal group") String group)
            throws WorkflowException;

    @ApiDescription("Returns list of shell pals created by this controlling pal")
    @ApiSince("04-04-2011")
    @ApiCriteria(ShellPals)
    SystemDataView getShellPals();

    /**
     * palId must pass ValidatorType.PAL and must belong to the running admin pal. Otherwise it
     * fails with WorkflowException.
     */
    @ApiDescription("Returns specified shell pal by id which shell pal must be associated with the running admin pal")
    @ApiSince("04-04-2011")
    ShellPal getShellPal(@ApiParam(name="palId", required = true, allowEmpty = false, description = "pal id",
            validator = ValidatorType.PAL) String palId) throws WorkflowException;

    /**
     * Takes the source as a ShellPal object rather than an id. Unlike createShellPal, it takes no
     * name, description or category, only the key, chain and group.
     */
    @ApiDescription("Creates a new shell pal from the existing one")
    @ApiSince("04-04-2011")
    ShellPal cloneShellPal(
            @ApiParam(name="shellPal", required = true, description = "shell pal to clone") ShellPal shellPal,
            @ApiParam(name="activationKey", required = true, allowEmpty = false, description = "activation key id",
                    validator = ValidatorType.KEY)
                        String activationKey,
            @ApiParam(name="palChain", required = true, allowEmpty = false, description = "pal chain name")
                        String palChain,
            @ApiParam(name="group", required = true, allowEmpty = false, description = "pal group") String group)
            throws WorkflowException;

    /**
     * A pal with dependencies such as transactions is reported by a false return rather than an
     * exception, so callers must check the result. The reason is available afterwards through the
     * error accessor named in the description.
     */
    @ApiDescription("Attempts to delete shell pal by id which shell pal must be associated with " +
            "the running admin pal. Returns false if the shell pal has any dependencies (transactions, etc).  " +
            "Use c.getError() to see reason for failure.")
    @ApiSince("04-04-2011")
    boolean deleteShellPal(@ApiParam(name="palId", required = true, allowEmpty = false, description = "pal id",
            validator = ValidatorType.PAL) String palId) throws WorkflowException;

    /**
     * activateShellPal and inactivateShellPal share the same palId rules as getShellPal.
     * ShellPal.isActive reports the resulting state.
     */
    @ApiDescription("Activates (enables changes) shell pal by id which shell pal must be associated with " +
            "the running admin pal")
    @ApiSince("04-04-2011")
    void activateShellPal(@ApiParam(name="palId", required = true, allowEmpty = false, description = "pal id",
            validator = ValidatorType.PAL) String palId) throws WorkflowException;

    @ApiDescription("Inactivates (disables changes) shell pal by id which shell pal must be associated with " +
            "the running admin pal")
    @ApiSince("04-04-2011")
    void inactivateShellPal(@ApiParam(name="palId", required = true, allowEmpty = false, description = "pal id",
                    validator = ValidatorType.PAL) String palId)
            throws WorkflowException;
    
    /**
     * Shares the key, chain and group parameters and rules of cloneShellPal. The source comes from
     * a required File instead of an existing pal.
     */
    @ApiDescription("Imports shell pal from file")
    @ApiSince("04-04-2011")
    ShellPal importShellPal(@ApiParam(name="file", description="file with pal", required = true) File file,
                            @ApiParam(name="activationKey", required = true, allowEmpty = false,
                                    description = "activation key id", validator = ValidatorType.KEY)
                            String activationKey,
                            @ApiParam(name="palChain", required = true, allowEmpty = false, description = "pal chain name")
                                        String palChain,
                            @ApiParam(name="group", required = true, allowEmpty = false, description = "pal group")
                            String group)
            throws WorkflowException;

    /**
     * Exports by id. ShellPal.exportShellPal does the same from an instance that is already held.
     */
    @ApiDescription("Exports shell pal to file")
    @ApiSince("04-04-2011")
    File exportShellPal(@ApiParam(name="palId", required = true, allowEmpty = false, description = "pal id",
            validator = ValidatorType.PAL) String palId) throws WorkflowException;

    /**
     * The result is filtered through the ShellKeys table constant. Key ids from this view are the
     * kind that the KEY validator on activationKey parameters checks.
     */
    @ApiDescription("Returns a view for accessing activation keys for this enterprise that are shell pal compatible.")
    @ApiSince("12-21-2011")
    @ApiCriteria(ShellKeys)
    SystemDataView getActivationKeys() throws WorkflowException;
    
    /**
     * Neither parameter is declared required here, unlike checkAuthDomain, where both must be
     * non-empty. domainId accepts either a key from getDomains() or a literal domain string.
     */
    @ApiDescription("Checks to see if setting the web domain for the Web module of the Pal will succeed.")
    @ApiSince("05-25-2018")
    boolean checkWebDomain(@ApiParam(name="subdomain") String subdomain,
                 @ApiParam(name = "domainId", description = "Domain key from getDomains() or the actual " +
                         "domain string such as something.com") String domainId)
            throws WorkflowException;
    
    @ApiDescription("Checks to see if setting the auth domain for the Web module of the Pal will succeed.")
    @ApiSince("05-25-2018")
    boolean checkAuthDomain(@ApiParam(name="subdomain", required = true, allowEmpty = false) String subdomain,
                 @ApiParam(name="domainId", required = true, allowEmpty = false,
                         description = "Domain key from getDomains() or the actual domain string such as something.com")
                 String domainId)
            throws WorkflowException;

}
