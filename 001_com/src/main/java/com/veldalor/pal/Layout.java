/*
 * Holds the persisted settings of a layout: descriptive text, a set of workflow names, error and
 * login pages, inheritance flags, mobile access settings, named properties and role names. copy
 * builds a partial copy whose groups of fields are chosen by flags, while clone gives a full copy
 * with its own properties map, role list and export date. A few accessors add behaviour: the name,
 * category and description setters trim, the transaction workflow falls back to the user workflow,
 * and every inheritance setter switches inheritance on.
 */
package com.veldalor.pal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Layout")
public class Layout implements Serializable, Cloneable {
    //////////////////////////////////////
    // mobile access types
    //////////////////////////////////////

    public static final short MOBILE_ACCESS_NONE = 0;
    /**
     * Values for mobileAccessType; GROUP_AND_API is 3, the bitwise union of GROUP (1) and API (2).
     */
    public static final short MOBILE_ACCESS_GROUP = 1;
    public static final short MOBILE_ACCESS_API = 2;
    public static final short MOBILE_ACCESS_GROUP_AND_API = 3;

    //////////////////////////////////////
    // persisted
    //////////////////////////////////////

    private String name;
    private String category;
    private String description;
    /**
     * A mutable Date, which is why clone copies it instead of sharing it.
     */
    private Date exportDate;
    /**
     * Read only as a fallback by getTransactionWorkflow and cleared by setTransactionWorkflow;
     * copy carries it with the other workflow names.
     */
    private String userWorkflow;
    private String transactionWorkflow;
    private String systemWorkflow;
    private String webServiceWorkflow;
    private String consoleWorkflow;
    private String webWorkflow;
    private String consoleSystemWorkflow;
    private String consoleWebServiceWorkflow;
    private String userWebServiceWorkflow;
    private String tunnelServiceWorkflow;
    /**
     * Becomes true as soon as any setInherit method runs, whatever value it is given, and no
     * method here sets it back to false.
     */
    private boolean inheritanceEnabled = false;
    private boolean inheritConsole = false;
    private boolean inheritWeb = false;
    private boolean inheritTransaction = false;
    private boolean inheritUser = false;
    private String errorPage;
    private String webErrorPage;
    private String consoleErrorPage;
    private String loginPage;
    private String robotsPage;
    /**
     * Keyed by each Property's own name, so addProperty with a repeated name replaces the earlier
     * entry.
     */
    private Map<String, Property> properties = new HashMap<String, Property>();
    /**
     * Stores role names only, as added by addRole; duplicates are kept.
     */
    private List<String> roles = new ArrayList<String>();
    private boolean auditDocumentView;
    private short workflowVersion;
    private boolean consoleControlled;
    private String mobileLoginPage;
    /**
     * Compared against the MOBILE_ACCESS_ codes; it defaults to 0, which is MOBILE_ACCESS_NONE, so
     * mobile features start disabled.
     */
    private short mobileAccessType;
    private String defaultMobileConfiguration;
    private boolean groupAccessOnly;

    //////////////////////////////////////
    // transient
    //////////////////////////////////////
    private transient String logoImage;
    /**
     * These fields are marked transient, so Java serialization skips them; copy leaves them at
     * their defaults, whereas clone carries them over through super.clone.
     */
    private transient boolean javaPluginRequired;
    private transient boolean acrobatPluginRequired;
    private transient short acrobatVersionRequired;
    private transient String dashboardWorkflow;
    private transient String navigatorStyleSheet;
    private transient String feeCalculatorWorkflow;
    private transient String gadgetWorkflow;

    //////////////////////////////////////
    // public
    //////////////////////////////////////

    public Layout copy(boolean saveWorkflows, boolean saveErrorPages, boolean saveLoginPageInfo) {
        // Always copies name, description and category, and each flag adds one group of fields.
        // Anything not assigned here, including properties, roles, exportDate, the inheritance and
        // mobile settings and the transient fields, keeps a fresh Layout's defaults; for example,
        // copy(false, false, false) yields only the three descriptive fields with an empty
        // properties map and role list.
        final Layout copy = new Layout();

        copy.name = name;
        copy.description = description;
        copy.category = category;

        if (saveWorkflows) {
            copy.userWorkflow = userWorkflow;
            copy.transactionWorkflow = transactionWorkflow;
            copy.webServiceWorkflow = webServiceWorkflow;
            copy.consoleWorkflow = consoleWorkflow;
            copy.webWorkflow = webWorkflow;
            copy.consoleSystemWorkflow = consoleSystemWorkflow;
            copy.userWebServiceWorkflow = userWebServiceWorkflow;
            // workflowVersion travels with the workflow names, so it stays 0 in the copy when
            // saveWorkflows is false.
            copy.workflowVersion = workflowVersion;
            copy.tunnelServiceWorkflow = tunnelServiceWorkflow;
        }

        if (saveErrorPages) {
            copy.errorPage = errorPage;
            copy.webErrorPage = webErrorPage;
            copy.consoleErrorPage = consoleErrorPage;
        }

        if (saveLoginPageInfo) {
            copy.loginPage = loginPage;
            // The mobile login page belongs to the login group, not to any mobile setting.
            copy.mobileLoginPage = mobileLoginPage;
        }

        return copy;
    }

    //////////////////////////////////////
    // properties
    //////////////////////////////////////


    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Trims surrounding whitespace, so "  Main " is stored as "Main", and null passes through
        // untouched; the category and description setters follow the same rule.
        if (name != null) name = name.trim();
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        if (category != null) category = category.trim();
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        if (description != null) description = description.trim();
        this.description = description;
    }

    public String getTransactionWorkflow() {
        // Falls back to userWorkflow: with transactionWorkflow null and userWorkflow "wf" this
        // returns "wf", and with both null it returns null.
        if (transactionWorkflow == null) return userWorkflow;
        return transactionWorkflow;
    }

    public void setTransactionWorkflow(String workflow) {
        // Clearing userWorkflow makes the getter return exactly the new value, so passing null
        // here makes getTransactionWorkflow return null rather than the old fallback.
        this.userWorkflow = null;
        this.transactionWorkflow = workflow;
    }

    public String getSystemWorkflow() {
        return systemWorkflow;
    }

    public void setSystemWorkflow(String systemWorkflow) {
        this.systemWorkflow = systemWorkflow;
    }

    public String getWebServiceWorkflow() {
        return webServiceWorkflow;
    }

    public void setWebServiceWorkflow(String webServiceWorkflow) {
        this.webServiceWorkflow = webServiceWorkflow;
    }

    public String getErrorPage() {
        return errorPage;
    }

    public void setErrorPage(String errorPage) {
        this.errorPage = errorPage;
    }

    public String getConsoleErrorPage() {
        return consoleErrorPage;
    }

    public void setConsoleErrorPage(String consoleErrorPage) {
        this.consoleErrorPage = consoleErrorPage;
    }

    public Map<String, Property> getProperties() {
        // Replaces a null map, such as one left by setProperties(null), with an empty one, so
        // callers of this getter never see null.
        if (properties == null) properties = new HashMap<String, Property>(0);
        return properties;
    }

    public void setProperties(Map<String, Property> properties) {
        this.properties = properties;
    }

    public List<String> getRoles() {
        // Same lazy replacement for a null role list.
        if (roles == null) roles = new ArrayList<String>(0);
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public boolean isAuditDocumentView() {
        return auditDocumentView;
    }

    public void setAuditDocumentView(boolean auditDocumentView) {
        this.auditDocumentView = auditDocumentView;
    }

    public boolean isGroupAccessOnly() {
        return groupAccessOnly;
    }

    public short getWorkflowVersion() {
        return workflowVersion;
    }

    public void setWorkflowVersion(short workflowVersion) {
        this.workflowVersion = workflowVersion;
    }

    public void addRole(Role role) {
        // Only the role's name is kept, appended even if it is already present.
        roles.add(role.getName());
    }

    public void addProperty(Property property) {
        properties.put(property.getName(), property);
    }

    public String getConsoleWorkflow() {
        return consoleWorkflow;
    }

    public void setConsoleWorkflow(String consoleWorkflow) {
        this.consoleWorkflow = consoleWorkflow;
    }

    public String getWebErrorPage() {
        return webErrorPage;
    }

    public void setWebErrorPage(String webErrorPage) {
        this.webErrorPage = webErrorPage;
    }

    public String getWebWorkflow() {
        return webWorkflow;
    }

    public void setWebWorkflow(String webWorkflow) {
        this.webWorkflow = webWorkflow;
    }

    public String getConsoleSystemWorkflow() {
        return consoleSystemWorkflow;
    }

    public void setConsoleSystemWorkflow(String consoleSystemWorkflow) {
        this.consoleSystemWorkflow = consoleSystemWorkflow;
    }

    public String getLoginPage() {
        return loginPage;
    }

    public void setLoginPage(String loginPage) {
        this.loginPage = loginPage;
    }

    public String getMobileLoginPage() {
        return mobileLoginPage;
    }

    public void setMobileLoginPage(String mobileLoginPage) {
        this.mobileLoginPage = mobileLoginPage;
    }

    public String getConsoleWebServiceWorkflow() {
        return consoleWebServiceWorkflow;
    }

    public void setConsoleWebServiceWorkflow(String consoleWebServiceWorkflow) {
        this.consoleWebServiceWorkflow = consoleWebServiceWorkflow;
    }

    public String getUserWebServiceWorkflow() {
        return userWebServiceWorkflow;
    }

    public void setUserWebServiceWorkflow(String userWebServiceWorkflow) {
        this.userWebServiceWorkflow = userWebServiceWorkflow;
    }

    public String getTunnelServiceWorkflow() {
        return tunnelServiceWorkflow;
    }

    public void setTunnelServiceWorkflow(String tunnelServiceWorkflow) {
        this.tunnelServiceWorkflow = tunnelServiceWorkflow;
    }

    public Date getExportDate() {
        return exportDate;
    }

    public void setExportDate(Date exportDate) {
        this.exportDate = exportDate;
    }

    public boolean isConsoleControlled() {
        return consoleControlled;
    }

    public void setConsoleControlled(boolean consoleControlled) {
        this.consoleControlled = consoleControlled;
    }

    public String getRobotsPage() {
        return robotsPage;
    }

    public void setRobotsPage(String robotsPage) {
        this.robotsPage = robotsPage;
    }

    public boolean isMobileFeaturesEnabled() {
        // Any value other than 0 counts as enabled, including values outside the four defined
        // codes.
        return mobileAccessType != MOBILE_ACCESS_NONE;
    }

    public short getMobileAccessType() {
        return mobileAccessType;
    }

    public void setMobileAccessType(short mobileAccessType) {
        this.mobileAccessType = mobileAccessType;
    }

    public String getDefaultMobileConfiguration() {
        return defaultMobileConfiguration;
    }

    public void setDefaultMobileConfiguration(String defaultMobileConfiguration) {
        this.defaultMobileConfiguration = defaultMobileConfiguration;
    }

    public boolean isInheritConsole() {
        return inheritConsole;
    }

    public void setInheritConsole(boolean inheritConsole) {
        this.inheritConsole = inheritConsole;
        // Enables inheritance even when the argument is false; the web, transaction and user
        // setters do the same.
        this.inheritanceEnabled = true;
    }

    public boolean isInheritWeb() {
        return inheritWeb;
    }

    public void setInheritWeb(boolean inheritWeb) {
        this.inheritWeb = inheritWeb;
        this.inheritanceEnabled = true;
    }

    public boolean isInheritTransaction() {
        return inheritTransaction;
    }

    public void setInheritTransaction(boolean inheritTransaction) {
        this.inheritTransaction = inheritTransaction;
        this.inheritanceEnabled = true;
    }

    public boolean isInheritUser() {
        return inheritUser;
    }

    public void setInheritUser(boolean inheritUser) {
        this.inheritUser = inheritUser;
        this.inheritanceEnabled = true;
    }

    public boolean isInheritanceEnabled() {
        return inheritanceEnabled;
    }

    //////////////////////////////////////
    // Cloneable Interface
    //////////////////////////////////////

    public Layout clone() throws CloneNotSupportedException {
        // super.clone shares every field, so the mutable ones are replaced: a new properties map
        // holding each Property's clone with null values kept, a new role list, and a cloned
        // exportDate. Strings and primitives need no copying because they are immutable.
        final Layout layoutCopy = (Layout)super.clone();

        if (properties != null) {
            layoutCopy.properties = new HashMap<String,Property>(properties.size());
            for (Map.Entry<String,Property> entry : properties.entrySet()) {
                layoutCopy.properties.put(entry.getKey(), entry.getValue() != null
                        ? entry.getValue().clone()
                        : null);
            }
        }

        if (exportDate != null) {
            layoutCopy.exportDate = (Date)exportDate.clone();
        }

        if (roles != null) {
            layoutCopy.roles = new ArrayList<String>(roles);
        }

        return layoutCopy;
    }
}
