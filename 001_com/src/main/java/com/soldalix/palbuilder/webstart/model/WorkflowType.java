/*
 * Maps each kind of workflow to a display name, a numeric type code and a pair of controller
 * classes, and reads and writes which workflow file a Layout holds as the default for each kind.
 * Type codes (from Workflow.getWorkflowType) and names are turned into constants by the
 * getWorkflowType lookups, and both fall back to TRANSACTION when nothing matches. setDefault,
 * isDefault, getDefault and hasDefault each switch on the constant to pick the matching Layout
 * getter or setter; LIBRARY has no case there, so it writes nothing, matches nothing and yields
 * null. setDefault then refreshes the explorer of the shared PalbuilderModel instance, and
 * getDefault() falls back to the parent pal's layout.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.pal.Layout;
import com.veldalor.pal.Pal;
import com.veldalor.pal.Workflow;
import com.soldalix.framework.pal.workflow.console.ConsoleController;
import com.soldalix.framework.pal.workflow.console.ConsoleSystemController;
import com.soldalix.framework.pal.workflow.console.ConsoleWebServiceController;
import com.soldalix.framework.pal.workflow.console.InternalConsoleController;
import com.soldalix.framework.pal.workflow.console.InternalConsoleSystemController;
import com.soldalix.framework.pal.workflow.console.InternalConsoleWebServiceController;
import com.soldalix.framework.pal.workflow.transaction.InternalTransactionController;
import com.soldalix.framework.pal.workflow.transaction.TransactionController;
import com.soldalix.framework.pal.workflow.transaction.TransactionSystemController;
import com.soldalix.framework.pal.workflow.transaction.TransactionWebServiceController;
import com.soldalix.framework.pal.workflow.tunnel.InternalTunnelController;
import com.soldalix.framework.pal.workflow.tunnel.TunnelController;
import com.soldalix.framework.pal.workflow.user.UserController;
import com.soldalix.framework.pal.workflow.web.WebController;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.lang.reflect.Method;

public enum WorkflowType {

    /**
     * Each constant carries the name used by getWorkflowType(String) and createApiLink, the code
     * that getWorkflowType(short) maps back to it, and a public and internal controller class;
     * WEB, SYSTEM, WEBSERVICE and USER_WEB_SERVICE use one class for both.
     */
    TRANSACTION("transaction", (short)2, TransactionController.class, InternalTransactionController.class),
    CONSOLE("console", (short)7, ConsoleController.class, InternalConsoleController.class),
    WEB("web", (short)9, WebController.class, WebController.class),
    SYSTEM("transaction system", (short)3, TransactionSystemController.class, TransactionSystemController.class),
    WEBSERVICE("transaction webservice", (short)5, TransactionWebServiceController.class, TransactionWebServiceController.class),
    CONSOLE_SYSTEM("console system", (short)11, ConsoleSystemController.class, InternalConsoleSystemController.class),
    CONSOLE_WEBSERVICE("console webservice", (short)12, ConsoleWebServiceController.class, InternalConsoleWebServiceController.class),
    USER_WEB_SERVICE("user", (short)14, UserController.class, UserController.class),
    TUNNEL_SERVICE("tunnel", (short)15, TunnelController.class, InternalTunnelController.class),
    /**
     * LIBRARY has no controllers and no Layout slot, so the default-workflow switches skip it.
     */
    LIBRARY("library", (short)4, null, null);

    /**
     * Compared exactly by getWorkflowType(String); may contain spaces, as in "transaction system",
     * which createApiLink turns into underscores.
     */
    private final String name;
    /**
     * getWorkflowType(short) switches on literal codes rather than reading this field, so a
     * changed or added code must be changed there too.
     */
    private final short type;
    /**
     * Null for LIBRARY, so callers of getController and getInternalController must allow for null.
     */
    private final Class controller;
    private final Class internalController;

    private WorkflowType(String name, short type, Class controller, Class internalController) {
        this.name = name;
        this.type = type;
        this.controller = controller;
        this.internalController = internalController;
    }

    /**
     * The workflow must be non-null; its type code picks the constant and its filename becomes the
     * default.
     */
    public static void setDefault(Layout layout, Workflow workflow) {
        getWorkflowType(workflow).setDefault(layout, workflow.getFilename());
    }

    /**
     * An unknown code resolves to TRANSACTION, so it overwrites the transaction default.
     */
    public static void setDefault(Layout layout, short type, String workflowFilename) {
        getWorkflowType(type).setDefault(layout, workflowFilename);
    }

    /**
     * Passes the filename through unchanged, so null or blank clears the slot for that kind.
     */
    public void setDefault(Layout layout, String workflowFilename) {
        switch (this) {
            case TRANSACTION:
                layout.setTransactionWorkflow(workflowFilename);
                break;
            case CONSOLE:
                layout.setConsoleWorkflow(workflowFilename);
                // Clearing the console default also turns console control off; a non-blank name
                // leaves the flag as it was rather than setting it to true.
                if ((null == workflowFilename) || (workflowFilename.trim().length() == 0)) {
                    layout.setConsoleControlled(false);
                }
                break;
            case WEB:
                layout.setWebWorkflow(workflowFilename);
                break;
            case SYSTEM:
                layout.setSystemWorkflow(workflowFilename);
                break;
            case WEBSERVICE:
                layout.setWebServiceWorkflow(workflowFilename);
                break;
            case CONSOLE_SYSTEM:
                layout.setConsoleSystemWorkflow(workflowFilename);
                break;
            case CONSOLE_WEBSERVICE:
                layout.setConsoleWebServiceWorkflow(workflowFilename);
                break;
            case USER_WEB_SERVICE:
                layout.setUserWebServiceWorkflow(workflowFilename);
                break;
            case TUNNEL_SERVICE:
                layout.setTunnelServiceWorkflow(workflowFilename);
                break;
        }
        // Runs for every constant, LIBRARY included, even when no Layout field was written.
        PalbuilderModel.getInstance().getExplorer().refreshWorkflows();
    }

    /**
     * True when the layout's default for the workflow's kind equals either its filename or its
     * name, so a default stored in either form is recognised; a null workflow is never a default.
     */
    public static boolean isDefault(Layout layout, Workflow workflow) {
        if (null == workflow) {
            return false;
        }
        // The kind is resolved from the code, turned into its name, and resolved again by name in
        // the overload below.
        return isDefault(layout, workflow.getFilename(), getWorkflowType(workflow).getName()) || isDefault(layout, workflow.getName(), getWorkflowType(workflow).getName());
    }

    /**
     * Matching is exact and untrimmed; an unknown type name is treated as TRANSACTION, and LIBRARY
     * always gives false. The layout is not checked for null here.
     */
    public static boolean isDefault(Layout layout, String workflowName, String workflowType) {
        if ((null == workflowName) || (null == workflowType)) {
            return false;
        }
        boolean defaultWorkflow = false;
        WorkflowType workflowTypeEnum = getWorkflowType(workflowType);
        switch (workflowTypeEnum) {
            case TRANSACTION:
                defaultWorkflow = workflowName.equals(layout.getTransactionWorkflow());
                break;
            case CONSOLE:
                defaultWorkflow = workflowName.equals(layout.getConsoleWorkflow());
                break;
            case WEB:
                defaultWorkflow = workflowName.equals(layout.getWebWorkflow());
                break;
            case SYSTEM:
                defaultWorkflow = workflowName.equals(layout.getSystemWorkflow());
                break;
            case WEBSERVICE:
                defaultWorkflow = workflowName.equals(layout.getWebServiceWorkflow());
                break;
            case CONSOLE_SYSTEM:
                defaultWorkflow = workflowName.equals(layout.getConsoleSystemWorkflow());
                break;
            case CONSOLE_WEBSERVICE:
                defaultWorkflow = workflowName.equals(layout.getConsoleWebServiceWorkflow());
                break;
            case USER_WEB_SERVICE:
                defaultWorkflow = workflowName.equals(layout.getUserWebServiceWorkflow());
                break;
            case TUNNEL_SERVICE:
                defaultWorkflow = workflowName.equals(layout.getTunnelServiceWorkflow());
                break;
        }
        return defaultWorkflow;
    }

    /**
     * Returns the raw Layout value, which may be null or blank; LIBRARY returns null.
     */
    public String getDefault(Layout layout) {
        switch (this) {
            case TRANSACTION: return layout.getTransactionWorkflow();
            case CONSOLE: return layout.getConsoleWorkflow();
            case WEB: return layout.getWebWorkflow();
            case SYSTEM: return layout.getSystemWorkflow();
            case WEBSERVICE: return layout.getWebServiceWorkflow();
            case CONSOLE_SYSTEM: return layout.getConsoleSystemWorkflow();
            case CONSOLE_WEBSERVICE: return layout.getConsoleWebServiceWorkflow();
            case USER_WEB_SERVICE: return layout.getUserWebServiceWorkflow();
            case TUNNEL_SERVICE: return layout.getTunnelServiceWorkflow();
        }
        return null;
    }

    /**
     * The current pal's layout wins; the parent is consulted only when that value is null. A blank
     * string such as "" in the current layout is returned as is and does not fall back.
     */
    public String getDefault() {
        String defaultWorkflow = getDefault(PalbuilderModel.getInstance().getPal().getLayout());
        Pal parent = null;
        if ((null == defaultWorkflow) && null != (parent = PalbuilderModel.getInstance().getParentPal())) {
            return getDefault(parent.getLayout());
        }
        return defaultWorkflow;
    }

    /**
     * True only for a non-null value that is still non-empty after trim, so a default of "  "
     * counts as absent; an unknown type name checks the transaction slot.
     */
    public static boolean hasDefault(Layout layout, String workflowType) {
        if ((null == layout) || (null == workflowType)) {
            return false;
        }
        boolean defaultWorkflow = false;
        WorkflowType workflowTypeEnum = getWorkflowType(workflowType);
        switch (workflowTypeEnum) {
            case TRANSACTION:
                defaultWorkflow = ((layout.getTransactionWorkflow() != null) && (layout.getTransactionWorkflow().trim().length() > 0));
                break;
            case CONSOLE:
                defaultWorkflow = ((layout.getConsoleWorkflow() != null) && (layout.getConsoleWorkflow().trim().length() > 0));
                break;
            case WEB:
                defaultWorkflow = ((layout.getWebWorkflow() != null) && (layout.getWebWorkflow().trim().length() > 0));
                break;
            case SYSTEM:
                defaultWorkflow = ((layout.getSystemWorkflow() != null) && (layout.getSystemWorkflow().trim().length() > 0));
                break;
            case WEBSERVICE:
                defaultWorkflow = ((layout.getWebServiceWorkflow() != null) && (layout.getWebServiceWorkflow().trim().length() > 0));
                break;
            case CONSOLE_SYSTEM:
                defaultWorkflow = ((layout.getConsoleSystemWorkflow() != null) && (layout.getConsoleSystemWorkflow().trim().length() > 0));
                break;
            case CONSOLE_WEBSERVICE:
                defaultWorkflow = ((layout.getConsoleWebServiceWorkflow() != null) && (layout.getConsoleWebServiceWorkflow().trim().length() > 0));
                break;
            case USER_WEB_SERVICE:
                defaultWorkflow = ((layout.getUserWebServiceWorkflow() != null) && (layout.getUserWebServiceWorkflow().trim().length() > 0));
                break;
            case TUNNEL_SERVICE:
                defaultWorkflow = ((layout.getTunnelServiceWorkflow() != null) && (layout.getTunnelServiceWorkflow().trim().length() > 0));
                break;
        }
        return defaultWorkflow;
    }

    /**
     * The workflow must be non-null.
     */
    public static WorkflowType getWorkflowType(Workflow workflow) {
        return getWorkflowType(workflow.getWorkflowType());
    }

    /**
     * Any unlisted code, for example 0 or 6, gives TRANSACTION, so this never returns null.
     */
    public static WorkflowType getWorkflowType(short type) {
        WorkflowType res = null;
        switch(type) {
            case 2: res = TRANSACTION; break;
            case 3: res = SYSTEM; break;
            case 4: res = LIBRARY; break;
            case 5: res = WEBSERVICE; break;
            case 7: res = CONSOLE; break;
            case 9: res = WEB; break;
            case 11: res = CONSOLE_SYSTEM; break;
            case 12: res = CONSOLE_WEBSERVICE; break;
            case 14: res = USER_WEB_SERVICE; break;
            case 15: res = TUNNEL_SERVICE; break;
            default: res = TRANSACTION;
        };
        return res;
    }

    /**
     * Case-sensitive comparison; "Transaction" or a null name matches no constant and falls back
     * to TRANSACTION.
     */
    public static WorkflowType getWorkflowType(String name) {
        WorkflowType res = null;
        for (WorkflowType currentType: values()) {
            if (currentType.getName().equals(name)) {
                res = currentType;
                break;
            }
        }
        if (null == res) {
            res = TRANSACTION;
        }
        return res;
    }

    /**
     * One entry per constant in declaration order, LIBRARY included, so the array has the same
     * length as values().
     */
    public static String[] getNames() {
        WorkflowType[] types = values();
        String[] items = new String[types.length];
        int idx = 0;
        for (WorkflowType currentType: types) {
            items[idx++] = currentType.getName();
        }

        return items;
    }

    public String getName() {
        return name;
    }

    public short getType() {
        return type;
    }

    public Class getController() {
        return controller;
    }

    public Class getInternalController() {
        return internalController;
    }

    /**
     * Builds root + "/cpal/cp-api/" + optional "internal_" + kind + "/" + class page + "#" +
     * method signature. For example, WEB with internal true and a method declared in class Foo
     * gives root/cpal/cp-api/internal_web/Foo.html#signature.
     */
    public String createApiLink(String webServiceRoot, boolean internal, Method method) {
        StringBuilder sb = new StringBuilder(webServiceRoot);
        sb.append("/cpal/cp-api/");
        // Only TRANSACTION, CONSOLE and WEB get the internal prefix; every other constant ignores
        // the flag.
        if (internal) {
            switch (this) {
                case TRANSACTION:
                case CONSOLE:
                case WEB:
                    sb.append("internal_");
                    break;
            }
        }
        // Replaces each whitespace character, so "console webservice" becomes
        // "console_webservice".
        sb.append(name.replaceAll("\\s", "_"));
        sb.append("/");
        // The page comes from the method's declaring class, not from the controller fields of this
        // constant.
        sb.append(method.getDeclaringClass().getSimpleName()).append(".html");
        sb.append("#").append(PalbuilderUtil.createApiMethodSignature(method));
        return sb.toString();
    }

}
