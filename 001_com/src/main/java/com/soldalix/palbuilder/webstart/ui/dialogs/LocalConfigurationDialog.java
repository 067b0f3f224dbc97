/*
 * Modal preferences dialog that copies the local configuration and its editor property map into
 * Swing controls each time it is shown, lets the user edit them, and writes them back only when OK
 * passes validation. setVisible(true) is the load step and okButtonActionPerformed the save step.
 * Between them, edits live only in the controls, the editorFont field and the snippets list. A few
 * actions skip that cycle: a theme pick is applied and stored at once, with Cancel and Escape
 * restoring the theme captured on open, and deleting a template or making a browser the default
 * saves the configuration immediately.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.BrowserConfiguration;
import com.soldalix.palbuilder.webstart.model.ComponentTemplate;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.UserSnippet;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.ui.AppMain;
import com.soldalix.palbuilder.webstart.ui.GUIUtil;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.actions.ConsoleWebServicesAction;
import com.soldalix.palbuilder.webstart.ui.actions.ForumAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestConsoleAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestSystemAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestTransactionAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestWebAction;
import com.soldalix.palbuilder.webstart.ui.actions.TransactionWebServicesAction;
import com.soldalix.palbuilder.webstart.ui.actions.WikiAction;
import com.soldalix.palbuilder.webstart.util.OSDetector;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

/**
 * Dialog box configuring Palbuilder. Contains these tabs:
 *   Code Editor - controls font, antialiasing, theme, code assistance and highlighting
 *   Formatting - indentation and new line handling
 *   Browsers - create, delete, edit, and choose default browser
 *   Snippets - create, delete and edit user snippets
 *   Templates - display and delete Pal component templates
 *   Misc - shadow Pals, outline view, web services, directories and URLs
 *
 */
public class LocalConfigurationDialog extends EscapeSupportDialog {
	// Theme selection
    private javax.swing.JLabel themesLabel;
    /**
     * Its action listener passes every selection to updateTheme, so picking an item changes the
     * look and the stored theme before OK is pressed. The item text itself is the value saved
     * under the theme key.
     */
    private javax.swing.JComboBox themesComboBox;
    /**
     * Theme read from the configuration each time the dialog opens. Cancel and Escape hand it back
     * to updateTheme to undo any live theme changes made while the dialog was open.
     */
    private String originalTheme;

    private javax.swing.JComboBox aaComboBox;
    /**
     * Stored inverted: a checked box saves show in window as false, and a stored true shows the
     * box unchecked.
     */
    private javax.swing.JCheckBox apiInEditor;
    private javax.swing.JCheckBox braceNewLineCheckBox;
    private javax.swing.JTable browsersTable;
    private javax.swing.JTextField ccPopupDelay;
    private javax.swing.JCheckBox closeElements;
    private javax.swing.JCheckBox autocompleteMatches;
    private javax.swing.JCheckBox wrapSelectedText;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton deleteSnipButton;
    private javax.swing.JCheckBox dumpTimesCheckBox;
    private javax.swing.JButton editButton;
    private javax.swing.JButton editSnipButton;
    private javax.swing.JCheckBox enableCSSAttrCodeCompletion;
    private javax.swing.JCheckBox enableCSSValueCodeCompletion;
    private javax.swing.JCheckBox enableCTagsCheckBox;
    private javax.swing.JCheckBox enableCodeCompletion;
    private javax.swing.JCheckBox enableTagsCheckBox;
    private javax.swing.JTextField exportTextField;
    private javax.swing.JCheckBox fileSizeCheckBox;
    private javax.swing.JCheckBox showAnonFunctionsCheckBox;
    private javax.swing.JLabel font;
    private javax.swing.JLabel fontLabel;
    private javax.swing.JCheckBox forumInEditorCheckBox;
    private javax.swing.JTextField forumURLTextField;
    private javax.swing.JTextField helpURLTextField;
    private javax.swing.JCheckBox highlightOccurrences;
    private javax.swing.JCheckBox highlightPairs;
    private javax.swing.JTextField indentSize;
    private javax.swing.JTextField initialIndentTextField;
    private javax.swing.JCheckBox useEmbeddedBrowserCheckBox;
    private javax.swing.JCheckBox keepArrayIndentCheckBox;
    /**
     * Stored in the negative as suppressLocalErrors, so a stored true shows this box unchecked and
     * a checked box saves false.
     */
    private javax.swing.JCheckBox localErrorsCheckBox;
    /**
     * Stored in the negative as suppressLocalValidation, the same way as localErrorsCheckBox.
     */
    private javax.swing.JCheckBox localValidationCheckBox;
    private javax.swing.JCheckBox mInTabCheckBox;
    private JList mProfilesList;
    private javax.swing.JButton makeDefaultButton;
    private javax.swing.JTextField maxLinePreserveTextField;
    private javax.swing.JTextField ocDelay;
    private javax.swing.JTextField offlineTextField;
    private javax.swing.JRadioButton outlineSortAlphaRadioButton;
    private javax.swing.JCheckBox preserveNewLineCheckBox;
    private javax.swing.JCheckBox shadowAutoCheckBox;
    private javax.swing.JCheckBox shadowRepoAutoCheckBox;
    private javax.swing.JCheckBox showNumbers;
    private javax.swing.JTable snipTable;
    private javax.swing.JCheckBox spaceAfterAnonCheckBox;
    private javax.swing.JButton tDeleteButton;
    private javax.swing.JButton tPreviewButton;
    private javax.swing.JTable templatesTable;
    /**
     * Stored inverted as testAlways. A missing key parses as false, so the box starts checked, and
     * a stored true unchecks it.
     */
    private javax.swing.JCheckBox testButtonsCheckBox;
    /**
     * Stored inverted as test in window, like apiInEditor.
     */
    private javax.swing.JCheckBox testInEditor;
    private javax.swing.JComboBox typeComboBox;
    private javax.swing.JCheckBox validationPopupCheckBox;
    private javax.swing.JCheckBox versionWarningCheckBox;
    private javax.swing.JCheckBox showFeaturesBtnCheckBox;
    private javax.swing.JCheckBox sortEnvironmentsBtnCheckBox;
	private javax.swing.JCheckBox webserviceCheckBox;
	private javax.swing.JCheckBox wikiInEditorCheckBox;

    /**
     * Built on the first Select click and kept, so later font picks reuse the same chooser.
     */
    private JFontChooser fontChooser;
    /**
     * Configuration captured once in the constructor. Browsers, templates, formatting values and
     * URLs are read from and written to this object.
     */
    private final LocalConfiguration config;
    /**
     * One instance serves both New, which passes null, and Edit, which passes the selected
     * configuration.
     */
    private final BrowserDialog browserDialog;

    /**
     * Working copy of the editor font. It is rebuilt from the properties on each open and replaced
     * by the chooser, and it is written back only on OK, as family, size and style.
     */
    private Font editorFont;
    private boolean result = false;
    /**
     * Working list behind the Snippets table. The table rows are always rebuilt from it, and the
     * list is stored under userSnippets only when OK is pressed.
     */
    private List<UserSnippet> snippets;
    /**
     * Reset on every open and set only when the offline Browse chooser is approved. It stays false
     * if OK saves an unchanged path.
     */
    private boolean sessionPathChanged;

    /**
     * Creates new form LocalConfigurationDialog
     */
    LocalConfigurationDialog() {
        // The top frame from the shared model is passed as owner, and the dialog is placed
        // relative to that same frame once the layout has been packed.
        super(PalbuilderModel.getInstance().getTopFrame(), true);
        // Assigned before the reload calls below, because reloadBrowsers and reloadTemplates both
        // read their lists from this object.
        config = PalbuilderModel.getInstance().getLocalConfiguration();
        // initComponents creates every control field and ends with pack(). It must run before the
        // listeners, models and reload calls below touch those fields, or they would hit null
        // references.
        initComponents();

        // Placed after initComponents so that the packed size is known when the dialog is centred
        // against the top frame.
        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
        browserDialog = new BrowserDialog(this);
        // Column reordering is off because getSelectedConfiguration and
        // makeDefaultButtonActionPerformed read view column 0 and expect the BrowserConfiguration
        // object there.
        browsersTable.getTableHeader().setReorderingAllowed(false);
        browsersTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Edit, Delete and Make Default are enabled only while a row is selected. getSelectedRow
        // returns -1 on an empty selection, which disables all three again.
        browsersTable.getSelectionModel().addListSelectionListener(e -> {
        	boolean sel = browsersTable.getSelectedRow() != -1;
        	editButton.setEnabled(sel);
        	deleteButton.setEnabled(sel);
        	makeDefaultButton.setEnabled(sel);
        });
        GUIUtil.attachDefaultPopup(browsersTable, true);

        // Fills the table from the configuration and installs the bold renderer, which takes its
        // fonts from fontLabel and so needs initComponents to have run.
        reloadBrowsers();

        // The items are the category strings themselves, and reloadTemplates compares each
        // template's type with the selected string. A category missing from this list cannot be
        // listed, previewed or deleted in this tab.
        DefaultComboBoxModel model = new DefaultComboBoxModel(new String[]{
            FileType.DOCUMENT.getCategory(),
            FileType.EMAIL.getCategory(),
            FileType.FRAGMENT.getCategory(),
            FileType.PAGE.getCategory(),
            FileType.STYLE.getCategory(),
            FileType.WIZARD.getCategory(),
            FileType.WORKFLOW.getCategory(),
            FileType.SCRIPT.getCategory()
        });
        typeComboBox.setModel(model);
        // Each change of object type rebuilds the templates table for the new category.
        typeComboBox.addActionListener(e -> reloadTemplates());

        templatesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Show and Delete follow the selection the same way as the browser buttons: enabled only
        // while a row is selected.
        templatesTable.getSelectionModel().addListSelectionListener(e -> {
        	boolean sel = -1 != templatesTable.getSelectedRow();
        	tPreviewButton.setEnabled(sel);
        	tDeleteButton.setEnabled(sel);
		});
        GUIUtil.attachDefaultPopup(templatesTable, true);
        // The first fill uses the first category, because a DefaultComboBoxModel built from an
        // array starts with its first item selected.
        reloadTemplates();

        // Selenium Jars

        JFileChooser jarChooser = new JFileChooser();
        jarChooser.setAcceptAllFileFilterUsed(false);
        jarChooser.setFileFilter(new FileFilter() {
        	@Override
        	public boolean accept(File f) {
        		String name = f.getName();
        		return f.isDirectory() || (name.endsWith(".jar") &&
        			name.contains("selenium") && name.contains("server"));
        	}

        	@Override
        	public String getDescription() {
        		return "Selenium server jar";
        	}
        });

        // Snippets

        snipTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Edit and Delete for snippets need at least one selected row. Single selection mode keeps
        // that count at 0 or 1.
        snipTable.getSelectionModel().addListSelectionListener(e -> {
        	boolean en = snipTable.getSelectedRowCount() > 0;
        	editSnipButton.setEnabled(en);
        	deleteSnipButton.setEnabled(en);
        });
        GUIUtil.attachDefaultPopup(snipTable, true);

        // The configuration keeps the snippets as a plain object, hence the unchecked cast. A
        // stored value that is not a List would fail here with ClassCastException.
        snippets = (List<UserSnippet>)PalbuilderModel.getInstance().getLocalConfiguration()
                .getObject("userSnippets");

        // With nothing stored yet, an empty list is used, so the table, SnippetDialog and the save
        // on OK all work on a real list and never on null.
        if (snippets == null) {
            snippets = new ArrayList<>();
        }

        // Column 0 holds the UserSnippet object, not text, so delete and edit can read the object
        // back from the model. The default renderer shows its string form.
        DefaultTableModel snipModel = new DefaultTableModel(new String[]{
        	"Description",
        	"Type",
        	"Abbreviation"
        }, 0) {
			// Cells are read-only. Changes go through SnippetDialog, and the rows are then rebuilt
			// from the list.
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
                // These classes steer the row sorter and the renderer choice. TableRowSorter sorts
                // a column in natural order when its class is Comparable and by string form
                // otherwise, so the Description column sorts by the text each snippet shows.
                switch (columnIndex) {
                    case 1:
                        return UserSnippet.Type.class;
                    case 2:
                        return String.class;
                    default:
                        return UserSnippet.class;
                }
			}
        };
        snipTable.setModel(snipModel);
        // With a sorter, the view order can differ from the model order. That is why delete and
        // edit convert the selected row with convertRowIndexToModel before reading the model.
        snipTable.setRowSorter(new TableRowSorter<>(snipModel));

        snipTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a left double-click opens the editor; a single click just selects.
                // editSnipButtonActionPerformed ignores the call itself when no row is selected.
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                	editSnipButtonActionPerformed();
                }
            }
        });

        reloadUserSnippets();
    }

    /**
     * Rebuilds the table from the snippets list. setRowCount(0) drops every row, then the rows are
     * added again in list order and the sorter reapplies any active sort. Add, edit and delete all
     * call this, so the list is the single source and the table never keeps a row the list has
     * lost.
     */
    private void reloadUserSnippets() {
    	DefaultTableModel snipModel = (DefaultTableModel)snipTable.getModel();
    	snipModel.setRowCount(0);
    	for (UserSnippet s : snippets) {
    		snipModel.addRow(new Object[]{
    			s,
    			s.getType(),
    			s.getAbbreviation()
    		});
    	}
    	snipTable.repaint();
	}

	/**
	 * This maps the combo box index to the stored antialiasing value. The order must match the
	 * combo items set in initComponents and the inverse in getAntialiasIndex. For example, index 4
	 * ("HBGR (LCD)") gives "lcd_hbgr". Index 0, or -1 when nothing is selected, gives "off".
	 */
	private String getAntialiasValue() {
        switch(aaComboBox.getSelectedIndex()) {
            case 1:
                return "on";
            case 2:
                return "gasp";
            case 3:
                return "lcd_hrgb";
            case 4:
                return "lcd_hbgr";
            case 5:
                return "lcd_vrgb";
            case 6:
                return "lcd_vbgr";
            default:
                return "off";
        }
    }

    /**
     * Inverse of getAntialiasValue. The stored text is matched without regard to case, so LCD_HRGB
     * gives 3 just like lcd_hrgb. A null or unknown value gives 0, the Off item, because
     * equalsIgnoreCase returns false for null.
     */
    private int getAntialiasIndex(String value) {
        if ("on".equalsIgnoreCase(value)) {
            return 1;
        }
        else if ("gasp".equalsIgnoreCase(value)) {
            return 2;
        }
        else if ("lcd_hrgb".equalsIgnoreCase(value)) {
            return 3;
        }
        else if ("lcd_hbgr".equalsIgnoreCase(value)) {
            return 4;
        }
        else if ("lcd_vrgb".equalsIgnoreCase(value)) {
            return 5;
        }
        else if ("lcd_vbgr".equalsIgnoreCase(value)) {
            return 6;
        }
        else {
            return 0;
        }
    }

    /**
     * Finds the combo index whose item equals the stored theme name exactly, case included. With
     * the items Default and Darcula, Darcula gives 1, while null, darcula in lower case or any
     * other name gives 0, the first item.
     */
    private int getTheme(String theme) {
    	if (theme == null) {
    		return 0;
    	}
        for (int i = 0; i < themesComboBox.getItemCount(); i++) {
            if (themesComboBox.getItemAt(i).equals(theme)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Showing the dialog reloads every control from the stored configuration, so values left in
     * the controls after a Cancel are replaced on the next open. Hiding skips the load and only
     * calls the superclass.
     */
    @Override
    public void setVisible(boolean b) {
        if (b) {
        	// Read before themesComboBox is set further down, so the theme in force at opening is
        	// the one Cancel restores.
        	originalTheme = config.getProperty("theme");

        	sessionPathChanged = false;

            Map<String, String> props = PalbuilderModel.getInstance().getLocalConfiguration()
                    .getEditorProperties();
            String fontName = props.get("user font");
            String fontSize = props.get("font_size");
            String fontStyle = props.get("font_style");
            // Fallbacks for missing or non-numeric values. Integer.parseInt throws
            // NumberFormatException for null as well as for bad text, and the empty catch keeps
            // the default. For example, a font_size of abc gives size 13, and a missing font_style
            // gives style 0, plain.
            int size = 13;
            try {
            	size = Integer.parseInt(fontSize);
            }
            catch (Exception x) {
            }
            int style = 0;
            try {
            	style = Integer.parseInt(fontStyle);
            }
            catch (Exception x) {
            }
            // A missing user font falls back to the logical Monospaced family. The label shows the
            // face name and point size, drawn in that same font.
            editorFont = new Font(null == fontName ? "Monospaced" : fontName, style, size);
            font.setText(editorFont.getFontName() + " " + editorFont.getSize());
            font.setFont(editorFont);
            String highlight = props.get("highlight_occurrences");
            String highlightDelay = props.get("highlight_occurrences_delay");
            // Each editor key is applied only when it is present. An absent key leaves the control
            // as it was: the default from initComponents on first open, or whatever it last showed
            // on a later open.
            if (null != highlight) {
                highlightOccurrences.setSelected(Boolean.parseBoolean(highlight));
            }
            // The stored delay is forced to at least 1, so 0, -5 and any non-numeric text all
            // become 1 before reaching the field. A missing key leaves the field unchanged, which
            // is 700 on first open.
            if (null != highlightDelay) {
                try {
                    if (Integer.parseInt(highlightDelay) <= 0) {
                        highlightDelay = "1";
                    }
                }
                catch (NumberFormatException e) {
                    highlightDelay = "1";
                }
                ocDelay.setText(highlightDelay);
            }
            String completion = props.get("completion_popup");
            if (null != completion) {
                enableCodeCompletion.setSelected(Boolean.parseBoolean(completion));
            }
            completion = props.get("completion_popup_cssa");
            if (null != completion) {
                enableCSSAttrCodeCompletion.setSelected(Boolean.parseBoolean(completion));
            }
            completion = props.get("completion_popup_cssv");
            if (null != completion) {
                enableCSSValueCodeCompletion.setSelected(Boolean.parseBoolean(completion));
            }
            completion = props.get("completion_popup_tagc");
            if (null != completion) {
                enableCTagsCheckBox.setSelected(Boolean.parseBoolean(completion));
            }
            completion = props.get("completion_popup_tag");
            if (null != completion) {
                enableTagsCheckBox.setSelected(Boolean.parseBoolean(completion));
            }
            String completionDelay = props.get("completion_popup_delay");
            // Shown as stored, with no check here. OK later replaces text that is not an integer
            // with 1000.
            if (null != completionDelay) {
                ccPopupDelay.setText(completionDelay);
            }
            String pairs = props.get("highlight_pairs");
            if (null != pairs) {
                highlightPairs.setSelected(Boolean.parseBoolean(pairs));
            }
            String close = props.get("close_matches");
            if (null != close) {
                closeElements.setSelected(Boolean.parseBoolean(close));
            }
            String isAutocomplete = props.get("autocomplete_matches");
            if (null != isAutocomplete) {
                autocompleteMatches.setSelected(Boolean.parseBoolean(isAutocomplete));
            }
            String isWrapSelectedText = props.get("wrap_selected_text");
            if (null != isWrapSelectedText) {
                wrapSelectedText.setSelected(Boolean.parseBoolean(isWrapSelectedText));
            }
            String lines = props.get("show_line_numbers");
            if (null != lines) {
                showNumbers.setSelected(Boolean.parseBoolean(lines));
            }
            // Inverted: a stored test in window of true leaves Pal testing unchecked.
            String test = props.get("test in window");
            if (null != test) {
                testInEditor.setSelected(!Boolean.parseBoolean(test));
            }
            String api = props.get("show in window");
            if (null != api) {
                apiInEditor.setSelected(!Boolean.parseBoolean(api));
            }
            // The guard keeps setSelectedIndex in range if the combo ever has fewer items than the
            // mapping. With the seven items from initComponents, every result from 0 to 6 fits.
            int i = getAntialiasIndex(props.get("text_antialiasing"));
            aaComboBox.setSelectedIndex(i < aaComboBox.getItemCount() ? i : 0);

            // Read from the editor property map, the same map OK writes theme into. Any unknown
            // name selects the first item.
            int index = getTheme(props.get("theme"));
            themesComboBox.setSelectedIndex(index);

            shadowAutoCheckBox.setSelected(config.isShadowAutoCreate());
            shadowRepoAutoCheckBox.setSelected(config.isShadowRepoAutoCreate());

            outlineSortAlphaRadioButton.setSelected(config.isOutlineSortAlphabetically());

            webserviceCheckBox.setSelected(config.isWebserviceWorkflowCheck());

            // These flags are stored as strings. Boolean.parseBoolean gives false for null, so an
            // unset key leaves the box unchecked, and only true, in any case, checks it.
            dumpTimesCheckBox.setSelected(Boolean.parseBoolean((String)config.getObject("dumpTimes")));

            versionWarningCheckBox.setSelected(Boolean.parseBoolean((String)config.getObject("ignoreVersionWarning")));

            showFeaturesBtnCheckBox.setSelected(Boolean.parseBoolean((String)config.getObject("showFeaturesBtnCheckBox")));
            sortEnvironmentsBtnCheckBox.setSelected(Boolean.parseBoolean((String)config.getObject("sortEnvironmentsBtnCheckBox")));

            // Without a stored path, the export field shows the tests folder under the
            // configuration directory, made absolute for display. OK then stores whatever the
            // field holds.
            String exportPath = config.getProperty("testsExportHome");
            if (null == exportPath) {
            	exportPath = LocalConfiguration.getConfigDir() + "/tests";
            }
            exportTextField.setText(new File(exportPath).getAbsolutePath());

            useEmbeddedBrowserCheckBox.setSelected(config.getBooleanProperty("useEmbeddedBrowser"));

            // Inverted: a missing testAlways parses as false, so the box starts checked.
            String testAlways = props.get("testAlways");
            testButtonsCheckBox.setSelected(!Boolean.parseBoolean(testAlways));

            forumInEditorCheckBox.setSelected(config.getBooleanProperty("forum in window"));
            wikiInEditorCheckBox.setSelected(config.getBooleanProperty("wiki in window"));
            validationPopupCheckBox.setSelected(config.getBooleanProperty("validationPopUp"));
            // Both suppress flags are stored in the negative, so a stored true shows the matching
            // box unchecked.
            localValidationCheckBox.setSelected(!config.getBooleanProperty("suppressLocalValidation"));
            localErrorsCheckBox.setSelected(!config.getBooleanProperty("suppressLocalErrors"));
            showAnonFunctionsCheckBox.setSelected(config.getBooleanProperty("showAnonymousFunctions", true));

            fileSizeCheckBox.setSelected(config.getBooleanProperty("hideObjectSizes", true));

            // Formatting values are shown as plain integers. OK parses the text again and rejects
            // anything out of range before saving.
            indentSize.setText(Integer.toString(
                config.getIntProperty("FMT_INDENT_SIZE", 4)));

            braceNewLineCheckBox.setSelected(config.getBooleanProperty("FMT_JS_BRACE_NEW_LINE"));

            preserveNewLineCheckBox.setSelected(config.getBooleanProperty("FMT_JS_PRESRV_NEW_LINE", true));

            initialIndentTextField.setText(Integer.toString(
                config.getIntProperty("FMT_JS_INITIAL_INDENT")));

            maxLinePreserveTextField.setText(Integer.toString(
                config.getIntProperty("FMT_JS_MAX_PRESRV_NEW_LINE")));

            spaceAfterAnonCheckBox.setSelected(config.getBooleanProperty("FMT_JS_SPACE_ANON"));

            keepArrayIndentCheckBox.setSelected(config.getBooleanProperty("FMT_JS_KEEP_ARRAY"));

            // The offline directory defaults to the pals folder under the configuration directory
            // and is shown as an absolute path. The field is read-only, so only Browse changes it.
            File dir = new File(config.getProperty("sessionPath",
                LocalConfiguration.getConfigDir() + "/pals"));
            offlineTextField.setText(dir.getAbsolutePath());

            forumURLTextField.setText(config.getForumURL());
            helpURLTextField.setText(config.getHelpURL());
        }
        // The base call runs after loading, so the controls already hold the stored values when
        // the dialog appears.
        super.setVisible(b);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Controls that later methods read are assigned to fields. Panels, labels and buttons
        // whose listeners are wired here stay local, because nothing else touches them.
        javax.swing.ButtonGroup outlineSortButtonGroup = new javax.swing.ButtonGroup();
        javax.swing.JTabbedPane tabbedPane = new javax.swing.JTabbedPane();
        javax.swing.JPanel editorPanel = new javax.swing.JPanel();
        fontLabel = new javax.swing.JLabel();
        font = new javax.swing.JLabel();
        javax.swing.JButton fontButton = new javax.swing.JButton();
        javax.swing.JPanel ccPanel = new javax.swing.JPanel();
        enableCodeCompletion = new javax.swing.JCheckBox();
        javax.swing.JLabel ccdelayLabel = new javax.swing.JLabel();
        ccPopupDelay = new javax.swing.JTextField();
        enableCSSAttrCodeCompletion = new javax.swing.JCheckBox();
        enableCSSValueCodeCompletion = new javax.swing.JCheckBox();
        enableCTagsCheckBox = new javax.swing.JCheckBox();
        enableTagsCheckBox = new javax.swing.JCheckBox();
        javax.swing.JPanel ocPanel = new javax.swing.JPanel();
        highlightOccurrences = new javax.swing.JCheckBox();
        javax.swing.JLabel ocLabel = new javax.swing.JLabel();
        ocDelay = new javax.swing.JTextField();
        highlightPairs = new javax.swing.JCheckBox();
        closeElements = new javax.swing.JCheckBox();
        autocompleteMatches = new javax.swing.JCheckBox();
        wrapSelectedText = new javax.swing.JCheckBox();
        showNumbers = new javax.swing.JCheckBox();
        javax.swing.JLabel antialiasLabel = new javax.swing.JLabel();
        aaComboBox = new javax.swing.JComboBox<>();
        localValidationCheckBox = new javax.swing.JCheckBox();
        localErrorsCheckBox = new javax.swing.JCheckBox();
        themesLabel = new javax.swing.JLabel();
        themesComboBox = new javax.swing.JComboBox<>();
        // Registered before the model is set. Each selection reaches updateTheme with the item
        // text, which stores and applies the theme at once instead of waiting for OK.
        themesComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateTheme(themesComboBox.getSelectedItem().toString());
            }
        });
        javax.swing.JPanel formattingPanel = new javax.swing.JPanel();
        javax.swing.JLabel indentSizeLabel = new javax.swing.JLabel();
        indentSize = new javax.swing.JTextField();
        keepArrayIndentCheckBox = new javax.swing.JCheckBox();
        spaceAfterAnonCheckBox = new javax.swing.JCheckBox();
        javax.swing.JLabel initialIndentLabel = new javax.swing.JLabel();
        initialIndentTextField = new javax.swing.JTextField();
        maxLinePreserveTextField = new javax.swing.JTextField();
        javax.swing.JLabel maxLinePreserveLabel = new javax.swing.JLabel();
        preserveNewLineCheckBox = new javax.swing.JCheckBox();
        braceNewLineCheckBox = new javax.swing.JCheckBox();
        javax.swing.JLabel preserveExplLabel = new javax.swing.JLabel();
        javax.swing.JPanel browserPanel = new javax.swing.JPanel();
        javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane();
        browsersTable = new javax.swing.JTable();
        javax.swing.JPanel ibPanel = new javax.swing.JPanel();
        testInEditor = new javax.swing.JCheckBox();
        apiInEditor = new javax.swing.JCheckBox();
        forumInEditorCheckBox = new javax.swing.JCheckBox();
        wikiInEditorCheckBox = new javax.swing.JCheckBox();
        deleteButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        javax.swing.JButton newButton = new javax.swing.JButton();
        makeDefaultButton = new javax.swing.JButton();
        javax.swing.JPanel snippetsPanel = new javax.swing.JPanel();
        deleteSnipButton = new javax.swing.JButton();
        editSnipButton = new javax.swing.JButton();
        javax.swing.JButton newSnipButton = new javax.swing.JButton();
        javax.swing.JScrollPane snipScrollPane = new javax.swing.JScrollPane();
        snipTable = new javax.swing.JTable();
        javax.swing.JPanel templPanel = new javax.swing.JPanel();
        javax.swing.JLabel ttypeLabel = new javax.swing.JLabel();
        typeComboBox = new javax.swing.JComboBox<>();
        tDeleteButton = new javax.swing.JButton();
        tPreviewButton = new javax.swing.JButton();
        javax.swing.JScrollPane tScrollPane = new javax.swing.JScrollPane();
        templatesTable = new javax.swing.JTable();
        javax.swing.JPanel palsPanel = new javax.swing.JPanel();
        javax.swing.JPanel shadowPalsPanel = new javax.swing.JPanel();
        shadowAutoCheckBox = new javax.swing.JCheckBox();
        shadowRepoAutoCheckBox = new javax.swing.JCheckBox();
        javax.swing.JPanel outlinePanel = new javax.swing.JPanel();
        javax.swing.JRadioButton outlineSortCodeRadioButton = new javax.swing.JRadioButton();
        outlineSortAlphaRadioButton = new javax.swing.JRadioButton();
        showAnonFunctionsCheckBox = new javax.swing.JCheckBox();
        fileSizeCheckBox = new javax.swing.JCheckBox();
        testButtonsCheckBox = new javax.swing.JCheckBox();
        webserviceCheckBox = new javax.swing.JCheckBox();
        validationPopupCheckBox = new javax.swing.JCheckBox();
        dumpTimesCheckBox = new javax.swing.JCheckBox();
        versionWarningCheckBox = new javax.swing.JCheckBox();
        showFeaturesBtnCheckBox = new javax.swing.JCheckBox();
        sortEnvironmentsBtnCheckBox = new javax.swing.JCheckBox();
        javax.swing.JLabel exportLabel = new javax.swing.JLabel();
        exportTextField = new javax.swing.JTextField();
        javax.swing.JButton exportBrowseButton = new javax.swing.JButton();
        javax.swing.JLabel offlineLabel = new javax.swing.JLabel();
        offlineTextField = new javax.swing.JTextField();
        javax.swing.JButton offlineBrowseButton = new javax.swing.JButton();
        javax.swing.JLabel forumURLLabel = new javax.swing.JLabel();
        forumURLTextField = new javax.swing.JTextField();
        javax.swing.JButton forumURLDefaultButton = new javax.swing.JButton();
        javax.swing.JLabel helpURLLabel = new javax.swing.JLabel();
        helpURLTextField = new javax.swing.JTextField();
        javax.swing.JButton helpURLDefaultButton = new javax.swing.JButton();
        javax.swing.JPanel buttonPanel = new javax.swing.JPanel();
        javax.swing.JButton okButton = new javax.swing.JButton();
        javax.swing.JButton cancelButton = new javax.swing.JButton();
        useEmbeddedBrowserCheckBox = new javax.swing.JCheckBox();

        setTitle("Palbuilder preferences");
        setResizable(false);
        // The frame close button goes to closeDialog, which hides and disposes the dialog. It does
        // not run cancelButtonActionPerformed.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(final java.awt.event.WindowEvent evt) {
                closeDialog();
            }
        });

        fontLabel.setText("Editor font:");

        // Start-up style only. setVisible replaces the label's font and text with the editor font
        // on every open.
        font.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        font.setText("Monospaced 13");

        fontButton.setText("Select");
        fontButton.addActionListener((final java.awt.event.ActionEvent evt) -> {
            fontButtonActionPerformed();
        });

        ccPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Automatically pop up code assistant"));

        // These initial selections and texts act as defaults. setVisible overwrites a control only
        // when its key is stored, so an unset key shows the state set here.
        enableCodeCompletion.setSelected(true);
        enableCodeCompletion.setText("Workflow and scripts");

        ccdelayLabel.setText("Pop up delay (ms):");

        // Initial popup delay. OK writes the same 1000 back when the field does not hold a whole
        // number.
        ccPopupDelay.setText("1000");

        enableCSSAttrCodeCompletion.setText("CSS attributes");

        enableCSSValueCodeCompletion.setSelected(true);
        enableCSSValueCodeCompletion.setText("CSS values");

        enableCTagsCheckBox.setSelected(true);
        enableCTagsCheckBox.setText("VeldaLor XML tags");

        enableTagsCheckBox.setText("Standard XML tags");

        javax.swing.GroupLayout ccPanelLayout = new javax.swing.GroupLayout(ccPanel);
        ccPanel.setLayout(ccPanelLayout);
        // GroupLayout needs each component placed in both the horizontal and the vertical group. A
        // control added to only one axis makes layout fail with an exception, so any new control
        // needs both entries.
        ccPanelLayout.setHorizontalGroup(
            ccPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ccPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(ccPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(ccPanelLayout.createSequentialGroup()
                        .addComponent(enableTagsCheckBox)
                        .addContainerGap())
                    .addGroup(ccPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(ccPanelLayout.createSequentialGroup()
                            .addComponent(enableCTagsCheckBox)
                            .addContainerGap())
                        .addGroup(ccPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(ccPanelLayout.createSequentialGroup()
                                .addGroup(ccPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(enableCodeCompletion)
                                    .addGroup(ccPanelLayout.createSequentialGroup()
                                        .addComponent(ccdelayLabel)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(ccPopupDelay)))
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(ccPanelLayout.createSequentialGroup()
                                .addGroup(ccPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(enableCSSAttrCodeCompletion)
                                    .addComponent(enableCSSValueCodeCompletion))
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))))
        );
        ccPanelLayout.setVerticalGroup(
            ccPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ccPanelLayout.createSequentialGroup()
                .addComponent(enableCodeCompletion)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(enableCSSAttrCodeCompletion)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(enableCSSValueCodeCompletion)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(enableCTagsCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(enableTagsCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(ccPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ccdelayLabel)
                    .addComponent(ccPopupDelay, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        ocPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Occurrence highlighting"));

        highlightOccurrences.setSelected(true);
        highlightOccurrences.setText("Highlight occurrences in editor");

        ocLabel.setText("Delay (ms):");

        // Initial highlight delay. setVisible keeps it when no highlight_occurrences_delay is
        // stored.
        ocDelay.setText("700");

        javax.swing.GroupLayout ocPanelLayout = new javax.swing.GroupLayout(ocPanel);
        ocPanel.setLayout(ocPanelLayout);
        ocPanelLayout.setHorizontalGroup(
            ocPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ocPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(ocPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(ocPanelLayout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(ocLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ocDelay))
                    .addComponent(highlightOccurrences))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        ocPanelLayout.setVerticalGroup(
            ocPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ocPanelLayout.createSequentialGroup()
                .addComponent(highlightOccurrences)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(ocPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ocLabel)
                    .addComponent(ocDelay, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        highlightPairs.setSelected(true);
        highlightPairs.setText("Highlight element pairs");

        closeElements.setSelected(true);
        closeElements.setText("Automatically close elements");

        autocompleteMatches.setSelected(true);
        autocompleteMatches.setText("Automatically update matching tags");

        wrapSelectedText.setSelected(true);
        wrapSelectedText.setText("Wrap selected text when typing strings or any type of bracket");

        showNumbers.setSelected(true);
        showNumbers.setText("Show line numbers");

        antialiasLabel.setText("Font antialiasing:");

        // The antialias mapping methods rely on this item order. A new item needs a case in both
        // getAntialiasValue and getAntialiasIndex, or it is saved as off and comes back as Off.
        aaComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Off","On","GASP","HRGB (LCD)","HBGR (LCD)","VRGB (LCD)","VBGR (LCD)"}));

        localValidationCheckBox.setText("Enable workflow code assistance");

        localErrorsCheckBox.setText("Enable workflow validation");

        themesLabel.setText("Theme:");

        // The item texts are stored verbatim as the theme property and matched exactly by
        // getTheme, so renaming an item orphans any theme already stored under the old name.
        themesComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Default","Darcula"}));

        javax.swing.GroupLayout editorPanelLayout = new javax.swing.GroupLayout(editorPanel);
        editorPanel.setLayout(editorPanelLayout);
        editorPanelLayout.setHorizontalGroup(
            editorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, editorPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(editorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(ccPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, editorPanelLayout.createSequentialGroup()
                        .addGroup(editorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(antialiasLabel, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(fontLabel, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(themesLabel, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addGap(10, 10, 10)
                        .addGroup(editorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(editorPanelLayout.createSequentialGroup()
                                .addComponent(aaComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(204, 204, 204))
                            .addGroup(editorPanelLayout.createSequentialGroup()
                                .addComponent(font, javax.swing.GroupLayout.PREFERRED_SIZE, 155, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(fontButton)
                                .addGap(72, 72, 72))
                            .addGroup(editorPanelLayout.createSequentialGroup()
                                .addComponent(themesComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(204, 204, 204)))
                        .addGap(61, 61, 61))
                    .addComponent(showNumbers, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(closeElements, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(autocompleteMatches, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(wrapSelectedText, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(highlightPairs, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(localErrorsCheckBox, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(localValidationCheckBox, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(ocPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        editorPanelLayout.setVerticalGroup(
            editorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(editorPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(editorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(fontLabel)
                    .addComponent(font)
                    .addComponent(fontButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(editorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(antialiasLabel)
                    .addComponent(aaComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(localValidationCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(localErrorsCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(editorPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(themesLabel)
                    .addComponent(themesComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 43, Short.MAX_VALUE)
                .addComponent(ccPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ocPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(highlightPairs)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(closeElements)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(autocompleteMatches)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(wrapSelectedText)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(showNumbers)
                .addContainerGap())
        );

        tabbedPane.addTab("Code Editor", editorPanel);

        indentSizeLabel.setText("Indent size:");

        // Same value as the fallback setVisible passes to getIntProperty for FMT_INDENT_SIZE.
        indentSize.setText("4");

        keepArrayIndentCheckBox.setSelected(true);
        keepArrayIndentCheckBox.setText("keep array indentation");

        spaceAfterAnonCheckBox.setText("space after anonymous function");

        initialIndentLabel.setText("Initial indentation:");

        // Both fields start at 0. For max lines, 0 is the all setting the neighbouring label
        // explains, and OK accepts 0 to 100.
        initialIndentTextField.setText("0");

        maxLinePreserveTextField.setText("0");

        maxLinePreserveLabel.setText("max lines to preserve:");

        preserveNewLineCheckBox.setSelected(true);
        preserveNewLineCheckBox.setText("preserve new lines");

        braceNewLineCheckBox.setText("open braces on new line");

        preserveExplLabel.setText("(0: all)");

        javax.swing.GroupLayout formattingPanelLayout = new javax.swing.GroupLayout(formattingPanel);
        formattingPanel.setLayout(formattingPanelLayout);
        formattingPanelLayout.setHorizontalGroup(
            formattingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(formattingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(formattingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(keepArrayIndentCheckBox)
                    .addComponent(braceNewLineCheckBox)
                    .addComponent(preserveNewLineCheckBox)
                    .addComponent(spaceAfterAnonCheckBox)
                    .addGroup(formattingPanelLayout.createSequentialGroup()
                        .addGroup(formattingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(formattingPanelLayout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addComponent(maxLinePreserveLabel))
                            .addComponent(initialIndentLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(formattingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(initialIndentTextField, 0, 1, Short.MAX_VALUE)
                            .addComponent(maxLinePreserveTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(preserveExplLabel))
                    .addGroup(formattingPanelLayout.createSequentialGroup()
                        .addComponent(indentSizeLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(indentSize, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(251, Short.MAX_VALUE))
        );
        formattingPanelLayout.setVerticalGroup(
            formattingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(formattingPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(formattingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(indentSizeLabel)
                    .addComponent(indentSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(braceNewLineCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(preserveNewLineCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(formattingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(maxLinePreserveLabel)
                    .addComponent(maxLinePreserveTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(preserveExplLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(formattingPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(initialIndentLabel)
                    .addComponent(initialIndentTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spaceAfterAnonCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(keepArrayIndentCheckBox)
                .addContainerGap(313, Short.MAX_VALUE))
        );

        tabbedPane.addTab("Formatting", formattingPanel);

        scrollPane.setViewportView(browsersTable);

        ibPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Internal browser"));

        useEmbeddedBrowserCheckBox.setText("Enable embedded browser");

        testInEditor.setText("Pal testing");

        apiInEditor.setText("API documentation");

        forumInEditorCheckBox.setText("VeldaLor Forum");

        wikiInEditorCheckBox.setText("Help Wiki");

        javax.swing.GroupLayout ibPanelLayout = new javax.swing.GroupLayout(ibPanel);
        ibPanel.setLayout(ibPanelLayout);
        ibPanelLayout.setHorizontalGroup(
            ibPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ibPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(ibPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(useEmbeddedBrowserCheckBox)
                    .addComponent(wikiInEditorCheckBox)
                    .addComponent(forumInEditorCheckBox)
                    .addComponent(testInEditor)
                    .addComponent(apiInEditor))
                .addContainerGap())
        );
        ibPanelLayout.setVerticalGroup(
            ibPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ibPanelLayout.createSequentialGroup()
                .addComponent(useEmbeddedBrowserCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(testInEditor)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(apiInEditor)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(forumInEditorCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(wikiInEditorCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Embedded browser support is offered on Windows only
        if (!OSDetector.isWindows()) {
            // These resets set the state only before setVisible. Loading later fills the same
            // boxes from the stored values while the panel stays hidden, so OK writes back what
            // was loaded.
            useEmbeddedBrowserCheckBox.setSelected(false);
            testInEditor.setSelected(false);
            apiInEditor.setSelected(false);
            forumInEditorCheckBox.setSelected(false);
            wikiInEditorCheckBox.setSelected(false);
            ibPanel.setVisible(false);
        }

        // Hidden when running under Java Web Start
        if (MainFrame.getInstance().isRunningJavaWebStart()) {
            ibPanel.setVisible(false);
        }

        deleteButton.setText("Delete");
        // Disabled until the selection listener added in the constructor sees a selected row. The
        // same holds for Edit and Make Default.
        deleteButton.setEnabled(false);
        deleteButton.addActionListener((final java.awt.event.ActionEvent evt) -> {
            deleteButtonActionPerformed();
        });

        editButton.setText("Edit");
        editButton.setEnabled(false);
        editButton.addActionListener((final java.awt.event.ActionEvent evt) -> {
            editButtonActionPerformed();
        });

        newButton.setText("New");
        newButton.addActionListener((final java.awt.event.ActionEvent evt) -> {
            newButtonActionPerformed();
        });

        makeDefaultButton.setText("Make Default");
        makeDefaultButton.setEnabled(false);
        makeDefaultButton.addActionListener((final java.awt.event.ActionEvent evt) -> {
            makeDefaultButtonActionPerformed();
        });

        javax.swing.GroupLayout browserPanelLayout = new javax.swing.GroupLayout(browserPanel);
        browserPanel.setLayout(browserPanelLayout);
        browserPanelLayout.setHorizontalGroup(
            browserPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, browserPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(browserPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(ibPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .addGroup(browserPanelLayout.createSequentialGroup()
                        .addComponent(makeDefaultButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 185, Short.MAX_VALUE)
                        .addComponent(newButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)))
                .addContainerGap())
        );
        browserPanelLayout.setVerticalGroup(
            browserPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, browserPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(browserPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteButton)
                    .addComponent(editButton)
                    .addComponent(newButton)
                    .addComponent(makeDefaultButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ibPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        tabbedPane.addTab("Browsers", browserPanel);

        deleteSnipButton.setText("Delete");
        // Snippet Delete and Edit start disabled and are switched by the snippet table's selection
        // listener.
        deleteSnipButton.setEnabled(false);
        deleteSnipButton.addActionListener((final java.awt.event.ActionEvent evt) -> {
            deleteSnipButtonActionPerformed();
        });

        editSnipButton.setText("Edit");
        editSnipButton.setEnabled(false);
        editSnipButton.addActionListener((final java.awt.event.ActionEvent evt) -> {
            editSnipButtonActionPerformed();
        });

        newSnipButton.setText("New");
        newSnipButton.addActionListener((final java.awt.event.ActionEvent evt) -> {
            newSnipButtonActionPerformed();
        });

        snipScrollPane.setViewportView(snipTable);

        javax.swing.GroupLayout snippetsPanelLayout = new javax.swing.GroupLayout(snippetsPanel);
        snippetsPanel.setLayout(snippetsPanelLayout);
        snippetsPanelLayout.setHorizontalGroup(
            snippetsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, snippetsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(snippetsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(snipScrollPane, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .addGroup(snippetsPanelLayout.createSequentialGroup()
                        .addComponent(newSnipButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editSnipButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteSnipButton)))
                .addContainerGap())
        );
        snippetsPanelLayout.setVerticalGroup(
            snippetsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, snippetsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(snipScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(snippetsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteSnipButton)
                    .addComponent(editSnipButton)
                    .addComponent(newSnipButton))
                .addContainerGap())
        );

        tabbedPane.addTab("Snippets", snippetsPanel);

        ttypeLabel.setText("Object type:");

        tDeleteButton.setText("Delete");
        tDeleteButton.setEnabled(false);
        tDeleteButton.addActionListener((final java.awt.event.ActionEvent evt) -> {
            tDeleteButtonActionPerformed();
        });

        tPreviewButton.setText("Show");
        tPreviewButton.setEnabled(false);
        tPreviewButton.addActionListener((final java.awt.event.ActionEvent evt) -> {
            tPreviewButtonActionPerformed();
        });

        tScrollPane.setViewportView(templatesTable);

        javax.swing.GroupLayout templPanelLayout = new javax.swing.GroupLayout(templPanel);
        templPanel.setLayout(templPanelLayout);
        templPanelLayout.setHorizontalGroup(
            templPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, templPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(templPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(tScrollPane, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, templPanelLayout.createSequentialGroup()
                        .addComponent(ttypeLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(typeComboBox, 0, 394, Short.MAX_VALUE))
                    .addGroup(templPanelLayout.createSequentialGroup()
                        .addComponent(tPreviewButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tDeleteButton)))
                .addContainerGap())
        );
        templPanelLayout.setVerticalGroup(
            templPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(templPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(templPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ttypeLabel)
                    .addComponent(typeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(templPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(tDeleteButton)
                    .addComponent(tPreviewButton))
                .addContainerGap())
        );

        tabbedPane.addTab("Templates", templPanel);

        shadowPalsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(" Shadow Pals "));

        shadowAutoCheckBox.setText("Create automatically for Pals");

        shadowRepoAutoCheckBox.setText("Create automatically for Repositories");

        javax.swing.GroupLayout shadowPalsPanelLayout = new javax.swing.GroupLayout(shadowPalsPanel);
        shadowPalsPanel.setLayout(shadowPalsPanelLayout);
        shadowPalsPanelLayout.setHorizontalGroup(
            shadowPalsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(shadowPalsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(shadowPalsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(shadowAutoCheckBox)
                    .addComponent(shadowRepoAutoCheckBox))
                .addContainerGap(238, Short.MAX_VALUE))
        );
        shadowPalsPanelLayout.setVerticalGroup(
            shadowPalsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(shadowPalsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(shadowAutoCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(shadowRepoAutoCheckBox)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        outlinePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(" Outline View "));

        outlineSortButtonGroup.add(outlineSortCodeRadioButton);
        outlineSortCodeRadioButton.setSelected(true);
        outlineSortCodeRadioButton.setText("Sort items by declaration in source code");

        outlineSortButtonGroup.add(outlineSortAlphaRadioButton);
        outlineSortAlphaRadioButton.setText("Sort items alphabetically");

        showAnonFunctionsCheckBox.setText("Show Anonymous Functions");

        javax.swing.GroupLayout outlinePanelLayout = new javax.swing.GroupLayout(outlinePanel);
        outlinePanel.setLayout(outlinePanelLayout);
        outlinePanelLayout.setHorizontalGroup(
            outlinePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(outlinePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(outlinePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(outlineSortCodeRadioButton)
                    .addComponent(outlineSortAlphaRadioButton)
                    .addComponent(showAnonFunctionsCheckBox))
                .addContainerGap(224, Short.MAX_VALUE))
        );
        outlinePanelLayout.setVerticalGroup(
            outlinePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(outlinePanelLayout.createSequentialGroup()
                .addComponent(outlineSortCodeRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(outlineSortAlphaRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(showAnonFunctionsCheckBox)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        fileSizeCheckBox.setText("show file size in Pal explorer");

        testButtonsCheckBox.setText("enable pal testing only if corresponding workflow presents");

        webserviceCheckBox.setText("enable web service client only if corresponding workflow presents");

        validationPopupCheckBox.setText("show dialog if Pal validation fails");

        dumpTimesCheckBox.setText("dump network times");

        versionWarningCheckBox.setText("ignore version warning");

        showFeaturesBtnCheckBox.setText("show features button");

        sortEnvironmentsBtnCheckBox.setText("sort environments by recently used");

        exportLabel.setText("Export workflow content to:");

        // Read-only, so the export path changes only through Browse. The field therefore holds
        // either the loaded path or a chooser result.
        exportTextField.setEditable(false);

        exportBrowseButton.setText("Browse...");
        exportBrowseButton.addActionListener((final java.awt.event.ActionEvent evt) -> {
            exportBrowseButtonActionPerformed();
        });

        offlineLabel.setText("Offline mode directory:");
        offlineLabel.setToolTipText("");

        // Same read-only pattern for the offline directory. Its Browse also raises
        // sessionPathChanged.
        offlineTextField.setEditable(false);

        offlineBrowseButton.setText("Browse...");
        offlineBrowseButton.addActionListener((final java.awt.event.ActionEvent evt) -> {
            offlineBrowseButtonActionPerformed();
        });

        forumURLLabel.setText("Forum URL:");
        forumURLLabel.setToolTipText("");
        forumURLLabel.setMaximumSize(new java.awt.Dimension(111, 14));
        forumURLLabel.setMinimumSize(new java.awt.Dimension(111, 14));
        forumURLLabel.setPreferredSize(new java.awt.Dimension(111, 14));

        forumURLTextField.setToolTipText("");

        forumURLDefaultButton.setText("default");
        // Fills in the default forum address from the configuration. Like any edit here, it
        // reaches the configuration only when OK passes URL validation.
        forumURLDefaultButton.addActionListener((final ActionEvent evt) -> {
            forumURLTextField.setText(PalbuilderModel.getInstance().getLocalConfiguration().getForumURLDefault());
        });

        helpURLLabel.setText("Help URL:");

        helpURLDefaultButton.setText("default");
        // Same as the forum default button, for the help address.
        helpURLDefaultButton.addActionListener((final ActionEvent e) -> {
        	helpURLTextField.setText(PalbuilderModel.getInstance().getLocalConfiguration().getHelpURLDefault());
        });

        javax.swing.GroupLayout palsPanelLayout = new javax.swing.GroupLayout(palsPanel);
        palsPanel.setLayout(palsPanelLayout);
        palsPanelLayout.setHorizontalGroup(
            palsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(palsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(palsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(outlinePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(shadowPalsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(palsPanelLayout.createSequentialGroup()
                        .addGroup(palsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(exportLabel)
                            .addComponent(offlineLabel)
                            .addComponent(helpURLLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(palsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(palsPanelLayout.createSequentialGroup()
                                .addComponent(exportTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(exportBrowseButton))
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, palsPanelLayout.createSequentialGroup()
                                .addGroup(palsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(helpURLTextField, javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(offlineTextField, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                                    .addComponent(forumURLTextField, javax.swing.GroupLayout.Alignment.LEADING))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(palsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(forumURLDefaultButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(offlineBrowseButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(helpURLDefaultButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                    .addComponent(fileSizeCheckBox)
                    .addComponent(dumpTimesCheckBox)
                    .addComponent(versionWarningCheckBox)
                    .addComponent(showFeaturesBtnCheckBox)
                    .addComponent(sortEnvironmentsBtnCheckBox)
                    .addComponent(validationPopupCheckBox)
                    .addComponent(testButtonsCheckBox)
                    .addComponent(webserviceCheckBox)
                    .addComponent(forumURLLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        palsPanelLayout.setVerticalGroup(
            palsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(palsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(shadowPalsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(outlinePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(7, 7, 7)
                .addComponent(fileSizeCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(testButtonsCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(webserviceCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(validationPopupCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dumpTimesCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(versionWarningCheckBox)
                .addComponent(showFeaturesBtnCheckBox)
                .addComponent(sortEnvironmentsBtnCheckBox)
                .addGap(18, 18, 18)
                .addGroup(palsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(exportLabel)
                    .addComponent(exportTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(exportBrowseButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(palsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(offlineLabel)
                    .addComponent(offlineTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(offlineBrowseButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(palsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(forumURLLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(forumURLTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(forumURLDefaultButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(palsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(helpURLLabel)
                    .addComponent(helpURLTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(helpURLDefaultButton))
                .addGap(18, 18, 18)
                .addContainerGap(26, Short.MAX_VALUE))
        );

        tabbedPane.addTab("Misc", palsPanel);

        getContentPane().add(tabbedPane, java.awt.BorderLayout.CENTER);

        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        okButton.setText("OK");
        okButton.addActionListener((final java.awt.event.ActionEvent evt) -> {
            okButtonActionPerformed();
        });
        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener((final java.awt.event.ActionEvent evt) -> {
            cancelButtonActionPerformed();
        });
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        // pack sizes the dialog from the layouts' preferred sizes. With setResizable(false), that
        // size stays fixed.
        pack();
    }

    /**
     * Hides first, which goes through the overridden setVisible with false and so skips loading,
     * then releases the window's native resources.
     */
    private void closeDialog() {
        setVisible(false);
        dispose();
    }

    /**
     * A null result means no choice was made and leaves editorFont and the label untouched. A
     * chosen font updates only the working copy and the preview label until OK stores it.
     */
    private void fontButtonActionPerformed() {
        if (null == fontChooser) {
            fontChooser = new JFontChooser(this);
        }
        Font fontResult = fontChooser.openDialog(editorFont);
        if (null != fontResult) {
            editorFont = fontResult;
            font.setText(editorFont.getFontName() + " " + editorFont.getSize());
            font.setFont(editorFont);
        }
    }

    /**
     * showDialog with null asks for a new configuration, and a null return adds nothing. The new
     * entry is appended to the configuration's list, and the table is rebuilt from that list.
     */
    private void newButtonActionPerformed() {
        BrowserConfiguration newConf = browserDialog.showDialog(null);
        if (null != newConf) {
            config.getBrowserConfigurations().add(newConf);
            reloadBrowsers();
        }
    }

    /**
     * Passes the selected object to the dialog. A non-null return rebuilds the table so changed
     * descriptions or locations show; null leaves the table as it is.
     */
    private void editButtonActionPerformed() {
        BrowserConfiguration oldConf = getSelectedConfiguration();
        if (null != oldConf) {
            if (null != browserDialog.showDialog(oldConf)) {
                reloadBrowsers();
            }
        }
    }

    /**
     * Works on the selected configuration only, and with no selection nothing happens. After
     * removal the table is rebuilt from the configuration's list.
     */
    private void deleteButtonActionPerformed() {
        BrowserConfiguration oldConf = getSelectedConfiguration();
        if (null != oldConf) {
            // Any answer other than Yes, including closing
            // the prompt, keeps the configuration.
            if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, "Are you sure you want to delete selected" +
                    " browser configuration?", "Browser configuration deletion",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
                config.getBrowserConfigurations().remove(oldConf);
                reloadBrowsers();
            }
        }
    }

    /**
     * Reads the ComponentTemplate object from view column 0, which stays the template column
     * because reordering is off. A new dialog is built for every preview.
     */
    private void tPreviewButtonActionPerformed() {
        int row = templatesTable.getSelectedRow();
        if (row != -1) {
            ComponentTemplate template = (ComponentTemplate)
                templatesTable.getValueAt(row, 0);
            ComponentTemplateDialog dialog = new ComponentTemplateDialog(this, config);
            dialog.showDialog(template);
        }
    }

    /**
     * The deletion is saved at once through config.save(), so a later Cancel does not bring the
     * template back. The table is then rebuilt for the current category.
     */
    private void tDeleteButtonActionPerformed() {
        int row = templatesTable.getSelectedRow();
        if (row != -1) {
            ComponentTemplate template = (ComponentTemplate) templatesTable.getValueAt(row, 0);
            config.getTemplates().remove(template);
            config.save();
            reloadTemplates();
        }
    }

    /**
     * Restores the theme captured on open, because theme picks were already applied and stored.
     * Other edits were never written, so hiding is enough; the dialog is hidden, not disposed.
     */
    private void cancelButtonActionPerformed() {
    	updateTheme(originalTheme);
        result = false;
        setVisible(false);
    }

    /**
     * Invalid URLs or formatting numbers return before anything is written, and the dialog stays
     * open so the user can correct them.
     */
    private void okButtonActionPerformed() {
        if (!formIsValid()) {
            return;
        }

        int indent = -1;
        try {
            indent = Integer.parseInt(indentSize.getText());
        }
        catch (Exception e) {
        }
        // The indent size must be an integer from 0 to 16. Non-numeric text leaves it at -1, so
        // it is rejected too. For example, "20" and "four" both show the error, and the method
        // returns with the dialog still open.
        if (indent < 0 || indent > 16) {
            error("Invalid indent size");
            return;
        }

        // Same pattern as the indent size: -1 marks unparsable text, and the accepted range is 0
        // to 16. So 17 or 2.5 shows the error and leaves the dialog open.
        int initialIndent = -1;
        try {
            initialIndent = Integer.parseInt(initialIndentTextField.getText());
        }
        catch (Exception e) {
        }
        if (initialIndent < 0 || initialIndent > 16) {
            error("Invalid initial indent");
            return;
        }

        // The range here is 0 to 100. A value of 0 is accepted, while 150 or blank text is
        // rejected.
        int maxPreserve = -1;
        try {
            maxPreserve = Integer.parseInt(maxLinePreserveTextField.getText());
        }
        catch (Exception e) {
        }
        if (maxPreserve < 0 || maxPreserve > 100) {
            error("Invalid value for max preserve new lines");
            return;
        }

        // Set only after all three checks pass. From here on the method no longer returns early,
        // so every setting below is written.
        result = true;
        // The popup delay is only checked for being an integer. Text such as soon becomes 1000,
        // while a negative number such as -5 passes unchanged.
        try {
            Integer.parseInt(ccPopupDelay.getText());
        }
        catch (Exception ex) {
            ccPopupDelay.setText("1000");
        }
        // The occurrence delay becomes 1 when 0 or negative and 1000 when it is not a number. The
        // corrected text is what the map stores a few lines below.
        try {
            int delay = Integer.parseInt(ocDelay.getText());
            if (delay <= 0) {
                ocDelay.setText("1");
            }
        }
        catch (Exception ex) {
            ocDelay.setText("1000");
        }

        // The keys and inverted booleans written here must mirror the reads in setVisible, or a
        // setting will not survive a reopen.
        LocalConfiguration localConfiguration = PalbuilderModel.getInstance().getLocalConfiguration();
        Map<String, String> props = localConfiguration.getEditorProperties();
        // Stored as family, size and style, the three keys setVisible reads back to rebuild
        // editorFont.
        props.put("user font", editorFont.getFamily());
        props.put("font_size", Integer.toString(editorFont.getSize()));
        props.put("font_style", Integer.toString(editorFont.getStyle()));
        props.put("highlight_occurrences", Boolean.toString(highlightOccurrences.isSelected()));
        props.put("highlight_occurrences_delay", ocDelay.getText());
        props.put("completion_popup", Boolean.toString(enableCodeCompletion.isSelected()));
        props.put("completion_popup_cssa", Boolean.toString(enableCSSAttrCodeCompletion.isSelected()));
        props.put("completion_popup_cssv", Boolean.toString(enableCSSValueCodeCompletion.isSelected()));
        props.put("completion_popup_tagc", Boolean.toString(enableCTagsCheckBox.isSelected()));
        props.put("completion_popup_tag", Boolean.toString(enableTagsCheckBox.isSelected()));
        props.put("completion_popup_delay", ccPopupDelay.getText());
        props.put("highlight_pairs", Boolean.toString(highlightPairs.isSelected()));
        props.put("close_matches", Boolean.toString(closeElements.isSelected()));
        props.put("autocomplete_matches", Boolean.toString(autocompleteMatches.isSelected()));
        props.put("wrap_selected_text", Boolean.toString(wrapSelectedText.isSelected()));
        props.put("show_line_numbers", Boolean.toString(showNumbers.isSelected()));
        // Both window flags are written as the negation of their boxes, matching the inverted
        // reads on open.
        props.put("test in window", Boolean.toString(!testInEditor.isSelected()));
        props.put("show in window", Boolean.toString(!apiInEditor.isSelected()));
        props.put("text_antialiasing", getAntialiasValue());
        props.put("theme", themesComboBox.getSelectedItem().toString());
        props.put("shadow_auto", Boolean.toString(shadowAutoCheckBox.isSelected()));
        props.put("shadow_repo_auto", Boolean.toString(shadowRepoAutoCheckBox.isSelected()));
        localConfiguration.setOutlineSortAlphabetically(outlineSortAlphaRadioButton.isSelected());
        localConfiguration.setWebserviceWorkflowCheck(webserviceCheckBox.isSelected());
        // Right after the workflow check flag is stored, the two web service actions get their
        // enabled state set again from the model's isEdit.
        TransactionWebServicesAction.getInstance().setEnabled(PalbuilderModel.getInstance().isEdit());
        ConsoleWebServicesAction.getInstance().setEnabled(PalbuilderModel.getInstance().isEdit());
        // Stored as the strings true and false, the form setVisible parses with
        // Boolean.parseBoolean.
        localConfiguration.setObject("dumpTimes", dumpTimesCheckBox.isSelected() ? "true" : "false");

        localConfiguration.setObject("ignoreVersionWarning", versionWarningCheckBox.isSelected() ? "true" : "false");
        localConfiguration.setObject("showFeaturesBtnCheckBox", showFeaturesBtnCheckBox.isSelected() ? "true" : "false");
        localConfiguration.setObject("sortEnvironmentsBtnCheckBox", sortEnvironmentsBtnCheckBox.isSelected() ? "true" : "false");

        // A live connector gets the dump flag at once. When there is no connector, the flag is
        // only stored.
        PalbuilderTaskConnector c = PalbuilderModel.getInstance().getConnector();
        if (c != null) {
            c.setDump(dumpTimesCheckBox.isSelected());
        }

    	// A blank export field leaves the stored testsExportHome as it was instead of saving an
    	// empty path.
    	String exportPath = exportTextField.getText();
        if (exportPath.trim().length() > 0) {
        	localConfiguration.setProperty("testsExportHome", exportPath);
        }

        // The working snippets list goes back under the same key it was read from in the
        // constructor.
        localConfiguration.setObject("userSnippets", snippets);

        // Inverted, like the read in setVisible: a checked box saves testAlways as false.
        props.put("testAlways", Boolean.toString(!testButtonsCheckBox.isSelected()));

        // The four test actions get their enabled state set again from isEdit after testAlways
        // changes.
        TestTransactionAction.getInstance().setEnabled(PalbuilderModel.getInstance().isEdit());
        TestConsoleAction.getInstance().setEnabled(PalbuilderModel.getInstance().isEdit());
        TestSystemAction.getInstance().setEnabled(PalbuilderModel.getInstance().isEdit());
        TestWebAction.getInstance().setEnabled(PalbuilderModel.getInstance().isEdit());

        // Embedded browser support (Windows only)
        localConfiguration.setBooleanProperty("useEmbeddedBrowser", useEmbeddedBrowserCheckBox.isSelected());
        localConfiguration.setBooleanProperty("wiki in window", wikiInEditorCheckBox.isSelected());
        localConfiguration.setBooleanProperty("forum in window", forumInEditorCheckBox.isSelected());
        localConfiguration.setBooleanProperty("validationPopUp", validationPopupCheckBox.isSelected());

        // The suppress flags are saved as the negation of their boxes, matching the inverted reads
        // on open.
        localConfiguration.setBooleanProperty("suppressLocalValidation",
            !localValidationCheckBox.isSelected());
        localConfiguration.setBooleanProperty("suppressLocalErrors",
            !localErrorsCheckBox.isSelected());

        localConfiguration.setBooleanProperty("hideObjectSizes",
        		fileSizeCheckBox.isSelected());

        localConfiguration.setBooleanProperty("showAnonymousFunctions",
        		showAnonFunctionsCheckBox.isSelected());

        // Formatting
        config.setIntProperty("FMT_INDENT_SIZE", indent);

        config.setBooleanProperty("FMT_JS_BRACE_NEW_LINE", braceNewLineCheckBox.isSelected());
        config.setBooleanProperty("FMT_JS_PRESRV_NEW_LINE", preserveNewLineCheckBox.isSelected());

        // These integers are the values range-checked at the top of the method, not a fresh read
        // of the fields.
        config.setIntProperty("FMT_JS_INITIAL_INDENT", initialIndent);

        config.setIntProperty("FMT_JS_MAX_PRESRV_NEW_LINE", maxPreserve);

        config.setBooleanProperty("FMT_JS_SPACE_ANON",
            spaceAfterAnonCheckBox.isSelected());
        config.setBooleanProperty("FMT_JS_KEEP_ARRAY",
            keepArrayIndentCheckBox.isSelected());

        // The offline path is written on every OK, whether or not Browse was used. Callers tell a
        // real change apart through isSessionPathChanged.
        config.setProperty("sessionPath", offlineTextField.getText());

        // The actions then get their addresses read back from the configuration, so they use
        // whatever the configuration now holds.
        config.setForumURL(forumURLTextField.getText());
        config.setHelpURL(helpURLTextField.getText());
        ForumAction.getInstance().setForumUrl(config.getForumURL());
        WikiAction.getInstance().setWikiUrl(config.getHelpURL());

        MainFrame.getInstance().setRestoreSettings(false);
        // Hidden, not disposed. From now on isUpdateEditors reports true.
        setVisible(false);
    }

    private boolean formIsValid() {
    	boolean isValid = true;
    	String errorMessage = "";
    	String urlRegex = "^http[s]?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]$";
    	String forumURLString = forumURLTextField.getText();
    	String helpURLStirng = helpURLTextField.getText();

    	Pattern pattern = Pattern.compile(urlRegex);

    	if (forumURLString.length() > 0) {
    		if (!pattern.matcher(forumURLString).matches()) {
    			isValid = false;
    			errorMessage += "Forum URL does not match format.\n";
    		}
    	}

    	if (helpURLStirng.length() > 0) {
    		if (!pattern.matcher(helpURLStirng).matches()) {
    			isValid = false;
    			errorMessage += "Help URL does not match format.\n";
    		}
    	}

    	// The message collects one line per failing field, so with both URLs bad the box lists two
    	// lines.
    	if (!isValid) {
    		JOptionPane.showMessageDialog(new JFrame(), errorMessage, "Validation Error", JOptionPane.ERROR_MESSAGE);
    	}

    	return isValid;
	}

	/**
	 * Marks the selected row's configuration as the default and saves at once, outside the OK and
	 * Cancel cycle. A repaint is enough because the renderer reads isCurrent on every paint to
	 * choose bold or regular.
	 */
	private void makeDefaultButtonActionPerformed() {
        int row = browsersTable.getSelectedRow();
        if (-1 != row) {
            BrowserConfiguration bc = (BrowserConfiguration)browsersTable.getValueAt(row, 0);
            config.setDefaultBrowserConfiguration(bc);
            config.save();
            browsersTable.repaint();
        }
    }

    /**
     * Opens a directories-only chooser that starts at the current path when one is shown. A return
     * of 0, APPROVE_OPTION, replaces the field with the chosen absolute path; cancelling keeps the
     * old text.
     */
    private void exportBrowseButtonActionPerformed() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String exportPath = exportTextField.getText();
        if (exportPath.trim().length() > 0) {
            chooser.setCurrentDirectory(new File(exportPath));
        }
        if (0 == chooser.showOpenDialog(this)) {
            exportTextField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Converts the view row to the model row before reading column 0, since the sorter can reorder
     * rows. The snippet leaves the working list at once, and the change is stored only if OK
     * follows.
     */
    private void deleteSnipButtonActionPerformed() {
    	int row = snipTable.getSelectedRow();
    	if (row > -1) {
            UserSnippet s = (UserSnippet)snipTable.getModel().getValueAt(
            	snipTable.convertRowIndexToModel(row), 0);
            snippets.remove(s);
    		reloadUserSnippets();
    	}
	}

	/**
	 * SnippetDialog gets the snippet and the whole list. The table is rebuilt from the list once
	 * setVisible returns, so any change the dialog made to the list appears.
	 */
	private void editSnipButtonActionPerformed() {
    	int row = snipTable.getSelectedRow();
    	if (row > -1) {
            UserSnippet s = (UserSnippet)snipTable.getModel().getValueAt(
                snipTable.convertRowIndexToModel(row), 0);
            new SnippetDialog(s, snippets).setVisible(true);
            reloadUserSnippets();
    	}
	}

	/**
	 * Passes null for a new entry. Whatever SnippetDialog adds to the list shows after the
	 * rebuild.
	 */
	private void newSnipButtonActionPerformed() {
        new SnippetDialog(null, snippets).setVisible(true);
        reloadUserSnippets();
	}

	@SuppressWarnings("unused")
    private void installWebkitButtonActionPerformed() {
        try {
            Desktop.getDesktop().browse(new URI("http://www.apple.com/safari/"));
        }
        catch (Exception ex) {
        	Log.error(ex);
        	error(ex);
        }
    }

    /**
     * Same chooser flow as the export path. Approval also sets sessionPathChanged, even when the
     * same directory is picked again.
     */
    private void offlineBrowseButtonActionPerformed() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String offlinePath = offlineTextField.getText();
        if (offlinePath.trim().length() > 0) {
            chooser.setCurrentDirectory(new File(offlinePath));
        }
        if (0 == chooser.showOpenDialog(this)) {
            offlineTextField.setText(chooser.getSelectedFile().getAbsolutePath());
            sessionPathChanged = true;
        }
    }

    /**
     * True only when Browse approved an offline directory since the dialog was last shown. OK
     * itself never sets it.
     */
    boolean isSessionPathChanged() {
        return sessionPathChanged;
    }

    /**
     * Builds a fresh read-only model for the selected category. Workflow templates get a second
     * Workflow type column, and other categories get only the name. Each template whose type
     * equals the selected category string is added, with the ComponentTemplate object in column 0
     * for Show and Delete to read back.
     */
    private void reloadTemplates() {
        DefaultTableModel model;
        if (FileType.WORKFLOW.getCategory().equals(typeComboBox.getSelectedItem())) {
            model = new DefaultTableModel(new String[]{"Template name", "Workflow type"}, 0) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }

            };
        }
        else {
            model = new DefaultTableModel(new String[]{"Template name"}, 0) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }

            };
        }
        for (ComponentTemplate template : config.getTemplates()) {
            if (template.getType().equals(typeComboBox.getSelectedItem())) {
                model.addRow(FileType.WORKFLOW.getCategory().equals(typeComboBox.getSelectedItem()) ?
                    new Object[]{template, template.getWorkflowType()} : new Object[]{template});
            }
        }
        templatesTable.setModel(model);
        // Column reordering stays off, so view column 0, which Show and Delete read, is always the
        // template column.
        templatesTable.getTableHeader().setReorderingAllowed(false);
    }

    /**
     * Returns the BrowserConfiguration in view column 0 of the selected row, or null with no
     * selection. Callers treat null as nothing to do.
     */
    private BrowserConfiguration getSelectedConfiguration() {
        int row = browsersTable.getSelectedRow();
        if (-1 != row) {
            return (BrowserConfiguration)browsersTable.getValueAt(row, 0);
        }
        return null;
    }

    /**
     * Rebuilds the browsers table from the configuration's list on every call. The configuration
     * object goes in Description and its location in Executable, so the table always matches the
     * list after any change.
     */
    private void reloadBrowsers() {
        DefaultTableModel model = new DefaultTableModel(new String[]{"Description", "Executable"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (BrowserConfiguration conf : config.getBrowserConfigurations()) {
            model.addRow(new Object[]{conf, conf.getLocation()});
        }
        // setModel makes the table recreate its columns from the new model, which drops any
        // renderer set earlier. The bold renderer is therefore installed again after every
        // rebuild.
        browsersTable.setModel(model);

        // The current browser configuration is shown in bold
        final Font regular = fontLabel.getFont();
        // The bold font is derived from fontLabel's font, so both styles share one family and
        // size.
        final Font bold = new Font(regular.getName(), Font.BOLD, regular.getSize());
        // getColumn finds the column by its header name, so renaming Description in the model
        // above needs the same change here.
        browsersTable.getColumn("Description").setCellRenderer(new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Every value in this column is a BrowserConfiguration, because the rows built
                // above put one there.
                BrowserConfiguration bc = (BrowserConfiguration)value;
                label.setFont(bc.isCurrent() ? bold : regular);
                return label;
            }

        });
    }

    /**
     * Stores the theme in the configuration, applies the look and feel again and repaints the
     * explorer tree. It runs at once on the event dispatch thread, as when called from the combo
     * listener, and is otherwise queued with invokeLater, because Swing components must be changed
     * on that thread.
     */
    private void updateTheme(final String theme) {
    	Runnable runnable = new Runnable() {
			@Override
			public void run() {
				PalbuilderModel.getInstance().getLocalConfiguration().setProperty("theme", theme);
				AppMain.setLookAndFeel();
                PalbuilderModel.getInstance().getExplorer().repaintTree(true);
			}
    	};

    	if (SwingUtilities.isEventDispatchThread()) {
    		runnable.run();
    	}
    	else {
    		SwingUtilities.invokeLater(runnable);
    	}
    }

	@Override
	protected void escapePressed() {
		cancelButtonActionPerformed();
	}

    /**
     * This is true only when OK got past URL and formatting validation. Cancel and Escape reset it
     * to false.
     */
    boolean isUpdateEditors() {
        return result;
    }

}
