/*
 * Declares what a multi-dialog wizard exposes to workflow code: its data as a whole or per dialog,
 * single and multi-valued field lookups, moving between dialogs, change tracking for the current
 * request, and resynchronising its dialogs with those in the Pal. Most methods may throw
 * WorkflowException, while toString, setEndAction, getName, getDisplaySettings, wasChanged and
 * setLinkedValues declare none. The annotations publish it under the API name wizard and describe
 * each method and parameter.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("wizard")
public interface Wizard {

    @ApiDescription("Returns a description of this object.")
    @ApiSince("06-14-07")
    public String toString();

    @ApiDescription("Returns the Data object for this wizard.")
    @ApiSince("05-31-07")
    public Data getData() throws WorkflowException;

    /**
     * A missing key yields null here, whereas getValues returns an empty array, which suits
     * multi-select fields.
     */
    @ApiDescription("Returns the value associated with key if it exists, null otherwise.")
    @ApiParams("key")
    @ApiSince("02-25-08")
    public String getValue(String key) throws WorkflowException;

    /**
     * Scoped to one named dialog, while getData covers the whole wizard.
     */
    @ApiDescription("Returns the Data object the specified dialog.")
    @ApiSince("05-31-07")
    @ApiParams("dialog")
    public Data getDialogData(String dialog) throws WorkflowException;

    /**
     * With clear false the existing dialog history is kept; with true it is cleared as the new
     * dialog is set.
     */
    @ApiDescription("Sets the current dialog within the wizard for rendering, optionally clearing the history.")
    @ApiSince("05-31-07")
    @ApiParams("dialog,clear")
    public void showDialog(String dialog, boolean clear) throws WorkflowException;

    @ApiDescription("Returns the name of the current dialog.")
    @ApiSince("05-31-07")
    public String getCurrentDialog() throws WorkflowException;

    /**
     * Only records the action; it is handed to the workflow when the wizard ends, not at the time
     * of the call.
     */
    @ApiDescription("Sets the action that will be passed to the workflow when the wizard ends.")
    @ApiSince("05-31-07")
    @ApiParams("action")
    public void setEndAction(String action);

    @ApiDescription("Returns the name of this wizard.")
    @ApiSince("07-19-07")
    public String getName();

    @ApiDescription("Returns the DisplaySettings for this Wizard")
    @ApiSince("02-17-09")
    public DisplaySettings getDisplaySettings();

    /**
     * Both change checks cover the current request only; wasDialogChanged narrows the question to
     * one dialog page and needs a non-empty page name.
     */
    @ApiDescription("Returns true if wizard was changed by the current request and false otherwise")
    @ApiSince("04-15-2010")
    public boolean wasChanged();
    
    @ApiDescription("Returns true if wizard dialog was changed by the current request and false otherwise")
    @ApiSince("04-15-2010")
    public boolean wasDialogChanged(
    		@ApiParam(name = "pageName", description = "dialog page name", required = true, allowEmpty = false) String pageName)
    		 throws WorkflowException;
    
    
    /**
     * Off by default; when switched on, fields that share a name across dialogs are linked.
     */
    @ApiDescription("Allows to enable or disable link between fields with the same names on different wizard dialogs. Disabled by default.")
    @ApiSince("05-21-2010")
    public void setLinkedValues(
    		@ApiParam(name = "link", description = "true if values should be linked") boolean link);
    
    
    /**
     * A false result means some wizard dialog has no counterpart in the Pal, which is the case
     * rebuildFromPal deals with.
     */
    @ApiDescription("Returns true if all of the wizard dialogs have corresponding presentation in the Pal.")
    @ApiSince("02-24-2011")
    public boolean isCurrent() throws WorkflowException;
    
    
    /**
     * With preserve false all data and history are dropped; with true as much as possible is kept,
     * but later dialogs without a match in the Pal are still dropped with their data.
     */
    @ApiDescription("Clears all information in the wizard, both data and dialog history.  If preserve is true an attempt is made to preserve data and dialog history.  All dialogs in the wizard after the first dialog that do not have a matching dialog in the pal are dropped along with associated data, if any.  Warning: this may adversely impact the data and functionality of the wizard.")
    @ApiSince("02-24-2011")
    public void rebuildFromPal(
    		@ApiParam(name = "preserve", required = true, description = "If true, attempts to synchronize wizard dialogs with those in the Pal.") boolean preserve) 
    		throws WorkflowException;
    
    /**
     * Same as getValues but limited to one dialog; both the dialog and the key are required.
     */
    @ApiDescription("Returns the values associated with key and dialog if it exists, empty array otherwise.  Used primarily for multi-select fields.")
    @ApiSince("09-19-2012")
	public String[] getDialogValues(@ApiParam(name = "dialog", required = true) String dialog, 
			@ApiParam(name = "key", required = true) String key)
			throws WorkflowException;
    
    @ApiDescription("Returns the values associated with key if it exists, empty array otherwise.  Used primarily for multi-select fields.")
    @ApiSince("09-19-2012")
    public String[] getValues(
    		@ApiParam(name = "key", required = true) String key) 
    		throws WorkflowException;
    
}
