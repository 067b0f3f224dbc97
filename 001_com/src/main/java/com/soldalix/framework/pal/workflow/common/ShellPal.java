/*
 * Declares the operations that a controlling admin pal uses to read and change one shell pal. It
 * covers identity text, the activation key and chain, group links, named artifacts, default
 * workflow names, feature flags, headless and profile settings, and bulk replace and export
 * through files. The descriptions set a call order for changes: lock() first, then the setters
 * marked @ApiLock, then commit() to save and release or rollback() to discard and release. Most
 * checks on arguments are declared in @ApiParam (required, allowEmpty, max, validator,
 * allowedValues) rather than in method bodies. Many names and limits match the parameters of
 * ShellPalManager.createShellPal.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiLock;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value = "shellPal", description = "This class represents a shell pal. Shell pals are dynamic pals created " +
        "by controlling \"admin\" pal using console workflow")
public interface ShellPal extends MutablePal, LockSupport {

    @Override
    @ApiDescription("Returns Data with top level information about this Pal.")
    @ApiSince("06-01-2011")
    Data getData() throws WorkflowException;

    /**
     * Unlike the setters below, it takes no lock annotation, so it can be read at any time.
     */
    @ApiDescription("Returns Navigator access token for this Pal")
    @ApiSince("04-01-2011")
    String getAccessToken() throws WorkflowException;

    /**
     * The keyId uses the same ValidatorType.KEY check as the activationKey parameter of
     * ShellPalManager's create, clone and import methods. A key id accepted there is therefore the
     * same kind of value accepted here.
     */
    @ApiDescription("Sets activation key for this Pal")
    @ApiSince("04-01-2011")
    @ApiLock
    void setActivationKey(@ApiParam(
            name="keyId", required = true, allowEmpty = false, description = "Key ID", validator = ValidatorType.KEY)
                          String keyId) throws WorkflowException;

    /**
     * chainName is the same kind of value as the palChain parameter of the manager's create, clone
     * and import methods. A name with no existing chain fails with WorkflowException rather than
     * creating a chain.
     */
    @ApiDescription("Re-attaches this Pal to different Pal chain.  Throws exception if chain does not exist.")
    @ApiSince("04-04-2011")
    @ApiLock
    void setPalChain(@ApiParam(name="chainName", required = true, allowEmpty = false, description = "Pal chain name")
                     String chainName) throws WorkflowException;

    @ApiDescription("Associates this pal with group. This method silently ignored if pal is already associated with " +
            "specified group")
    @ApiSince("04-04-2011")
    void addGroup(@ApiParam(name="groupName", required = true, allowEmpty = false, description = "group name")
                  String groupName) throws WorkflowException;

    @ApiDescription("Removes group association for this pal. This method silently ignored if pal is not associated " +
            "with specified group")
    @ApiSince("04-04-2011")
    void removeGroup(@ApiParam(name="groupName", required = true, allowEmpty = false, description = "group name")
                     String groupName) throws WorkflowException;

    @ApiDescription("Deletes document from shell pal")
    @ApiSince("04-04-2011")
    @ApiLock
    void deleteDocument(@ApiParam(name="name", required = true, allowEmpty = false, description = "document name")
                        String name) throws WorkflowException;

    @ApiDescription("Deletes image from shell pal")
    @ApiSince("04-04-2011")
    @ApiLock
    void deleteImage(@ApiParam(name="name", required = true, allowEmpty = false, description = "image name")
                     String name) throws WorkflowException;

    @ApiDescription("Deletes style from shell pal")
    @ApiSince("04-04-2011")
    @ApiLock
    void deleteStyle(@ApiParam(name="name", required = true, allowEmpty = false, description = "style name")
                     String name) throws WorkflowException;

    @ApiDescription("Deletes attachment from shell pal")
    @ApiSince("04-04-2011")
    @ApiLock
    void deleteAttachment(@ApiParam(name="name", required = true, allowEmpty = false, description = "attachment name")
                          String name) throws WorkflowException;

    @ApiDescription("Deletes email template from shell pal")
    @ApiSince("04-04-2011")
    @ApiLock
    void deleteEmail(@ApiParam(name="name", required = true, allowEmpty = false, description = "email template name")
                     String name) throws WorkflowException;

    /**
     * Pairs with setConsoleIcon. The icon name is capped at max=50, while the label below allows
     * max=80.
     */
    @ApiDescription("Returns console icon name for this pal")
    @ApiSince("04-04-2011")
    String getConsoleIcon() throws WorkflowException;

    /**
     * The name is not declared required, unlike setName. The only declared limit is its length.
     */
    @ApiDescription("Sets console icon for this pal")
    @ApiSince("04-04-2011")
    @ApiLock
    void setConsoleIcon(@ApiParam(name="name", description = "icon name", max=50) String name)
            throws WorkflowException;

    @ApiDescription("Returns console label for this pal")
    @ApiSince("04-04-2011")
    String getConsoleLabel() throws WorkflowException;

    @ApiDescription("Sets console label for this pal")
    @ApiSince("04-04-2011")
    @ApiLock
    void setConsoleLabel(@ApiParam(name="label", description = "console label", max=80) String label)
            throws WorkflowException;
    
    /**
     * setName, setDescription and setCategory share the rules of the first three parameters of
     * createShellPal: required, non-empty and max=80. Any value accepted at creation is also
     * accepted here.
     */
    @ApiDescription("Sets new name for this pal")
    @ApiSince("04-04-2011")
    @ApiLock
    void setName(@ApiParam(name="name", required = true, allowEmpty = false, description = "pal name",
                           max=80) String name) throws WorkflowException;

    @ApiDescription("Sets new description for this pal")
    @ApiSince("04-04-2011")
    @ApiLock
    void setDescription(@ApiParam(name="description", required = true, allowEmpty = false,
                                  description = "pal description", max=80) String description) throws WorkflowException;

    @ApiDescription("Sets new category for this pal")
    @ApiSince("04-04-2011")
    @ApiLock
    void setCategory(@ApiParam(name="category", required = true, allowEmpty = false,
                               description = "pal category", max=80) String category) throws WorkflowException;

    @ApiDescription("Sets default transaction workflow")
    @ApiSince("04-18-2011")
    void setTransactionWorkflow(
            @ApiParam(name="name", description = "workflow name") String name) throws WorkflowException;

    @ApiDescription("Sets default transaction system workflow")
    @ApiSince("04-18-2011")
    void setTransactionSystemWorkflow(
            @ApiParam(name="name", description = "workflow name") String name) throws WorkflowException;

    @ApiDescription("Sets default transaction web service workflow")
    @ApiSince("04-18-2011")
    void setTransactionWebServiceWorkflow(
            @ApiParam(name="name", description = "workflow name") String name) throws WorkflowException;

    @ApiDescription("Sets default console workflow")
    @ApiSince("04-18-2011")
    void setConsoleWorkflow(@ApiParam(name="name", description = "workflow name") String name)
        throws WorkflowException;

    @ApiDescription("Sets default console system workflow")
    @ApiSince("04-18-2011")
    void setConsoleSystemWorkflow(
            @ApiParam(name="name", description = "workflow name") String name) throws WorkflowException;

    @ApiDescription("Sets default console web service workflow")
    @ApiSince("04-18-2011")
    void setConsoleWebServiceWorkflow(
            @ApiParam(name="name", description = "workflow name") String name) throws WorkflowException;

    @ApiDescription("Sets default user web service workflow")
    @ApiSince("04-18-2011")
    void setUserWebServiceWorkflow(
            @ApiParam(name="name", description = "workflow name") String name) throws WorkflowException;

    @ApiDescription("Sets default web service workflow")
    @ApiSince("04-18-2011")
    void setWebWorkflow(
            @ApiParam(name="name", description = "workflow name") String name) throws WorkflowException;

    /**
     * Unlike the setters, these getters declare no WorkflowException, and they return null for a
     * workflow that was never set.
     */
    @ApiDescription("Returns default transaction workflow or null if not set")
    @ApiSince("04-18-2011")
    String getTransactionWorkflow();

    @ApiDescription("Returns default transaction system workflow or null if not set")
    @ApiSince("04-18-2011")
    String getTransactionSystemWorkflow();

    @ApiDescription("Returns default transaction web service workflow or null if not set")
    @ApiSince("04-18-2011")
    String getTransactionWebServiceWorkflow();

    @ApiDescription("Returns default console workflow or null if not set")
    @ApiSince("04-18-2011")
    String getConsoleWorkflow();

    @ApiDescription("Returns default console system workflow or null if not set")
    @ApiSince("04-18-2011")
    String getConsoleSystemWorkflow();

    @ApiDescription("Returns default console web service workflow or null if not set")
    @ApiSince("04-18-2011")
    String getConsoleWebServiceWorkflow();

    @ApiDescription("Returns default user web service workflow or null if not set")
    @ApiSince("04-18-2011")
    String getUserWebServiceWorkflow();

    @ApiDescription("Returns default web workflow or null if not set")
    @ApiSince("04-18-2011")
    String getWebWorkflow();

    /**
     * Sets both headless flags in one call, and they are read back separately. For example,
     * setHeadlessMode(true, false) makes isNavigatorHeadless() true and isConsoleHeadless() false.
     */
    @ApiDescription("Sets headless mode for this shell pal")
    @ApiSince("04-07-2011")
    @ApiLock
    void setHeadlessMode(@ApiParam(name="navigator", description = "is navigator headless") boolean navigator,
                         @ApiParam(name="console", description = "is console headless") boolean console)
                         throws WorkflowException;

    @ApiDescription("Returns true if navigator configured as headless")
    @ApiSince("04-08-2011")
    boolean isNavigatorHeadless();

    @ApiDescription("Returns true if console configured as headless")
    @ApiSince("04-08-2011")
    boolean isConsoleHeadless();

    @ApiDescription("Obtains a lock on shell pal")
    @ApiSince("04-18-2011")
    boolean lock() throws WorkflowException;

    @ApiDescription("Returns true if pal is locked and modifications to pal allowed")
    @ApiSince("04-18-2011")
    boolean isLocked();

    @ApiDescription("Saves all pending changes to shell pal and releases pal lock")
    @ApiSince("04-18-2011")
    @ApiLock
    void commit() throws WorkflowException;

    @ApiDescription("Discards all pending changes and releases pal lock")
    @ApiSince("04-18-2011")
    void rollback() throws WorkflowException;

    /**
     * When enabled, mobile features come from the first pal in the attached chain, so the result
     * also depends on what setPalChain last set.
     */
    @ApiDescription("Enables or disables this pal for mobile applications. Note that enabling mobile discovery " +
            "actually delegates mobile features to first pal in associated pal chain")
    @ApiSince("04-18-2011")
    @ApiLock
    void setMobile(@ApiParam(name="enabled", description = "enable mobile discovery") boolean enabled)
            throws WorkflowException;

    @ApiDescription("Checks whether this pal enabled for mobile applications")
    @ApiSince("04-18-2011")
    boolean isMobile();

    @ApiDescription("Sets console visibility for the pal")
    @ApiSince("04-18-2011")
    @ApiLock
    void setShowInConsole(@ApiParam(name="visible", description = "enable visibility") boolean visible)
            throws WorkflowException;

    @ApiDescription("Checks whether this pal is visible in console")
    @ApiSince("04-18-2011")
    boolean isShowInConsole();

    /**
     * true gives this pal priority in chain lookup over its order in the chain, and isFirstInChain
     * reads the flag back.
     */
    @ApiDescription("Enables or disables chain lookup priority override")
    @ApiSince("04-18-2011")
    @ApiLock
    void setFirstInChain(@ApiParam(name="first", description = "put first in chain") boolean first)
            throws WorkflowException;

    @ApiDescription("Checks whether this pal always has priority in chain lookup")
    @ApiSince("04-18-2011")
    boolean isFirstInChain();

    @ApiDescription("Enables or disables documents view audit")
    @ApiSince("04-18-2011")
    @ApiLock
    void setAuditDocumentView(@ApiParam(name="enabled", description = "enable feature") boolean enabled)
            throws WorkflowException;

    @ApiDescription("Returns true if document view audit is enabled")
    @ApiSince("04-18-2011")
    boolean isAuditDocumentView();

    @ApiDescription("Sets console control flag on this pal")
    @ApiSince("04-18-2011")
    @ApiLock
    void setConsolePalControlled(@ApiParam(name="enabled", description = "enable feature") boolean enabled)
            throws WorkflowException;

    @ApiDescription("Returns true if console control flag is enabled")
    @ApiSince("04-18-2011")
    boolean isConsolePalControlled();

    /**
     * When enabled, access is limited to groups, which ties this flag to the links made by
     * addGroup and removeGroup.
     */
    @ApiDescription("Restricts pal to group access")
    @ApiSince("04-18-2011")
    @ApiLock
    void setGroupAccessOnly(@ApiParam(name="enabled", description = "enable feature") boolean enabled)
            throws WorkflowException;

    @ApiDescription("Returns true group access enabled")
    @ApiSince("04-18-2011")
    boolean isGroupAccessOnly();

    /**
     * The API-facing parameter name is accessMode, while the Java parameter is value.
     * allowedValues limits it to four strings, and the letter order gives the order in which
     * profiles are tried: "PE" tries Personal, then Enterprise.
     */
    @ApiDescription("Sets the Console Profile Access.  Choices are 'E' for Enterprise only, 'P' for Personal only, " +
            "'EP' for Enterprise first then Personal, 'PE' for Personal first then Enterprise. This property is " +
            "used by the platform when it is not obvious which user profile to use when running a Console Pal.")
    @ApiSince("07-15-2011")
    @ApiLock
    void setConsoleProfileAccess(@ApiParam(name="accessMode", description = "Profile access mode, one of E, P, PE, or" +
            " EP.", allowedValues = {"E", "P", "PE", "EP"}, required = true, allowEmpty = false) String value)
            throws WorkflowException;

    /**
     * Returns one of the four strings accepted by setConsoleProfileAccess.
     */
    @ApiDescription("Returns the Console Profile access (E,P,PE,EP)")
    @ApiSince("07-15-2011")
    String getConsoleProfileAccess();

    /**
     * Compare ShellPalManager.activateShellPal and inactivateShellPal, which change activation by
     * pal id rather than through this interface.
     */
    @ApiDescription("Returns true if the Pal is active.")
    @ApiSince("07-20-2011")
    boolean isActive();

    /**
     * Declares no checked exception, unlike most accessors here that reach beyond simple flags.
     */
    @ApiDescription("Returns the RuntimePal for this ShellPal.")
    @ApiSince("12-09-2015")
    RuntimePal getRuntimePal();

    /**
     * replacePartial and replaceFull both take a required File and a preserveLocal flag. With
     * preserveLocal true, same-named local objects stay untouched. replaceFull's description names
     * the object kinds it leaves out (workflow, datasets, dataviews).
     */
    @ApiDescription("This will replace all artifacts in this shell pal with content from the file. " +
            "If preserveLocal is true, objects in this shell with the same name as the source will not be changed.")
    @ApiSince("09-28-2017")
    void replacePartial(@ApiParam(name = "file", required = true) File file,
                        @ApiParam(name = "preserveLocal") boolean preserveLocal)
            throws WorkflowException;

    @ApiDescription("This will replace all artifacts in this shell pal with content from the file. " +
            "If preserveLocal is true, objects in this shell with the same name as the source will not be changed.  " +
            "This method includes all pal objects except workflow, datasets, and dataviews.")
    @ApiSince("09-28-2017")
    void replaceFull(@ApiParam(name = "file", required = true) File file,
                     @ApiParam(name = "preserveLocal") boolean preserveLocal)
            throws WorkflowException;


    /**
     * Exports this pal from its own instance. ShellPalManager.exportShellPal(palId) does the same
     * starting from an id.
     */
    @ApiDescription("Exports this shell pal to file")
    @ApiSince("03-30-2018")
    File exportShellPal() throws WorkflowException;

}
