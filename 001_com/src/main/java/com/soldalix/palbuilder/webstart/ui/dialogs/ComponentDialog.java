/*
 * Builds and shows a Swing form for creating or editing one component file of a given numeric
 * type, and returns the entered values as a PalFileDescriptor. The private constructor prepares
 * the pal type combo box, then calls buildContent to add only the rows that type needs. Each add
 * method stacks its label 20 pixels below the previous row with SpringLayout and returns that
 * label as the next anchor. The constructor then equalises label widths, packs and shows the
 * dialog. The Create/Save button runs actionPerformed, which validates the input and fills
 * results; Cancel and Escape leave results null, and showDialog and showEditDialog read results
 * once the constructor returns.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.ComponentTemplate;
import com.soldalix.palbuilder.webstart.model.EditorFile;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalFileDescriptor;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.WorkflowType;
import com.soldalix.palbuilder.webstart.ui.ILimitedSizeDocument;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

/**
 * Implements ActionListener for its own two buttons, and ILimitedSizeDocument, whose
 * isMaxCheckEnabled reports the maxCheck flag.
 */
public class ComponentDialog extends EscapeSupportDialog
    implements ActionListener, ILimitedSizeDocument {
    /**
     * Single message line above the name row, shared by all three validation errors; it is named
     * errorLabel so that setPreferredLabelSize leaves its size alone.
     */
    private JLabel errorLabel;
    private Container contentPanel;
    private JTextField nameTextField;
    /**
     * Shared by whichever text row the type adds (description, subject or first dialog); when no
     * such row exists it stays null and getTextFieldValue returns an empty string.
     */
    private JTextField textField;
    private JComboBox workFlowTypeComboBox;
    private JComboBox fontsComboBox;
    private JComboBox templatesComboBox;
    /**
     * Shared by the single generic checkbox row a type adds, and read by isChecked; on login pages
     * it holds the Hide Console Menu box.
     */
    private JCheckBox checkBox;
    private JCheckBox defaultLoginCheckBox;
    private JCheckBox defaultMobileLoginCheckBox;
    /**
     * Created in the constructor for every type, so it is never null, although only some types
     * place it on the panel.
     */
    private JComboBox palTypesComboBox;
    private SpringLayout layout;
    /**
     * Null until Create/Save passes validation; it is reset to null at the start of each button
     * action and on Escape.
     */
    private PalFileDescriptor results;
    private PalFileDescriptor defaults;
    /**
     * Numeric file type code chosen by the caller; it picks the rows in buildContent and the
     * fields copied in actionPerformed.
     */
    private short type;
    /**
     * Gap in pixels between a label's east edge and its field.
     */
    private int labelFieldPad;
    private boolean editMode;
    /**
     * Default name cut at the first dot; an entered name equal to it skips the duplicate check.
     */
    private String originalName;
    /**
     * False while buildContent adds rows, and true once every row is in place.
     */
    private boolean maxCheck;
    private JLabel checkboxLabel;
    private JLabel contextLabel;
    private JComboBox contextComboBox;
    private JLabel controllerVariableLabel;
    private JTextField controllerVariableField;
    private JButton cancelButton;
    /**
     * In create mode with more than one pal type, a blank entry is put first so the user must
     * choose: types {X, Y} become {"", X, Y}, and actionPerformed rejects the blank. showDialog
     * reads results right after this constructor, so it relies on setVisible(true) at the end not
     * returning until the dialog is hidden.
     */
    private ComponentDialog(String title, short type, PalFileDescriptor defaults, boolean create) {
        super(PalbuilderModel.getInstance().getTopFrame(), title, true);
        this.editMode = !create;
        this.defaults = defaults;
        this.type = type;
        String[] palTypeValues = FileType.getFileType(type).getPalTypes();
        if (!editMode && palTypeValues.length > 1) {
            String[] oneMoreType = new String[palTypeValues.length + 1];
            oneMoreType[0] = "";
            System.arraycopy(palTypeValues, 0, oneMoreType, 1, palTypeValues.length);
            palTypeValues = oneMoreType;
        }
        palTypesComboBox = new JComboBox(palTypeValues);
        // Maps each entry to its description, so the renderer can show the description instead of
        // the raw key and the key selection manager can match typed letters against it.
        final Map<String, String> kbMap = new HashMap<>();
        for (String key : palTypeValues) {
            kbMap.put(key, FileType.getPalTypeDescription(key));
        }
        palTypesComboBox.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list,
                                                                           Object value,
                                                                           int index,
                                                                           boolean isSelected,
                                                                           boolean cellHasFocus) {
                JLabel c = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
                                                                          cellHasFocus);
                c.setText(kbMap.get(c.getText()));
                return c;
            }
        });
        // Typing a letter cycles through the entries whose description starts with exactly that
        // character. If the current entry is among them, the next one is chosen, wrapping to the
        // first after the last; otherwise the first match is chosen. The order follows HashMap
        // iteration, not the list: with matches [P, Q] and Q current, P is chosen. Returning -1
        // leaves the selection unchanged.
        palTypesComboBox.setKeySelectionManager((aKey, aModel) -> {
            List<String> match = new ArrayList<>();
            for (Map.Entry entry : kbMap.entrySet()) {
                if (null != entry.getValue() && entry.getValue().toString().charAt(0) == aKey) {
                    match.add(entry.getKey().toString());
                }
            }
            if (match.size() > 0) {
                int idx = match.indexOf(palTypesComboBox.getSelectedItem().toString());
                idx = -1 == idx ? 0 : idx + 1 >= match.size() ? 0 : idx+1;
                String newValue = match.get(idx);
                DefaultComboBoxModel model = (DefaultComboBoxModel) aModel;
                return model.getIndexOf(newValue);
            }
            return -1;
        });
        // The layout and the pad must exist before buildContent runs, because every add method
        // registers its constraints on them.
        layout = new SpringLayout();
        contentPanel = getContentPane();
        contentPanel.setLayout(layout);
        labelFieldPad = 10;
        buildContent();
        // Moves the caret to the name field whenever the dialog window gains focus.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                nameTextField.requestFocusInWindow();
            }
        });
        // Runs after buildContent so that all labels exist. Fields are anchored to the previous
        // label's east edge, so equal label widths keep every field in one column.
        setPreferredLabelSize();
        setResizable(false);
        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Makes the type combo as wide as the name field before pack computes the final size.
        palTypesComboBox.setPreferredSize(nameTextField.getPreferredSize());
        pack();
        setVisible(true);
    }
    /**
     * Takes the preferred size of the widest label and applies it to every label except
     * errorLabel, whose text is set later and centred. When widths tie, the earlier label's size
     * is kept. For example, labels 40 and 95 pixels wide both become 95, with the height of the
     * 95-pixel label.
     */
    private void setPreferredLabelSize() {
        Component[] components = contentPanel.getComponents();
        List<Component> labels = new ArrayList<>();
        Dimension size = new Dimension(0, 0);
        for (Component component : components) {
            if (component instanceof JLabel) {
                if (size.width == 0 || component.getPreferredSize().width > size.width) {
                    size = component.getPreferredSize();
                }
                labels.add(component);
            }
        }
        if (!labels.isEmpty()) {
            for (Component component : labels) {
                if (null != component.getName() && component.getName().equals("errorLabel"))
                    continue;
                component.setPreferredSize(size);
            }
        }
    }
    /**
     * Opens the form in create mode. It returns the collected descriptor, or null when the user
     * cancels or presses Escape, or whenever the model's isEdit() is false.
     */
    public static PalFileDescriptor showDialog(String title, short type, PalFileDescriptor defaults) {
        final ComponentDialog dialog = new ComponentDialog(title, type, defaults, true);
        return PalbuilderModel.getInstance().isEdit() ? dialog.results : null;
    }
    /**
     * Edit mode adds no template row, puts no blank first choice in the type combos, and builds
     * the title as Edit <title> properties.
     */
    static PalFileDescriptor showEditDialog(String title, short type, PalFileDescriptor defaults) {
        final ComponentDialog dialog =
            new ComponentDialog("Edit " + title + " properties", type, defaults, false);
        return PalbuilderModel.getInstance().isEdit() ? dialog.results : null;
    }
    /**
     * Adds rows top to bottom for the file type code, with each add method returning the label the
     * next row hangs from, and adds the buttons last. The default name is cut at its first dot:
     * orders.v2.xml becomes orders.
     */
    private void buildContent() {
        String newName = nvl(defaults.getName());
        if (newName.contains(".")) {
            newName = newName.substring(0, newName.indexOf("."));
        }
        originalName = newName;
        // The first row hangs from the top of the panel itself.
        Component prev = contentPanel;
        final boolean skipGetFirstDialogName;
        switch (type) {
        case 2:
            prev = addName(newName, prev);
            prev = addWorkFlowTypeComboBox(nvl(defaults.getWorkflowType()), prev);
            prev = addCheckBox("Default Workflow:", defaults.isDefaultWorkflow(), prev);

            prev = addLibraryContextComboBox(nvl(defaults.getWorkflowContext()), prev);
            prev = addControllerTextField("Controller Variable:", "c", prev);
            // The workflow listener ran while checkBox was still null, so the library-dependent
            // rows get their first state here, once they all exist.
            String workflowType = workFlowTypeComboBox.getSelectedItem().toString();
            boolean lib = "library".equalsIgnoreCase(workflowType);
            checkBox.setEnabled(PalbuilderModel.getInstance().isEdit() && !lib);
            contextLabel.setVisible(lib);
            contextComboBox.setVisible(lib);
            controllerVariableLabel.setVisible(lib);
            controllerVariableField.setVisible(lib);

            // Added after the workflow combo because reloadTemplates filters the templates by the
            // selected workflow type.
            prev = addComboBoxTemplate(prev);
            break;
        case 3:
            prev = addName(newName, prev);
            prev = addTextField("Description:", nvl(defaults.getDescription()), prev);
            // Ties the description field to this dialog with a size of 80, the same way addName
            // uses 70 for the name.
            LimitedSizeDocument.setup(this, textField, 80);
            // The font row appears only when editing a descriptor whose isPdf() is true.
            if (editMode && defaults.isPdf()) {
                prev = addComboBoxFont(defaults.getFont(), prev);
            }
            prev = addComboBoxTemplate(prev);
            break;
        case 6:
            prev = addName(newName, prev);
            prev = addTextField("Subject:", nvl(defaults.getSubject()), prev);
            prev = addCheckBox("Text Based Email:", defaults.isPlainTextEmail(), prev);
            prev = addComboBoxTemplate(prev);
            break;
        case 7:
            prev = addName(newName, prev);
            break;
        case 8:
        case 12:
        case 15:
            prev = addName(newName, prev);
            prev = addComboBoxTemplate(prev);
            break;
        case 9:
            prev = addName(newName, prev);
            prev = addComboBoxPalType(nvl(defaults.getPalType()), prev);
            prev = addComboBoxTemplate(prev);
            break;
        case 11:
            prev = addName(newName, prev);
            prev = addComboBoxPalType(nvl(defaults.getPalType()), prev);
            prev = addComboBoxTemplate(prev);
            break;
        case 4:
            // A descriptor that already has a name gets no First Dialog row, so getTextFieldValue
            // then yields an empty first dialog name.
            skipGetFirstDialogName =
                null != defaults.getName();
            prev = addName(newName, prev);
            if (!skipGetFirstDialogName) {
                prev = addTextField("First Dialog:", "", prev);
            }
            prev = addComboBoxTemplate(prev);
            break;
        case 5:
            prev = addName(newName, prev);
            // Login pal types get three checkboxes and no Type row, and actionPerformed rebuilds
            // their pal type from the checkboxes. Other pages get a Type row plus one checkbox for
            // a robots or error default.
            if (null != defaults.getPalType() && (defaults.getPalType().equals("palTypeLoginBoth") ||
                defaults.getPalType().equals("palTypeLogin") ||
                defaults.getPalType().equals("palTypeMobileLogin"))) {
                prev = addCheckBox("Hide Console Menu:", defaults.isHideConsoleMenu(), prev);
                prev = addDefaultLoginCheckBox("Default Login Page:", defaults.isDefaultLoginPage(), prev);
                prev = addDefaultMobileLoginCheckBox("Default Mobile Login:", defaults.isDefaultMobileLoginPage(), prev);
            } else {
                prev = addComboBoxPalType(nvl(defaults.getPalType()), prev);
                if ("palTypeRobots".equals(defaults.getPalType())) {
                    prev = addCheckBox("Default Robots Page:", defaults.isDefaultRobotsPage(), prev);
                } else {
                    prev = addCheckBox("Default Error Page:", defaults.isDefaultErrorPage(), prev);
                }
            }
            prev = addComboBoxTemplate(prev);
            break;
        }
        // The button reads Create when the defaults carry no name, and Save otherwise.
        addButtons(null == defaults.getName(), prev);
        // The panel's width follows the name field and its height follows the Cancel button, so
        // pack sizes the window from these two.
        layout.putConstraint(SpringLayout.EAST, contentPanel, 10, SpringLayout.EAST, nameTextField);
        layout.putConstraint(SpringLayout.SOUTH, contentPanel, 10, SpringLayout.SOUTH, cancelButton);
        maxCheck = true;
    }

    /**
     * Turns null into an empty string so that text fields and combo selections never receive null.
     */
    private String nvl(String str) {
        return null == str ? "" : str;
    }

    /**
     * Creates the name row and a hidden error label, placed 3 pixels above the name label and
     * aligned with the field. The field is disabled when isEdit() is false and is set up through
     * LimitedSizeDocument with 70. Returns the name label as the anchor for the next row.
     */
    private Component addName(String nameStr, Component prev) {
        errorLabel = new JLabel("", SwingConstants.CENTER);
        errorLabel.setName("errorLabel");
        errorLabel.setVisible(false);
        JLabel nameLabel = new JLabel("Name:", SwingConstants.RIGHT);
        nameTextField = new JTextField(20);
        layout.putConstraint(SpringLayout.WEST, nameLabel, 10, SpringLayout.WEST, contentPanel);
        // Anchored to prev's north rather than its south, because the first prev is the panel
        // itself; the 20-pixel gap makes room for the error label.
        layout.putConstraint(SpringLayout.NORTH, nameLabel, 20, SpringLayout.NORTH, prev);
        layout.putConstraint(SpringLayout.WEST, nameTextField, labelFieldPad, SpringLayout.EAST,
                             nameLabel);
        layout.putConstraint(SpringLayout.NORTH, nameTextField, -2, SpringLayout.NORTH, nameLabel);
        layout.putConstraint(SpringLayout.SOUTH, errorLabel, -3, SpringLayout.NORTH, nameLabel);
        layout.putConstraint(SpringLayout.WEST, errorLabel, 10, SpringLayout.WEST, nameTextField);
        contentPanel.add(nameLabel);
        nameTextField.setText(nameStr);
        contentPanel.add(nameTextField);
        contentPanel.add(errorLabel);
        nameTextField.setEnabled(PalbuilderModel.getInstance().isEdit());
        LimitedSizeDocument.setup(this, nameTextField, 70);
        return nameLabel;
    }
    /**
     * Font names come from the session's platform metadata, sorted and preceded by a blank choice;
     * with no names the list holds only the blank. A saved font that is missing from the list
     * leaves the blank selected, because an uneditable JComboBox ignores unknown items.
     */
    private Component addComboBoxFont(String selected, Component prev) {
        JLabel fontsLabel = new JLabel("Font: ", SwingConstants.RIGHT);
        layout.putConstraint(SpringLayout.WEST, fontsLabel, 10, SpringLayout.WEST, contentPanel);
        layout.putConstraint(SpringLayout.NORTH, fontsLabel, 20, SpringLayout.SOUTH, prev);
        contentPanel.add(fontsLabel);
        final String[] serverFonts =
            PalbuilderModel.getInstance().getSession().getPlatformMetadata().getFontNames();
        String[] values;
        if (null != serverFonts && serverFonts.length > 0) {
            // Sorts the returned array in place before copying it after the blank slot.
            java.util.Arrays.sort(serverFonts);
            values = new String[serverFonts.length + 1];
            System.arraycopy(serverFonts, 0, values, 1, serverFonts.length);
        } else {
            values = new String[1];
        }
        values[0] = "";
        fontsComboBox = new JComboBox(values);
        layout.putConstraint(SpringLayout.WEST, fontsComboBox, labelFieldPad, SpringLayout.EAST,
                             prev);
        layout.putConstraint(SpringLayout.NORTH, fontsComboBox, -2, SpringLayout.NORTH, fontsLabel);
        if (null != selected) {
            fontsComboBox.setSelectedItem(selected);
        }

        contentPanel.add(fontsComboBox);
        fontsComboBox.setEnabled(PalbuilderModel.getInstance().isEdit());
        return fontsLabel;
    }
    /**
     * In create mode a blank first entry forces a choice, which actionPerformed enforces. The
     * listener reloads the templates for the chosen workflow type, and for library disables the
     * default checkbox and shows the context and controller rows. In create mode it also ticks the
     * default box when the type is not library and WorkflowType.hasDefault is false for the pal
     * layout.
     */
    private Component addWorkFlowTypeComboBox(Object defaultValue, Component prev) {
        JLabel workFlowTypeLabel = new JLabel("Workflow Type:", SwingConstants.RIGHT);
        layout.putConstraint(SpringLayout.WEST, workFlowTypeLabel, 10, SpringLayout.WEST,
                             contentPanel);
        layout.putConstraint(SpringLayout.NORTH, workFlowTypeLabel, 20, SpringLayout.SOUTH, prev);
        contentPanel.add(workFlowTypeLabel);
        String[] values = WorkflowType.getNames();
        if (!editMode) {
            String[] oneMoreValue = new String[values.length + 1];
            oneMoreValue[0] = "";
            System.arraycopy(values, 0, oneMoreValue, 1, values.length);
            values = oneMoreValue;
        }
        workFlowTypeComboBox = new JComboBox(values);
        layout.putConstraint(SpringLayout.WEST, workFlowTypeComboBox, labelFieldPad,
                             SpringLayout.EAST, prev);
        layout.putConstraint(SpringLayout.NORTH, workFlowTypeComboBox, -2, SpringLayout.NORTH,
                             workFlowTypeLabel);

        workFlowTypeComboBox.addActionListener(e -> {
            reloadTemplates();
            String type = workFlowTypeComboBox.getSelectedItem().toString();
            boolean lib = "library".equalsIgnoreCase(type);
            if (null != checkBox) {
                if (!editMode) {
                    checkBox.setSelected(
                        !lib && !WorkflowType.hasDefault(PalbuilderModel.getInstance().getPal().getLayout(),
                                                         type));
                }
                checkBox.setEnabled(!lib);
                contextLabel.setVisible(lib);
                contextComboBox.setVisible(lib);
                controllerVariableLabel.setVisible(lib);
                controllerVariableField.setVisible(lib);
            }
        });
        // Runs after the listener is attached, but checkBox and templatesComboBox are still null
        // at this point, so only the null-guarded parts take effect.
        workFlowTypeComboBox.setSelectedItem(defaultValue);
        contentPanel.add(workFlowTypeComboBox);
        workFlowTypeComboBox.setEnabled(PalbuilderModel.getInstance().isEdit());
        return workFlowTypeLabel;
    }


    /**
     * Offers the workflow names without the last one, with a blank first: [A, B, C] becomes ["",
     * A, B]. A saved context that is not in that list leaves the blank selected.
     */
    private Component addLibraryContextComboBox(Object defaultValue, Component prev) {
        contextLabel = new JLabel("Library Context:", SwingConstants.RIGHT);
        layout.putConstraint(SpringLayout.WEST, contextLabel, 10, SpringLayout.WEST, contentPanel);
        layout.putConstraint(SpringLayout.NORTH, contextLabel, 20, SpringLayout.SOUTH, prev);
        contentPanel.add(contextLabel);
        String[] values = WorkflowType.getNames();
        values = Arrays.copyOfRange(values, 0, values.length -1);
        String[] oneMoreValue = new String[values.length + 1];
        oneMoreValue[0] = "";
        System.arraycopy(values, 0, oneMoreValue, 1, values.length);
        values = oneMoreValue;
        contextComboBox = new JComboBox(values);
        layout.putConstraint(SpringLayout.WEST, contextComboBox, labelFieldPad,
                             SpringLayout.EAST, prev);
        layout.putConstraint(SpringLayout.NORTH, contextComboBox, -2, SpringLayout.NORTH,
                             contextLabel);
        contextComboBox.setSelectedItem(defaultValue);
        contentPanel.add(contextComboBox);
        contextComboBox.setEnabled(PalbuilderModel.getInstance().isEdit());
        return contextLabel;
    }

    /**
     * Controller row with a 5-column field prefilled with the given value; buildContent and the
     * workflow listener show it only for library workflows.
     */
    private Component addControllerTextField(String labelStr, String defaultValue, Component prev) {
        controllerVariableLabel = new JLabel(labelStr, SwingConstants.RIGHT);
        layout.putConstraint(SpringLayout.WEST, controllerVariableLabel, 10, SpringLayout.WEST, contentPanel);
        layout.putConstraint(SpringLayout.NORTH, controllerVariableLabel, 20, SpringLayout.SOUTH, prev);
        contentPanel.add(controllerVariableLabel);
        controllerVariableField = new JTextField(5);
        layout.putConstraint(SpringLayout.WEST, controllerVariableField, labelFieldPad, SpringLayout.EAST, prev);
        layout.putConstraint(SpringLayout.NORTH, controllerVariableField, -2, SpringLayout.NORTH, controllerVariableLabel);
        controllerVariableField.setText(defaultValue);
        contentPanel.add(controllerVariableField);
        controllerVariableField.setEnabled(PalbuilderModel.getInstance().isEdit());
        return controllerVariableLabel;
    }

    /**
     * Places the combo made by the constructor. The listener is added after the initial selection,
     * so it cannot fire before checkboxLabel exists. Afterwards, for type 5, it relabels the
     * checkbox to match a robots page or any other type, and actionPerformed stores the box's
     * value in the matching field.
     */
    private Component addComboBoxPalType(Object defaultValue, Component prev) {
        JLabel palTypesLabel = new JLabel("Type:", SwingConstants.RIGHT);

        layout.putConstraint(SpringLayout.WEST, palTypesLabel, 10, SpringLayout.WEST, contentPanel);
        layout.putConstraint(SpringLayout.NORTH, palTypesLabel, 20, SpringLayout.SOUTH, prev);
        contentPanel.add(palTypesLabel);

        layout.putConstraint(SpringLayout.WEST, palTypesComboBox, labelFieldPad, SpringLayout.EAST,
                             prev);
        layout.putConstraint(SpringLayout.NORTH, palTypesComboBox, -2, SpringLayout.NORTH,
                             palTypesLabel);
        palTypesComboBox.setSelectedItem(defaultValue);
        palTypesComboBox.addActionListener(e -> {
            if (this.type == 5) {
                String type = palTypesComboBox.getSelectedItem().toString();
                if ("palTypeRobots".equalsIgnoreCase(type)) {
                    checkboxLabel.setText("Default Robots Page:");
                } else {
                    checkboxLabel.setText("Default Error Page:");
                }
            }
        });
        contentPanel.add(palTypesComboBox);
        palTypesComboBox.setEnabled(PalbuilderModel.getInstance().isEdit());
        return palTypesLabel;
    }
    /**
     * In edit mode this returns prev unchanged, so no template row appears and templatesComboBox
     * stays null.
     */
    private Component addComboBoxTemplate(Component prev) {
        JLabel label = new JLabel("Template:", SwingConstants.RIGHT);
        if (editMode) {
            return prev;
        }
        layout.putConstraint(SpringLayout.WEST, label, 10, SpringLayout.WEST, contentPanel);
        layout.putConstraint(SpringLayout.NORTH, label, 20, SpringLayout.SOUTH, prev);
        contentPanel.add(label);

        templatesComboBox = new JComboBox();
        reloadTemplates();
        layout.putConstraint(SpringLayout.WEST, templatesComboBox, labelFieldPad, SpringLayout.EAST,
                             prev);
        layout.putConstraint(SpringLayout.NORTH, templatesComboBox, -2, SpringLayout.NORTH, label);
        contentPanel.add(templatesComboBox);

        return label;
    }

    /**
     * Rebuilds the list from the local configuration: <No template> first, then templates whose
     * type equals this file type's category, and for type 2 only those whose workflow type equals
     * the selected workflow. It does nothing until the combo exists, which covers the workflow
     * listener firing during construction and in edit mode. The new model starts on <No template>.
     */
    private void reloadTemplates() {
        if (null != templatesComboBox) {
            LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            model.addElement("<No template>");
            for (ComponentTemplate template : config.getTemplates()) {
                if (template.getType().equals(FileType.getFileType(type).getCategory()) &&
                    (type != 2 ||
                     (type == 2 &&
                      template.getWorkflowType().equals(workFlowTypeComboBox.getSelectedItem())))) {
                model.addElement(template);
            }
            }
            templatesComboBox.setModel(model);
        }
    }

    /**
     * Each call replaces checkBox and checkboxLabel, so a type can keep only one such row
     * readable. The box sits 4 pixels above the label's top so that the two line up.
     */
    private Component addCheckBox(String labelStr, boolean checked, Component prev) {
        checkboxLabel = new JLabel(labelStr, SwingConstants.RIGHT);
        layout.putConstraint(SpringLayout.WEST, checkboxLabel, 10, SpringLayout.WEST, contentPanel);
        layout.putConstraint(SpringLayout.NORTH, checkboxLabel, 20, SpringLayout.SOUTH, prev);
        contentPanel.add(checkboxLabel);

        checkBox = new JCheckBox();
        layout.putConstraint(SpringLayout.WEST, checkBox, labelFieldPad, SpringLayout.EAST, prev);
        layout.putConstraint(SpringLayout.NORTH, checkBox, -4, SpringLayout.NORTH, checkboxLabel);
        checkBox.setSelected(checked);
        contentPanel.add(checkBox);
        checkBox.setEnabled(PalbuilderModel.getInstance().isEdit());
        return checkboxLabel;
    }

    /**
     * Kept in its own field so that actionPerformed can read it alongside the hide-console box.
     */
    private Component addDefaultLoginCheckBox(String labelStr, boolean checked, Component prev) {
        JLabel label = new JLabel(labelStr, SwingConstants.RIGHT);
        layout.putConstraint(SpringLayout.WEST, label, 10, SpringLayout.WEST, contentPanel);
        layout.putConstraint(SpringLayout.NORTH, label, 20, SpringLayout.SOUTH, prev);
        contentPanel.add(label);

        defaultLoginCheckBox = new JCheckBox();
        layout.putConstraint(SpringLayout.WEST, defaultLoginCheckBox, labelFieldPad, SpringLayout.EAST, prev);
        layout.putConstraint(SpringLayout.NORTH, defaultLoginCheckBox, -4, SpringLayout.NORTH, label);
        defaultLoginCheckBox.setSelected(checked);
        contentPanel.add(defaultLoginCheckBox);
        defaultLoginCheckBox.setEnabled(PalbuilderModel.getInstance().isEdit());
        return label;
    }
    /**
     * Kept in its own field for the same reason; actionPerformed combines it with the login box to
     * pick the login pal type.
     */
    private Component addDefaultMobileLoginCheckBox(String labelStr, boolean checked, Component prev) {
        JLabel label = new JLabel(labelStr, SwingConstants.RIGHT);
        layout.putConstraint(SpringLayout.WEST, label, 10, SpringLayout.WEST, contentPanel);
        layout.putConstraint(SpringLayout.NORTH, label, 20, SpringLayout.SOUTH, prev);
        contentPanel.add(label);
        defaultMobileLoginCheckBox = new JCheckBox();
        layout.putConstraint(SpringLayout.WEST, defaultMobileLoginCheckBox, labelFieldPad, SpringLayout.EAST, prev);
        layout.putConstraint(SpringLayout.NORTH, defaultMobileLoginCheckBox, -4, SpringLayout.NORTH, label);
        defaultMobileLoginCheckBox.setSelected(checked);
        contentPanel.add(defaultMobileLoginCheckBox);
        defaultMobileLoginCheckBox.setEnabled(PalbuilderModel.getInstance().isEdit());
        return label;
    }

    /**
     * Each call replaces textField; the prefill comes from defaultValue and the enabled state from
     * isEdit().
     */
    private Component addTextField(String labelStr, String defaultValue, Component prev) {
        JLabel label = new JLabel(labelStr, SwingConstants.RIGHT);
        layout.putConstraint(SpringLayout.WEST, label, 10, SpringLayout.WEST, contentPanel);
        layout.putConstraint(SpringLayout.NORTH, label, 20, SpringLayout.SOUTH, prev);
        contentPanel.add(label);

        textField = new JTextField(20);
        layout.putConstraint(SpringLayout.WEST, textField, labelFieldPad, SpringLayout.EAST, prev);
        layout.putConstraint(SpringLayout.NORTH, textField, -2, SpringLayout.NORTH, label);
        textField.setText(defaultValue);
        contentPanel.add(textField);
        textField.setEnabled(PalbuilderModel.getInstance().isEdit());
        return label;
    }

    /**
     * Create and Save both use the action command Create, so actionPerformed validates either one;
     * Cancel keeps its text as its command and only hides the dialog. The confirm button is the
     * root pane's default, so Enter triggers it. It sits 40 pixels left of centre, with Cancel 10
     * pixels to its right.
     */
    private void addButtons(boolean create, Component prev) {
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        JButton setButton;
        if (create) {
            setButton = new JButton("Create");
        } else {
            setButton = new JButton("Save");
        }
        setButton.setActionCommand("Create");
        setButton.addActionListener(this);

        getRootPane().setDefaultButton(setButton);
        layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, setButton, -40,
                             SpringLayout.HORIZONTAL_CENTER, contentPanel);
        layout.putConstraint(SpringLayout.NORTH, setButton, 20, SpringLayout.SOUTH, prev);

        layout.putConstraint(SpringLayout.WEST, cancelButton, 10, SpringLayout.EAST, setButton);
        layout.putConstraint(SpringLayout.NORTH, cancelButton, 0, SpringLayout.NORTH, setButton);

        contentPanel.add(setButton);
        contentPanel.add(cancelButton);
        setButton.setEnabled(PalbuilderModel.getInstance().isEdit());
    }

    private String getComponentName() {
        return nameTextField.getText();
    }

    private String getTextFieldValue() {
        if (null != textField) {
            return textField.getText();
        }
        return "";
    }
    /**
     * Empty string when no font row was added, as when creating a file or editing a non-PDF one.
     */
    private String getFontComboBoxValue() {
        if (null != fontsComboBox) {
            return (String) fontsComboBox.getSelectedItem();
        }
        return "";
    }
    /**
     * Empty string when the workflow row was not built.
     */
    private String getWorkFlowTypeComboBoxValue() {
        if (null != workFlowTypeComboBox) {
            return (String) workFlowTypeComboBox.getSelectedItem();
        }
        return "";
    }

    /**
     * Empty string when the library context row was not built.
     */
    private String getLibraryContextComboBoxValue() {
        if (null != contextComboBox) {
            return (String) contextComboBox.getSelectedItem();
        }
        return "";
    }
    /**
     * False when the type adds no generic checkbox.
     */
    private boolean isChecked() {
        if (null != checkBox) {
            return checkBox.isSelected();
        }
        return false;
    }


    /**
     * Clears results first. For the Create command it checks the name syntax, duplicates, a blank
     * pal type and a blank workflow type, in that order; the first failure is shown and the method
     * returns with the dialog still open. Otherwise it fills a fresh descriptor and hides the
     * dialog. Any exception is rethrown as a RuntimeException.
     */
    public void actionPerformed(ActionEvent e) {
        results = null;
        // True when the defaults already carry one of the three login pal types; it decides both
        // the pal type validation and how type 5 results are filled.
        boolean loginPage = (type == 5 && null != defaults.getPalType() && (defaults.getPalType().equals("palTypeLoginBoth") ||
            defaults.getPalType().equals("palTypeLogin") ||
            defaults.getPalType().equals("palTypeMobileLogin")));
        final String command = e.getActionCommand();
        try {
            if (command.equals("Create")) {
                String fileName = nameTextField.getText();
                String nameMessage = PalbuilderUtil.checkFileName(fileName);
                if (null != nameMessage) {
                    displayNameError(nameMessage);
                    return;
                }
                // Path to test: folder/name plus extension, or name plus extension when there is
                // no folder. For example, folder forms, name a and extension .xml give
                // forms/a.xml.
                String checkName = (null != defaults.getFolder()) && !"".equals(defaults.getFolder()) ? defaults.getFolder() + "/" + fileName + defaults.getExtension() : fileName + defaults.getExtension();
                // Only a changed name is checked, and a clash is allowed when
                // PalManager.findOldName for this type and originalName returns the entered name.
                if (!originalName.equals(fileName) &&
                    PalbuilderModel.getInstance().getPalManager().isFileExistsDeep(checkName, FileType.getFileType(type)) &&
                    !PalManager.findOldName(EditorFile.getFileTypeName(type), originalName).equals(fileName)) {
                    final String message = "Duplicate name not allowed";
                    displayNameError(message);
                    return;
                } else if (palTypesComboBox != null && palTypesComboBox.getItemCount() != 0 &&
                    palTypesComboBox.getSelectedItem().equals("") && !loginPage) {
                    displayPalTypeError();
                    return;
                } else if (type == 2 &&
                           (workFlowTypeComboBox != null &&
                            workFlowTypeComboBox.getItemCount() != 0 &&
                            workFlowTypeComboBox.getSelectedItem().equals(""))) {
                    displayWorkflowTypeError();
                    return;
                }
                // The name comes from the field and the folder from the defaults. Template text is
                // copied only when a real template is selected, not the <No template> string.
                results = new PalFileDescriptor();
                results.setName(getComponentName());
                results.setFolder(defaults.getFolder());
                if (null != templatesComboBox &&
                    templatesComboBox.getSelectedItem() instanceof ComponentTemplate) {
                    String tmplText =
                        ((ComponentTemplate) templatesComboBox.getSelectedItem()).getText();
                    if (null != tmplText) {
                        results.setTemplateText(tmplText);
                    }
                }
                // The pal type is copied for every type whose combo has items; type 5 login pages
                // overwrite it below.
                if (null != palTypesComboBox && palTypesComboBox.getItemCount() != 0) {
                    results.setPalType((String) palTypesComboBox.getSelectedItem());
                }
                switch (type) {
                case 2:
                    results.setWorkflowType(getWorkFlowTypeComboBoxValue());
                    results.setWorkflowContext(getLibraryContextComboBoxValue());
                    results.setDefaultWorkflow(isChecked());
                    break;
                case 3:
                    results.setDescription(getTextFieldValue());
                    results.setFont(getFontComboBoxValue());
                    break;
                case 4:
                    results.setFirstDialogName(getTextFieldValue());
                    break;
                case 5:
                    // The pal type follows the two checkboxes. Both checked gives palTypeLoginBoth
                    // with both defaults on; only the mobile box gives palTypeMobileLogin; only
                    // the login box gives palTypeLogin with the default login page on; neither gives
                    // palTypeLogin with both defaults off. loginPage comes from the defaults' pal
                    // type, not from the user's selection.
                    if (loginPage) {
                        results.setHideConsoleMenu(isChecked());
                        results.setDefaultMobileLoginPage(false);
                        results.setDefaultLoginPage(false);
                        results.setPalType("palTypeLogin");
                        if (defaultMobileLoginCheckBox.isSelected() && defaultLoginCheckBox.isSelected()) {
                            results.setPalType("palTypeLoginBoth");
                            results.setDefaultMobileLoginPage(true);
                            results.setDefaultLoginPage(true);
                        } else {
                            if (defaultMobileLoginCheckBox.isSelected()) {
                                results.setPalType("palTypeMobileLogin");
                                results.setDefaultMobileLoginPage(true);
                            } else if (defaultLoginCheckBox.isSelected()) {
                                results.setDefaultLoginPage(true);
                            }
                        }
                    } else {
                        // A robots selection stores the box as the default robots page; any other
                        // type, or no combo, stores it as the default error page.
                        if (null == palTypesComboBox ||
                            !"palTypeRobots".equals(palTypesComboBox.getSelectedItem())) {
                            results.setDefaultErrorPage(isChecked());
                        } else {
                            results.setDefaultRobotsPage(isChecked());
                        }
                    }
                    break;
                case 6:
                    results.setSubject(getTextFieldValue());
                    results.setPlainTextEmail(isChecked());
                    break;
                }
                // Hiding the dialog lets the constructor return, so the static show methods can
                // read results.
                this.setVisible(false);
            } else {
                // Cancel: results stays null.
                this.setVisible(false);
            }
        } catch (Exception e1) {
            throw new RuntimeException(e1);
        }
    }
    /**
     * Shows the message above the name row and marks the name field with a yellow background.
     */
    private void displayNameError(String message) {
        errorLabel.setText(message);
        errorLabel.setForeground(Color.RED);
        errorLabel.setVisible(true);
        nameTextField.setBackground(Color.YELLOW);
    }
    /**
     * Shows the pal type message and outlines the type combo in red.
     */
    private void displayPalTypeError() {
        errorLabel.setText("Please specify pal type");
        errorLabel.setForeground(Color.RED);
        errorLabel.setVisible(true);
        palTypesComboBox.setBorder(new LineBorder(Color.RED, 1));
    }
    /**
     * Shows the workflow type message and outlines the workflow combo in red.
     */
    private void displayWorkflowTypeError() {
        errorLabel.setText("Please specify workflow type");
        errorLabel.setForeground(Color.RED);
        errorLabel.setVisible(true);
        workFlowTypeComboBox.setBorder(new LineBorder(Color.RED, 1));
    }
    /**
     * Escape behaves like Cancel: results becomes null and the dialog is hidden.
     */
    protected void escapePressed() {
        results = null;
        this.setVisible(false);
    }
    /**
     * Reports maxCheck, which buildContent sets only after all rows exist.
     */
    public boolean isMaxCheckEnabled() {
        return maxCheck;
    }

}
