/*
 * Shows a dialog for viewing and editing three lists of Property name/value pairs, one per tab:
 * transaction, console user and console. A static factory turns the three maps into lists and
 * constructs the dialog, whose constructor builds the UI and makes it visible. Every add or delete
 * first copies the text of all rows back into the Property lists, changes one list, and then
 * rebuilds the whole UI from those lists. Save checks that no name is empty and fills three result
 * arrays from the text fields. Closing the window or pressing Escape clears all three arrays, and
 * Cancel clears the transaction array.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.Property;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.Link;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class CustomPropertiesDialog extends EscapeSupportDialog implements ActionListener {

	/**
	 * Outer panel holding the add link, the column labels, the tabbed pane and the buttons;
	 * buildDialog empties and refills it on every rebuild.
	 */
	private JPanel content;
	private SpringLayout layout;
	/**
	 * Text fields of the transaction tab, kept parallel to objects: field i shows the Property at
	 * index i, which copyFieldsToObjects relies on.
	 */
	private ArrayList<JTextField> names;
	private ArrayList<JTextField> values;
	private ArrayList<JTextField> consoleUserNames;
	private ArrayList<JTextField> consoleUserValues;
	private ArrayList<JTextField> consoleNames;
	private ArrayList<JTextField> consoleValues;
	/**
	 * Stays null unless Save passes validation, so callers can tell a saved dialog from a
	 * cancelled one.
	 */
	private Property[] results;
	private Property[] consoleUserResults;
	private Property[] consoleResults;
	/**
	 * Backing Property lists for the three tabs; they are the source of truth between rebuilds,
	 * while the text fields are recreated each time.
	 */
	private List objects;
	private List consoleUserObjects;
	private List consoleObjects;
	private boolean editable;
	private int width;
	/**
	 * Horizontal gap between the Name and Value labels; the constructor raises it from 150 to 240
	 * for the Apple and Metal look-and-feels.
	 */
	private int VERTICAL_PAD = 150;
	/**
	 * Fixed dialog height; the tabbed pane gets maxHeight - 150, so 250 pixels with the default.
	 */
	private int maxHeight = 400;
	private JTabbedPane tabbedPane;

	private CustomPropertiesDialog(JFrame owner, String title, List objects,
			List consoleUserObjects, List consoleObjects, boolean editable) {
		super(owner, title, true);

		// Width and label gap are picked from the active look-and-feel's class: a class name
		// containing "apple" gives 630, Metal gives 610, and any other gives 450 with the default
		// 150 gap.
		LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
		if (lookAndFeel.getClass().getName().contains("apple")) {
			width = 630;
			VERTICAL_PAD = 240;
		} else if (lookAndFeel instanceof MetalLookAndFeel) {
			width = 610;
			VERTICAL_PAD = 240;
		} else {
			width = 450;
		}

		this.setResizable(false);
		layout = new SpringLayout();
		content = new JPanel(layout);
		this.objects = objects;
		this.consoleUserObjects = consoleUserObjects;
		this.consoleObjects = consoleObjects;
		this.editable = editable;
		// Closing the window clears all three result arrays, so it reads the same as Escape.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				results = null;
				consoleResults = null;
				consoleUserResults = null;
				setVisible(false);
			}
		});
		// These lists are cleared and refilled by every buildDialog call, so their initial
		// capacity only sizes the first build.
		this.names = new ArrayList<JTextField>(objects.size());
		this.values = new ArrayList<JTextField>(objects.size());
		this.consoleUserNames = new ArrayList<JTextField>(
				consoleUserObjects.size());
		this.consoleUserValues = new ArrayList<JTextField>(
				consoleUserObjects.size());
		this.consoleNames = new ArrayList<JTextField>(consoleUserObjects.size());
		this.consoleValues = new ArrayList<JTextField>(
				consoleUserObjects.size());
		// The UI must be built before the content is added and shown. setVisible(true) is called
		// here, so the factory returns only once that call returns.
		buildDialog();
		getContentPane().add(content);
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	private void buildDialog() {
		buildDialog(false, 0);
	}

	/**
	 * focusOnLast moves focus to the last row after an add, and tab is the tab to reselect,
	 * because the tabbed pane is a new instance on every rebuild.
	 */
	private void buildDialog(boolean focusOnLast, int tab) {

		SpringLayout innerLayout = new SpringLayout();
		JPanel innerPanel = new JPanel(innerLayout);
		JScrollPane scrollPane = new JScrollPane(innerPanel);
		scrollPane
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		SpringLayout innerLayoutUserConsole = new SpringLayout();
		JPanel innerPanelUserConsole = new JPanel(innerLayoutUserConsole);
		JScrollPane scrollPaneUserConsole = new JScrollPane(
				innerPanelUserConsole);
		scrollPaneUserConsole
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		SpringLayout innerLayoutConsole = new SpringLayout();
		JPanel innerPanelConsole = new JPanel(innerLayoutConsole);
		JScrollPane scrollPaneConsole = new JScrollPane(innerPanelConsole);
		scrollPaneConsole
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		tabbedPane = new JTabbedPane();
		tabbedPane.add("Transaction Packet", scrollPane);
		tabbedPane.add("Console User Packet", scrollPaneUserConsole);
		tabbedPane.add("Console Packet", scrollPaneConsole);
		tabbedPane.setSelectedIndex(tab);

		// The whole outer panel is rebuilt, and the field lists are cleared so their indices again
		// match the Property lists row for row.
		content.removeAll();

		names.clear();
		values.clear();

		consoleUserNames.clear();
		consoleUserValues.clear();

		consoleNames.clear();
		consoleValues.clear();

		// Link receives the reflected public method and this dialog as its target.
		// getMethodFromThis returns null if the method can no longer be found by that name.
		Method method = getMethodFromThis("addNewProperty");
		Link addProperty = new Link("Add new Custom Property", method, this);
		layout.putConstraint(SpringLayout.WEST, addProperty, 50,
				SpringLayout.WEST, content);
		layout.putConstraint(SpringLayout.NORTH, addProperty, 5,
				SpringLayout.NORTH, content);
		// The add link only appears when editing is allowed and the model is not in team mode. It
		// is still used as the anchor for the Name label either way.
		if (editable && !PalbuilderModel.getInstance().isTeam()) {

			content.add(addProperty);
		}

		JLabel nameLabel = new JLabel("Name");
		layout.putConstraint(SpringLayout.WEST, nameLabel, 20,
				SpringLayout.WEST, content);
		layout.putConstraint(SpringLayout.NORTH, nameLabel, 10,
				SpringLayout.SOUTH, addProperty);
		content.add(nameLabel);

		JLabel valueLabel = new JLabel("Value");
		// The Value label is placed VERTICAL_PAD pixels right of the Name label, for example 240
		// under Metal.
		layout.putConstraint(SpringLayout.WEST, valueLabel, VERTICAL_PAD,
				SpringLayout.EAST, nameLabel);
		layout.putConstraint(SpringLayout.NORTH, valueLabel, 0,
				SpringLayout.NORTH, nameLabel);
		content.add(valueLabel);

		JComponent prevComp = nameLabel;
		JComponent prevNameConsole = nameLabel;
		JComponent prevNameUserConsole = nameLabel;
		int h = 0;
		// The tabs sit 5 pixels under the column labels. With width 610 and maxHeight 400 the pane
		// is 600 by 250.
		layout.putConstraint(SpringLayout.WEST, tabbedPane, 0,
				SpringLayout.WEST, content);
		layout.putConstraint(SpringLayout.NORTH, tabbedPane, 5,
				SpringLayout.SOUTH, prevComp);
		content.add(tabbedPane);
		tabbedPane.setPreferredSize(new Dimension(width - 10, maxHeight - 150));

		JTextField lastField = null;

		// creating the property fields for transaction
		for (int i = 0; i < objects.size(); i++) {
			// Each element is cast to Property, so every list must hold only Property objects.
			Object obj = objects.get(i);
			Property p = (Property) obj;
			JTextField name = new JTextField(p.getName(), 20);
			JTextField value = new JTextField(p.getValue(), 20);
			Dimension d = name.getPreferredSize();
			// h adds each row's preferred field height plus the 5 pixel gap. With 20 pixel fields,
			// three rows give 75, which becomes the inner panel's preferred height and drives
			// vertical scrolling.
			h += (d.height + 5);
			if (!editable) {
				name.setEditable(false);
				value.setEditable(false);
			}
			innerLayout.putConstraint(SpringLayout.WEST, name, 10,
					SpringLayout.WEST, innerPanel);
			// The first row sits 2 pixels below the inner panel's top, and later rows 5 pixels
			// below the previous name field. The value field and the delete link line up on the
			// same row.
			if (i > 0) {
				innerLayout.putConstraint(SpringLayout.NORTH, name, 5,
						SpringLayout.SOUTH, prevComp);
			} else {
				innerLayout.putConstraint(SpringLayout.NORTH, name, 2,
						SpringLayout.NORTH, innerPanel);
			}
			innerPanel.add(name);
			innerLayout.putConstraint(SpringLayout.WEST, value, 5,
					SpringLayout.EAST, name);
			innerLayout.putConstraint(SpringLayout.NORTH, value, 0,
					SpringLayout.NORTH, name);
			innerPanel.add(value);
			// Each delete link carries its row index i. deleteProperty is looked up with
			// Integer.TYPE because it takes a primitive int.
			Link deleteLink = new Link("Delete", getMethodFromThis(
					"deleteProperty", Integer.TYPE), this, i);
			innerLayout.putConstraint(SpringLayout.WEST, deleteLink, 20,
					SpringLayout.EAST, value);
			innerLayout.putConstraint(SpringLayout.NORTH, deleteLink, 0,
					SpringLayout.NORTH, value);

			if (editable) {
				innerPanel.add(deleteLink);
			}

			names.add(name);
			values.add(value);
			prevComp = name;
			lastField = name;

		}

		// The 20 pixels less than the dialog width keep the panel inside the scroll pane, which
		// never scrolls horizontally.
		innerPanel.setPreferredSize(new Dimension(width - 20, h));

		// creating the property fields for console user
		h = 0;
		// The factory always passes non-null lists; this replacement covers any other caller that
		// passes null.
		if (consoleUserObjects == null) {
			consoleUserObjects = new ArrayList();
		}
		prevComp = prevNameUserConsole;
		for (int i = 0; i < consoleUserObjects.size(); i++) {
			Object obj = consoleUserObjects.get(i);
			Property p = (Property) obj;
			JTextField name = new JTextField(p.getName(), 20);
			JTextField value = new JTextField(p.getValue(), 20);
			Dimension d = name.getPreferredSize();
			h += (d.height + 5);
			if (!editable) {
				name.setEditable(false);
				value.setEditable(false);
			}
			innerLayoutUserConsole.putConstraint(SpringLayout.WEST, name, 10,
					SpringLayout.WEST, innerPanelUserConsole);
			if (i > 0) {
				innerLayoutUserConsole
						.putConstraint(SpringLayout.NORTH, name, 5,
								SpringLayout.SOUTH, prevComp);
			} else {
				innerLayoutUserConsole.putConstraint(SpringLayout.NORTH, name,
						2, SpringLayout.NORTH, innerPanelUserConsole);
			}
			innerPanelUserConsole.add(name);
			innerLayoutUserConsole.putConstraint(SpringLayout.WEST, value, 5,
					SpringLayout.EAST, name);
			innerLayoutUserConsole.putConstraint(SpringLayout.NORTH, value, 0,
					SpringLayout.NORTH, name);
			innerPanelUserConsole.add(value);
			Link deleteLink = new Link("Delete", getMethodFromThis(
					"deleteProperty", Integer.TYPE), this, i);
			innerLayoutUserConsole.putConstraint(SpringLayout.WEST, deleteLink,
					20, SpringLayout.EAST, value);
			innerLayoutUserConsole.putConstraint(SpringLayout.NORTH,
					deleteLink, 0, SpringLayout.NORTH, value);

			if (editable) {
				innerPanelUserConsole.add(deleteLink);
			}

			consoleUserNames.add(name);
			consoleUserValues.add(value);
			prevComp = name;
			// For the console tabs, a row only counts as last when its tab is the one being shown.
			if (1 == tab) {
				lastField = name;
			}

		}

		innerPanelUserConsole.setPreferredSize(new Dimension(width - 20, h));

		// creating the property fields for console
		h = 0;
		if (consoleObjects == null) {
			consoleObjects = new ArrayList();
		}
		prevComp = prevNameConsole;
		for (int i = 0; i < consoleObjects.size(); i++) {
			Object obj = consoleObjects.get(i);
			Property p = (Property) obj;
			JTextField name = new JTextField(p.getName(), 20);
			JTextField value = new JTextField(p.getValue(), 20);
			Dimension d = name.getPreferredSize();
			h += (d.height + 5);
			if (!editable) {
				name.setEditable(false);
				value.setEditable(false);
			}
			innerLayoutConsole.putConstraint(SpringLayout.WEST, name, 10,
					SpringLayout.WEST, innerPanelConsole);
			if (i > 0) {
				innerLayoutConsole.putConstraint(SpringLayout.NORTH, name, 5,
						SpringLayout.SOUTH, prevComp);
			} else {
				innerLayoutConsole.putConstraint(SpringLayout.NORTH, name, 2,
						SpringLayout.NORTH, innerPanelConsole);
			}
			innerPanelConsole.add(name);
			innerLayoutConsole.putConstraint(SpringLayout.WEST, value, 5,
					SpringLayout.EAST, name);
			innerLayoutConsole.putConstraint(SpringLayout.NORTH, value, 0,
					SpringLayout.NORTH, name);
			innerPanelConsole.add(value);
			Link deleteLink = new Link("Delete", getMethodFromThis(
					"deleteProperty", Integer.TYPE), this, i);
			innerLayoutConsole.putConstraint(SpringLayout.WEST, deleteLink, 20,
					SpringLayout.EAST, value);
			innerLayoutConsole.putConstraint(SpringLayout.NORTH, deleteLink, 0,
					SpringLayout.NORTH, value);

			if (editable) {
				innerPanelConsole.add(deleteLink);
			}

			consoleNames.add(name);
			consoleValues.add(value);
			prevComp = name;
			if (2 == tab) {
				lastField = name;
			}

		}

		innerPanelConsole.setPreferredSize(new Dimension(width - 20, h));

		JButton save = new JButton("Save");
		save.addActionListener(this);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(this);

		// Save is enabled only when the dialog is editable and the model is not in team mode.
		save.setEnabled(editable);
		if (PalbuilderModel.getInstance().isTeam()) {
			save.setEnabled(false);
		}

		// Save is placed at half the width minus 85, for example 610 / 2 - 85 = 220, and 10 pixels
		// above the bottom. Cancel follows 10 pixels to its right.
		layout.putConstraint(SpringLayout.WEST, save, (width / 2) - 85,
				SpringLayout.WEST, content);
		layout.putConstraint(SpringLayout.SOUTH, save, -10, SpringLayout.SOUTH,
				content);
		content.add(save);

		layout.putConstraint(SpringLayout.WEST, cancel, 10, SpringLayout.EAST,
				save);
		layout.putConstraint(SpringLayout.NORTH, cancel, 0, SpringLayout.NORTH,
				save);
		content.add(cancel);

		setSize(width, maxHeight);

		// After an add, the new row is focused and the tab's inner panel is asked to scroll toward
		// its bottom, so the new last row comes into view.
		if (focusOnLast && null != lastField) {
			lastField.requestFocusInWindow();
			if (2 == tab) {
				innerPanelConsole.scrollRectToVisible(new Rectangle(0, h - 2, 1,
						1));
			} else if (1 == tab) {
				innerPanelUserConsole.scrollRectToVisible(new Rectangle(0,
						h - 2, 1, 1));
			} else {
				innerPanel.scrollRectToVisible(new Rectangle(0, h - 2, 1, 1));
			}
		}

	}

	/**
	 * properties must be non-null because its values are read directly, while a null console map
	 * just gives an empty tab. Rows follow each map's iteration order, and editing is allowed only
	 * if the model is in edit mode.
	 */
	public static CustomPropertiesDialog showCustomPropertiesDialog(
			JFrame frame, Map<String, Property> properties,
			Map<String, Property> consoleUserProperties,
			Map<String, Property> consoleProperties) {
		ArrayList<Property> objects = new ArrayList<Property>();
		objects.addAll(properties.values());

		ArrayList<Property> consoleUserObjects = new ArrayList<Property>();
		if (null != consoleUserProperties) {
			consoleUserObjects.addAll(consoleUserProperties.values());
		}

		ArrayList<Property> consoleObjects = new ArrayList<Property>();
		if (null != consoleProperties) {
			consoleObjects.addAll(consoleProperties.values());
		}

		CustomPropertiesDialog cpd = new CustomPropertiesDialog(frame,
				"Custom Properties", objects, consoleUserObjects,
				consoleObjects, PalbuilderModel.getInstance().isEdit());
		return cpd;
	}

	/**
	 * Must stay public, because getMethodFromThis resolves it with getMethod. Before appending the
	 * empty property, the text typed into all three tabs is copied back into their Property
	 * objects. The rebuild would otherwise lose those edits.
	 */
	public void addNewProperty() {
		// The selected tab decides which list receives the new row. Index 0 is used if no tabbed
		// pane exists yet.
		int tab = (tabbedPane != null ? tabbedPane.getSelectedIndex() : 0);
		Property newProp = new Property("", "", false);
		copyFieldsToObjects(names, values, objects);
		copyFieldsToObjects(consoleUserNames, consoleUserValues, consoleUserObjects);
		copyFieldsToObjects(consoleNames, consoleValues, consoleObjects);
		if (2 == tab) {
			consoleObjects.add(newProp);
		}
		if (1 == tab) {
			consoleUserObjects.add(newProp);
		} else if (0 == tab) {
			objects.add(newProp);
		}
		// Hiding around the rebuild lets the dialog show again with the new components and the
		// same tab selected.
		this.setVisible(false);
		buildDialog(true, tab);
		this.setVisible(true);
	}

	/**
	 * Must be public for the same reflective lookup. index is the row within the selected tab,
	 * which is the only tab whose delete links can be clicked.
	 */
	public void deleteProperty(int index) {
		int tab = (tabbedPane != null ? tabbedPane.getSelectedIndex() : 0);
		int i = JOptionPane.showConfirmDialog(this, "Delete this property?",
				"Delete", JOptionPane.YES_NO_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		if (i == JOptionPane.YES_OPTION) {
			// Edits are copied back first so the rebuild keeps the other rows' typed text. Removal
			// by index then drops exactly the clicked row.
			copyFieldsToObjects(names, values, objects);
			copyFieldsToObjects(consoleUserNames, consoleUserValues, consoleUserObjects);
			copyFieldsToObjects(consoleNames, consoleValues, consoleObjects);
			if (2 == tab) {
				consoleObjects.remove(index);
			} else if (1 == tab) {
				consoleUserObjects.remove(index);
			} else if (0 == tab) {
				objects.remove(index);
			}
			this.setVisible(false);
			buildDialog(false, tab);
			this.setVisible(true);
		}
	}

	/**
	 * Copies the typed name and value of each row back into the Property at the same index.
	 */
	private void copyFieldsToObjects(List<JTextField> nameFields,
			List<JTextField> valueFields, List props) {
		// Walks the field count, so props must have at least as many entries; buildDialog creates
		// one row per property in order, which keeps the sizes equal.
		for (int i = 0; i < nameFields.size(); i++) {
			Property prop = (Property) props.get(i);
			prop.setName(nameFields.get(i).getText());
			prop.setValue(valueFields.get(i).getText());
		}
	}

	/**
	 * Class.getMethod only finds public methods, so addNewProperty and deleteProperty must stay
	 * public or this returns null.
	 */
	private Method getMethodFromThis(String methodName, Class... paramTypes) {
		try {
			return getClass().getMethod(methodName, paramTypes);
		} catch (NoSuchMethodException e) {
			// no such method: fall through and return null
		}
		return null;
	}

	/**
	 * Handles both buttons. A JButton's default action command is its text, so "Save" identifies
	 * the save button and anything else acts as Cancel.
	 */
	public void actionPerformed(ActionEvent e) {
		results = null;
		if (e.getActionCommand().equals("Save")) {
			// On an empty name the dialog stays open with results null, so the user can correct
			// the highlighted field.
			if (hasInvalidNames()) {
				return;
			}
			// Each result array is built fresh from the current field text in row order, and
			// Property objects from the backing lists are not reused.
			results = new Property[names.size()];
			for (int i = 0; i < names.size(); i++) {
				String name = names.get(i).getText();
				String value = values.get(i).getText();
				results[i] = new Property(name, value, false);
			}

			consoleUserResults = new Property[consoleUserNames.size()];
			for (int i = 0; i < consoleUserNames.size(); i++) {
				String name = consoleUserNames.get(i).getText();
				String value = consoleUserValues.get(i).getText();
				consoleUserResults[i] = new Property(name, value, false);
			}

			consoleResults = new Property[consoleNames.size()];
			for (int i = 0; i < consoleNames.size(); i++) {
				String name = consoleNames.get(i).getText();
				String value = consoleValues.get(i).getText();
				consoleResults[i] = new Property(name, value, false);
			}
		}
		this.setVisible(false);
	}

	/**
	 * Checks tabs in order 0, 1, 2 and stops at the first empty name. It marks that field yellow
	 * and switches to its tab, so only one field is flagged per Save.
	 */
	private boolean hasInvalidNames() {
		for (JTextField nameField : names) {
			String name = nameField.getText();
			if (name == null || name.length() == 0) {
				nameField.setBackground(Color.YELLOW);
				tabbedPane.setSelectedIndex(0);
				return true;
			}
		}

		for (JTextField nameField : consoleUserNames) {
			String name = nameField.getText();
			if (name == null || name.length() == 0) {
				nameField.setBackground(Color.YELLOW);
				tabbedPane.setSelectedIndex(1);
				return true;
			}
		}

		for (JTextField nameField : consoleNames) {
			String name = nameField.getText();
			if (name == null || name.length() == 0) {
				nameField.setBackground(Color.YELLOW);
				tabbedPane.setSelectedIndex(2);
				return true;
			}
		}

		return false;
	}

	@Override
	protected void escapePressed() {
		results = null;
		consoleUserResults = null;
		consoleResults = null;
		this.setVisible(false);
	}

	/**
	 * Read after the dialog is hidden; null means the dialog was not saved.
	 */
	public Property[] getResults() {
		return results;
	}
	
	public Property[] getConsoleUserResults() {
		return consoleUserResults;
	}
	
	public Property[] getConsoleResults() {
		return consoleResults;
	}
	
}
