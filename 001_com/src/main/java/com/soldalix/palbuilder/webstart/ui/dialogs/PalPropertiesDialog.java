/*
 * A Swing dialog for viewing and editing a pal's standard properties across three tabs, Pal,
 * Console and Inheritance, which hands the edited values back as an untyped array. The static
 * entry point builds the dialog. Its constructor lays out every field with SpringLayout, fills
 * them from the pal's layout and console settings and from the shared model singleton, loads the
 * chain list, and finally shows the dialog. The caller reads the results right after construction,
 * so it relies on that final setVisible(true) blocking until the dialog is hidden. Save checks the
 * name, packs eleven values and also writes chain metadata straight into the client session;
 * Refresh re-fetches chain data from the server without closing.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.NameValue;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.ConsoleSettings;
import com.veldalor.pal.Image;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.ShadowPal;
import com.veldalor.palbuilder.PalBuilderResponse;
import com.veldalor.palbuilder.PlatformMetadata;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.ClientSession;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.Operation;
import com.soldalix.palbuilder.webstart.ui.OperationCallback;
import com.soldalix.palbuilder.webstart.ui.ProgressMonitor;
import com.soldalix.palbuilder.webstart.util.OSDetector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class PalPropertiesDialog extends EscapeSupportDialog implements ActionListener {
    private final JTextField name;
    private final JTextField description;
    private final JTextField category;
    private final JCheckBox auditDocumentView;
    private final JCheckBox consoleControlled;

    private final JComboBox desktopImage;

    private final JTextField desktopLabel;

    /**
     * Set only by a successful Save, with these slots: 0 name, 1 description, 2 category, 3 audit
     * flag, 4 ConsoleSettings, 5 selected login page, 6 console-controlled flag, and 7 to 10 the
     * inherit transaction, console, web and user flags. Cancel, Escape and closing the window
     * leave it null, which the caller reads as cancelled.
     */
    private Object[] results;


    private final Pal pal;
    private final JComboBox loginPage;
    private final JComboBox palChain;
    private final JCheckBox palFirst;

    private final JCheckBox inheritConsole;
    private final JCheckBox inheritWeb;
    private final JCheckBox inheritTransaction;

    private final JCheckBox inheritUser;


    private PalPropertiesDialog(final JFrame owner, Pal pal, boolean edit) {
        super(owner, "Standard Properties", true);

        // Must be assigned before createImageCombo is called below, because that method reads this
        // field.
        this.pal = pal;
        // vpad is the gap between rows. hpad is a small negative offset that places each field
        // slightly above its label's top edge. The height grows by 30 further down when the
        // repository row is added.
        int width = OSDetector.isMacOS() ? 590 : 550, height = 600, vpad = 20, hpad = (OSDetector.isMacOS() ? -4 : -2);

        setResizable(false);
        SpringLayout layout = new SpringLayout();
        JPanel content = new JPanel(layout);


        SpringLayout consoleLayout = new SpringLayout();
        JPanel consoleContent = new JPanel(consoleLayout);

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add("Pal", content);
        tabbedPane.add("Console", consoleContent);


        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        // Closing from the title bar explicitly clears the results, so it counts as a cancel just
        // like the Cancel button.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                results = null;
                setVisible(false);
            }

        });

        name = new JTextField(pal.getLayout().getName(), 30);
        description = new JTextField(pal.getLayout().getDescription(), 30);
        category = new JTextField(pal.getLayout().getCategory(), 30);
        ConsoleSettings settings = pal.getConsoleSettings();
        // A pal without console settings gets an empty ConsoleSettings, so the desktop image and
        // label below can be read without null checks.
        if (null == settings) {
            settings = new ConsoleSettings();
        }

        // The returned combo lists only 48x48 images and keeps its icons in step with the list
        // entries.
        desktopImage = createImageCombo(settings.getDesktopImage());
        desktopLabel = new JTextField(settings.getDesktopLabel(), 30);

        auditDocumentView = new JCheckBox();
        auditDocumentView.setSelected(pal.getLayout().isAuditDocumentView());

        consoleControlled = new JCheckBox();
        consoleControlled.setSelected(pal.getLayout().isConsoleControlled());

        JLabel palGUID = new JLabel("Pal GUID:", SwingConstants.RIGHT);
        Dimension preferredSize = new Dimension(170, 15);
        palGUID.setPreferredSize(preferredSize);

        final JTextField text = new JTextField(30);
        // The GUID comes from the model singleton rather than from the pal argument. It is shown
        // read-only so it can be copied.
        String palGUIDinfo = PalbuilderModel.getInstance().getPalGUID();

        text.setText(palGUIDinfo);
        text.selectAll();
        text.setEditable(false);
        layout.putConstraint(SpringLayout.WEST, palGUID, 10, SpringLayout.WEST, content);
        layout.putConstraint(SpringLayout.NORTH, palGUID, 30, SpringLayout.NORTH, content);
        layout.putConstraint(SpringLayout.WEST, text, 10, SpringLayout.EAST, palGUID);
        layout.putConstraint(SpringLayout.NORTH, text, hpad, SpringLayout.NORTH, palGUID);
        content.add(text);
        content.add(palGUID);

        text.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent focusEvent) {
                // Deferred with invokeLater so it runs after the events the focus change sets off,
                // such as a mouse click placing the caret, which would otherwise clear the
                // selection.
                SwingUtilities.invokeLater(text::selectAll);
            }

            @Override
            public void focusLost(FocusEvent focusEvent) {
                text.selectAll();
            }
        });

        // Each row follows the same pattern: the label sits 10 px from the left edge and vpad
        // below the previous label, and the field sits 10 px right of its label and hpad from the
        // label's top.
        JLabel nameLabel = new JLabel("Name:", SwingConstants.RIGHT);
        nameLabel.setPreferredSize(preferredSize);
        layout.putConstraint(SpringLayout.WEST, nameLabel, 10, SpringLayout.WEST, content);
        layout.putConstraint(SpringLayout.NORTH, nameLabel, vpad, SpringLayout.SOUTH, palGUID);
        layout.putConstraint(SpringLayout.WEST, name, 10, SpringLayout.EAST, nameLabel);
        layout.putConstraint(SpringLayout.NORTH, name, hpad, SpringLayout.NORTH, nameLabel);
        content.add(nameLabel);
        content.add(name);

        JLabel descLabel = new JLabel("Description:", SwingConstants.RIGHT);
        descLabel.setPreferredSize(preferredSize);
        layout.putConstraint(SpringLayout.WEST, descLabel, 10, SpringLayout.WEST, content);
        layout.putConstraint(SpringLayout.NORTH, descLabel, vpad, SpringLayout.SOUTH, nameLabel);
        layout.putConstraint(SpringLayout.WEST, description, 10, SpringLayout.EAST, descLabel);
        layout.putConstraint(SpringLayout.NORTH, description, hpad, SpringLayout.NORTH, descLabel);
        content.add(descLabel);
        content.add(description);

        JLabel catLabel = new JLabel("Category:", SwingConstants.RIGHT);
        catLabel.setPreferredSize(preferredSize);
        layout.putConstraint(SpringLayout.WEST, catLabel, 10, SpringLayout.WEST, content);
        layout.putConstraint(SpringLayout.NORTH, catLabel, vpad, SpringLayout.SOUTH, descLabel);
        layout.putConstraint(SpringLayout.WEST, category, 10, SpringLayout.EAST, catLabel);
        layout.putConstraint(SpringLayout.NORTH, category, hpad, SpringLayout.NORTH, catLabel);
        content.add(catLabel);
        content.add(category);

        JLabel ccLabel = new JLabel("Console Controlled:", SwingConstants.RIGHT);
        ccLabel.setPreferredSize(preferredSize);
        layout.putConstraint(SpringLayout.WEST, ccLabel, 10, SpringLayout.WEST, content);
        layout.putConstraint(SpringLayout.NORTH, ccLabel, vpad, SpringLayout.SOUTH, catLabel);
        layout.putConstraint(SpringLayout.WEST, consoleControlled, 10, SpringLayout.EAST, ccLabel);
        layout.putConstraint(SpringLayout.NORTH, consoleControlled, hpad, SpringLayout.NORTH, ccLabel);
        content.add(ccLabel);
        content.add(consoleControlled);

        JLabel auditLabel = new JLabel("Audit Document View:", SwingConstants.RIGHT);
        auditLabel.setPreferredSize(preferredSize);
        layout.putConstraint(SpringLayout.WEST, auditLabel, 10, SpringLayout.WEST, content);
        layout.putConstraint(SpringLayout.NORTH, auditLabel, vpad, SpringLayout.SOUTH, ccLabel);
        layout.putConstraint(SpringLayout.WEST, auditDocumentView, 10, SpringLayout.EAST, auditLabel);
        layout.putConstraint(SpringLayout.NORTH, auditDocumentView, hpad, SpringLayout.NORTH, auditLabel);
        content.add(auditLabel);
        content.add(auditDocumentView);

        List<String> loginPages = new ArrayList<>();
        String match = pal.getLayout().getLoginPage();
        // Only pages whose pal type is "palTypeLogin" are offered, listed by file name. For
        // example, a stored value "Welcome" naming a page whose file is "welcome.html" becomes
        // "welcome.html", so the indexOf lookup below finds it.
        for (Page page : pal.getPages().values()) {
            if (page.getPalType().equals("palTypeLogin")) {
                loginPages.add(page.getFilename());
                // The stored login page may be either the file name or the page name
                if (page.getFilename().equals(match) || page.getName().equals(match)) {
                    match = page.getFilename();
                }
            }
        }
        // Sorted before "VeldaLor" is inserted, so that entry always stays at index 0. If the
        // stored value is null or names no login page, the combo keeps its first item,
        // "VeldaLor".
        Collections.sort(loginPages);
        loginPages.add(0, "VeldaLor");
        // For example, login files b.html and a.html give the list VeldaLor, a.html, b.html, and a
        // stored "b.html" then selects index 2.
        loginPage = new JComboBox(loginPages.toArray());
        if (null != match) {
            int idx = loginPages.indexOf(match);
            if (idx > -1) {
                loginPage.setSelectedIndex(idx);
            }
        }

        // Both controls start empty or unchecked; reloadChains at the end of the constructor fills
        // them from session data.
        palChain = new JComboBox();
        palFirst = new JCheckBox();

        JLabel loginLabel = new JLabel("Login page:", SwingConstants.RIGHT);
        loginLabel.setPreferredSize(preferredSize);
        layout.putConstraint(SpringLayout.WEST, loginLabel, 10, SpringLayout.WEST, content);
        layout.putConstraint(SpringLayout.NORTH, loginLabel, vpad, SpringLayout.SOUTH, auditLabel);
        // Lined up with the checkbox column rather than with its own label, so this combo shares
        // the left edge of the fields above it.
        layout.putConstraint(SpringLayout.WEST, loginPage, 0, SpringLayout.WEST, auditDocumentView);
        layout.putConstraint(SpringLayout.NORTH, loginPage, hpad, SpringLayout.NORTH, loginLabel);
        content.add(loginLabel);
        content.add(loginPage);


        JLabel chainLabel = new JLabel("Pal chain:", SwingConstants.RIGHT);
        chainLabel.setPreferredSize(preferredSize);
        layout.putConstraint(SpringLayout.WEST, chainLabel, 0, SpringLayout.WEST, palGUID);
        layout.putConstraint(SpringLayout.NORTH, chainLabel, vpad, SpringLayout.SOUTH, loginPage);
        layout.putConstraint(SpringLayout.WEST, palChain, 0, SpringLayout.WEST, auditDocumentView);
        layout.putConstraint(SpringLayout.NORTH, palChain, hpad, SpringLayout.NORTH, chainLabel);
        content.add(chainLabel);
        content.add(palChain);

        JLabel firstLabel = new JLabel("Pal first:", SwingConstants.RIGHT);
        firstLabel.setPreferredSize(preferredSize);
        layout.putConstraint(SpringLayout.WEST, firstLabel, 0, SpringLayout.WEST, palGUID);
        layout.putConstraint(SpringLayout.NORTH, firstLabel, vpad, SpringLayout.SOUTH, chainLabel);
        layout.putConstraint(SpringLayout.WEST, palFirst, 0, SpringLayout.WEST, consoleControlled);
        layout.putConstraint(SpringLayout.NORTH, palFirst, hpad, SpringLayout.NORTH, firstLabel);
        content.add(firstLabel);
        content.add(palFirst);

        // In repository mode a disabled, checked box marks the pal as a repository pal. It is
        // display-only and never read back into the results.
        if (PalbuilderModel.getInstance().isRepository()) {

            JLabel repoLabel = new JLabel("Repository Pal:", SwingConstants.RIGHT);
            repoLabel.setPreferredSize(preferredSize);
            JCheckBox repoBox = new JCheckBox();
            repoBox.setSelected(true);
            repoBox.setEnabled(false);
            layout.putConstraint(SpringLayout.WEST, repoLabel, 0, SpringLayout.WEST, palGUID);
            layout.putConstraint(SpringLayout.NORTH, repoLabel, vpad, SpringLayout.SOUTH, palFirst);
            layout.putConstraint(SpringLayout.WEST, repoBox, 0, SpringLayout.WEST, auditDocumentView);
            layout.putConstraint(SpringLayout.NORTH, repoBox, hpad, SpringLayout.NORTH, repoLabel);
            content.add(repoLabel);
            content.add(repoBox);
            height += 30;
        }


        // Console


        JLabel desktopLabelLabel = new JLabel("Desktop Label:", SwingConstants.RIGHT);
        // Console tab labels are narrower (100 px) than the Pal tab labels (170 px) and sit 25 px
        // from the left edge.
        desktopLabelLabel.setPreferredSize(new Dimension(100, 15));
        consoleLayout.putConstraint(SpringLayout.WEST, desktopLabelLabel, 25, SpringLayout.WEST, consoleContent);
        consoleLayout.putConstraint(SpringLayout.NORTH, desktopLabelLabel, 30, SpringLayout.NORTH, consoleContent);
        consoleLayout.putConstraint(SpringLayout.WEST, desktopLabel, 10, SpringLayout.EAST, desktopLabelLabel);
        consoleLayout.putConstraint(SpringLayout.NORTH, desktopLabel, hpad, SpringLayout.NORTH, desktopLabelLabel);
        consoleContent.add(desktopLabelLabel);
        consoleContent.add(desktopLabel);


        JLabel desktopImageLabel = new JLabel("Desktop Image:", SwingConstants.RIGHT);
        desktopImageLabel.setPreferredSize(new Dimension(100, 15));
        consoleLayout.putConstraint(SpringLayout.WEST, desktopImageLabel, 25, SpringLayout.WEST, consoleContent);
        consoleLayout.putConstraint(SpringLayout.NORTH, desktopImageLabel, vpad, SpringLayout.SOUTH, desktopLabelLabel);
        consoleLayout.putConstraint(SpringLayout.WEST, desktopImage, 10, SpringLayout.EAST, desktopImageLabel);
        consoleLayout.putConstraint(SpringLayout.NORTH, desktopImage, hpad, SpringLayout.NORTH, desktopImageLabel);
        consoleContent.add(desktopImageLabel);
        consoleContent.add(desktopImage);

        JLabel desktopImageDescription = new JLabel("<html>&nbsp;&nbsp;&nbsp;To add a console icon, add a graphic (gif, png or jpg) to the Images folder. <br>" +
                "The graphic must be exactly 48x48 pixels. You are encouraged to use a transparent <br>" +
                "gif since it will render in all browsers supported by VeldaLor.</html>");
        consoleLayout.putConstraint(SpringLayout.WEST, desktopImageDescription, 0, SpringLayout.WEST, desktopLabelLabel);
        consoleLayout.putConstraint(SpringLayout.NORTH, desktopImageDescription, 20, SpringLayout.SOUTH, desktopImageLabel);
        consoleContent.add(desktopImageDescription);


        // Read-only mode disables only the Pal and Console tab controls listed here. The
        // inheritance checkboxes are created later and are not included, but Save is disabled in
        // this mode, so no results can be returned.
        if (!edit) {
            // Fields are read-only when not editing
            name.setEditable(false);
            description.setEditable(false);
            category.setEditable(false);
            auditDocumentView.setEnabled(false);
            consoleControlled.setEnabled(false);
            desktopImage.setEnabled(false);
            desktopLabel.setEditable(false);


            loginPage.setEnabled(false);
            palChain.setEnabled(false);
            palFirst.setEnabled(false);

        }

        JPanel inheritance = new JPanel();
        SpringLayout inLayout = new SpringLayout();
        inheritance.setLayout(inLayout);
        // This add overload takes the component first and the title as its constraint.
        tabbedPane.add(inheritance, "Inheritance");

        inheritTransaction = new JCheckBox("Inherit transaction workflow");
        // The four inheritance flags are read from the model singleton's current pal, not from the
        // pal passed to this dialog.
        inheritTransaction.setSelected(PalbuilderModel.getInstance().getPal().getLayout().isInheritTransaction());
        inheritance.add(inheritTransaction);
        inLayout.putConstraint(SpringLayout.WEST, inheritTransaction, 25, SpringLayout.WEST, inheritance);
        inLayout.putConstraint(SpringLayout.NORTH, inheritTransaction, 30, SpringLayout.NORTH, inheritance);

        inheritConsole = new JCheckBox("Inherit console workflow");
        inheritConsole.setSelected(PalbuilderModel.getInstance().getPal().getLayout().isInheritConsole());
        inheritance.add(inheritConsole);
        inLayout.putConstraint(SpringLayout.WEST, inheritConsole, 25, SpringLayout.WEST, inheritance);
        inLayout.putConstraint(SpringLayout.NORTH, inheritConsole, vpad, SpringLayout.SOUTH, inheritTransaction);

        inheritWeb = new JCheckBox("Inherit web workflow");
        inheritWeb.setSelected(PalbuilderModel.getInstance().getPal().getLayout().isInheritWeb());
        inheritance.add(inheritWeb);
        inLayout.putConstraint(SpringLayout.WEST, inheritWeb, 25, SpringLayout.WEST, inheritance);
        inLayout.putConstraint(SpringLayout.NORTH, inheritWeb, vpad, SpringLayout.SOUTH, inheritConsole);


        inheritUser = new JCheckBox("Inherit user workflow");
        inheritUser.setSelected(PalbuilderModel.getInstance().getPal().getLayout().isInheritUser());
        inheritance.add(inheritUser);
        inLayout.putConstraint(SpringLayout.WEST, inheritUser, 25, SpringLayout.WEST, inheritance);
        inLayout.putConstraint(SpringLayout.NORTH, inheritUser, vpad, SpringLayout.SOUTH, inheritWeb);

        JLabel inNote = new JLabel("<html>Note: inheritance still requires default workflows to exist in the parent pal<br>(repository, shadow, or pal chain)</html>");
        inheritance.add(inNote);
        inLayout.putConstraint(SpringLayout.WEST, inNote, 25, SpringLayout.WEST, inheritance);
        inLayout.putConstraint(SpringLayout.NORTH, inNote, vpad, SpringLayout.SOUTH, inheritUser);


        // Refresh sits on the left and Save and Cancel on the right. Each button's text doubles as
        // the action command that actionPerformed switches on.
        JPanel allButtonsPanel = new JPanel(new BorderLayout());
        JPanel extraButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        allButtonsPanel.add(extraButtonsPanel, BorderLayout.WEST);
        allButtonsPanel.add(buttonPanel, BorderLayout.CENTER);

        JButton saveButton = new JButton("Save");
        saveButton.addActionListener(this);
        buttonPanel.add(saveButton);
        // Saving requires edit mode and is also blocked whenever the model is in team mode.
        saveButton.setEnabled(edit && !PalbuilderModel.getInstance().isTeam());

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);

        JButton refreshButton = new JButton("Refresh");
        refreshButton.addActionListener(this);
        extraButtonsPanel.add(refreshButton);
        refreshButton.setEnabled(edit);

        getContentPane().add(allButtonsPanel, BorderLayout.SOUTH);

        setSize(width, height);
        setLocationRelativeTo(owner);

        // Fills the chain combo and the Pal first box from cached session data without a server
        // call. This must happen before setVisible, which blocks.
        reloadChains(false);

        setVisible(true);
    }

    /**
     * With server true, this first fetches fresh platform info through the progress monitor and
     * stores its metadata and chains in the session, then rebuilds the chain combo from the
     * session. With false it only rebuilds. Without a session it does nothing, leaving the combo
     * empty and Pal first unchecked.
     */
    private void reloadChains(boolean server) {
        ClientSession session = PalbuilderModel.getInstance().getSession();
        if (session != null) {
            if (server) {
                try {
                    PalBuilderResponse response = ProgressMonitor.run(new Operation<PalBuilderResponse>() {
                        @Override
                        public String getDescription() {
                            return "Requesting updated data";
                        }

                        @Override
                        public PalBuilderResponse run(OperationCallback callback) throws Exception {
                            return PalbuilderModel.getInstance().getServiceManager().refreshPlatformInfo();
                        }
                    });
                    session.setPlatformMetadata(response.getPlatformMetadata());
                    session.setChains(response.getPalChains());
                } catch (Exception e) {
                    // On failure the error is shown and the method returns, so the combo keeps its
                    // previous entries. The finally block still refreshes the UI on both paths.
                    error(e.getMessage());
                    return;
                } finally {
                    ((JPanel) getContentPane()).updateUI();
                }

            }
            PlatformMetadata platformMetadata = session.getPlatformMetadata();
            String currentChain = platformMetadata != null ? platformMetadata.getChain() : null;
            // Pal first is checked only when metadata exists and says so. It is reset on every
            // reload, which discards any unsaved change to it.
            palFirst.setSelected(platformMetadata != null && platformMetadata.isPalFirst());

            List<NameValue> chains = session.getChains();
            // The list starts with a blank entry, so chain i sits at model index i + 1. For
            // example, chains A, B, C with current chain "B" give the entries "", A, B, C and sel
            // = 2. If several chains share the name, the last one wins.
            int sel = 0;
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            model.addElement("");
            if (chains != null) {
                int len = chains.size();
                for (int i = 0; i < len; i++) {
                    NameValue chain = chains.get(i);
                    if (chain.getName().equals(currentChain)) {
                        sel = i + 1;
                    }
                    model.addElement(chain.getName());
                }
            }
            palChain.setModel(model);
            // When nothing matches, sel stays 0 and the blank entry remains selected, because
            // DefaultComboBoxModel selects the first element added to it.
            if (sel > 0) {
                palChain.setSelectedIndex(sel);
            }
        }

    }

    /**
     * Builds a combo whose entry 0 is a blank " " meaning no image. After it come the pal's own
     * 48x48 images in the order its image map iterates, then, for a shadow pal, the parent pal's
     * 48x48 images. The icons list holds one icon per non-blank entry in the same order, which
     * lets the renderer map entry n to icon n - 1. Images of any other size, or without content,
     * are skipped.
     */
    private JComboBox createImageCombo(String sel) {
        final DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(" ");
        int i = 1, selIndex = -1;

        final ArrayList<Icon> icons = new ArrayList<>();

        if (null != sel) {
            // A repository pal may hold the selected image without its bytes. Its content is
            // checked out first so it can pass the size test below and be preselected. If the
            // checkout fails, the error is shown and logged, and the image is simply left out of
            // the list.
            if (PalbuilderModel.getInstance().isRepository()) {
                Image current = (Image) FileType.getFileFromPal(pal, FileType.IMAGE, sel);
                if (null == current.getContent()) {
                    try {
                        ComposerResult r = PalbuilderModel.getInstance().getServiceManager().checkOutRepositoryFile(sel, "image", null);
                        if (r.isSuccess() && r.getPalFile() != null) {
                            current.setContent(r.getPalFile().getContent());
                        }
                    } catch (Exception ex) {
                        error(ex.getMessage());
                        Log.error(ex);
                    }
                }

            }
        }

        for (Image image : pal.getImages().values()) {
            if (image.hasContent()) {
                ImageIcon icon = new ImageIcon(image.getContent());
                if (icon.getIconHeight() == 48 && icon.getIconWidth() == 48) {
                    model.addElement(image.getFilename());
                    // The match ignores case. For example, a.png (48x48), big.png (64x64) and
                    // b.gif (48x48) give the entries " ", a.png, b.gif, and a stored "B.GIF"
                    // yields selIndex 2.
                    if (null != sel && sel.equalsIgnoreCase(image.getFilename())) {
                        selIndex = i;
                    }
                    i++;
                    icons.add(icon);
                }
            }
        }

        if (pal instanceof ShadowPal) {
            Pal parentPal = PalbuilderModel.getInstance().getParentPal();
            if (null != parentPal) {
                for (Image image : parentPal.getImages().values()) {
                    if (image.hasContent()) {
                        ImageIcon icon = new ImageIcon(image.getContent());
                        if (icon.getIconHeight() == 48 && icon.getIconWidth() == 48) {
                            model.addElement(image.getFilename());
                            if (null != sel && sel.equalsIgnoreCase(image.getFilename())) {
                                selIndex = i;
                            }
                            i++;
                            icons.add(icon);
                        }
                    }
                }

            }
        }

        JComboBox box = new JComboBox(model);
        // If the stored image is missing or is not 48x48, the blank entry at index 0 stays
        // selected.
        if (-1 != selIndex) {
            box.setSelectedIndex(selIndex);
        }
        box.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                // The closed combo renders its value with index -1, so the collapsed box shows the
                // file name without an icon. The blank entry at index 0 also gets no icon.
                if (index > 0 && index <= icons.size()) {
                    label.setIcon(icons.get(index - 1));
                } else {
                    label.setIcon(null);
                }

                return label;
            }
        });
        // A fixed preferred size keeps the combo from growing to fit its icons.
        box.setPreferredSize(new Dimension(300, 22));
        return box;

    }

    /**
     * @return a new array of properties if done, or null if the process was cancelled
     */
    public static Object[] showPalProperties(JFrame owner, Pal pal) {
        // Edit mode comes from the model singleton. The results field is read only after the
        // dialog has been hidden.
        PalPropertiesDialog dialog = new PalPropertiesDialog(owner, pal, PalbuilderModel.getInstance().isEdit());
        return dialog.results;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("Save")) {
            String text = name.getText();
            // An empty name turns the field yellow and returns without hiding the dialog, so the
            // user can correct it. Nothing else is validated.
            if (text == null || text.length() == 0) {
                name.setBackground(Color.YELLOW);
                return;
            }
            results = new Object[11];
            results[0] = text;
            results[1] = description.getText();
            results[2] = category.getText();
            results[3] = auditDocumentView.isSelected();

            ConsoleSettings settings = new ConsoleSettings();
            // The blank entry at index 0 is saved as no desktop image (null); any other entry is
            // saved as its file name.
            settings.setDesktopImage(desktopImage.getSelectedIndex() == 0 ? null : desktopImage.getSelectedItem().toString());
            settings.setDesktopLabel(desktopLabel.getText());
            results[4] = settings;
            // This holds the selected string, which may be the "VeldaLor" entry rather than a page
            // file name.
            results[5] = loginPage.getSelectedItem();
            // False whenever the box is disabled, even if it is shown checked.
            results[6] = consoleControlled.isEnabled() && consoleControlled.isSelected();

            // Chain settings are not put in the results. They are written straight into the
            // session, so they change even though the caller only sees the returned array.
            PlatformMetadata pm = new PlatformMetadata();
            pm.setPalFirst(palFirst.isSelected());
            // The blank entry at index 0 clears the chain by setting it to null.
            if (palChain.getSelectedIndex() > 0) {
                pm.setChain(palChain.getSelectedItem().toString());
            } else {
                pm.setChain(null);
            }
            ClientSession session = PalbuilderModel.getInstance().getSession();
            if (session != null) {
                session.setPlatformMetadata(pm);
            }

            results[7] = inheritTransaction.isSelected();
            results[8] = inheritConsole.isSelected();
            results[9] = inheritWeb.isSelected();
            results[10] = inheritUser.isSelected();
        } else if ("Refresh".equals(e.getActionCommand())) {
            reloadChains(true);
            return;
        }
        setVisible(false);

    }


    @Override
    protected void escapePressed() {
        // Escape only hides the dialog and does not touch the results, so they stay null and the
        // caller treats it as a cancel.
        setVisible(false);
    }

}
