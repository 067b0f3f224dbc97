/*
 * Tests the dataset filter dialog. It reads the private jTreeTable field, and calls the private
 * treeToFilter method by reflection to turn the dialog's tree back into a DatasetFilter. Row
 * selection in that tree decides where addNewCondition inserts and which node editCondition
 * changes. Renaming either private member breaks these tests. Every test disposes the dialog in a
 * finally block, so a failed assertion leaves no window open.
 */
package com.soldalix.palbuilder.webstart.ui.editors.dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.veldalor.palbuilder.ConditionCriteria;
import com.veldalor.palbuilder.DatasetFilter;
import com.veldalor.palbuilder.DatasetFilterCriteria;
import com.veldalor.palbuilder.DatasetFilterCriteria.Mode;
import com.veldalor.palbuilder.DatasetFilterCriteria.Operator;
import com.veldalor.palbuilder.GroupFilterCriteria;
import com.soldalix.palbuilder.editor.textarea.EditorFixture;

class NewFilterDialogTest {

	/**
	 * Builds one condition; value2 is null where the operator takes a single value.
	 */
	private static ConditionCriteria condition(String column, Operator operator, String value1, String value2) {
		ConditionCriteria c = new ConditionCriteria();
		c.setColumn(column);
		c.setOperator(operator);
		c.setValue1(value1);
		c.setValue2(value2);
		return c;
	}

	/**
	 * Compares only column, operator and value1; value2 is checked separately where it matters. If
	 * a group sits where a condition is expected, the cast fails, and so does the test.
	 */
	private static void assertCondition(DatasetFilterCriteria criteria, String column, Operator operator, String value1) {
		ConditionCriteria c = (ConditionCriteria) criteria;
		assertEquals(column, c.getColumn());
		assertEquals(operator, c.getOperator());
		assertEquals(value1, c.getValue1());
	}

	@Test
	void filterTreeWithAnAddedConditionYieldsTheNestedCriteria() throws Exception {
		DatasetFilter filter = new DatasetFilter();
		// The top-level OR mode has to survive the round trip through the tree.
		filter.setMode(Mode.OR);
		GroupFilterCriteria group = new GroupFilterCriteria();
		group.getCriterias().add(condition("AGE", Operator.BETWEEN, "18", "30"));
		filter.getCriterias().add(condition("NAME", Operator.EQUAL, "Bob", null));
		filter.getCriterias().add(group);

		// The array gives the column names the dialog offers.
		newFilterDialog dialog = new newFilterDialog(filter, new String[] { "NAME", "AGE", "CITY" });
		try {
			Field tableField = newFilterDialog.class.getDeclaredField("jTreeTable");
			tableField.setAccessible(true);
			JTable table = (JTable) tableField.get(dialog);
			// Rows: the root, the NAME condition, the group; a new condition goes into the group.
			table.setRowSelectionInterval(2, 2);
			// The new condition goes into the selected group, after the group's existing BETWEEN
			// condition.
			dialog.addNewCondition(condition("CITY", Operator.LIKE, "Ber%", null));

			Method treeToFilter = newFilterDialog.class.getDeclaredMethod("treeToFilter");
			treeToFilter.setAccessible(true);
			DatasetFilter result = (DatasetFilter) treeToFilter.invoke(dialog);

			assertEquals(Mode.OR, result.getMode());
			assertCondition(result.getCriterias().get(0), "NAME", Operator.EQUAL, "Bob");
			List<DatasetFilterCriteria> nested = ((GroupFilterCriteria) result.getCriterias().get(1)).getCriterias();
			assertEquals(2, nested.size());
			assertCondition(nested.get(0), "AGE", Operator.BETWEEN, "18");
			// The BETWEEN condition keeps its second bound, "30".
			assertEquals("30", ((ConditionCriteria) nested.get(0)).getValue2());
			assertCondition(nested.get(1), "CITY", Operator.LIKE, "Ber%");
			// The caller's filter is left as it was until the dialog's OK.
			assertEquals(1, group.getCriterias().size());
		} finally {
			dialog.dispose();
		}
	}

	@Test
	void anEditThatIsCancelledIsGoneWhenTheDialogOpensAgain() throws Exception {
		DatasetFilter filter = new DatasetFilter();
		filter.getCriterias().add(condition("NAME", Operator.EQUAL, "Bob", null));

		newFilterDialog dialog = new newFilterDialog(filter, new String[] { "NAME", "AGE" });
		// Made non-modal, so opening it does not wait for it to close. This lets the test drive it
		// and open it a second time.
		dialog.setModal(false);
		try {
			dialog.open();
			Field tableField = newFilterDialog.class.getDeclaredField("jTreeTable");
			tableField.setAccessible(true);
			((JTable) tableField.get(dialog)).setRowSelectionInterval(1, 1);
			// Changes the selected NAME condition into AGE = 30, in the dialog only.
			dialog.editCondition(condition("AGE", Operator.EQUAL, "30", null));
			for (AbstractButton b : EditorFixture.components(dialog.getContentPane(), AbstractButton.class)) {
				if ("Cancel".equals(b.getText())) {
					b.doClick();
				}
			}
			// Opening again after Cancel rebuilds the tree from the filter, so the cancelled edit
			// must be gone.
			dialog.open();

			Method treeToFilter = newFilterDialog.class.getDeclaredMethod("treeToFilter");
			treeToFilter.setAccessible(true);
			DatasetFilter result = (DatasetFilter) treeToFilter.invoke(dialog);
			assertEquals(1, result.getCriterias().size());
			assertCondition(result.getCriterias().get(0), "NAME", Operator.EQUAL, "Bob");
		} finally {
			dialog.dispose();
		}
	}
}
