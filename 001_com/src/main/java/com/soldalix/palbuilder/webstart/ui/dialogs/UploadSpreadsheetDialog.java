/*
 * Shows a modal Swing dialog where the user picks a spreadsheet file (.xls, .xlsx, .csv or .txt),
 * chooses one of its sheets and a name, and gets back a DataList built from that sheet. openDialog
 * sets up the name field, then blocks in setVisible(true) until OK or Cancel hides the dialog, and
 * returns whatever OK stored in result, or null. Browse and the formulas checkbox each build a
 * fresh SpreadsheetReader for the file and call reloadSheets, which opens the reader, fills the
 * sheet combo box and closes it. The OK handler reopens that same reader to read the chosen sheet.
 * Choosing a file also saves its directory to the local configuration, and the constructor
 * restores it.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.DataList;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import com.soldalix.palbuilder.webstart.util.spreadsheet.SpreadsheetReader;
import com.soldalix.palbuilder.webstart.util.spreadsheet.SpreadsheetReaderFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

public class UploadSpreadsheetDialog extends EscapeSupportDialog {
    /**
     * List handed back by openDialog; reset to null on every opening and set only when OK has
     * built a list and locking it reported success.
     */
    private DataList result;
    /**
     * Null until a file is chosen, then replaced on every browse or formulas click. reloadSheets
     * and the OK handler both open it and close it in a finally block around their own use.
     */
    private SpreadsheetReader reader;
    private JFileChooser chooser;
    /**
     * True when openDialog received a name to replace: the name field is then fixed, reloadName
     * leaves it alone and OK skips the duplicate-name check.
     */
    private boolean replace;

    /**
     * initComponents must run before the listener below is added, because it creates
     * sheetComboBox.
     */
    public UploadSpreadsheetDialog() {
        super(PalbuilderModel.getInstance().getTopFrame(), true);

        initComponents();

        chooser = new JFileChooser();
        // Directories are accepted so the user can navigate. A file passes only if its lower-cased
        // name ends in one of the four extensions, so "Data.XLSX" is accepted.
        chooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName().toLowerCase();
                return file.isDirectory()
                        || (
                        file.isFile() && (
                                name.endsWith(".xls")
                                        || name.endsWith(".xlsx")
                                        || name.endsWith(".csv")
                                        || name.endsWith(".txt")
                        )
                );
            }

            @Override
            public String getDescription() {
                return "Spreadsheets";
            }
        });
        // Removes the "All files" choice, leaving the spreadsheet filter as the only one.
        chooser.setAcceptAllFileFilterUsed(false);
        LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
        String lastDir = config.getLastUploadDirectory();
        // Restores the directory saved by an earlier browse; when none has been stored the chooser
        // keeps its default.
        if (null != lastDir) {
            chooser.setCurrentDirectory(new File(lastDir));
        }

        // Picking another sheet makes its name the suggested list name; reloadName ignores this in
        // replace mode.
        sheetComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                reloadName(e.getItem().toString());
            }
        });

        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
    }

    /**
     * A non-null argument fills the name field and locks it; null clears it and makes it editable.
     * The method returns only after the dialog is hidden, with the list built by OK or null after
     * Cancel, Escape or closing.
     */
    public DataList openDialog(String replace) {
        this.replace = null != replace;
        result = null;
        if (null != replace) {
            nameTextField.setText(replace);
            nameTextField.setEditable(false);
        } else {
            nameTextField.setText("");
            nameTextField.setEditable(true);
        }
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);

        // Passing null re-runs the checkbox handler: if the path field still holds a file from an
        // earlier opening of this dialog, the reader is rebuilt with the current formulas setting
        // and the sheets are listed again. With an empty path it does nothing.
        formulasCheckBoxMouseClicked(null);

        // Blocks here until the dialog is hidden, because it is modal.
        setVisible(true);

        return result;
    }

    /**
     * Lists the reader's sheets into a new combo box model. Any exception from open is swallowed
     * and leaves the list empty, and close always runs. With a null reader the combo box is just
     * emptied.
     */
    private void reloadSheets() {
        DefaultComboBoxModel sheetsModel = new DefaultComboBoxModel();

        if (null != reader) {
            try {
                List<String> sheets = reader.open();

                for (String sheet : sheets) {
                    sheetsModel.addElement(sheet);
                }
            } catch (Exception e) {
            } finally {
                reader.close();
            }
        }

        sheetComboBox.setModel(sheetsModel);

        // The suggested name comes from the first sheet. With no sheets it falls back to the
        // chosen file's name, so "report.csv" gives "report".
        if (sheetsModel.getSize() > 0) {
            reloadName(sheetsModel.getElementAt(0).toString());
        } else {
            if (null != chooser.getSelectedFile()) {
                reloadName(chooser.getSelectedFile().getName());
            }
        }
    }

    /**
     * Strips everything from the last dot: "q1.data.xlsx" becomes "q1.data" and "Sheet1" stays as
     * it is. In replace mode the fixed name is kept.
     */
    private void reloadName(String name) {
        if (!replace) {
            int dot = name.lastIndexOf(".");
            name = -1 == dot ? name : name.substring(0, dot);

            nameTextField.setText(name);
        }
    }

    /**
     * Escape acts like Cancel: the dialog is hidden and openDialog returns null.
     */
    @Override
    protected void escapePressed() {
        cancelButtonActionPerformed(null);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainPanel = new JPanel();
        fileLabel = new JLabel();
        pathTextField = new JTextField();
        sheetLabel = new JLabel();
        sheetComboBox = new JComboBox<>();
        browseButton = new JButton();
        nameLabel = new JLabel();
        nameTextField = new JTextField();
        formulasCheckBox = new JCheckBox();
        cancelButton = new JButton();
        okButton = new JButton();

        // Closing from the window frame disposes the dialog. That also ends the modal wait, and
        // result stays null.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Spreadsheet upload"); // NOI18N
        setResizable(false);

        mainPanel.setBorder(BorderFactory.createEtchedBorder());

        fileLabel.setText("Select file"); // NOI18N

        // Only the Browse handler writes the path, and the formulas handler reads the file back
        // from it.
        pathTextField.setEditable(false);

        sheetLabel.setText("Sheet to import"); // NOI18N

        browseButton.setText("Browse"); // NOI18N
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        nameLabel.setText("DataList name"); // NOI18N

        formulasCheckBox.setText("Process formulas in spreadsheet"); // NOI18N
        // A mouse click rebuilds the reader so that formula processing follows the box's current
        // state.
        formulasCheckBox.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                formulasCheckBoxMouseClicked(evt);
            }
        });

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Labels sit in the first column and the fields in a second column 10 pixels to the right.
        // The path field shares its row with Browse, and the checkbox spans the full width.
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(mainPanelLayout.createSequentialGroup()
                                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(sheetLabel)
                                                        .addComponent(nameLabel)
                                                        .addComponent(fileLabel))
                                                .addGap(10, 10, 10)
                                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(mainPanelLayout.createSequentialGroup()
                                                                .addComponent(pathTextField, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(browseButton))
                                                        .addComponent(nameTextField, GroupLayout.DEFAULT_SIZE, 271, Short.MAX_VALUE)
                                                        .addComponent(sheetComboBox, 0, 271, Short.MAX_VALUE)))
                                        .addComponent(formulasCheckBox))
                                .addContainerGap())
        );
        // Top to bottom: formulas checkbox, file row, sheet row and name row, with free space at
        // the bottom.
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(formulasCheckBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(fileLabel)
                                        .addComponent(pathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(browseButton))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(sheetComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(sheetLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(nameLabel)
                                        .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        cancelButton.setText("Cancel"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText("OK"); // NOI18N
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // OK and Cancel are right-aligned below the etched panel.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(okButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cancelButton))
                                        .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(cancelButton)
                                        .addComponent(okButton))
                                .addContainerGap())
        );

        // The dialog is not resizable, so pack fixes its final size from the preferred sizes.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only hides the dialog. result is not touched, so it stays null from openDialog.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        setVisible(false);
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void browseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        // 0 is JFileChooser.APPROVE_OPTION, so cancelling the chooser changes nothing.
        if (0 == chooser.showOpenDialog(this)) {
            File file = chooser.getSelectedFile();

            pathTextField.setText(file.getAbsolutePath());

            LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
            config.setLastUploadDirectory(file.getParent());
            config.save();

            // The factory chooses a reader for the file. The formulas flag is copied before
            // reloadSheets, so the sheet list is read with that setting.
            reader = SpreadsheetReaderFactory.getInstance().getSpreadsheetReader(file);
            reader.setProcessFormulas(formulasCheckBox.isSelected());

            reloadSheets();
        }
    }//GEN-LAST:event_browseButtonActionPerformed

    /**
     * Checks run in order: the trimmed name is non-empty and a valid SQL name; no DataList already
     * has that name, unless replacing; and at least one sheet is listed. Only then is the sheet
     * read. Each failure shows its own message and leaves the dialog open for another try.
     */
    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        String name = nameTextField.getText().trim();
        if (name.length() != 0 && PalbuilderUtil.validSQLName(name)) {
            if (replace || PalbuilderModel.getInstance().getPalManager().getDataList(name) == null) {
                if (sheetComboBox.getItemCount() != 0) {
                    boolean error = false;
                    DataList list = null;
                    if (null != reader) {
                        try {
                            // The reader is opened again because reloadSheets closed it after
                            // listing.
                            String sheet = sheetComboBox.getSelectedItem().toString();

                            reader.open();

                            list = reader.newDataList(sheet);
                        } catch (Exception ex) {
                            // The exception's message is shown. The finally block still closes the
                            // reader before the return takes effect.
                            JOptionPane.showMessageDialog(this, "Error importing file.\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                            return;
                        } finally {
                            reader.close();
                        }
                    } else {
                        error = true;
                    }

                    // A missing reader or a null list both end in the general error below.
                    if (null == list) {
                        error = true;
                    } else {
                        // The name typed or fixed in the dialog replaces any name the reader gave
                        // the list.
                        list.setName(name);
                    }

                    if (error) {
                        JOptionPane.showMessageDialog(this, "Error importing file.", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // The list is returned only if locking succeeds. Otherwise the dialog stays
                    // open and result stays null.
                    if (PalbuilderModel.getInstance().getPalManager().lockTeamFile(list).isSuccess()) {
                        result = list;
                        setVisible(false);
                    } else {
                        JOptionPane.showMessageDialog(this, "Error importing team file.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                } else {
                    JOptionPane.showMessageDialog(this, "No sheets/tables to import", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                JOptionPane.showMessageDialog(this, "DataList already exists", "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(this, "DataList name invalid", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * Also called from openDialog with a null event. If the path no longer exists, the previous
     * reader is kept and reloadSheets still runs with it.
     */
    private void formulasCheckBoxMouseClicked(MouseEvent evt) {//GEN-FIRST:event_formulasCheckBoxMouseClicked

        if (pathTextField.getText().length() > 0) {
            File file = new File(pathTextField.getText());
            if (file.exists()) {
                LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
                config.setLastUploadDirectory(file.getParent());
                config.save();

                reader = SpreadsheetReaderFactory.getInstance().getSpreadsheetReader(file);
                reader.setProcessFormulas(formulasCheckBox.isSelected());
            }
            reloadSheets();
        }
    }//GEN-LAST:event_formulasCheckBoxMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton browseButton;
    private JButton cancelButton;
    private JLabel fileLabel;
    private JCheckBox formulasCheckBox;
    private JPanel mainPanel;
    private JLabel nameLabel;
    private JTextField nameTextField;
    private JButton okButton;
    private JTextField pathTextField;
    private JComboBox sheetComboBox;
    private JLabel sheetLabel;
    // End of variables declaration//GEN-END:variables
}
