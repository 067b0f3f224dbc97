package com.soldalix.palbuilder.webstart.model;

import com.veldalor.pal.Workflow;

public class EditorFile
{
    /**
     * fileType is the string given at construction. type is one of the short constants below.
     */
    private String fileType;
    private short type;
    private WorkflowType workflowType;

    /**
     * File is a workflow file
     */
    public final static short WORKFLOW = 2;

    /**
     * File is a document file
     */
    public final static short DOCUMENT = 3;

    /**
     * File is a wizard file
     */
    public final static short WIZARD = 4;

    /**
     * File is a page file
     */
    public final static short PAGE = 5;

    /**
     * File is a email file
     */
    public final static short EMAIL = 6;

    /**
     * File is a image file
     */
    public final static short IMAGE = 7;

    /**
     * File is a style file
     */
    public final static short STYLE = 8;

    /**
     * File is a fragment file
     */
    public final static short FRAGMENT = 9;

    /**
     * File is a Script file
     */
    public final static short SCRIPT = 11;

    /**
     * File is a Attachment file
     */
    public final static short ATTACHMENT = 12;

    /**
     * File is a font file
     */
    public final static short FONT = 15;


    /**
     * Construct an EditorFile
     */
    public EditorFile(String fileType, short type)
    {
        this.fileType = fileType;
        this.type = type;
    }


    /**
     * Gets the file type
     * 
     * @return Returns the file type
     */
    public String getFileType()
    {
        return fileType;
    }


    /**
     * Find a file type name
     * 
     * @param type
     *            The file type
     * @return The file type name
     */
    public static String getFileTypeName(short type)
    {
        // Any value without a constant, such as 1, 10, 13 or 14, returns null.
        String fileType = null;
        switch (type)
        {
        case WORKFLOW:
            fileType = "workflow";
            break;
        case DOCUMENT:
            fileType = "document";
            break;
        case WIZARD:
            fileType = "wizard";
            break;
        case PAGE:
            fileType = "page";
            break;
        case EMAIL:
            fileType = "email";
            break;
        case IMAGE:
            fileType = "image";
            break;
        case STYLE:
            fileType = "style";
            break;
        case FRAGMENT:
            fileType = "fragment";
            break;
        case SCRIPT:
            fileType = "script";
            break;
        case ATTACHMENT:
            fileType = "attachment";
            break;
        case FONT:
            fileType = "font";
            break;
        }
        return fileType;
    }


    /**
     * Find the editor controller for the file
     * 
     * @return The editor controller class
     */
    public Class getController(Workflow workflow)
    {
        // Returns null unless a workflow type was set, and setWorkflowType allows that only for
        // WORKFLOW files. The workflow argument is read only for LIBRARY types.
        if (workflowType != null)
        {
            // Internal mode uses the internal controller. For LIBRARY with none, it falls back to
            // the type named by the workflow's context, and the result may still be null.
            if (PalbuilderModel.getInstance().isInternal())
            {
                Class controllerClass = workflowType.getInternalController();
                if (controllerClass == null)
                {
                    if (workflowType == WorkflowType.LIBRARY)
                    {
                        // This local shadows the field, and the field itself is not changed.
                        WorkflowType workflowType = WorkflowType.getWorkflowType(workflow.getWorkflowContext());
                        if (workflowType != null)
                            controllerClass = workflowType.getInternalController();
                    }
                }
                return controllerClass;
            }
            else if (workflowType == WorkflowType.LIBRARY)
            {
                WorkflowType libraryType = WorkflowType.getWorkflowType(workflow.getWorkflowContext());
                return libraryType != null ? libraryType.getController() : null;
            }
            else
                return workflowType.getController();
        }
        else
            return null;
    }


    /**
     * @return the type
     */
    public short getType()
    {
        return type;
    }


    public void setWorkflowType(WorkflowType workflowType)
    {
        // Ignored for other file types, which keeps getController returning null for them.
        if (type == WORKFLOW)
            this.workflowType = workflowType;
    }


    public WorkflowType getWorkflowType()
    {
        return workflowType;
    }
}
