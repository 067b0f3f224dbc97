/*
 * Describes a workflow PAL file whose behavior hinges on a short workflowType code. Each type
 * predicate compares that code with one constant. getTypeName and setTypeFromString convert
 * between codes and lowercase labels, and isDefault uses the code to choose which Layout setting
 * names the default workflow of that type. Files of this class report the Workflows folder type
 * and fall back to palTypeTransaction when palType is unset.
 */
package com.veldalor.pal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * @see PalFile
 */
@XmlType(name = "Workflow")
@XmlRootElement(name = "Workflow")
public class Workflow extends PalFile {

    /**
     * Type codes are not contiguous: 6 and 13 are unused. typeFeeCalculator and typeGadget have no
     * predicate or label, so getTypeName reports them as unknown.
     */
    public static final transient short typeNew = 1;
    public static final transient short typeTransaction = 2;
    public static final transient short typeTransactionSystem = 3;
    public static final transient short typeLibrary = 4;
    public static final transient short typeTransactionWebService = 5;
    public static final transient short typeConsole = 7;
    public static final transient short typeWeb = 9;
    public static final transient short typeConsoleSystem = 11;
    public static final transient short typeConsoleWebService = 12;
    public static final transient short typeUserWebService = 14;
    public static final transient short typeTunnelService = 15;
    public static final transient short typeFeeCalculator = 8;
    public static final transient short typeGadget = 10;
    private String workflowContext;
    private String controllerVariable;
    /**
     * Starts at 0 when never set, which matches no constant, so every predicate returns false and
     * getTypeName returns unknown.
     */
    private short workflowType;

    public String getWorkflowContext() {
        return workflowContext;
    }

    public void setWorkflowContext(String workflowContext) {
        this.workflowContext = workflowContext;
    }

    public String getControllerVariable() {
        return controllerVariable;
    }

    public void setControllerVariable(String controllerVariable) {
        this.controllerVariable = controllerVariable;
    }

    public short getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(short workflowType) {
        this.workflowType = workflowType;
    }

    @Override
    public String getPalType() {
        // palType is the inherited field; any non-null value set on it replaces the transaction
        // default.
        return null == palType ? "palTypeTransaction" : palType;
    }

    @Override
    public boolean isTransaction() {
        // Matches typeTransaction only; the system and web service transaction codes have their
        // own predicates and return false here.
        return workflowType == typeTransaction;
    }

    public boolean isSystem() {
        return workflowType == typeTransactionSystem;
    }

    public boolean isWebService() {
        return workflowType == typeTransactionWebService;
    }

    @Override
    public boolean isWeb() {
        return workflowType == typeWeb;
    }

    @Override
    public boolean isConsole() {
        return workflowType == typeConsole;
    }

    public boolean isNew() {
        return workflowType == typeNew;
    }

    public boolean isLibrary() {
        return workflowType == typeLibrary;
    }

    public boolean isUserWebService() {
        return workflowType == typeUserWebService;
    }

    @Override
    public String getFolderType() {
        return "Workflows";
    }

    public boolean isConsoleSystem() {
        return workflowType == typeConsoleSystem;
    }

    public boolean isConsoleWebService() {
        return workflowType == typeConsoleWebService;
    }

    public boolean isTunnelService() {
        return workflowType == typeTunnelService;
    }

    /**
     * Maps each code to the label that setTypeFromString accepts, so the two round-trip for the
     * ten labelled types. typeNew, typeFeeCalculator, typeGadget and any other value fall to
     * unknown.
     */
    public String getTypeName() {
        String type;
        switch (getWorkflowType()) {
            case typeLibrary:
                type = "library";
                break;
            case typeTransaction:
                type = "transaction";
                break;
            case typeTransactionSystem:
                type = "transaction system";
                break;
            case typeTransactionWebService:
                type = "transaction web service";
                break;
            case typeUserWebService:
                type = "user web service";
                break;
            case typeWeb:
                type = "web";
                break;
            case typeConsole:
                type = "console";
                break;
            case typeConsoleSystem:
                type = "console system";
                break;
            case typeConsoleWebService:
                type = "console web service";
                break;
            case typeTunnelService:
                type = "tunnel";
                break;
            default:
            case typeNew:
                type = "unknown";
                break;
        }
        return type;
    }

    @Override
    public void setTypeFromString(String type) {
        if (type.equals("console")) {
            workflowType = typeConsole;
        } else if (type.equals("console system")) {
            workflowType = typeConsoleSystem;
        } else if (type.equals("console web service")) {
            workflowType = typeConsoleWebService;
        } else if (type.equals("transaction")) {
            workflowType = typeTransaction;
        } else if (type.equals("transaction system")) {
            workflowType = typeTransactionSystem;
        } else if (type.equals("transaction web service")) {
            workflowType = typeTransactionWebService;
        } else if (type.equals("user web service")) {
            workflowType = typeUserWebService;
        } else if (type.equals("web")) {
            workflowType = typeWeb;
        } else if (type.equals("library")) {
            workflowType = typeLibrary;
        } else if (type.equals("tunnel")) {
            workflowType = typeTunnelService;
        }
    }

    /**
     * Reads the Layout setting that belongs to this workflow's type and reports a match when that
     * setting equals either the filename or the name; a null setting means no default. For
     * example, a console workflow named Main is the default when layout.getConsoleWorkflow()
     * returns Main. Types without a Layout setting, such as library or new, always return false,
     * and layout must be non-null for the types that consult it.
     */
    public boolean isDefault(Layout layout) {
        String layoutSetting;
        switch (getWorkflowType()) {
            case Workflow.typeTransaction:
                layoutSetting = layout.getTransactionWorkflow();
                // When the setting is non-null, getFilename must also be non-null, because equals
                // is called on it before the name is tried.
                return layoutSetting != null && (getFilename().equals(layoutSetting) || getName().equals(layoutSetting));
            case Workflow.typeTransactionSystem:
                layoutSetting = layout.getSystemWorkflow();
                return layoutSetting != null && (getFilename().equals(layoutSetting) || getName().equals(layoutSetting));
            case Workflow.typeTransactionWebService:
                layoutSetting = layout.getWebServiceWorkflow();
                return layoutSetting != null && (getFilename().equals(layoutSetting) || getName().equals(layoutSetting));
            case Workflow.typeConsole:
                layoutSetting = layout.getConsoleWorkflow();
                return layoutSetting != null && (getFilename().equals(layoutSetting) || getName().equals(layoutSetting));
            case Workflow.typeConsoleSystem:
                layoutSetting = layout.getConsoleSystemWorkflow();
                return layoutSetting != null && (getFilename().equals(layoutSetting) || getName().equals(layoutSetting));
            case Workflow.typeConsoleWebService:
                layoutSetting = layout.getConsoleWebServiceWorkflow();
                return layoutSetting != null && (getFilename().equals(layoutSetting) || getName().equals(layoutSetting));
            case Workflow.typeUserWebService:
                layoutSetting = layout.getUserWebServiceWorkflow();
                return layoutSetting != null && (getFilename().equals(layoutSetting) || getName().equals(layoutSetting));
            case Workflow.typeWeb:
                layoutSetting = layout.getWebWorkflow();
                return layoutSetting != null && (getFilename().equals(layoutSetting) || getName().equals(layoutSetting));
            case Workflow.typeTunnelService:
                layoutSetting = layout.getTunnelServiceWorkflow();
                return layoutSetting != null && (getFilename().equals(layoutSetting) || getName().equals(layoutSetting));
            default:
                return false;
        }
    }
}
