/*
 * Opens the index dialog over a dataset dialog whose clone has three fields, plays a user's
 * choices into it through a task queued behind the modal open, and checks the index that open
 * returns. TopFrame supplies a main-window frame and puts the model's own back on close.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldalor.pal.Dataset;
import com.veldalor.pal.DatasetField;
import com.veldalor.pal.DatasetIndex;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Adding an index to the dataset being edited, as the dataset dialog's "Add" index button does.
 * Needs a display (Xvfb in CI).
 */
class DatasetIndexDialogTest {

	/**
	 * Depth-first collection of components of the type; a match is added and not searched further,
	 * other containers are searched recursively.
	 */
	private static <T extends Component> List<T> all(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			} else if (child instanceof Container) {
				all((Container) child, type, found);
			}
		}
		return found;
	}

	/**
	 * Clicks the first button whose text equals text; get() fails the test if none does.
	 */
	private static void click(Container c, String text) {
		all(c, AbstractButton.class, new ArrayList<>()).stream().filter(b -> text.equals(b.getText())).findFirst()
				.get().doClick();
	}

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void indexTakesItsNameAndColumnsInTheChosenOrder() throws Exception {
		// One-element array so the lambda on the event thread can hand the result out.
		DatasetIndex[] index = new DatasetIndex[1];
		try (TopFrame frame = new TopFrame()) {
			SwingUtilities.invokeAndWait(() -> {
				DatasetDialog owner = new DatasetDialog();
				// The index dialog offers the owner's clone fields as columns.
				owner.clone = new Dataset();
				List<DatasetField> fields = new ArrayList<>();
				for (String name : new String[] { "NAME", "CITY", "AGE" }) {
					DatasetField field = new DatasetField();
					field.setFieldName(name);
					fields.add(field);
				}
				owner.clone.setFields(fields);
				DatasetIndexDialog dialog = new DatasetIndexDialog(owner);
				// Runs once the modal dialog pumps events: the user's choices, then OK.
				SwingUtilities.invokeLater(() -> {
					Container pane = dialog.getContentPane();
					all(pane, JTextField.class, new ArrayList<>()).get(0).setText("BY_AGE_CITY");
					List<JList> lists = all(pane, JList.class, new ArrayList<>());
					// CITY then AGE are added in that order, then AGE is moved up in the chosen
					// list, giving AGE, CITY.
					lists.get(0).setSelectedValue("CITY", false);
					click(pane, "Add >");
					lists.get(0).setSelectedValue("AGE", false);
					click(pane, "Add >");
					lists.get(1).setSelectedValue("AGE", false);
					click(pane, "Up");
					click(pane, "OK");
				});
				// Blocks in the modal loop until OK is clicked, then returns the index built from
				// the choices.
				index[0] = dialog.open(null);
			});
		}
		assertEquals("BY_AGE_CITY", index[0].getName());
		assertArrayEquals(new String[] { "AGE", "CITY" }, index[0].getColumns());
	}
}
