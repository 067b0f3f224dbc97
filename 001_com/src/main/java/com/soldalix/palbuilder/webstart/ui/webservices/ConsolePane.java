/*
 * Swing view pane for working with pals and single sign-on entries through the console web-service
 * session. A toolbar and the pals grid's context menu start token creation, workflow runs and
 * access grants or revocations, passing either the current pal's GUID from PalbuilderModel or the
 * grid's selected row. A CardLayout switches the centre between an empty panel, the pals grid, the
 * workflow response tabs and the SSO grid. Most remote calls go through execute, which runs the
 * work on a background thread behind a progress dialog; the token, workflow and access operations
 * record their outcome in an OperationResult that the caller reads once execute returns. A
 * workflow's payload is kept in responseFile so the Save as and Open buttons can write it to disk
 * or open it.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.veldalor.NameValue;
import com.veldalor.Payload;
import com.veldalor.console.ConsoleContent;
import com.veldalor.console.ConsoleResult;
import com.veldalor.pal.Document;
import com.veldalor.pal.Image;
import com.veldalor.pal.PalInfo;
import com.veldalor.pal.PalSearch;
import com.veldalor.pal.Style;
import com.veldalor.palbuilder.SSO;
import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.webstart.model.BrowserConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.SwingEditorViewPane;
import com.soldalix.palbuilder.webstart.ui.dialogs.InProgressDialog;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.OSDetector;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import com.soldalix.palbuilder.webstart.util.StreamReader;
import com.soldalix.palbuilder.webstart.webservices.Session;
import com.soldalix.palbuilder.webstart.webservices.WebServiceException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

public class ConsolePane extends SwingEditorViewPane {
    /**
     * Shared by every date column of the pals grid; gives month name, day, year and a 12-hour time
     * with an AM/PM marker.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");
    /**
     * Card names used with this layout are "empty", "pals", "response" and "sso"; each show call
     * replaces the whole centre area.
     */
    private CardLayout cards = new CardLayout();
    private JPanel cardPanel;
    private PalsGrid palsGrid;
    /**
     * Holds the criteria of the last search together with its paging start record; previousPals
     * and nextPals change the start record in place.
     */
    private PalSearch palSearch;
    private ResponseGrid responseGrid;
    private JButton prev;
    private JButton next;
    private SsoGrid ssoGrid;
    /**
     * Created on first use and then reused, so the dialog keeps its inputs between workflow runs.
     */
    private RunWorkflowDialog runWorkflowDialog;
    private JPanel documentPanel;
    private JTabbedPane responseTabs;
    /**
     * Payload of the most recent successful workflow run; saveResponseFile and openResponseFile
     * read it.
     */
    private Payload responseFile;
    private JButton openPayload;
    private JLabel payloadLabel;
    private JPanel responsePanel;
    
    private class PalsGrid extends AbstractGrid<PalInfo> {
        /**
         * Column names and the widths below are matched by index, so both arrays and createRow
         * must keep the same order and length.
         */
        private final String[] columns = { "Name", "Description", "Category", "Created", "Modified", "Deployed" }; 
        private final int[] widths = { 200, 220, 200, 180, 180, 80 }; 
        private final List<AbstractAction> actions = new ArrayList<AbstractAction>();
        
        public PalsGrid() {
            super("Pals:");

            initComponents();
            
            // Every context action passes null as the pal id, so the handler falls back to the row
            // selected in this grid.
            actions.add(new AbstractAction("Create Access Token", IconCache.getInstance().get("ws-create-tx-sso")) {
                public void actionPerformed(ActionEvent e) {
                    createToken(null);
                }
            });
            actions.add(new AbstractAction("Run Web Service Workflow", IconCache.getInstance().get("ws-run-workflow")) {
                public void actionPerformed(ActionEvent e) {
                	runWorkflow(null);
                }
            });
            actions.add(new AbstractAction("Grant Access", IconCache.getInstance().get("ws-create-tx")) {
                public void actionPerformed(ActionEvent e) {
                    grantAccess(null);
                }
            });
            actions.add(new AbstractAction("Revoke Access", IconCache.getInstance().get("delete")) {
                public void actionPerformed(ActionEvent e) {
                    revokeAccess(null);
                }
            });
        }

        protected String[] getColumnNames() {
            return columns;
        }

        protected int[] getColumnWidths() {
            return widths;
        }

        @Override
        protected String[] createRow(PalInfo value) {
            // Six values in column order; null dates come out as empty strings and the deployed
            // flag as yes or no.
            return new String[] {
                    value.getName(),
                    value.getDescription(),
                    value.getCategory(),
                    format(value.getCreateDate()),
                    format(value.getLastModifiedDate()),
                    value.isDeployed() ? "yes" : "no"
            };
        }

        @Override
        protected List<AbstractAction> getContextActions() {
            return actions;
        }
    }
    
    private class ResponseGrid extends AbstractGrid<NameValue> {
        private String[] columnNames = { "Name", "Value" };
        private final int[] widths = { 220, 220 };
        
        public ResponseGrid() {
            super("Response Data");
            
            initComponents();
            
            // The grid is shown inside a tab already titled "Response Data", so its own title
            // would repeat it.
            titleLabel.setVisible(false);
        }

        @Override
        protected String[] getColumnNames() {
            return columnNames;
        }

        @Override
        protected int[] getColumnWidths() {
            return widths;
        }

        @Override
        protected String[] createRow(NameValue value) {
            return new String[] { value.getName(), value.getValue() };
        }

        @Override
        protected List<AbstractAction> getContextActions() {
            // Returning null gives response rows no context actions.
            return null;
        }
    }
    
    private class SsoGrid extends AbstractGrid<SSO> {
        private String[] columnNames = { "Email", "First Name", "Last Name", "Enterprise" };
        private final int[] widths = { 170, 220, 220, 200 };
        private final List<AbstractAction> actions = new ArrayList<AbstractAction>();
        
        public SsoGrid() {
            super("Single Sign-On");
            
            initComponents();
            
            // These actions act on the SSO list cached in PalbuilderModel, which manageSSO,
            // reloadSSO, createSSO and deleteSSO all keep in step with the grid.
            actions.add(new AbstractAction("Create SSO", IconCache.getInstance().get("create")) {
                public void actionPerformed(ActionEvent e) {
                    createSSO();
                }
            });
            actions.add(new AbstractAction("Delete SSO", IconCache.getInstance().get("delete")) {
                public void actionPerformed(ActionEvent e) {
                    deleteSSO();
                }
            });
            actions.add(new AbstractAction("Reload SSO List", IconCache.getInstance().get("refresh")) {
                public void actionPerformed(ActionEvent e) {
                    reloadSSO();
                }
            });
        }

        @Override
        protected String[] getColumnNames() {
            return columnNames;
        }

        @Override
        protected int[] getColumnWidths() {
            return widths;
        }

        @Override
        protected String[] createRow(SSO value) {
            return new String[] { value.getEmail(), value.getFirstName(), value.getLastName(), value.getEnterpriseName(), value.getToken() };
        }

        @Override
        protected List<AbstractAction> getContextActions() {
            return actions;
        }
    }
    
    public ConsolePane() {
        setLayout(new BorderLayout());
        
        JPanel toolBarPanel = new JPanel(new BorderLayout());
        JToolBar toolbar = new JToolBar();
        toolbar.setRollover(true);
        toolBarPanel.add(toolbar, BorderLayout.CENTER);
        add(toolBarPanel, BorderLayout.NORTH);
    
        // The toolbar versions pass the model's current pal GUID, which takes precedence over any
        // row selected in the pals grid.
        toolbar.add(new AbstractAction("Create Access Token for Current Pal", IconCache.getInstance().get("ws-create-tx-sso")) {
            public void actionPerformed(ActionEvent e) {
            	ConsolePane.this.createToken(PalbuilderModel.getInstance().getPalGUID());
            }
        });
        toolbar.add(new AbstractAction("Run Web Service Workflow for Current Pal", IconCache.getInstance().get("ws-run-workflow")) {
            public void actionPerformed(ActionEvent e) {
                ConsolePane.this.runWorkflow(PalbuilderModel.getInstance().getPalGUID());
            }
        });
        toolbar.add(new AbstractAction("Grant Access for Current Pal", IconCache.getInstance().get("ws-create-tx")) {
            public void actionPerformed(ActionEvent e) {
                ConsolePane.this.grantAccess(PalbuilderModel.getInstance().getPalGUID());
            }
        });
        toolbar.add(new AbstractAction("Revoke Access for Current Pal", IconCache.getInstance().get("delete")) {
            public void actionPerformed(ActionEvent e) {
                ConsolePane.this.revokeAccess(PalbuilderModel.getInstance().getPalGUID());
            }
        });
        toolbar.add(new AbstractAction("SSO Management", IconCache.getInstance().get("ws-sso")) {
            public void actionPerformed(ActionEvent e) {
                ConsolePane.this.manageSSO();
            }
        });
        toolbar.addSeparator();
        prev = toolbar.add(new AbstractAction("Previous", IconCache.getInstance().get("previous")) {
            public void actionPerformed(ActionEvent e) {
                ConsolePane.this.previousPals();
            }
        });
        // Paging stays off until a pal search shows that more rows exist before or after the
        // current page.
        prev.setEnabled(false);
        next = toolbar.add(new AbstractAction("Next", IconCache.getInstance().get("next")) {
            public void actionPerformed(ActionEvent e) {
                ConsolePane.this.nextPals();
            }
        });
        next.setEnabled(false);
        toolbar.addSeparator();
        toolbar.add(new AbstractAction("Change Service Protocol", IconCache.getInstance().get("service-type")) {
            public void actionPerformed(ActionEvent e) {
                // The dialog edits the shared web-service session, so the protocol it sets applies
                // to every later call made by this pane.
                WebServiceProtocolDialog dialog = new WebServiceProtocolDialog(PalbuilderModel.getInstance().getTopFrame(), 
                                                    PalbuilderModel.getInstance().getWebserviceSession(), true);
                dialog.setVisible(true);
            }
        });

        cardPanel = new JPanel(cards);
        add(cardPanel, BorderLayout.CENTER);
        
        // Starts on a blank card; the others appear only after a search, a workflow run or SSO
        // management.
        cardPanel.add(new JPanel(), "empty");
        
        palsGrid = new PalsGrid();
        cardPanel.add(palsGrid, "pals");
        
        responseGrid = new ResponseGrid();
        responsePanel = new JPanel(new BorderLayout());
        responseTabs = new JTabbedPane();
        responsePanel.add(responseTabs, BorderLayout.CENTER);
        cardPanel.add(responsePanel, "response");
        
        ssoGrid = new SsoGrid();
        cardPanel.add(ssoGrid, "sso");
        
        cards.show(cardPanel, "empty");
        
        // This strip sits above the response tabs and is hidden by runWorkflow until a response
        // carries a payload.
        documentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        documentPanel.add(new JLabel("Response contains payload "));
        payloadLabel = new JLabel();
        documentPanel.add(payloadLabel);
        JButton save = new JButton("Save as");
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveResponseFile();
            }
        });
        documentPanel.add(save);
        openPayload = new JButton("Open");
        openPayload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openResponseFile();
            }
        });
        documentPanel.add(openPayload);
        documentPanel.setBorder(new EtchedBorder());
        responsePanel.add(documentPanel, BorderLayout.NORTH);
    }
    
    /**
     * The dialog is seeded with the previous search; a null result means the dialog was cancelled
     * and the current criteria and grid stay as they are.
     */
    private void searchPals() {
        PalbuilderModel model = PalbuilderModel.getInstance();
        PalSearchDialog dialog = new PalSearchDialog(model.getTopFrame(), palSearch);
        dialog.setVisible(true);
        PalSearch search = dialog.getSearch();
        if(null != search) {
            palSearch = search;
            doSearchPals();
        }
    }
    
    private void doSearchPals() {
        final PalbuilderModel model = PalbuilderModel.getInstance();
        final Session session = model.getWebserviceSession();
        
        // Both paging buttons are cleared first, so after a failed search neither stays enabled
        // for a stale page.
        next.setEnabled(false);
        prev.setEnabled(false);
        
        execute(new Runnable() {
            public void run() {
                try {
                    // With no earlier search, a PalSearch built with its defaults is used and kept
                    // for later paging.
                    if(null == palSearch) {
                        palSearch = new PalSearch();
                    }
                    
                    List<PalInfo> pals = session.getConsoleFacade().getPals(palSearch);
                
                    if(null != pals) {
                        // Pages hold 100 rows; a 101st row only signals that a next page exists
                        // and is removed before display. Example: a search from record 201 that
                        // returns 101 rows shows 100, and enables both Next and Previous.
                        if(pals.size() > 100) {
                            next.setEnabled(true);
                            pals.remove(100);
                        }
                
                        // Any start record above 1 means an earlier page exists.
                        prev.setEnabled(palSearch.getStartRecord() > 1);
                    }
                
                    palsGrid.update(pals);
                
                    cards.show(cardPanel, "pals");
                }
                catch(Throwable t) {
                    MessagesView.getInstance().processResult(t);
                }
            }
        });
    }
    
    private void previousPals() {
        // Steps back one page, clamping below zero to record 1. Example: start 101 gives 1, start
        // 50 gives -50 and then 1.
        int pos = palSearch.getStartRecord() - 100;
        if(pos < 0) {
            pos = 1;
        }
        palSearch.setStartRecord(pos);
        doSearchPals();
    }
    
    private void nextPals() {
        // No upper bound is checked here; doSearchPals turns Next off again when the new page has
        // 100 rows or fewer.
        int pos = palSearch.getStartRecord() + 100;
        palSearch.setStartRecord(pos);
        doSearchPals();
    }
    
    private void manageSSO() {
        // Shows the list cached in the model without a network call; reloadSSO fetches a fresh
        // one.
        ssoGrid.update(PalbuilderModel.getInstance().getSsoList());
        cards.show(cardPanel, "sso");
        // Paging applies only to the pals card, so it is turned off while the SSO card is shown.
        prev.setEnabled(false);
        next.setEnabled(false);
    }
    
    private void reloadSSO() {
        execute(new Runnable() {
            public void run() {
                try {
                    List<SSO> list = PalbuilderModel.getInstance().getServiceManager().getSSO();
                    // A null list leaves both the cached list and the grid unchanged.
                    if(null != list) {
                        PalbuilderModel.getInstance().setSsoList(list);
                        ssoGrid.update(list);
                    }
                }
                catch(Throwable t) {
                    MessagesView.getInstance().processResult(t);
                }
            }
        });
    }
    
    private void createSSO() {
        SSODialog dialog = new SSODialog(PalbuilderModel.getInstance().getTopFrame(), PalbuilderModel.getInstance().getWebserviceSession());
        dialog.setVisible(true);
        // A non-null result is the entry the dialog added; it goes to index 0 so it appears at the
        // top of the grid.
        if(null != dialog.getAdded()) {
            PalbuilderModel.getInstance().getSsoList().add(0, dialog.getAdded());
            ssoGrid.update(PalbuilderModel.getInstance().getSsoList());
        }
    }
    
    private void deleteSSO() {
        SSO sso = ssoGrid.getSelectedValue();
        
        if(null != sso) {
            // Only runs when a row is selected and the user confirms; the call is made on the
            // calling thread rather than through execute.
            if(JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(ConsolePane.this, "Are sure you want to delete SSO?", "Delete SSO", JOptionPane.YES_NO_OPTION)) {
                try {
                    // The server delete comes first, so if it throws, the cached list and the grid
                    // still show the entry.
                    PalbuilderModel.getInstance().getWebserviceSession().getEnterpriseFacade().deleteSSO(sso.getToken());
                    PalbuilderModel.getInstance().getSsoList().remove(sso);
                    ssoGrid.update(PalbuilderModel.getInstance().getSsoList());
                }
                catch(Throwable t) {
                    MessagesView.getInstance().processResult(t);
                }
            }
        }
    }
    
    /**
     * Editing has no effect on this pane, so the call is ignored.
     */
    public void setEditEnabled(boolean enabled) {
    }

    public boolean isRecreateForDistinct() {
        return false;
    }

    public JPanel getUIContent() {
        return this;
    }

    public Icon getViewIcon() {
        return IconCache.getInstance().get("webservice_cnsl_small");
    }

    public String getViewName() {
        return "Console Web Services";
    }

    public boolean isDistinct() {
        return true;
    }
    
    /**
     * palId, when not null, wins over the selected grid row; with neither present nothing happens.
     */
    private void createToken(String palId) {
    	final PalInfo palInfo = palsGrid.getSelectedValue();
    	if(null != palInfo || null != palId) {
    		final OperationResult result = new OperationResult();
    		final Session session = PalbuilderModel.getInstance().getWebserviceSession();
    		final ConsoleSSOSelectionDialog dialog = new ConsoleSSOSelectionDialog(PalbuilderModel.getInstance().getTopFrame(), 
                    true, PalbuilderModel.getInstance().getSsoList(), true);
    		dialog.setVisible(true);
    		
    		// A null SSO means the selection dialog was dismissed, so no token is requested.
    		final String sso = dialog.getSso();
    		final String action = dialog.getAction();
                final boolean enterprise = dialog.isEnterprise();
                final BrowserConfiguration browserConfiguration = dialog.getSelectedBrowser();
    		if(null == sso) 
    			return;
    		
    		execute(new Runnable() {
				public void run() {
					try {
						// The inner try turns any browser launch failure into a
						// WebServiceException, so the outer catch records it even though success
						// was already set to true after the token was created.
						String token = session.getConsoleFacade().createAccessToken(null != palId ? palId : palInfo.getId(), sso, enterprise, action);
						result.success = true;

						try {
                                                    // A browser chosen in the dialog launches the token
                                                    // itself; otherwise the token is turned into a URL
                                                    // and opened in the configurable browser under the
                                                    // title "Console Pal".
                                                    if(null!=browserConfiguration) {
                                                        browserConfiguration.launch(token);
                                                    }
                                                    else {
                                                        PalbuilderModel.getInstance().openConfigurableBrowser(UrlUtil.toURL(token), "Console Pal", false, null);
                                                    }
						}
						catch(Exception ex) {
							throw new WebServiceException(ex);
						}
					}
					catch(WebServiceException ex) {
						result.success = false;
						result.exception = ex;
					}
				}
			});
    		
    		// Read only after execute returns, once the worker thread has filled in the result.
    		if(!result.success) {
    			MessagesView.getInstance().processResult(result.exception);
    		}
    	}
    }
    
    private void runWorkflow(String palId) {
        final PalInfo palInfo = palsGrid.getSelectedValue();
        if(null != palInfo || null != palId) {
            if(null == runWorkflowDialog) {
                // The dialog is always fed the model's current pal, both when first created and on
                // later runs through setPal.
                runWorkflowDialog = new RunWorkflowDialog(PalbuilderModel.getInstance().getTopFrame(), PalbuilderModel.getInstance().getPal());
            }
            else {
                runWorkflowDialog.setPal(PalbuilderModel.getInstance().getPal());
            }
            runWorkflowDialog.setVisible(true);
            
            if(runWorkflowDialog.isSubmit()) {
                final OperationResult result = new OperationResult();
                final Session session = PalbuilderModel.getInstance().getWebserviceSession();
                final ConsoleContent content = new ConsoleContent();
                
                // Collects everything the dialog gathered into one ConsoleContent request:
                // documents, styles, images, each post data entry by key, and the payload.
                for(Document doc : runWorkflowDialog.getDocuments()) {
                    content.addDocument(doc);
                }
                for(Style style : runWorkflowDialog.getStyles()) {
                    content.addStyle(style);
                }
                for(Image image : runWorkflowDialog.getImages()) {
                    content.addImage(image);
                }
                for(String key : runWorkflowDialog.getData().keySet()) {
                    content.addPostData(key, runWorkflowDialog.getData().get(key));
                }
                content.setPayload(runWorkflowDialog.getPayload());
                
                // Output of an earlier run is cleared before the call so it cannot show next to
                // the new response.
                responseTabs.removeAll();
                documentPanel.setVisible(false);
                
                execute(new Runnable() {
                    public void run() {
                        try {
                            result.data = session.getConsoleFacade().runWorkflow(null != palId ? palId : palInfo.getId(), content);
                            result.success = true;
                        }
                        catch(WebServiceException ex) {
                            result.exception = ex;
                        }
                        catch(Throwable t) {
                            // Any other failure is wrapped, so exception is always set when
                            // success stays false.
                            result.exception = new WebServiceException(t);
                        }
                    }
                });
                
                if(result.success) {
                    cards.show(cardPanel, "response");
                    // Rows go to the grid when there are any; otherwise it gets an empty list so
                    // rows from an earlier run are cleared.
                    if(result.data.getData() != null && result.data.getData().length > 0) {
                        responseGrid.update(Arrays.asList(result.data.getData()));
                        prev.setEnabled(false);
                        next.setEnabled(false);
                    }
                    else {
                        responseGrid.update(new ArrayList<NameValue>());
                    }
                    // The response grid is always the first tab; a payload text tab, when present,
                    // follows it.
                    responseTabs.add(responseGrid, "Response Data");

                    if(result.data.getPayload() != null) {
                        documentPanel.setVisible(true);
                        responseFile = result.data.getPayload();
                        // The label reads as "filename (content type)"; either part may print as
                        // null if the payload lacks it.
                        payloadLabel.setText(responseFile.getFilename() + " (" + responseFile.getContentType() + ")");
                        // Text payloads with content are decoded from UTF-8 into a read-only
                        // monospaced tab and the Open button is hidden; any other payload keeps
                        // Open available next to Save as.
                        if(responseFile.getContentType() != null && responseFile.getContentType().startsWith("text/") && responseFile.getContent() != null) {
                            openPayload.setVisible(false);
                            JTextArea textArea = new JTextArea(PalbuilderUtil.fromUTF8Bytes(responseFile.getContent()));
                            textArea.setFont(new Font("monospaced", Font.PLAIN, 12));
                            responseTabs.add(new JScrollPane(textArea), "Payload Content");
                        }
                        else {
                            openPayload.setVisible(true);
                        }
                    }
                    
                    // Reports the number of data rows, for example "Received 3 data record(s)."
                    // for three rows, or "No data received" when there are none.
                    JOptionPane.showMessageDialog(ConsolePane.this,  "Workflow successfully executed. " +
                                                    (result.data != null && result.data.getData() != null && result.data.getData().length > 0 ? 
                                                            "Received " + result.data.getData().length + " data record(s).": "No data received"));
                }
                else {
                    MessagesView.getInstance().processResult(result.exception);
                }
            }
        }
    }
    
    private void grantAccess(String palId) {
        final PalInfo palInfo = palsGrid.getSelectedValue();
        // Same flow as revokeAccess: resolve the pal, choose an SSO, call the facade through
        // execute, then report the boolean it returns.
        if(null != palInfo || null != palId) {
            final OperationResult result = new OperationResult();
            final Session session = PalbuilderModel.getInstance().getWebserviceSession();
            final ConsoleSSOSelectionDialog dialog = new ConsoleSSOSelectionDialog(PalbuilderModel.getInstance().getTopFrame(), 
                    false, PalbuilderModel.getInstance().getSsoList(), false);
            dialog.setVisible(true);
            
            final String sso = dialog.getSso();
            final boolean enterprise = dialog.isEnterprise();
            if(null == sso) 
                return;
            
            execute(new Runnable() {
                public void run() {
                    try {
                        result.result = session.getConsoleFacade().grantAccess(null != palId ? palId : palInfo.getId(), sso, enterprise);
                        result.success = true;
                    }
                    catch(WebServiceException ex) {
                        result.exception = ex;
                    }
                }
            });

            if(result.success) {
                // The facade's boolean chooses the message; a call that completes but returns
                // false still counts as a success here.
                JOptionPane.showMessageDialog(ConsolePane.this,  result.result ? "Access granted" : "Access not granted");
            }
            else {
                MessagesView.getInstance().processResult(result.exception);
            }
        }
    }
    
    private void revokeAccess(String palId) {
        final PalInfo palInfo = palsGrid.getSelectedValue();
        // palId takes precedence over the selected row; a dismissed dialog leaves sso null and
        // skips the call.
        if(null != palInfo || null != palId) {
            final OperationResult result = new OperationResult();
            final Session session = PalbuilderModel.getInstance().getWebserviceSession();
            final ConsoleSSOSelectionDialog dialog = new ConsoleSSOSelectionDialog(PalbuilderModel.getInstance().getTopFrame(), 
                    false, PalbuilderModel.getInstance().getSsoList(), false);
            dialog.setVisible(true);
            
            final String sso = dialog.getSso();
            final boolean enterprise = dialog.isEnterprise();
            if(null == sso) 
                return;
            
            execute(new Runnable() {
                public void run() {
                    try {
                        result.result = session.getConsoleFacade().revokeAccess(null != palId ? palId : palInfo.getId(), sso, enterprise);
                        result.success = true;
                    }
                    catch(WebServiceException ex) {
                        result.exception = ex;
                    }
                }
            });

            if(result.success) {
                // A false result is reported as "Access not revoked" rather than as an error.
                JOptionPane.showMessageDialog(ConsolePane.this,  result.result ? "Access revoked" : "Access not revoked");
            }
            else {
                MessagesView.getInstance().processResult(result.exception);
            }
        }
    }
    
    /**
     * Callers read their results as soon as this returns, so they rely on setVisible(true) not
     * returning until the worker hides the dialog.
     */
    private void execute(final Runnable r) {
        InProgressDialog progressDialog = new InProgressDialog(PalbuilderModel.getInstance().getTopFrame());
        progressDialog.setCancelVisible(false);
        final InProgressDialog progressDialogFinal = progressDialog;
        // The worker starts only once the dialog window has opened, so it cannot hide the dialog
        // before it appears.
        progressDialog.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                new Thread() {
                    public void run() {
                        try {
                            r.run();
                        }
                        finally {
                            // Runs even when the work throws, so the progress dialog is always
                            // closed and the calling code continues.
                            progressDialogFinal.setVisible(false);
                        }
                    }
                }.start();
            }
        });
        progressDialog.setVisible(true);
    }
    
    private String format(Date date) {
        // Null dates print as an empty cell instead of failing.
        return null == date ? "" : sdf.format(date);
    }
    
    /**
     * Mutable holder that lets the anonymous Runnable pass results back, since it can only capture
     * final locals; success starts false, so any path that never sets it counts as a failure.
     */
    private class OperationResult {
        private boolean success;
        private WebServiceException exception;
        private ConsoleResult data;
        private boolean result;
    }
 
    /**
     * Base class for the toolbar and context menu actions; the name is also used as the tooltip.
     */
    private abstract class AbstractAction extends javax.swing.AbstractAction {

        /**
         * Constructs an <code>AbstractAction</code> with the specified name and smallIcon.
         * @param name the name (<code>Name</code>) for the action; can be <code>null</code>
         * @param icon the small icon (<code>SmallIcon</code>) for the action; can be
         * <code>null</code>
         */
        public AbstractAction(String name, Icon icon) {
            // Because this nested class has the same simple name as the Swing class, every new
            // AbstractAction written in ConsolePane and its grids resolves to it and gets the
            // tooltip.
            super(name, icon);
            putValue(javax.swing.Action.SHORT_DESCRIPTION, name);
        }
    }
    
    private void saveResponseFile() {
        // Does nothing without a payload that has content; a known filename is preselected in the
        // chooser shared with TransactionPane.
        if(null != responseFile && null != responseFile.getContent()) {
            if(null != responseFile.getFilename()) {
                TransactionPane.chooser.setSelectedFile(new File(responseFile.getFilename()));
            }
            if(TransactionPane.chooser.showSaveDialog(ConsolePane.this) == JFileChooser.APPROVE_OPTION) {
                try {
                    // The payload bytes are passed with a stream to the chosen file to
                    // StreamReader.readStream; any failure is shown with the exception's message.
                    StreamReader.readStream(new ByteArrayInputStream(responseFile.getContent()), 
                                            new FileOutputStream(TransactionPane.chooser.getSelectedFile()));
                }
                catch(Throwable t) {
                    JOptionPane.showMessageDialog(ConsolePane.this, t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
    
    private void openResponseFile() {
        // Requires desktop support even on Windows, where the file is then opened through cmd
        // rather than Desktop.
        if(null != responseFile && null != responseFile.getContent() && Desktop.isDesktopSupported()) {
            String fileName = responseFile.getFilename();
            if(null != fileName) {
                // Payloads are written under a palbuilder folder in the JVM temp directory,
                // created on first use, so repeated opens of the same name reuse one file.
                File tmpDir = new File(System.getProperty("java.io.tmpdir") + "/palbuilder");
                if(!tmpDir.exists()) {
                    tmpDir.mkdirs();
                }
                // The server-supplied name is passed through PalbuilderUtil.cleanFilename before
                // it becomes a path in the temp folder.
                File file = new File(tmpDir, PalbuilderUtil.cleanFilename(fileName, true, false));
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    StreamReader.readStream(new ByteArrayInputStream(responseFile.getContent()), out);
                    out.close();
                    if(OSDetector.isWindows()) {
                        // The working directory is set to the temp folder, so start receives only
                        // the bare file name and resolves it there.
                        ProcessBuilder processBuilder = new ProcessBuilder("cmd", "/C", "start " + file.getName());
                            processBuilder.directory(tmpDir);
                            processBuilder.start();
                    }
                    else {
                        Desktop.getDesktop().open(file);
                    }
                }
                catch(Throwable t) {
                    JOptionPane.showMessageDialog(ConsolePane.this, t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            else {
                // Without a filename there is no extension to choose an application, so the user
                // is told instead.
                JOptionPane.showMessageDialog(ConsolePane.this, "Response file contains no name. Unable to launch associated application", 
                                                "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
