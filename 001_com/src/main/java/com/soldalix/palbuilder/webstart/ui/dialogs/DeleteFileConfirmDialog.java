/*
 * A single shared modal dialog that confirms deleting a PalFile, a Dataset or another object. open
 * resets result and trash, then sets up the safe-delete checkbox from the model's
 * repository/shadow state and DependencyResolver support. It builds the prompt, blocks while
 * shown, and returns whether the deletion was confirmed. Delete and Trash share one handler. When
 * safe delete is checked, that handler looks up dependencies and lets DependencyListDialog decide.
 * All state lives on the one instance, so calls must not overlap, and isTrash belongs to the most
 * recent open.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.Dataset;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.dependency.Dependency;
import com.soldalix.palbuilder.webstart.model.dependency.DependencyResolver;

import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class DeleteFileConfirmDialog extends EscapeSupportDialog {

    /**
     * Created eagerly when the class is initialised, and the constructor reads the model's top
     * frame at that moment. So the top frame must be available by the first use of this class.
     */
    private static DeleteFileConfirmDialog instance = new DeleteFileConfirmDialog();
    /**
     * Value returned by open. It is reset to false on each open and set only by
     * okButtonActionPerformed.
     */
    private boolean result;
    /**
     * Set by the Trash button before the shared confirm path runs. It can therefore be true even
     * when result ends up false.
     */
    private boolean trash;
    /**
     * Object whose dependencies are searched on Delete or Trash, replaced on each open.
     */
    private Object palObject;


    /**
     * Creates new form DeleteFileConfirmDialog
     */
    private DeleteFileConfirmDialog() {
        // Modal, so setVisible(true) in open blocks until one of the buttons or Escape hides the
        // dialog.
        super(PalbuilderModel.getInstance().getTopFrame(), true);
        this.initComponents();
        this.setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
    }


    public static DeleteFileConfirmDialog getInstance() {
        return instance;
    }


    /**
     * palObject must not be null, since its class is read below.
     */
    public boolean open(final Object palObject) {
        this.palObject = palObject;
        this.result = false;
        this.trash = false;

        // Safe delete is unavailable for repository or shadow Pals. In that case, the note is
        // shown and the checkbox is disabled and unchecked.
        final boolean safeEnabled = !(PalbuilderModel.getInstance().isRepository()
                                      || PalbuilderModel.getInstance().isShadow());
        // Safe delete is available only if both conditions hold. For example, a normal Pal with a
        // supported class gets an enabled, checked box. An unsupported class gets a disabled,
        // unchecked box with no note.
        final boolean safeSupport = DependencyResolver.isSupported(palObject.getClass()) && safeEnabled;
        this.noSafeLabel.setVisible(!safeEnabled);
        this.safeCheckBox.setEnabled(safeSupport);
        this.safeCheckBox.setSelected(safeSupport);

        if (palObject instanceof PalFile) {
            final PalFile file = (PalFile) palObject;
            this.mainLabel.setText("Delete " + FileType.getFileType(file).getTypeName() + " \"" + this.chop(file.getFilename()) + "\"?");
        } else if (palObject instanceof Dataset) {
            final Dataset dataset = (Dataset) palObject;
            this.mainLabel.setText("Delete dataset \"" + this.chop(dataset.getName()) + "\"?");
        } else {
            this.mainLabel.setText("Delete selected object?");
        }

        // Enter triggers Trash, not Delete.
        this.getRootPane().setDefaultButton(this.trashButton);
        this.setVisible(true);
        return this.result;
    }


    /**
     * Names longer than 32 characters are cut to the first 32 plus "...", so a 40-character name
     * shows as 35 characters. Shorter names and null pass through unchanged.
     */
    private String chop(final String str) {
        if ((null != str) && (str.length() > 32)) {
            return str.substring(0, 32) + "...";
        }

        return str;
    }


    /**
     * Escape takes the Cancel path, so open returns false.
     */
    @Override
    protected void escapePressed() {
        this.cancelButtonActionPerformed(null);
    }


    /**
     * True only if the latest open ended through Trash. It is meaningful only when open also
     * returned true.
     */
    public boolean isTrash() {
        return this.trash;
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        this.mainPanel = new JPanel();
        this.mainLabel = new JLabel();
        this.safeCheckBox = new JCheckBox();
        this.noSafeLabel = new JLabel();
        this.cancelButton = new JButton();
        this.okButton = new JButton();
        this.trashButton = new JButton();

        this.setTitle("Delete file");
        this.setResizable(false);
        this.mainPanel.setBorder(BorderFactory.createEtchedBorder());
        this.mainLabel.setText("Delete file");

        this.safeCheckBox.setText("Safe delete (with usage search)");

        this.noSafeLabel.setForeground(SystemColor.textHighlight);
        this.noSafeLabel.setText("Note: safe delete is not available for repository and shadow Pals");

        final GroupLayout mainPanelLayout = new GroupLayout(this.mainPanel);
        this.mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(this.noSafeLabel))
                    .addComponent(this.mainLabel, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                    .addComponent(this.safeCheckBox))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(this.mainLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(this.safeCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.noSafeLabel)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                DeleteFileConfirmDialog.this.cancelButtonActionPerformed(evt);
            }
        });

        this.okButton.setText("Delete");
        this.okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                DeleteFileConfirmDialog.this.okButtonActionPerformed(evt);
            }
        });

        this.trashButton.setText("Trash");
        this.trashButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                DeleteFileConfirmDialog.this.trashButtonActionPerformed(evt);
            }
        });

        final GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(this.mainPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(this.trashButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.cancelButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(this.mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.cancelButton)
                    .addComponent(this.okButton)
                    .addComponent(this.trashButton))
                .addContainerGap())
        );

        this.pack();
    }


    /**
     * Hides rather than disposes, because the single instance is shown again on later opens.
     * result keeps the false set by open.
     */
    private void cancelButtonActionPerformed(final ActionEvent evt) {
        this.setVisible(false);
    }


    /**
     * With safe delete checked, no dependencies (null or empty) means confirmed. Otherwise the
     * user's answer in DependencyListDialog becomes the result. With safe delete unchecked, the
     * deletion is confirmed without any lookup.
     */
    private void okButtonActionPerformed(final ActionEvent evt) {
        if (this.safeCheckBox.isSelected()) {
            final List<Dependency<?>> dependencies = DependencyResolver.getDependencies(this.palObject);

            if ((null == dependencies) || dependencies.isEmpty()) {
                this.result = true;
            } else {
                this.result = DependencyListDialog.getInstance().open(dependencies);
            }
        } else {
            this.result = true;
        }

        this.setVisible(false);
    }


    /**
     * trash is set before the shared path runs, so a dependency list that the user rejects still
     * leaves trash true with result false.
     */
    private void trashButtonActionPerformed(final ActionEvent evt) {
        this.trash = true;
        this.okButtonActionPerformed(evt);
    }

    private JButton cancelButton;
    private JLabel mainLabel;
    private JPanel mainPanel;
    private JLabel noSafeLabel;
    private JButton okButton;
    private JCheckBox safeCheckBox;
    private JButton trashButton;

}
