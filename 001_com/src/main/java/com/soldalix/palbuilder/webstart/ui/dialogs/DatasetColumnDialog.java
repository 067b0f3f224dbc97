/*
 * Modal Swing dialog that collects one dataset column's definition: name, type, length, not-null
 * and not-empty flags, default value, validation rule and description. A caller invokes
 * openDialog, which fills the form either blank for a new column or from an existing DatasetField,
 * picks which type list is offered, and then blocks in setVisible until OK or Cancel closes the
 * dialog. OK runs its checks in order, and only when all pass does it clear canceled and copy the
 * flags, default and validation into fields; the caller then reads isCanceled and the getters.
 * Type changes drive setEnabledState, which enables only the inputs that apply to the chosen type.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.Dataset;
import com.veldalor.pal.DatasetField;
import com.soldalix.palbuilder.webstart.ui.ILimitedSizeDocument;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigInteger;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * The dialog passes itself to LimitedSizeDocument.setup as the ILimitedSizeDocument for the name
 * field. escapePressed routes the Escape key to the same path as the Cancel button.
 */
public class DatasetColumnDialog extends EscapeSupportDialog implements ILimitedSizeDocument {

	/**
	 * Set to true each time the dialog is shown and cleared only by a fully validated OK, so
	 * closing by Cancel, Escape or the window leaves it true.
	 */
	private boolean canceled;

	/**
	 * Full type list, offered for a new column or when no original dataset is given. These
	 * internal names are what getColumnType returns; the renderer only changes how they are
	 * displayed.
	 */
	private DefaultComboBoxModel allValues = new DefaultComboBoxModel(new String[] { "Primary key", "Pal id", "Pal id auto populate", "Transaction id", "Transaction id auto populate", 
																				 "Profile id", "Profile id auto populate", 															  
																				 "String","Text","Medium text", "Char","DateOnly","Date","DateTimeMS","Boolean",
							"Tiny integer", "Tiny unsigned integer","Small integer","Small unsigned integer","Medium integer","Medium unsigned integer",
							"Number", "Unsigned integer", "Big Number", "Big unsigned integer", "Decimal", "Encrypted", "File", "File Encrypted","Remote File","Remote File Encrypted"});

	/**
	 * Edit list for an ordinary column. It holds every entry of allValues except Primary key,
	 * Encrypted and the four file types, so an existing plain column cannot be switched to one of
	 * those.
	 */
	private DefaultComboBoxModel editValues = new DefaultComboBoxModel(new String[] { 
																				   "Pal id", "Pal id auto populate", "Transaction id", "Transaction id auto populate", 
																				   "Profile id", "Profile id auto populate", 															  
																				   "String","Text","Medium text", "Char","DateOnly","Date","DateTimeMS","Boolean",
							   "Tiny integer", "Tiny unsigned integer","Small integer","Small unsigned integer","Medium integer","Medium unsigned integer",
							   "Number", "Unsigned integer", "Big Number", "Big unsigned integer", "Decimal"});

	/**
	 * Single-entry and file-only lists lock an existing encrypted, file or primary-key column to
	 * its own kind when an original dataset is present. For example, a File column may change to
	 * Remote File but not to String.
	 */
	private DefaultComboBoxModel encryptedValues = new DefaultComboBoxModel(new String[] { "Encrypted"});
	private DefaultComboBoxModel fileValues = new DefaultComboBoxModel(new String[] { "File", "File Encrypted","Remote File","Remote File Encrypted"});
	private DefaultComboBoxModel keyValues = new DefaultComboBoxModel(new String[] { "Primary key"} );

	/**
	 * dataset is searched for duplicate names on OK. originalDataset, when not null, is searched
	 * too and also narrows the type lists used in edit mode.
	 */
	private Dataset dataset, originalDataset;
	/**
	 * Field being edited, or null for a new column. Null selects blank-form mode in openDialog and
	 * the new-column branch of the duplicate-name checks.
	 */
	private DatasetField defaults;

	/**
	 * False while openDialog loads values into the form and true once loading is done; it is
	 * exposed through isMaxCheckEnabled.
	 */
	private boolean maxCheck;

	/**
	 * Results copied out of the form only on a successful OK. After a cancel they keep whatever
	 * the previous successful OK stored.
	 */
	private boolean notNull, notEmpty;
	private String defaultValue, validation;

	private javax.swing.JButton cancelButton;
	private javax.swing.JLabel commentLabel;
	private javax.swing.JTextField commentTextField;
	private javax.swing.JLabel defaultValueLabel;
	private javax.swing.JTextField defaultValueTextField;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JLabel nameLabel;
	private javax.swing.JTextField nameTextField;
	private javax.swing.JCheckBox notEmptyCheckbox;
	private javax.swing.JCheckBox notNullCheckBox;
	private javax.swing.JButton okjButton;
	private javax.swing.JLabel sizeLabel;
	private javax.swing.JTextField sizeTextField;
	private javax.swing.JComboBox typeComboBox;
	private javax.swing.JLabel typeLabel;
	private javax.swing.JLabel typeLabel1;
	private javax.swing.JButton unlockButton;
	private javax.swing.JComboBox validationCombobox;

	public DatasetColumnDialog(JDialog parent) {
		super(parent, true);
		initComponents();
		
		// Both fonts are derived from the length label, so bold differs from normal only in style.
		final Font normal = sizeLabel.getFont();
		final Font bold = new Font(normal.getName(), Font.BOLD, normal.getSize());
		// Show database-style type names; the primary key entry is rendered bold
		typeComboBox.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				if ("Date".equals(value)) {
					value = "Datetime";
				} else if ("DateOnly".equals(value)) {
					value = "Date";
				} else if ("DateTimeMS".equals(value)) {
					value = "Datetime ms";
				} else if ("Tiny integer".equals(value)) {
					value = "Tiny integer (-128 +127)";
				} else if ("Tiny unsigned integer".equals(value)) {
					value = "Tiny unsigned integer (0 +255)";
				} else if ("Small integer".equals(value)) {
					value = "Small integer (-32768 +32767)";
				} else if ("Small unsigned integer".equals(value)) {
					value = "Small unsigned integer (0 +65535)";
				} else if ("Medium integer".equals(value)) {
					value = "Medium integer (-8388608 +8388607)";
				} else if ("Medium unsigned integer".equals(value)) {
					value = "Medium unsigned integer (0 +16777215)";
				} else if ("Number".equals(value)) {
					value = "Integer (-2147483648 +2147483647)";
				} else if ("Unsigned integer".equals(value)) {
					value = "Unsigned integer (0 +4294967295)";
				} else if ("Big Number".equals(value)) {
					value = "Big integer (-9223372036854775808 +9223372036854775807)";
				} else if ("Big unsigned integer".equals(value)) {
					value = "Big unsigned integer (0 18446744073709551615)";
				} else if ("String".equals(value)) {
					value = "Varchar";
				} else if ("Text".equals(value)) {
					value = "Text (65KB)";
				} else if ("Medium text".equals(value)) {
					value = "Medium Text (16MB)";
				}
				JLabel component = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// This test runs on the possibly mapped value. Primary key has no mapping, so it
				// still matches here.
				component.setFont(("Primary key".equals(value)) ? bold : normal);
				return component;  
			}
		});
	
		// Passes the name field and this dialog to LimitedSizeDocument.setup with a limit argument
		// of 64.
		LimitedSizeDocument.setup(this, nameTextField, 64);
		
		// Keyboard shortcuts: I selects integer, V selects varchar
		typeComboBox.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// JComboBox ignores setSelectedItem for an item that is not in the current model,
				// so these keys do nothing when a restricted list such as keyValues or fileValues
				// is in use.
				switch (e.getKeyChar()) {
					case 'I':
					case 'i':
						typeComboBox.setSelectedItem("Number");
						break;
					case 'V':
					case 'v':
						typeComboBox.setSelectedItem("String");
						break;
					default:
						break;
				}
			}
		});

		// Positions the dialog relative to the parent. openDialog does not reposition it, so this
		// placement is used every time the dialog is reused.
		setLocationRelativeTo(parent);
	}

	/**
	 * Fills and shows the dialog and returns only after it closes, because the dialog is modal.
	 * Passing null for defaults starts a blank new column; otherwise the name is locked behind the
	 * unlock button.
	 */
	public void openDialog(DatasetField defaults, Dataset dataset, Dataset originalDataset) {
		this.defaults = defaults;
		this.dataset = dataset;
		this.originalDataset=originalDataset;
		// Cleared first so that filling the fields happens while isMaxCheckEnabled reports false.
		maxCheck = false;
		if (null == defaults) {
			nameTextField.setText("");
			typeComboBox.setModel(allValues);
			sizeTextField.setText("");
			commentTextField.setText(""); 
			defaultValueTextField.setText("");
			notNullCheckBox.setSelected(false);
			notEmptyCheckbox.setSelected(false);
			unlockButton.setVisible(false);
			nameTextField.setEditable(true);
			// No type is preselected. OK rejects a selection index below zero, which forces the
			// user to choose a type.
			typeComboBox.setSelectedIndex(-1);
			validationCombobox.setSelectedIndex(-1);
		} else {
			unlockButton.setVisible(true);
			nameTextField.setEditable(false);
			nameTextField.setText(defaults.getFieldName());
			// Without an original dataset, an existing column may take any type. With one, the
			// list depends on the column's current type.
			if(originalDataset==null)
				typeComboBox.setModel(allValues);
			else {
				if("Encrypted".equals(defaults.getFieldType()))					
					typeComboBox.setModel(encryptedValues);				
				else if("File".equals(defaults.getFieldType()))			
					typeComboBox.setModel(fileValues);
				else if("File Encrypted".equals(defaults.getFieldType()))	
					typeComboBox.setModel(fileValues);
				else if("Remote File".equals(defaults.getFieldType()))			
					typeComboBox.setModel(fileValues);
				else if("Remote File Encrypted".equals(defaults.getFieldType()))	
					typeComboBox.setModel(fileValues);
				else if("Primary key".equals(defaults.getFieldType()))						
					typeComboBox.setModel(keyValues);
				else {
					typeComboBox.setModel(editValues);
				}	
			}
			// The model must be set before selecting, because setSelectedItem can only pick an
			// entry of the current model.
			typeComboBox.setSelectedItem(defaults.getFieldType());

			validationCombobox.setSelectedItem(defaults.getValidation());
			sizeTextField.setText(defaults.getFieldSize());
			commentTextField.setText(defaults.getDescription());
			defaultValueTextField.setText(defaults.getDefaultValue());
			notNullCheckBox.setSelected(defaults.isNotNull());
			notEmptyCheckbox.setSelected(defaults.isNotEmpty());
		}
		// Called explicitly because setting the model and selection may not produce a selection
		// change event, and the enabled inputs must match the loaded type.
		setEnabledState();
		// maxCheck is turned on before setVisible, which blocks for the whole time the dialog is
		// in use.
		maxCheck = true;		
		setVisible(true);
	}
	/**
	 * Lists the types that take a default value, not-null, not-empty and a validation rule.
	 * Primary key, the id types, Text, Medium text, Encrypted and the file types are absent. A
	 * null value matches none of them and gives false.
	 */
	private boolean isDefaultSupported(String value) {
		return "String".equals(value) || "Char".equals(value) || "Big Number".equals(value) ||
				"Big unsigned integer".equals(value) || "Boolean".equals(value) ||
				"Date".equals(value) || "DateOnly".equals(value) || "DateTimeMS".equals(value) ||
				"Decimal".equals(value) || "Number".equals(value) || "Medium integer".equals(value) ||
				"Medium unsigned integer".equals(value) || "Small integer".equals(value) ||
				"Small unsigned integer".equals(value) || "Tiny integer".equals(value) ||
				"Tiny unsigned integer".equals(value) || "Unsigned integer".equals(value);
	}

	/**
	 * Disabled fields keep their text; the OK handler ignores them instead. Length applies only to
	 * String, Char and Decimal.
	 */
	private void setEnabledState() {
		final String columnType = getColumnType();
		sizeTextField.setEnabled("String".equals(columnType) || "Char".equals(columnType) || "Decimal".equals(columnType));
		boolean def = isDefaultSupported((String) typeComboBox.getSelectedItem());
		defaultValueTextField.setEnabled(def);
		notNullCheckBox.setEnabled(def);
		notEmptyCheckbox.setEnabled(def);
		validationCombobox.setEnabled(def);
	}

	public String getColumnName() {
		return nameTextField.getText();
	}

	/**
	 * Returns "" when nothing is selected, so every type comparison fails rather than meeting a
	 * null.
	 */
	public String getColumnType() {
		Object selectedItem = typeComboBox.getSelectedItem();
		return selectedItem == null ? "" : selectedItem.toString();
	}

	public String getDescription() {
		return commentTextField.getText();
	}

	/**
	 * Returns {length, 0} for String and Char and {L, R} for Decimal. For example, the text "10,2"
	 * gives {10, 2}. Any other type gives {0, 0}. It parses the text again and throws on malformed
	 * input, which OK has already rejected before a non-canceled close.
	 */
	public int[] getLength() {
		int[] length = new int[2];
		String columnType = getColumnType();
		if ("String".equals(columnType)|| "Char".equals(columnType)) { // String
			length[0] = Integer.parseInt(sizeTextField.getText());
		}
		else if("Decimal".equals(columnType)) { 
			length[0] = Integer.parseInt(sizeTextField.getText().split(",")[0]);
			length[1]=Integer.parseInt(sizeTextField.getText().split(",")[1]);
		}
		return length;
	}

	/**
	 * Showing resets canceled to true before the modal call blocks, so only the OK path, which
	 * clears canceled and then hides, can report success.
	 */
	public void setVisible(boolean b) {
		if (b) {
			canceled = true;
		}
		super.setVisible(b);
	}

	protected void escapePressed() {
		cancelButtonActionPerformed(null);
	}

	public boolean isCanceled() {
		return canceled;
	}

	public boolean isMaxCheckEnabled() {
		return maxCheck;
	}

	/**
	 * Builds the widgets and the two GroupLayouts. The type list set here is a placeholder,
	 * because openDialog installs one of the shared models before every showing.
	 */
	private void initComponents()
	{
		cancelButton = new javax.swing.JButton();
		okjButton = new javax.swing.JButton();
		mainPanel = new javax.swing.JPanel();
		nameLabel = new javax.swing.JLabel();
		nameTextField = new javax.swing.JTextField();
		typeLabel = new javax.swing.JLabel();
		typeComboBox = new javax.swing.JComboBox();
		sizeLabel = new javax.swing.JLabel();
		sizeTextField = new javax.swing.JTextField();
		commentLabel = new javax.swing.JLabel();
		commentTextField = new javax.swing.JTextField();
		defaultValueLabel = new javax.swing.JLabel();
		defaultValueTextField = new javax.swing.JTextField();
		notNullCheckBox = new javax.swing.JCheckBox();
		unlockButton = new javax.swing.JButton();
		validationCombobox = new javax.swing.JComboBox();		
		typeLabel1 = new javax.swing.JLabel();
		notEmptyCheckbox = new javax.swing.JCheckBox();

		setTitle("Dataset Column");
		setResizable(false);
		// When the dialog gains focus, focus is passed on to the name field.
		addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				nameTextField.requestFocusInWindow();
			}
		});

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		okjButton.setText("OK");
		okjButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okjButtonActionPerformed(evt);
			}
		});

		mainPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		nameLabel.setText("Name");

		typeLabel.setText("Type");

		typeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "String","Date","Boolean","Number","Decimal","Encrypted" }));
		typeComboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				typeComboBoxItemStateChanged(evt);
			}
		});

		sizeLabel.setText("Length");

		commentLabel.setText("Description");

		defaultValueLabel.setText("Default value");

		notNullCheckBox.setText("Not null");

		unlockButton.setIcon(IconCache.getInstance().get("lock_edit"));
		unlockButton.setToolTipText("Unlock renaming");
		unlockButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				unlockButtonActionPerformed(evt);
			}
		});

		// The first entry is the empty string. Selecting it stores "" as the validation, while
		// having no selection at all stores null.
		validationCombobox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "", "alphanumeric", "date", "dateDayMonthYear", "dateMonthYear", "dow", "real number", "whole number", "integer", 
					"pos integer", "numeric", "phone number", "phone", "international phone number", "email", "ssn", "ein", "tin", "zip code", "state", "currency", "currency1", "creditCardUS" }));
		validationCombobox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				validationComboboxItemStateChanged(evt);
			}
		});
		typeLabel1.setText("Validation");

		notEmptyCheckbox.setText("Not empty");
		notEmptyCheckbox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				notEmptyCheckboxActionPerformed(evt);
			}
		});

		GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		mainPanelLayout.setHorizontalGroup(
			mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(mainPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(mainPanelLayout.createSequentialGroup()
						.addComponent(defaultValueLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(defaultValueTextField, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE))
					.addGroup(mainPanelLayout.createSequentialGroup()
						.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(commentLabel)
							.addComponent(nameLabel)
							.addComponent(typeLabel)
							.addComponent(sizeLabel)
							.addComponent(typeLabel1))
						.addGap(15, 15, 15)
						.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(commentTextField, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE)
							.addComponent(typeComboBox, 0, 333, Short.MAX_VALUE)
							.addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
								.addComponent(nameTextField, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(unlockButton, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
							.addComponent(validationCombobox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addGroup(mainPanelLayout.createSequentialGroup()
								.addComponent(sizeTextField, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, Short.MAX_VALUE))
							.addGroup(mainPanelLayout.createSequentialGroup()
								.addComponent(notNullCheckBox)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(notEmptyCheckbox, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE)))))
				.addGap(10, 10, 10))
		);
		mainPanelLayout.setVerticalGroup(
			mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(mainPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(nameLabel)
					.addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(unlockButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(typeLabel)
					.addComponent(typeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(sizeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(sizeLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(notNullCheckBox)
					.addComponent(notEmptyCheckbox))
				.addGap(18, 18, 18)
				.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(defaultValueLabel)
					.addComponent(defaultValueTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(validationCombobox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(typeLabel1))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
				.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(commentTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(commentLabel))
				.addContainerGap())
		);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(okjButton)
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
					.addComponent(okjButton))
				.addContainerGap())
		);

		// Sizes the window once from the preferred sizes, and the window is not resizable
		// afterwards.
		pack();
	}

	/**
	 * Hides the dialog without touching canceled, so it stays true. Escape uses this same path.
	 */
	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		setVisible(false);
	}

	/**
	 * Runs the checks in a fixed order and returns at the first failure after showing a message,
	 * leaving the dialog open. Stored results change only after every check has passed.
	 */
	private void okjButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		if (typeComboBox.getSelectedIndex() < 0) {
			JOptionPane.showMessageDialog(this, "Type is required", "Please specify column type", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Matches a single allowed character. Removing every match and checking whether anything
		// is left detects disallowed characters; for example, "col#1" leaves "#" and is rejected.
		Pattern p=Pattern.compile("[A-Za-z0-9 _\\-]");

		// The blank check runs first so that a name made only of spaces, which the character check
		// would accept, is rejected.
		if(nameTextField.getText().trim().length()==0) {
			JOptionPane.showMessageDialog(this, "Name is required", "Invalid column name", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(p.matcher(nameTextField.getText()).replaceAll("").length()>0){
			JOptionPane.showMessageDialog(this, "Only a-z,A-Z,0-9, ,-,_ allowed as column name", "Invalid column name", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (typeComboBox.getSelectedItem().equals("String")) {
			// Any text that does not parse leaves size at -1 and falls into the same range error
			// as an out-of-range number.
			int size = -1;
			try {
				size = Integer.parseInt(sizeTextField.getText());
			} catch (Exception e) {
			}
			if (size < 1 || size > 20000) {
				JOptionPane.showMessageDialog(this, "Length must be <= 20000", "Invalid column length", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		if (typeComboBox.getSelectedItem().equals("Char")) {
			int size = -1;
			try {
				size = Integer.parseInt(sizeTextField.getText());
			} catch (Exception e) {
			}
			if (size < 1 || size > 255) {
				JOptionPane.showMessageDialog(this, "Length must be <= 255", "Invalid column length", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		if (typeComboBox.getSelectedItem().equals("Decimal")) {
			int sizeLeft = -1;
			int sizeRight = -1;
			try {
				// "10" has no second part, so reading index 1 throws. The catch leaves sizeRight
				// at -1, and the range check then rejects it. An input of "2,10" fails the R <= L
				// rule.
				sizeLeft = Integer.parseInt(sizeTextField.getText().split(",")[0]);

				sizeRight = Integer.parseInt(sizeTextField.getText().split(",")[1]);

			} catch (Exception e) {
			}
			if (sizeLeft < 1 || sizeLeft > 65 || sizeRight < 1 || sizeRight > 30 || sizeRight > sizeLeft) {
				JOptionPane.showMessageDialog(this, "Decimal length should be in form L,R where:\n1) L between 1 and 65\n2) R between 1 and 30\n3) R <= L", "Invalid column length", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		// Names are compared without regard to case. For a new column any match is a clash; when
		// editing, only a match on a field other than the one being edited, compared by identity,
		// is a clash.
		for (DatasetField check : dataset.getFields()) {
			if ((check.getFieldName().equalsIgnoreCase(nameTextField.getText())) && (null == defaults) || (check.getFieldName().equalsIgnoreCase(nameTextField.getText())) && (defaults != check)) {
				JOptionPane.showMessageDialog(this, "Dataset already contains field with specified name", "Invalid name", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		if(originalDataset!=null) {
			// The original dataset holds different field objects, so here the edited field is
			// recognised by its name rather than by identity.
			for (DatasetField check : originalDataset.getFields()) {
				if ((check.getFieldName().equalsIgnoreCase(nameTextField.getText())) && (null == defaults) || (check.getFieldName().equalsIgnoreCase(nameTextField.getText())) && (!defaults.getFieldName().equalsIgnoreCase(check.getFieldName()))) {
					JOptionPane.showMessageDialog(this, "Original Dataset contains field with specified name", "Invalid name", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}

		// Types without default support ignore whatever is left in the disabled default field, and
		// an empty default becomes null. Neither case is validated.
		boolean def = isDefaultSupported((String) typeComboBox.getSelectedItem());
		String defaultFieldValue = def ? defaultValueTextField.getText() : null;
		if (defaultFieldValue != null && defaultFieldValue.length() == 0) {
			defaultFieldValue = null;
		}

		if (defaultFieldValue != null) {
			try {
				// Type-specific failures arrive as IllegalStateException, and their message is
				// passed to error while the dialog stays open.
				validateDefaultValue((String) typeComboBox.getSelectedItem(), defaultFieldValue, sizeTextField.getText());
			} catch (IllegalStateException e) {
				error(e.getMessage());
				return;
			}
		}

		// Reached only after every check has passed. notNull is forced to false for types without
		// default support, while notEmpty copies the checkbox as it is.
		canceled = false;
		notNull = def && notNullCheckBox.isSelected();
		notEmpty = notEmptyCheckbox.isSelected();
		defaultValue = defaultFieldValue;
		if (def) {
			validation = validationCombobox.getSelectedIndex() >= 0 ? (String) validationCombobox.getSelectedItem() : null;
		} else {
			validation = null;
		}
		setVisible(false);
	}

	/**
	 * Returns normally when the value is acceptable; otherwise it throws IllegalStateException
	 * carrying the message to show. Any apostrophe is rejected for every type. Boolean has no
	 * branch of its own, so any other text passes for it.
	 */
	private void validateDefaultValue(String type, String value, String length) {
		if (value == null || value.length() == 0) {
			return;
		}
		if (!isDefaultSupported(type)) {
			throw new IllegalStateException("Default value is not allowed: " + value);
		}
		if (value.indexOf('\'') >= 0) {
			throw new IllegalStateException("Invalid character in default value: '");
		}
		if ("String".equals(type)) {
			// length has already passed OK's String or Char check, so parsing it here cannot fail
			// on that path.
			final int size = Integer.parseInt(length);
			if (value.length() > size) {
				throw new IllegalStateException("Default value exceeds size limits: " + length);
			}
		}
		else if ("Char".equals(type)) {
			final int size = Integer.parseInt(length);
			if (value.length() > size) {
				throw new IllegalStateException("Default value exceeds size limits: " + length);
			}
		}
		else if ("Big Number".equals(type)) {
			try {
				// Long.parseLong enforces the signed 64-bit range. Any value outside it throws
				// NumberFormatException and is reported as invalid or out of range.
				Long.parseLong(value);
			} catch (NumberFormatException e) {
				throw new IllegalStateException("Default value is not a valid number or is out of range");
			}
		}
		else if ("Big unsigned integer".equals(type)) {
			try {
				// BigInteger accepts any size, so the bounds are checked explicitly. For example,
				// "-1" is below zero and one more than the upper bound compares greater; both are
				// reported as out of range.
				BigInteger v = new BigInteger(value);
				// An IllegalStateException thrown inside the try is not caught by the
				// NumberFormatException handler, so range errors keep their own message.
				if (v.doubleValue() < 0 || v.compareTo(new BigInteger("18446744073709551615")) > 0) throw new IllegalStateException("Default value is out of range");
			} catch (NumberFormatException e) {
				throw new IllegalStateException("Default value is not a valid number");
			}
		}
		else if ("Decimal".equals(type)) {
			try {
				// Only checks that the text parses as a double. The value is not compared against
				// the declared L,R precision.
				Double.parseDouble(value);
			} catch (NumberFormatException e) {
				throw new IllegalStateException("Default value is not a valid number or is out of range");
			}
		}
		else if ("Number".equals(type)) {
			try {
				Integer.parseInt(value);
			} catch (NumberFormatException e) {
				throw new IllegalStateException("Default value is not a valid number or is out of range");
			}
		}
		else if ("Unsigned integer".equals(type)) {
			try {
				// Parsed as long because the unsigned upper bound does not fit in an int; then
				// bounded to 0 through 4294967295.
				long val = Long.parseLong(value);
				if (val < 0 || val > 4294967295l) {
					throw new IllegalStateException("Default value is out of range");
				}
			} catch (NumberFormatException e) {
				throw new IllegalStateException("Default value is not a valid number");
			}
		}
		else if ("Medium integer".equals(type)) {
			try {
				// Text outside the int range fails Integer.parseInt and is reported as not a valid
				// number rather than out of range. The same holds for the smaller integer types
				// below.
				int val = Integer.parseInt(value);
				if (val < -8388608 || val > 8388607) {
					throw new IllegalStateException("Default value is out of range");
				}
			} catch (NumberFormatException e) {
				throw new IllegalStateException("Default value is not a valid number");
			}
		}
		else if ("Medium unsigned integer".equals(type)) {
			try {
				int val = Integer.parseInt(value);
				if (val < 0 || val > 16777215) {
					throw new IllegalStateException("Default value is out of range");
				}
			} catch (NumberFormatException e) {
				throw new IllegalStateException("Default value is not a valid number");
			}
		}
		else if ("Small integer".equals(type)) {
			try {
				int val = Integer.parseInt(value);
				if (val < -32768 || val > 32767) {
					throw new IllegalStateException("Default value is out of range");
				}
			} catch (NumberFormatException e) {
				throw new IllegalStateException("Default value is not a valid number");
			}
		}
		else if ("Small unsigned integer".equals(type)) {
			try {
				int val = Integer.parseInt(value);
				if (val < 0 || val > 65535) {
					throw new IllegalStateException("Default value is out of range");
				}
			} catch (NumberFormatException e) {
				throw new IllegalStateException("Default value is not a valid number");
			}
		}
		else if ("Tiny integer".equals(type)) {
			try {
				int val = Integer.parseInt(value);
				if (val < -128 || val > 127) {
					throw new IllegalStateException("Default value is out of range");
				}
			} catch (NumberFormatException e) {
				throw new IllegalStateException("Default value is not a valid number");
			}
		}
		else if ("Tiny unsigned integer".equals(type)) {
			try {
				int val = Integer.parseInt(value);
				if (val < 0 || val > 255) {
					throw new IllegalStateException("Default value is out of range");
				}
			} catch (NumberFormatException e) {
				throw new IllegalStateException("Default value is not a valid number");
			}
		}
		else if ("Date".equals(type) || "DateTimeMS".equals(type)) {
			// Checks only the shape: a four-digit year, then one or two digits for each other
			// part. Values are not range-checked, so a month of 13 passes. The literal now() is
			// accepted in any letter case.
			Pattern p = Pattern.compile("\\d{4}\\-\\d{1,2}\\-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}");
			if (!p.matcher(value).matches() && !value.equalsIgnoreCase("now()")) {
				throw new IllegalStateException("Date is not valid: " + value + ". Expected in format yyyy-MM-dd HH:mm:ss or now()");
			}
		}
		else if ("DateOnly".equals(type)) {
			Pattern p = Pattern.compile("\\d{4}\\-\\d{1,2}\\-\\d{1,2}");
			if (!p.matcher(value).matches() && !value.equalsIgnoreCase("now()")) {
				throw new IllegalStateException("Date is not valid: " + value + ". Expected in format yyyy-MM-dd or now()");
			}
		}
	}

	/**
	 * These getters return what the last successful OK stored, so callers should check isCanceled
	 * first.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	public boolean isNotNull() {
		return notNull;
	}

	public boolean isNotEmpty() {
		return notEmpty;
	}
	public String getValidation() {
		return validation;
	}

	private void typeComboBoxItemStateChanged(java.awt.event.ItemEvent evt)
	{
		// Keeps the enabled inputs in step with each type change the user makes.
		setEnabledState();
	}

	private void unlockButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Confirming makes the name editable for this showing and hides the button. The next
		// openDialog with a field locks the name again.
		if(JOptionPane.showConfirmDialog(this, "Renaming the column will delete the deployed column and data.\nUnlock column renaming?", "Unlock column renaming", JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
			nameTextField.setEditable(true);
			unlockButton.setVisible(false);
		}
	}

	private void validationComboboxItemStateChanged(java.awt.event.ItemEvent evt) {

	}

	private void notEmptyCheckboxActionPerformed(java.awt.event.ActionEvent evt) {

	}
}
