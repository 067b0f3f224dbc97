/*
 * Edits a list of role names in place inside a modal dialog. The constructor builds and shows the
 * dialog, then blocks until it is hidden; showRolesDialog reports whether Save succeeded by
 * checking that results is non-null. Adding or deleting a role first copies each field's text back
 * into the list, changes the list, then rebuilds the whole content pane. Save checks that each
 * name holds only letters, digits, '-' or '_'. It marks the first bad field yellow and keeps the
 * dialog open; otherwise it writes all texts back into the list.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.ILimitedSizeDocument;
import com.soldalix.palbuilder.webstart.ui.Link;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class RolesDialog extends EscapeSupportDialog implements ActionListener, ILimitedSizeDocument {

    /**
     * Each rebuild resets the dialog to width by maxHeight. The scroll area gets 120 pixels less
     * height.
     */
    private final int maxHeight = 300;
    private final Container contentPane;
    private final SpringLayout layout;
    /**
     * Non-null only after a successful Save, and null after Cancel, Escape or closing the window.
     * Only whether it is null is read.
     */
    private Object[] results;
    private final int width;
    /**
     * Holds one text field per role. Its index matches the role's position in objects.
     */
    private final ArrayList<JTextField> names;
    /**
     * The caller's list, changed in place. buildDialog casts each element to String, so it must
     * hold only Strings.
     */
    private final List objects;
    /**
     * Returned by isMaxCheckEnabled. It is false only while addNewRole copies field text back.
     */
    private boolean maxCheck;

    /**
     * Whether this dialog is editable
     */
    private final boolean editable;

    /**
     * The dialog is modal, so setVisible(true) returns only once the dialog is hidden, and the
     * user has finished by the time the constructor returns. names must exist before buildDialog
     * fills it.
     */
    private RolesDialog(JFrame frame, String title, List objects, boolean editable) {
        super(frame, title, true);
        setResizable(false);
        width = 390;
        layout = new SpringLayout();
        contentPane = getContentPane();
        contentPane.setLayout(layout);
        this.objects = objects;
        this.editable = editable;
        // Closing the window counts as Cancel.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                results = null;
                setVisible(false);
            }
        });
        names = new ArrayList<>(objects.size());
        buildDialog();
        setLocationRelativeTo(frame);
        setVisible(true);
    }

    /**
     * Create and display a RolesDialog
     * @param frame The parent JFrame
     * @param objects A List of roles
     * @return true if changes to roles was confirmed
     */
    static boolean showRolesDialog(JFrame frame, List objects) {
        // Editing is allowed only in edit mode and outside shadow mode. Adds and deletes change
        // the list at once, even if the user later cancels.
        RolesDialog dialog = new RolesDialog(frame, "Roles", objects,
                PalbuilderModel.getInstance().isEdit() && !PalbuilderModel.getInstance().isShadow());
        return null != dialog.results;
    }

    private void buildDialog() {
        buildDialog(false);
    }

    /**
     * Throws away all components and rebuilds from objects. With focusOnLast the last field gets
     * focus and is scrolled into view.
     */
    private void buildDialog(boolean focusOnLast) {
        contentPane.removeAll();
        names.clear();
        setSize(width, maxHeight);
        SpringLayout layout2 = new SpringLayout();
        JPanel rolePanel = new JPanel(layout2);
        JScrollPane internalPane = new JScrollPane(rolePanel);
        internalPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        internalPane.setBorder(BorderFactory.createEmptyBorder());

        internalPane.setPreferredSize(new Dimension(width - 10, maxHeight - 120));
        JTextField lastTextField = null;
        JLabel nameLabel = new JLabel("Name:");
        JButton save = new JButton("Save");
        JButton cancel = new JButton("Cancel");
        save.addActionListener(this);
        // Save is enabled only when the dialog is editable and the model is not in team mode.
        save.setEnabled(editable);
        if (PalbuilderModel.getInstance().isTeam())
            save.setEnabled(false);
        cancel.addActionListener(this);
        // Link invokes these methods by reflection. getMethod finds only public methods, so
        // renaming addNewRole or deleteRole, or making them non-public, yields null.
        Method addNewProp = getMethodFromThis("addNewRole");
        Link addProp = new Link("Add new Role", addNewProp, this);
        if (editable && !PalbuilderModel.getInstance().isTeam())
            contentPane.add(addProp);
        contentPane.add(nameLabel);
        JComponent prevField = nameLabel;
        contentPane.add(internalPane);
        contentPane.add(save);
        contentPane.add(cancel);

        layout.putConstraint(SpringLayout.WEST, nameLabel, 20, SpringLayout.WEST, contentPane);
        layout.putConstraint(SpringLayout.NORTH, nameLabel, 10, SpringLayout.NORTH, contentPane);

        layout.putConstraint(SpringLayout.EAST, addProp, -10, SpringLayout.EAST, contentPane);
        layout.putConstraint(SpringLayout.NORTH, addProp, 10, SpringLayout.NORTH, contentPane);

        layout.putConstraint(SpringLayout.WEST, internalPane, 10, SpringLayout.WEST, contentPane);
        layout.putConstraint(SpringLayout.NORTH, internalPane, 10, SpringLayout.SOUTH, nameLabel);

        layout.putConstraint(SpringLayout.EAST, cancel, -10, SpringLayout.EAST, contentPane);
        layout.putConstraint(SpringLayout.SOUTH, cancel, -10, SpringLayout.SOUTH, contentPane);

        layout.putConstraint(SpringLayout.EAST, save, -5, SpringLayout.WEST, cancel);
        layout.putConstraint(SpringLayout.NORTH, save, 0, SpringLayout.NORTH, cancel);

        // Sums each row's preferred height plus 5. If a field prefers 20 pixels, three roles give
        // 75.
        int currentY = 0;
        for (int i = 0; i < objects.size(); i++) {
            Object obj = objects.get(i);
            String role = (String) obj;
            JTextField name = new JTextField(role, 20);
            Dimension size = name.getPreferredSize();
            currentY += size.height + 5;
            if (!editable) name.setEditable(false);
            layout2.putConstraint(SpringLayout.WEST, name, 10, SpringLayout.WEST, rolePanel);
            // The first field sits 2 pixels below the panel top, and each later field sits 5
            // pixels below the one before.
            if (i > 0) {
                layout2.putConstraint(SpringLayout.NORTH, name, 5, SpringLayout.SOUTH, prevField);
            } else {
                layout2.putConstraint(SpringLayout.NORTH, name, 2, SpringLayout.NORTH, rolePanel);
            }
            rolePanel.add(name);
            names.add(name);
            // Each link carries its row index for deleteRole. The index stays valid because every
            // change rebuilds all rows.
            Link temp = new Link("Delete", getMethodFromThis("deleteRole", Integer.TYPE), this, i);
            layout2.putConstraint(SpringLayout.WEST, temp, 10, SpringLayout.EAST, name);
            layout2.putConstraint(SpringLayout.NORTH, temp, 0, SpringLayout.NORTH, name);

            if (editable) rolePanel.add(temp);
            prevField = name;
            lastTextField = name;
            LimitedSizeDocument.setup(this, name, 80);
        }
        // Setting the panel's height to the summed rows makes the scroll pane scroll once the rows
        // exceed its 180-pixel view.
        rolePanel.setPreferredSize(new Dimension(width, currentY));
        if (focusOnLast && null != lastTextField) {
            lastTextField.requestFocusInWindow();
            // Scrolls to the bottom so a newly added empty field is visible.
            rolePanel.scrollRectToVisible(new Rectangle(0, currentY - 2, 1, 1));
        }
        maxCheck = true;
    }

    /**
     * Called when the Add Role link is clicked
     */
    public void addNewRole() {
        // The empty entry is appended before the copy-back. The loop covers only the old fields,
        // so the new entry stays empty and becomes the last, focused field.
        objects.add("");
        maxCheck = false;
        for (int i = 0; i < names.size(); i++) {
            JTextField jtf = names.get(i);
            String newName = jtf.getText();
            objects.set(i, newName);
        }
        maxCheck = true;
        // The dialog is modal, so this second setVisible(true) blocks again inside this call until
        // the dialog is next hidden.
        setVisible(false);
        buildDialog(true);
        setVisible(true);
    }


    /**
     * Called when a Delete Role link is clicked
     */
    public void deleteRole(int roleNumber) {
        int response = JOptionPane.showConfirmDialog(this, "Delete this Role?", "Delete", JOptionPane.YES_NO_OPTION);
        if (response == JOptionPane.YES_OPTION) {
            // Current field texts are copied back first so unsaved edits survive the rebuild.
            for (int i = 0; i < names.size(); i++) {
                objects.set(i, names.get(i).getText());
            }
            // Removal comes after the copy-back, so field i still matches list entry i during the
            // copy.
            objects.remove(roleNumber);
            setVisible(false);
            buildDialog();
            setVisible(true);
        }
    }


    /**
     * Returns null when no public method with that name and those parameter types exists.
     */
    private Method getMethodFromThis(String methodName, Class... classes) {
        try {
            return getClass().getMethod(methodName, classes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Handles the Save and Cancel buttons
     */
    public void actionPerformed(ActionEvent e) {
        // results is cleared first, so Cancel leaves it null. A Save that fails validation returns
        // early, which keeps the dialog open.
        results = null;
        // The action command defaults to the button text, so changing the "Save" label breaks this
        // check.
        if (e.getActionCommand().equals("Save")) {
            if (hasInvalidNames()) return;
            results = new Object[names.size()];
            for (int i = 0; i < names.size(); i++) {
                String newName = names.get(i).getText();
                objects.set(i, newName);
            }
        }
        setVisible(false);
    }

    /**
     * Sets the JTextField that holds invalid name Strings yellow
     * @return true if any names are invalid
     */
    private boolean hasInvalidNames() {
        // Stops at the first invalid field, so only that field turns yellow.
        for (JTextField name : names) {
            String value = name.getText();
            if (null == value || value.length() == 0 || !isValidString(value)) {
                name.setBackground(Color.YELLOW);
                return true;
            }
        }
        return false;
    }

    /**
     * Tests whether given String is acceptable
     * @param value The String
     * @return Whether value is acceptable
     */
    private boolean isValidString(String value) {
        // "admin_2" passes, while "team lead" fails because of the space. isLetterOrDigit also
        // accepts non-ASCII letters and digits.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '-' && c != '_')
                return false;

        }
        return true;
    }

    @Override
    protected void escapePressed() {
        // Escape acts like Cancel: results is cleared and the dialog is hidden.
        results = null;
        setVisible(false);
    }

    /**
     * List of results
     */
    public Object[] getResults() {
        return results;
    }

    @Override
    public boolean isMaxCheckEnabled() {
        return maxCheck;
    }
}
