/*
 * Provides a view pane whose toolbar creates a user SSO, runs a user workflow, lists SSOs and
 * opens the protocol dialog, with a card panel switching between a blank card, the SSO grid and a
 * tabbed response view. runWorkflow gathers the SSO, workflow, action and request from a reused
 * dialog and sends the request through execute. showResponse then fills the Status, Data, Data
 * Maps and Data Lists tabs. The map and list handlers later re-read the payload from the response
 * kept in the Status panel whenever a combo selection changes. Work passed to execute runs on a
 * new thread, and callers read results from one-element arrays right after execute returns.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.veldalor.composer.ComposerResult;
import com.veldalor.palbuilder.SSO;
import com.cp.webservice.Data;
import com.cp.webservice.DataList;
import com.cp.webservice.Payload;
import com.cp.webservice.ServiceRequest;
import com.cp.webservice.ServiceResponse;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.GUIUtil;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.SwingEditorViewPane;
import com.soldalix.palbuilder.webstart.ui.dialogs.InProgressDialog;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import com.soldalix.palbuilder.webstart.webservices.Session;
import com.soldalix.palbuilder.webstart.webservices.WebServiceException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

public class UserPane extends SwingEditorViewPane {

   /**
    * Holds three cards named "empty", "sso" and "response"; the constructor ends by showing
    * "empty", so nothing appears until an action picks a card.
    */
   private final CardLayout cards = new CardLayout();
   private final JPanel cardPanel;
   private final SsoGrid ssoGrid;
   /**
    * Stays null until the first runWorkflow call creates it; later calls reuse the same dialog and
    * refresh its contents through setters.
    */
   private UserRunWorkflowDialog runWorkflowDialog;
   /* start READONLY display */
   private final JTabbedPane responseTabs;
   /**
    * Static, so every UserPane shares one chooser, and its current directory carries over from one
    * save to the next.
    */
   private static final JFileChooser chooser = new JFileChooser();
   /**
    * Besides the Status tab, its response field is the source that dataMapChanged, saveMapFile and
    * dataListChanged read the payload from.
    */
   private final StatusPanel responseInfo;
   private final JTable responseData;
   private final JComboBox responseDataMapsCombo;
   private final JTable responseDataMapTable;
   /**
    * Enabled only while the selected data map has both a "base64" and a "filename" entry.
    */
   private final JButton saveMapFile;
   private final JComboBox responseDataListsCombo;
   private final JTable responseDataListsTable;

   /* end READONLY display */

   public UserPane() {
      super();
      setLayout(new BorderLayout());
      final JPanel toolBarPanel = new JPanel(new BorderLayout());
      final JToolBar toolbar = new JToolBar();
      toolbar.setRollover(true);
      toolBarPanel.add(toolbar, BorderLayout.CENTER);
      add(toolBarPanel, BorderLayout.NORTH);
      toolbar.add(new AbstractAction("Create User SSO for Current Pal",
                                     IconCache.getInstance().get("ws-create-tx-sso")) {

         @Override
         public void actionPerformed(ActionEvent e) {
            createSSO();
         }
      });
      toolbar.add(new AbstractAction("Run User Workflow for Current Pal",
                                     IconCache.getInstance().get("ws-run-workflow")) {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Uses the GUID of the pal currently open in the model; the grid's own action passes a
            // selected SSO's pal instead.
            runWorkflow(PalbuilderModel.getInstance().getPalGUID());
         }
      });
      toolbar.addSeparator();
      toolbar.add(new AbstractAction("SSO Management", IconCache.getInstance().get("ws-sso")) {
         @Override
         public void actionPerformed(ActionEvent e) {
            manageSSO();
         }
      });
      toolbar.addSeparator();
      toolbar.add(new AbstractAction("Change Service Protocol",
                                     IconCache.getInstance().get("service-type")) {

         @Override
         public void actionPerformed(ActionEvent e) {
            final WebServiceProtocolDialog dialog = new WebServiceProtocolDialog(PalbuilderModel.getInstance().getTopFrame(),
                                                                                 PalbuilderModel.getInstance().getWebserviceSession(),
                                                                                 false);
            dialog.setVisible(true);
         }
      });
      cardPanel = new JPanel(cards);
      add(cardPanel, BorderLayout.CENTER);
      // A blank panel shown before any response or SSO list is displayed.
      cardPanel.add(new JPanel(), "empty");
      ssoGrid = new SsoGrid();
      cardPanel.add(ssoGrid, "sso");
      final JPanel responsePanel = new JPanel(new BorderLayout());
      responseInfo = new StatusPanel();
      responseTabs = new JTabbedPane();
      responseTabs.add(responseInfo, "Status");
      responsePanel.add(responseTabs, BorderLayout.CENTER);
      cardPanel.add(responsePanel, "response");
      // data
      responseData =
            new JTable(new DefaultTableModel(new String[] { "Name", "Value" }, 0) {
               @Override
               public boolean isCellEditable(int row, int column) {
                  return false;
               }
            });
      GUIUtil.attachDefaultPopup(responseData, true);
      final JScrollPane responseDataScroll = new JScrollPane(responseData);
      responseTabs.add(responseDataScroll, "Data");
      // maps
      final JPanel dataMapPanel = new JPanel(new BorderLayout());
      final JPanel dataMapTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
      final JLabel mapSelectLabel = new JLabel("Data Map:");
      dataMapTop.add(mapSelectLabel);
      responseDataMapsCombo = new JComboBox(new DefaultComboBoxModel());
      responseDataMapsCombo.setPreferredSize(new Dimension(200, 22));
      dataMapTop.add(responseDataMapsCombo);
      // Item events fire for both deselection and selection, so this can run twice per change;
      // that is harmless because dataMapChanged clears the table before refilling it.
      responseDataMapsCombo.addItemListener(e -> dataMapChanged());
      saveMapFile = new JButton("Save file...");
      saveMapFile.addActionListener(e -> saveMapFile());
      dataMapTop.add(saveMapFile);
      dataMapPanel.add(dataMapTop, BorderLayout.NORTH);
      responseDataMapTable =
            new JTable(new DefaultTableModel(new String[] { "Name", "Value" }, 0) {
               @Override
               public boolean isCellEditable(int row, int column) {
                  return false;
               }
            });
      GUIUtil.attachDefaultPopup(responseDataMapTable, true);
      dataMapPanel.add(new JScrollPane(responseDataMapTable), BorderLayout.CENTER);
      responseTabs.add(dataMapPanel, "Data Maps");
      // lists
      final JPanel dataListPanel = new JPanel(new BorderLayout());
      final JPanel dataListTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
      final JLabel listSelectLabel = new JLabel("Data List:");
      dataListTop.add(listSelectLabel);
      responseDataListsCombo = new JComboBox(new DefaultComboBoxModel());
      responseDataListsCombo.setPreferredSize(new Dimension(200, 22));
      dataListTop.add(responseDataListsCombo);
      responseDataListsCombo.addItemListener(e -> dataListChanged());
      dataListPanel.add(dataListTop, BorderLayout.NORTH);
      // Starts with an empty model; dataListChanged swaps in a new model whose columns match the
      // selected list.
      responseDataListsTable = new JTable(new DefaultTableModel());
      GUIUtil.attachDefaultPopup(responseDataListsTable, true);
      dataListPanel.add(new JScrollPane(responseDataListsTable), BorderLayout.CENTER);
      responseTabs.add(dataListPanel, "Data Lists");
      // With auto-resize off, a list with many columns scrolls sideways instead of squeezing every
      // column into the pane's width.
      responseDataListsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      cards.show(cardPanel, "empty");
   }

   /**
    * Rebuilds the map table from the selected map in the stored response; an index of -1 (empty
    * combo) only clears the table and disables saving.
    */
   private void dataMapChanged() {
      final DefaultTableModel model = (DefaultTableModel) responseDataMapTable.getModel();
      model.setRowCount(0);
      final int i = responseDataMapsCombo.getSelectedIndex();
      if (i >= 0) {
         final String mapName = (String) responseDataMapsCombo.getItemAt(i);
         // The combo holds only keys that showResponse copied from this same map, so the lookup is
         // expected to find an entry.
         final Data data = responseInfo.response.getPayload().getDataMaps().get(mapName);
         final Map<String, String> entries = data.getEntries();
         for (final String name : entries.keySet()) {
            // The "base64" value is shown as "<FILE>" rather than as the encoded content; all
            // other values appear as they are.
            model.addRow(new Object[] { name,
                                        "base64".equals(name) ?
                                              "<FILE>" :
                                              entries.get(name) });
         }
         // For example {filename, base64, size} enables the button, while {base64, size} leaves it
         // disabled because no file name can be suggested.
         saveMapFile.setEnabled(entries.containsKey("base64") &&
                                    entries.containsKey("filename"));
      } else {
         saveMapFile.setEnabled(false);
      }
   }

   /**
    * Reached only through the Save button, which is enabled just when the selected map has both
    * "filename" and "base64".
    */
   private void saveMapFile() {
      final String mapName = (String) responseDataMapsCombo.getSelectedItem();
      final Data data = responseInfo.response.getPayload().getDataMaps().get(mapName);
      final Map<String, String> entries = data.getEntries();
      // Offers the map's "filename" value as the default name in the chooser's current directory.
      chooser.setSelectedFile(new File(entries.get("filename")));
      // Cancel or error writes nothing.
      if (JFileChooser.APPROVE_OPTION == chooser.showSaveDialog(this)) {
         try {
            final FileOutputStream os = new FileOutputStream(chooser.getSelectedFile());
            // Writes the decoded bytes of the "base64" entry; an IOException is logged and not
            // reported to the user.
            os.write(PalbuilderUtil.decode(entries.get("base64")));
            os.flush();
            os.close();
         }
         catch (IOException ex) {
            Log.error(ex);
         }
      }
   }

   @SuppressWarnings({ "unchecked",
                       "rawtypes" })
   private void dataListChanged() {
      DefaultTableModel model;
      model = (DefaultTableModel) responseDataListsTable.getModel();
      model.setRowCount(0);
      final int i = responseDataListsCombo.getSelectedIndex();
      if (i >= 0) {
         final String mapName = (String) responseDataListsCombo.getItemAt(i);
         final DataList data = responseInfo.response.getPayload().getDataLists().get(mapName);
         final String[] cols = data.getColumns();
         // When the list has no columns, the old model is kept with its rows cleared, so the
         // previous list's headers stay visible.
         if (cols != null && cols.length > 0) {
            if (data.getRows() != null) {
               // Puts the list's rows under its column names in a read-only model; lists with no
               // rows get the headers and zero rows.
               model = new DefaultTableModel(data.getRows(), cols) {
                  @Override
                  public boolean isCellEditable(int row, int column) {
                     return false;
                  }
               };
            } else {
               model = new DefaultTableModel(cols, 0) {
                  @Override
                  public boolean isCellEditable(int row, int column) {
                     return false;
                  }
               };
            }
            responseDataListsTable.setModel(model);
         }
      }
   }

   /**
    * Grid for the "sso" card, with one row per SSO and a context menu that reloads the list or
    * runs a workflow for the selected SSO's pal.
    */
   private class SsoGrid extends AbstractGrid<SSO> {

      private final String[] columnNames = { "Email",
                                             "First Name",
                                             "Last Name",
                                             "Pal",
                                             "Profile" };
      /**
       * Pixel widths, matched index by index with columnNames; both arrays hold five entries.
       */
      private final int[] widths = { 170,
                                     220,
                                     220,
                                     200,
                                     200 };
      private final List<AbstractAction> actions = new ArrayList<AbstractAction>();

      SsoGrid() {
         super("Single Sign-On");
         initComponents();
         actions.add(new AbstractAction("Reload SSO List",
                                        IconCache.getInstance().get("refresh")) {
            @Override
            public void actionPerformed(ActionEvent e) {
               reloadSSO();
            }
         });
         actions.add(new AbstractAction("Run Default Workflow",
                                        IconCache.getInstance().get("ws-run-workflow")) {
            @Override
            public void actionPerformed(ActionEvent e) {
               // Reads the selection through the outer ssoGrid field, which refers to this same
               // grid; nothing happens when no row is selected.
               final SSO info = ssoGrid.getSelectedValue();
               if (null != info) {
                  runWorkflow(info.getPalGUID());
               }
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
         // Values follow the order of columnNames; the "Profile" column shows the SSO's enterprise
         // name.
         return new String[] { value.getEmail(),
                               value.getFirstName(),
                               value.getLastName(),
                               value.getPalName(),
                               value.getEnterpriseName() };
      }

      @Override
      protected List<AbstractAction> getContextActions() {
         return actions;
      }
   }

   @Override
   public boolean isDistinct() {
      return true;
   }

   @Override
   public boolean isRecreateForDistinct() {
      return false;
   }

   @Override
   public Icon getViewIcon() {
      return IconCache.getInstance().get("webservice_usr_small");
   }

   @Override
   public void setEditEnabled(boolean enabled) {
      //No-op
   }

   @Override
   public String getViewName() {
      return "User Web Services";
   }

   /**
    * Returns the SSOs whose pal GUID equals palId, in list order; a null palId matches none of
    * them.
    */
   private List<SSO> getPalSSO(String palId, List<SSO> sso) {
      final List<SSO> result = new ArrayList<SSO>();
      for (final SSO s : sso) {
         if (s.getPalGUID().equals(palId)) {
            result.add(s);
         }
      }
      return result;
   }

   /**
    * Shows the workflow dialog for the given pal's SSOs and, on submit, runs the workflow and
    * shows the service response.
    */
   private void runWorkflow(String palId) {
      final PalbuilderModel model = PalbuilderModel.getInstance();
      final Session session = model.getWebserviceSession();
      final List<SSO> palSSO = getPalSSO(palId, model.getUserSsoList());
      if (null == runWorkflowDialog) {
         // The first call passes only the SSO list; later calls also reset the pal and parent pal
         // from the model.
         runWorkflowDialog = new UserRunWorkflowDialog(palSSO);
      } else {
         runWorkflowDialog.setPal(model.getPal());
         runWorkflowDialog.setSsos(palSSO);
         runWorkflowDialog.setParentPal(model.getParentPal());
      }
      runWorkflowDialog.setVisible(true);
      if (runWorkflowDialog.isSubmit()) {
         // The session's SSO is replaced with the dialog's choice before the null check, so a
         // missing choice clears it and aborts with an error message.
         session.setSso(runWorkflowDialog.getSso());
         if (session.getSso() == null) {
            JOptionPane.showMessageDialog(this, "No User SSO for current Pal", "Error", JOptionPane.ERROR_MESSAGE);
            return;
         }
         final String workflow = runWorkflowDialog.getWorkflow();
         final String action = runWorkflowDialog.getAction();
         final ServiceRequest request = runWorkflowDialog.getRequest();
         if (request != null) {
            // A one-element array lets the lambda hand the response back, since a captured local
            // must be effectively final.
            final ServiceResponse[] response = new ServiceResponse[1];
            execute(() -> {
               try {
                  response[0] = session.getUserFacade().runWorkflow(workflow, action, request);
               }
               catch (WebServiceException ex) {
                  JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(),
                                                ex.getMessage(),
                                                "Error",
                                                JOptionPane.ERROR_MESSAGE);
               }
            });
            if (response[0] != null) {
               showResponse(response[0]);
            }
         }
      }
   }

   @SuppressWarnings({ "unchecked",
                       "rawtypes" })
   private void showResponse(ServiceResponse response) {
      // Shows the response card, then clears every tab before filling it from the new payload.
      cards.show(cardPanel, "response");
      responseInfo.update(response);
      DefaultTableModel dataModel = (DefaultTableModel) responseData.getModel();
      dataModel.setRowCount(0);
      DefaultComboBoxModel mapModel = (DefaultComboBoxModel) responseDataMapsCombo.getModel();
      mapModel.removeAllElements();
      // Called after the combo is emptied, so the index is -1: the map table is cleared and Save
      // is disabled.
      dataMapChanged();
      DefaultComboBoxModel listModel = (DefaultComboBoxModel) responseDataListsCombo.getModel();
      listModel.removeAllElements();
      // Likewise clears the list table rows while the list combo is empty.
      dataListChanged();
      final Payload payload = response.getPayload();
      if (payload != null) {
         if (payload.getData() != null) {
            for (final String name : payload.getData().keySet()) {
               dataModel.addRow(new Object[] { name, payload.getData().get(name) });
            }
         }
         if (payload.getDataMaps() != null && payload.getDataMaps().size() > 0) {
            for (final String name : payload.getDataMaps().keySet()) {
               mapModel.addElement(name);
            }
            // Selecting the first name fires the item listener, which fills the map table for that
            // map.
            responseDataMapsCombo.setSelectedIndex(0);
         }
         if (payload.getDataLists() != null && payload.getDataLists().size() > 0) {
            for (final String name : payload.getDataLists().keySet()) {
               listModel.addElement(name);
            }
            // The same listener behaviour fills the list table for the first data list.
            responseDataListsCombo.setSelectedIndex(0);
         }
      }
      // Always returns to the Status tab, whatever tab was showing before.
      responseTabs.setSelectedIndex(0);
   }

   /**
    * Shows a progress dialog with its Cancel button hidden and runs r on a new thread.
    */
   private void execute(final Runnable r) {
      final InProgressDialog progressDialog = new InProgressDialog(PalbuilderModel.getInstance().getTopFrame());
      progressDialog.setCancelVisible(false);
      progressDialog.addWindowListener(new WindowAdapter() {
         @Override
         public void windowOpened(WindowEvent e) {
            // The thread starts only once the dialog has opened, so the work never begins before
            // the dialog appears.
            new Thread(() -> {
                             try {
                                r.run();
                             }
                             finally {
                                // In a finally block, so the dialog is hidden even when r throws.
                                progressDialog.setVisible(false);
                             }
            }).start();
         }
      });
      progressDialog.setVisible(true);
   }

   /**
    * Fetches user SSOs and profiles, stores both lists in the model and refreshes the grid; a null
    * result leaves everything as it was.
    */
   private void reloadSSO() {
      execute(() -> {
                 try {
                    final ComposerResult result = PalbuilderModel.getInstance().getServiceManager().getUserSSOAndProfiles();
                    if (null != result) {
                       PalbuilderModel.getInstance().setUserSsoList(result.getSingleSignOns());
                       PalbuilderModel.getInstance().setProfileList(result.getProfileList());
                       ssoGrid.update(result.getSingleSignOns());
                    }
                 }
                 catch (final Throwable t) {
                    // Any Throwable, including runtime errors, is passed to the messages view
                    // instead of escaping the worker thread.
                    MessagesView.getInstance().processResult(t);
                 }
      });
   }

   /**
    * Shows the SSO list cached in the model without fetching it; the grid's Reload action fetches
    * a fresh copy.
    */
   private void manageSSO() {
      ssoGrid.update(PalbuilderModel.getInstance().getUserSsoList());
      cards.show(cardPanel, "sso");
   }

   private void createSSO() {
      final PalbuilderModel model = PalbuilderModel.getInstance();
      final UserProfileDialog dialog = new UserProfileDialog(model.getTopFrame(),
                                                             model.getProfileList());
      dialog.setVisible(true);
      final String profileId = dialog.getProfile();
      // A null profile means the profile dialog was closed without a choice, so no request is
      // sent.
      if (null == profileId) {
         return;
      }
      // Written by the worker when creation returns a non-null result and read after execute, so
      // the list is reloaded only after a successful create.
      final boolean[] success = new boolean[1];
      execute(() -> {
                 try {
                    if (model.getServiceManager().createUserSso(profileId) != null) {
                       JOptionPane.showMessageDialog(this, "SSO was successfully created");
                       success[0] = true;
                    } else {
                       JOptionPane.showMessageDialog(this, "SSO wasn't created");
                    }
                 }
                 catch (final Throwable t) {
                    MessagesView.getInstance().processResult(t);
                 }
      });
      if (success[0]) {
         reloadSSO();
      }
   }

   /**
    * Shadows javax.swing.AbstractAction inside UserPane, so each toolbar and grid action built
    * here also gets its name as its tooltip.
    */
   private abstract class AbstractAction extends javax.swing.AbstractAction {
      AbstractAction(String name, Icon icon) {
         super(name, icon);
         putValue(Action.SHORT_DESCRIPTION, name);
      }
   }
}
