/*
 * Editor view tab that lists features from a Payload in a table and lets the user refresh the
 * list, set a feature active or mark one resolved. Each button sends a command through
 * FeaturesAction via sendCommand, which reads the selected row's id from hidden model column 0.
 * The returned payload goes to loadFeatures, which rebuilds the rows and updates the active
 * feature label from EventTracker. The Set Active and Set Resolved buttons start disabled, are
 * enabled by a click on the table, and are disabled again after a reload that leaves no row
 * selected.
 */
package com.soldalix.palbuilder.webstart.ui;

import com.cp.webservice.Payload;
import com.soldalix.palbuilder.editor.EventTracker;
import com.soldalix.palbuilder.webstart.ui.actions.FeaturesAction;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class FeaturesPane extends SwingEditorViewPane {


    public static final String FEATURES = "Features";
    public static final String GET_FEATURES = "getFeatures";
    /**
     * Command names passed to FeaturesAction.getFeatures together with the selected id.
     */
    private static final String SET_ACTIVE_FEATURE = "setActiveFeature";
    private static final String RESOLVE_FEATURE = "resolveFeature";
    private static final String ACTIVE_FEATURE = "Active Feature: ";

    private JButton setActiveButton;
    private JButton resolveFeatureButton;
    private JTable table;
    private DefaultTableModel tableModel;
    private JLabel activeFeatureLabel;

    /**
     * The payload only decides which UI is built; the table stays empty until loadFeatures is
     * called.
     */
    public FeaturesPane(Payload features) {
        setLayout(new BorderLayout());
        if (features != null) {
            initComponents();
        } else {
            notSupported();
        }
    }

    private void notSupported() {
        JLabel label = new JLabel("Features are not supported");
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(label, BorderLayout.CENTER);
    }

    private void initComponents() {
        JPanel buttons;
        JButton button;
        JToolBar toolBar;
        JScrollPane scroller;
        JPanel holder;

        // Create toolbar buttons
        holder = new JPanel();
        holder.setLayout(new BoxLayout(holder, BoxLayout.Y_AXIS));

        buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolBar = new JToolBar();
        toolBar.setFloatable(false);

        button = new JButton();
        button.setBorderPainted(false);
        button.setIcon(IconCache.getInstance().get("refresh"));
        button.setToolTipText("Refresh Features");
        button.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                ButtonModel model = (ButtonModel) event.getSource();
                if (model.isRollover()) {
                }
            }
        });
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Refresh needs no selection, since sendCommand sends an empty id for getFeatures.
                loadFeatures(sendCommand(GET_FEATURES));
            }
        });
        toolBar.add(button);

        buttons.add(toolBar);
        holder.add(buttons);

        // Create buttons that dont go in the toolbar
        buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));

      // Allow the user to mark individual features as resolved
      resolveFeatureButton = new JButton("Set Resolved");
      resolveFeatureButton.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
              loadFeatures(sendCommand(RESOLVE_FEATURE));
          }
        });
      // Disabled until a row is clicked, because sendCommand reads the selected row for this
      // command.
      resolveFeatureButton.setEnabled(false);
      buttons.add(resolveFeatureButton);


      setActiveButton = new JButton("Set Active");
        setActiveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                loadFeatures(sendCommand(SET_ACTIVE_FEATURE));
            }
        });
        setActiveButton.setEnabled(false);
        buttons.add(setActiveButton);

        activeFeatureLabel = new JLabel();

        buttons.add(activeFeatureLabel);

        holder.add(buttons);
        add(holder, BorderLayout.NORTH);

        // init the table panel itself now
        holder = new JPanel();
        holder.setLayout(new BorderLayout());
        holder.setPreferredSize(new Dimension(640, 480));
        table = new JTable();
        table.setShowGrid(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ((DefaultTableCellRenderer) table.getTableHeader()
                .getDefaultRenderer())
                .setHorizontalAlignment(SwingConstants.LEFT);
        // DefaultTableModel reports Object as the class of every column, so removing the Object
        // editor makes all cells read-only.
        table.setDefaultEditor(Object.class, null);
        table.setColumnSelectionAllowed(false);      // Don't allow selection of entire columns
        table.setRowSelectionAllowed(true);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // A click on a row also selects it, and sendCommand needs that selection for these
                // two commands.
                setActiveButton.setEnabled(true);
                resolveFeatureButton.setEnabled(true);
            }
        });
        scroller = new JScrollPane(table);
        holder.add(scroller, BorderLayout.CENTER);
        add(holder, BorderLayout.CENTER);
    }


    public void loadFeatures(Payload features) {
        if (features != null) {
            // On the first call the table still has its initial empty model, so this loop only
            // removes rows once tableModel exists.
            while (table.getRowCount() > 0) {
                tableModel.removeRow(0);
            }
            // Created lazily, so the table's own model is replaced only on the first non-null
            // payload.
            if (tableModel == null) {
                tableModel = new DefaultTableModel(0, 0);
                table.setModel(tableModel);
            }
            // The payload must carry a "features" data list with columns; its rows may be null or
            // empty.
            Object[] columns = features.getDataLists().get("features").getColumns();
            Object[][] rows = features.getDataLists().get("features").getRows();
            // Setting the identifiers rebuilds the table's columns from the model, so the id
            // column reappears on each load and is hidden again below.
            tableModel.setColumnIdentifiers(columns);
            for (int i = 0; i < columns.length; i++) {
                table.getColumnModel().getColumn(i).setPreferredWidth(160);
            }
            // hide the id column, it stays in the model for sendCommand
            table.getColumnModel().removeColumn(table.getColumnModel().getColumn(0));
            if (rows != null && rows.length > 0) {
                for (Object[] row : rows) {
                    tableModel.addRow(row);
                }
            }

            // The selection may not survive the row removal above; if no row is selected, both row
            // commands are disabled again.
            if (table.getSelectedRow() < 0) {
                setActiveButton.setEnabled(false);
                resolveFeatureButton.setEnabled(false);
            }

            // The label shows EventTracker's current active feature, and FeaturesAction is given
            // the same text.
            activeFeatureLabel.setText(ACTIVE_FEATURE + EventTracker.getInstance().getActiveFeatureLabel());
            FeaturesAction.getInstance().updateActiveFeatureLabel(EventTracker.getInstance().getActiveFeatureLabel());
      
        }
    }

    private Payload sendCommand(String command) {
        // Model column 0 is the id hidden from the view. The view row index is used directly as
        // the model row, since no sorter is installed.
        String selectedId = command.equals(GET_FEATURES) ? "" // getFeatures doesn't need an id
                : tableModel.getValueAt(table.getSelectedRow(), 0).toString();
        // Clear the Active Feature label in favour of the table selection
        activeFeatureLabel.setText("");
        // clear values stored in the features action
        FeaturesAction.getInstance().clearValues();
        // If FeaturesAction returns null, loadFeatures does nothing, so the table keeps its rows
        // and the label stays blank.
        return FeaturesAction.getInstance().getFeatures(selectedId, command);
    }

    @Override
    public String getViewName() {
        return FEATURES;
    }

    @Override
    public Icon getViewIcon() {
        return IconCache.getInstance().get("features_sm");
    }

    @Override
    public boolean isDistinct() {
        // Per EditorViewPane, true means the Features tab is shown once for a particular PalFile.
        return true;
    }

    @Override
    public boolean isRecreateForDistinct() {
        // False means the panel built for this pane is not swapped for a new instance when the
        // PalFile changes.
        return false;
    }

    @Override
    public void setEditEnabled(boolean editEnabled) {

    }

}
