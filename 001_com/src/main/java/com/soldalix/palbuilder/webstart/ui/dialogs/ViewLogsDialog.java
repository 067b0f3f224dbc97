/*
 * Shows the given log text in a modal dialog with three buttons that act on the log files reported
 * by Log: purge them, send them to support, or open one to view. showDialog builds and lays out
 * the components, then blocks until the dialog is closed. Each button handler first checks
 * Log.getLogs(); when there are no logs it writes a notice into the text area instead of acting.
 * The text area is the shared output for every handler's result.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.util.OSDetector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.util.List;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Class for housing View Logs Dialog
 *
 */
public class ViewLogsDialog extends EscapeSupportDialog {
    /**
     * Created in showDialog. The button handlers write into it, so they work only after showDialog
     * has built it.
     */
    private JTextArea textArea;

    /**
     * Used only to centre the dialog.
     */
    private final Component parent;

    /**
     * Initial text of the text area.
     */
    private final String content;

    public ViewLogsDialog(JFrame parent, String content) {
        super(parent, true);

        this.parent = parent;
        this.content = content;
    }

    /**
     * Builds the whole UI on each call, then blocks in setVisible(true) because the dialog is
     * modal.
     */
    public void showDialog() {
        setTitle("Error Logs");
        setModal(true);
        setDefaultCloseOperation(
                JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(
                parent);

        Container contentPane = getContentPane();

        // Log related objects
        JButton supportButton = new JButton("Send Logs to Support");
        supportButton.addActionListener(
                e -> sendToSupport());

        JButton deleteLogsButton = new JButton("Purge Logs");
        deleteLogsButton.addActionListener(
                e -> purgeLogs());

        JButton fileBrowserButton = new JButton("Open Log File");
        fileBrowserButton.addActionListener(
                e -> openLogFile());

        // Text area setup
        this.textArea = new JTextArea(this.content);
        // The policies set two lines below replace the constructor's, so both scroll bars appear
        // only when needed.
        JScrollPane scrollPane = new JScrollPane(this.textArea,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // This preferred size of 640 by 480 is what pack uses to size the window.
        scrollPane.setPreferredSize(new Dimension(640, 480));
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Add UI objects to content pane
        contentPane.add(deleteLogsButton);
        contentPane.add(supportButton);
        contentPane.add(fileBrowserButton);
        contentPane.add(scrollPane);

        // Layout the components
        SpringLayout layout = new SpringLayout();
        contentPane.setLayout(layout);

        // The buttons share a row 10 pixels from the top. Support sits 10 pixels right of Purge,
        // and Open Log File 50 pixels further right.
        layout.putConstraint(SpringLayout.NORTH, deleteLogsButton, 10, SpringLayout.NORTH, contentPane);
        layout.putConstraint(SpringLayout.WEST, deleteLogsButton, 10, SpringLayout.WEST, contentPane);

        layout.putConstraint(SpringLayout.NORTH, supportButton, 10, SpringLayout.NORTH, contentPane);
        layout.putConstraint(SpringLayout.WEST, supportButton, 10, SpringLayout.EAST, deleteLogsButton);

        layout.putConstraint(SpringLayout.NORTH, fileBrowserButton, 10, SpringLayout.NORTH, contentPane);
        layout.putConstraint(SpringLayout.WEST, fileBrowserButton, 50, SpringLayout.EAST, supportButton);

        // The scroll pane starts 10 pixels below the Purge button.
        layout.putConstraint(SpringLayout.NORTH, scrollPane, 10, SpringLayout.SOUTH, deleteLogsButton);
        layout.putConstraint(SpringLayout.WEST, scrollPane, 10, SpringLayout.WEST, contentPane);

        // Pinning the pane's south and east edges 10 pixels past the scroll pane lets pack size
        // the window around it.
        layout.putConstraint(SpringLayout.SOUTH, contentPane, 10, SpringLayout.SOUTH, scrollPane);
        layout.putConstraint(SpringLayout.EAST, contentPane, 10, SpringLayout.EAST, scrollPane);

        // show dialog
        this.pack();
        this.setVisible(true);
    }

    /**
     * Opens a chooser in Log's directory, filtered to .log files. A readable selection replaces
     * the text area with that file's contents, or with empty text when Log.read returns null.
     */
    private void openLogFile() {
        if (Log.getLogs().size() > 0) {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Open Log File");
            fileChooser.setCurrentDirectory(new File(Log.getFileDir()));
            fileChooser.setFileFilter(new FileNameExtensionFilter("Log Files", "log"));

            if (OSDetector.isWindows()) {
                // switch the chooser to the details view
                Action details = fileChooser.getActionMap().get("viewTypeDetails");
                details.actionPerformed(null);
            }

            if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(this)) {
                File file = fileChooser.getSelectedFile();
                if (file != null && file.canRead()) {
                    this.textArea.setText(Log.read(file) != null ? new String(Objects.requireNonNull(Log.read(file))) : "");
                }
            }
        } else {
            this.textArea.setText("There are currently no logs to view!");
        }
    }

    @Override
    protected void escapePressed() {
        this.dispose();
    }

    /**
     * The confirmation shows the number of logs, and only OK purges them. The text area then shows
     * the string returned by Log.purgeLogs.
     */
    private void purgeLogs() {
        List<File> logs = Log.getLogs();
        if (logs.size() > 0) {
            // confirm action
            int confirmation = JOptionPane.showConfirmDialog(
                    this,
                    "You are about to delete " + logs.size() + " log(s)?",
                    "Delete Logs",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE);

            if (JOptionPane.OK_OPTION == confirmation) {
                String result = Log.purgeLogs();
                this.textArea.setText(result);
            }
        } else {
            this.textArea.setText("There are currently no logs to delete!");
        }
    }

    /**
     * Sends every listed log after confirmation. A failure is only passed to Log.error, and the
     * text area is not updated in either case.
     */
    private void sendToSupport() {
        List<File> logs = Log.getLogs();
        if (logs.size() > 0) {
            int confirmation = JOptionPane.showConfirmDialog(
                    this,
                    "Sending " + logs.size() + " log(s) to Support Team?",
                    "Send Logs",
                    JOptionPane.OK_CANCEL_OPTION);

            if (JOptionPane.OK_OPTION == confirmation) {
                try {
                    PalbuilderModel.getInstance().getServiceManager().sendCrashLogs(logs);
                } catch (Exception e) {
                    Log.error(e);
                }
            }
        } else {
            this.textArea.setText("There are currently no logs to send!");
        }
    }
}
