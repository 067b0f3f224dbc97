/*
 * Builds the HTML insertion snippets offered for a text editor, the separator positions that group
 * them, and the small dialogs that some snippets open to ask for counts, names or signature
 * settings. The constructor fills both lists in display order. Each separator records the list
 * size at the moment it is added, so it must be added between the snippets it divides. Template
 * snippets override showOptionsDialog to open one of the inner dialogs. That dialog's showDialog
 * returns either null on cancel or a map whose keys match the $V{...} names and $[...] blocks in
 * the template. The signature snippet is added only for document files.
 */
package com.soldalix.palbuilder.webstart.ui.editors.xml;

import com.veldalor.pal.Document;
import com.veldalor.pal.Fragment;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.Selection;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;
import com.soldalix.palbuilder.webstart.ui.editors.Snippet;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class HtmlSnippets {

	/**
	 * Snippets in the order they are added, which is the order getSnippets hands out.
	 */
	private List<Snippet>	snippets;
	/**
	 * Each entry is an index into snippets: the position of the first snippet after the separator.
	 */
	private List<Integer>	separators;
	/**
	 * Passed to every XMLSnippet and reached from CommentSnippet through the outer instance, so it
	 * must be set before any snippet is built.
	 */
	private TextEditor		editor;

	/**
	 * The order of add and addSeparator calls fixes both the menu order and where the separators
	 * fall. Reordering the lines moves the groups.
	 */
	public HtmlSnippets(final TextEditor editor) {
		this.editor = editor;
		snippets = new ArrayList<Snippet>();
		separators = new ArrayList<Integer>();
		snippets.add(new CommentSnippet());
		// Unlike the char[] entries, this passes attribute text as a String; the bar marks a spot
		// inside the href value.
		snippets.add(new XMLSnippet(editor, "link",
				"rel=\"stylesheet\" href=\"../styles/|\"", false));
		addSeparator();
		// The char[] form passes a whole template text rather than a tag name with attributes.
		snippets.add(new XMLSnippet(editor, "input-text",
				"<input type=\"text\" name=\"|\" value=\"\"/>".toCharArray()));
		snippets
				.add(new XMLSnippet(editor, "input-checkbox",
						"<input type=\"checkbox\" name=\"|\" value=\"\"/>"
								.toCharArray()));
		snippets
				.add(new XMLSnippet(editor, "input-radio",
						"<input type=\"radio\" name=\"|\" value=\"\"/>"
								.toCharArray()));
		snippets
				.add(new XMLSnippet(editor, "input-hidden",
						"<input type=\"hidden\" name=\"|\" value=\"\"/>"
								.toCharArray()));
		// The "name" and "elements" keys from NameCountDialog fill $V{name} and the
		// $[elements]...$[/elements] block. With a count of 3 the dialog returns elements=3.
		snippets.add(new XMLSnippet(
				editor,
				"select",
				"<select name=\"$V{name}\">|\n$[elements]\t<option value=\"\"></option>\n$[/elements]</select>"
						.toCharArray()) {
			protected Map<String, String> showOptionsDialog() {
				return new NameCountDialog().showDialog();
			}
		});
		// NameRowsColsDialog supplies the "rows", "cols" and "name" keys used by the three $V
		// placeholders.
		snippets.add(new XMLSnippet(editor, "textarea",
				"<textarea rows=\"$V{rows}\" cols=\"$V{cols}\" name=\"$V{name}\">|</textarea>".toCharArray()) {
			protected Map<String, String> showOptionsDialog() {
				return new NameRowsColsDialog().showDialog();
			}
		});
		addSeparator();
		snippets.add(new XMLSnippet(editor, "p"));
		snippets.add(new XMLSnippet(editor, "div"));
		snippets.add(new XMLSnippet(editor, "span"));
		addSeparator();
		// The $[cols] block sits inside the $[rows] block, and RowsColsDialog returns both keys. A
		// 2 by 3 answer maps to rows=2, cols=3.
		snippets.add(new XMLSnippet(
				editor,
				"table",
				"<table>|\n$[rows]\t<tr>\n$[cols]<td></td>\n$[/cols]</tr>\n$[/rows]</table>"
						.toCharArray()) {
			protected Map<String, String> showOptionsDialog() {
				return new RowsColsDialog().showDialog();
			}
		});
		snippets.add(new XMLSnippet(editor, "tr"));
		snippets.add(new XMLSnippet(editor, "td"));
		addSeparator();
		snippets.add(new XMLSnippet(editor, "h1"));
		snippets.add(new XMLSnippet(editor, "h2"));
		snippets.add(new XMLSnippet(editor, "h3"));
		addSeparator();
		snippets.add(new XMLSnippet(editor, "b"));
		snippets.add(new XMLSnippet(editor, "strong"));
		snippets.add(new XMLSnippet(editor, "em"));
		addSeparator();
		snippets.add(new XMLSnippet(editor, "c:a", "action=\"|\""));
		snippets.add(new XMLSnippet(editor, "br", false));
		addSeparator();
		// The ul and ol entries share ListDialog; only the "elements" key is needed.
		snippets.add(new XMLSnippet(editor, "ul",
				"<ul>|\n$[elements]\t<li></li>\n$[/elements]</ul>".toCharArray()) {
			protected Map<String, String> showOptionsDialog() {
				return new ListDialog().showDialog();
			}
		});
		snippets.add(new XMLSnippet(editor, "ol",
				"<ol>|\n$[elements]\t<li></li>\n$[/elements]</ol>".toCharArray()) {
			protected Map<String, String> showOptionsDialog() {
				return new ListDialog().showDialog();
			}
		});
		snippets.add(new XMLSnippet(editor, "li"));
		// The signature entry depends on the file kind: a Document always qualifies, and a
		// Fragment only when its pal type string is exactly "palTypeDocument".
		PalFile file = editor.getFile();
		if (file instanceof Document || (file instanceof Fragment && "palTypeDocument".equals(file.getPalType()))) {
			addSeparator();
			// Built with an empty code string, because insert replaces the template before each
			// insertion.
			snippets.add(new XMLSnippet(editor, "sig", "") {
				protected Map<String, String> showOptionsDialog() {
					return new SignatureDialog().showDialog();
				}
				// the whole tag is built by the signature dialog
				public void insert() {
					// The template is set on every call, before super.insert, so the inserted text
					// comes entirely from the "code" key of the SignatureDialog map.
					code = "$V{code}";
					super.insert();
				}
			});
		}
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<Snippet> getSnippets() {
		return snippets;
	}

	/**
	 * Stores the current size, which is the index the next added snippet will get. After the
	 * comment and link snippets the size is 2, so the separator falls between index 1 and index 2.
	 */
	public void addSeparator() {
		separators.add(snippets.size());
	}

	/**
	 * Asks for a single list element count between 1 and 100 and returns it under the key
	 * "elements".
	 */
	private class ListDialog extends EscapeSupportDialog {

		private JTextField elements;
		/**
		 * Holds -1 until okPressed accepts a count; showDialog reads it after the dialog is
		 * hidden.
		 */
		private int result;

		public ListDialog() {
			super(PalbuilderModel.getInstance().getTopFrame(), true);
			setTitle("List parameters");
			SpringLayout layout = new SpringLayout();
			JPanel panel = new JPanel(layout);
			panel.setPreferredSize(new Dimension(200, 90));

			JLabel label = new JLabel("List elements count:");
			elements = new JTextField(4);

			JButton ok = new JButton("OK");
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okPressed();
				}
			});

			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					escapePressed();
				}
			});

			layout.putConstraint(SpringLayout.WEST, label, 20,
					SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.NORTH, label, 20,
					SpringLayout.NORTH, panel);
			layout.putConstraint(SpringLayout.WEST, elements, 20,
					SpringLayout.EAST, label);
			layout.putConstraint(SpringLayout.NORTH, elements, -2,
					SpringLayout.NORTH, label);

			layout.putConstraint(SpringLayout.SOUTH, cancel, -10,
					SpringLayout.SOUTH, panel);
			layout.putConstraint(SpringLayout.EAST, cancel, -20,
					SpringLayout.EAST, panel);

			layout.putConstraint(SpringLayout.NORTH, ok, 0,
					SpringLayout.NORTH, cancel);
			layout.putConstraint(SpringLayout.EAST, ok, -10,
					SpringLayout.WEST, cancel);

			panel.add(label);
			panel.add(elements);
			panel.add(ok);
			panel.add(cancel);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(panel, BorderLayout.CENTER);
			pack();
			setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
			setResizable(false);
			// Makes Enter in the text field act as the OK button.
			getRootPane().setDefaultButton(ok);
		}

		public Map<String, String> showDialog() {
			// The field defaults to 0, which would not match the -1 check. Without this reset, any
			// hide that skipped okPressed would be read as a count of 0.
			result = -1;
			// The result is read right after this call, so the code relies on setVisible(true)
			// blocking until okPressed or escapePressed hides the dialog.
			setVisible(true);
			if (-1 == result)
				return null;
			else {
				Map<String, String> map = new HashMap<String, String>();
				// Stored as a decimal string because every map value is a String.
				map.put("elements", Integer.toString(result));
				return map;
			}
		}

		/**
		 * Validates the count and hides the dialog only when it is acceptable. Otherwise it shows
		 * an error and keeps the dialog open for another try.
		 */
		private void okPressed() {
			String numStr = elements.getText();
			// A parse failure leaves -1, so empty or non-numeric text falls into the same range
			// error as 0 or 101. For example, "abc" gives -1 and is rejected, while "100" passes.
			int num = -1;
			try {
				num = Integer.parseInt(numStr);
			} catch (Exception e) {
			}
			if (num <= 0 || num > 100) {
				JOptionPane.showMessageDialog(this,
						"Please enter value between 1 and 100", "Error",
						JOptionPane.ERROR_MESSAGE);
			} else {
				result = num;
				setVisible(false);
			}
		}

		/**
		 * Wired to the Cancel button. Setting -1 makes showDialog return null.
		 */
		protected void escapePressed() {
			result = -1;
			setVisible(false);
		}
	}

	/**
	 * Asks for an element count and an input name, returned under "elements" and "name".
	 */
	private class NameCountDialog extends EscapeSupportDialog {

		private JTextField elements;
		private JTextField name;
		private int result;

		public NameCountDialog() {
			super(PalbuilderModel.getInstance().getTopFrame(), true);
			setTitle("Tag parameters");
			SpringLayout layout = new SpringLayout();
			JPanel panel = new JPanel(layout);
			panel.setPreferredSize(new Dimension(250, 100));

			JLabel countLabel = new JLabel("Elements count:");
			JLabel nameLabel = new JLabel("Input name:");
			name = new JTextField(15);
			elements = new JTextField(4);

			JButton ok = new JButton("OK");
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okPressed();
				}
			});

			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					escapePressed();
				}
			});

			layout.putConstraint(SpringLayout.WEST, countLabel, 20,
					SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.NORTH, countLabel, 40,
					SpringLayout.NORTH, panel);
			layout.putConstraint(SpringLayout.WEST, elements, 20,
					SpringLayout.EAST, countLabel);
			layout.putConstraint(SpringLayout.NORTH, elements, -2,
					SpringLayout.NORTH, countLabel);

			layout.putConstraint(SpringLayout.SOUTH, cancel, -10,
					SpringLayout.SOUTH, panel);
			layout.putConstraint(SpringLayout.EAST, cancel, -20,
					SpringLayout.EAST, panel);

			layout.putConstraint(SpringLayout.NORTH, ok, 0,
					SpringLayout.NORTH, cancel);
			layout.putConstraint(SpringLayout.EAST, ok, -10,
					SpringLayout.WEST, cancel);

			// The name row is placed 10 pixels above the count row, and its field lines up with
			// the left edge of the count field.
			layout.putConstraint(SpringLayout.SOUTH, nameLabel, -10,
					SpringLayout.NORTH, countLabel);
			layout.putConstraint(SpringLayout.WEST, nameLabel, 20,
					SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.WEST,
					name, 0, SpringLayout.WEST, elements);
			layout.putConstraint(SpringLayout.NORTH, name, -2,
					SpringLayout.NORTH, nameLabel);

			panel.add(countLabel);
			panel.add(elements);
			panel.add(ok);
			panel.add(cancel);
			panel.add(nameLabel);
			panel.add(name);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(panel, BorderLayout.CENTER);
			pack();
			setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
			setResizable(false);
			getRootPane().setDefaultButton(ok);
		}

		public Map<String, String> showDialog() {
			result = -1;
			setVisible(true);
			if (-1 == result)
				return null;
			else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("elements", Integer.toString(result));
				// Validation trims the text, but the map gets the untrimmed field text.
				map.put("name", name.getText());
				return map;
			}
		}

		/**
		 * Checks are made in order, count then name, so only the first failing check is reported.
		 */
		private void okPressed() {
			String numStr = elements.getText();
			int num = -1;
			try {
				num = Integer.parseInt(numStr);
			} catch (Exception e) {
			}
			if (num <= 0 || num > 100) {
				JOptionPane.showMessageDialog(this,
						"Please enter value between 1 and 100", "Error",
						JOptionPane.ERROR_MESSAGE);
			} else if ("".equals(name.getText().trim())) {
				JOptionPane.showMessageDialog(this,
						"Please enter input name", "Error",
						JOptionPane.ERROR_MESSAGE);
			} else {
				result = num;
				setVisible(false);
			}
		}

		protected void escapePressed() {
			result = -1;
			setVisible(false);
		}
	}

	/**
	 * Asks for textarea rows, columns and name. Rows are limited to 1 to 100 and columns to 1 to
	 * 20.
	 */
	private class NameRowsColsDialog extends EscapeSupportDialog {

		private JTextField rows;
		private JTextField cols;
		private JTextField name;
		private int rowsResult;
		private int colsResult;

		public NameRowsColsDialog() {
			super(PalbuilderModel.getInstance().getTopFrame(), true);
			setTitle("Tag parameters");
			SpringLayout layout = new SpringLayout();
			JPanel panel = new JPanel(layout);
			panel.setPreferredSize(new Dimension(270, 120));

			JLabel rowsLabel = new JLabel("Text area rows:");
			JLabel colsLabel = new JLabel("Text area columns:");
			JLabel nameLabel = new JLabel("Text area name:");
			name = new JTextField(15);
			rows = new JTextField(4);
			cols = new JTextField(4);

			JButton ok = new JButton("OK");
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okPressed();
				}
			});

			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					escapePressed();
				}
			});

			layout.putConstraint(SpringLayout.WEST, rowsLabel, 20,
					SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.NORTH, rowsLabel, 40,
					SpringLayout.NORTH, panel);
			layout.putConstraint(SpringLayout.WEST, rows, 40,
					SpringLayout.EAST, rowsLabel);
			layout.putConstraint(SpringLayout.NORTH, rows, -2,
					SpringLayout.NORTH, rowsLabel);

			layout.putConstraint(SpringLayout.SOUTH, cancel, -10,
					SpringLayout.SOUTH, panel);
			layout.putConstraint(SpringLayout.EAST, cancel, -20,
					SpringLayout.EAST, panel);

			layout.putConstraint(SpringLayout.NORTH, ok, 0,
					SpringLayout.NORTH, cancel);
			layout.putConstraint(SpringLayout.EAST, ok, -10,
					SpringLayout.WEST, cancel);

			layout.putConstraint(SpringLayout.SOUTH, nameLabel, -10,
					SpringLayout.NORTH, rowsLabel);
			layout.putConstraint(SpringLayout.WEST, nameLabel, 20,
					SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.WEST,
					name, 0, SpringLayout.WEST, rows);
			layout.putConstraint(SpringLayout.NORTH, name, -2,
					SpringLayout.NORTH, nameLabel);

			layout.putConstraint(SpringLayout.WEST, colsLabel, 20,
					SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.NORTH, colsLabel, 10,
					SpringLayout.SOUTH, rowsLabel);
			layout.putConstraint(SpringLayout.WEST,
					cols, 0, SpringLayout.WEST, rows);
			layout.putConstraint(SpringLayout.NORTH, cols, -2,
					SpringLayout.NORTH, colsLabel);

			panel.add(rowsLabel);
			panel.add(rows);
			panel.add(ok);
			panel.add(cancel);
			panel.add(nameLabel);
			panel.add(name);
			panel.add(cols);
			panel.add(colsLabel);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(panel, BorderLayout.CENTER);
			pack();
			setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
			setResizable(false);
			getRootPane().setDefaultButton(ok);
		}

		public Map<String, String> showDialog() {
			// Only rowsResult serves as the cancel marker. colsResult is read only when rowsResult
			// was set, and okPressed assigns both together.
			rowsResult = -1;
			setVisible(true);
			if (-1 == rowsResult)
				return null;
			else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("rows", Integer.toString(rowsResult));
				map.put("cols", Integer.toString(colsResult));
				map.put("name", name.getText());
				return map;
			}
		}

		/**
		 * Each field is parsed on its own, so one bad field leaves only its own value at -1. Rows
		 * are checked first, then columns, then the name.
		 */
		private void okPressed() {
			String rowsStr = rows.getText();
			String colsStr = cols.getText();
			int rowsI = -1;
			int colsI = -1;
			try {
				rowsI = Integer.parseInt(rowsStr);
			} catch (Exception e) {
			}
			try {
				colsI = Integer.parseInt(colsStr);
			} catch (Exception e) {
			}
			if (rowsI <= 0 || rowsI > 100) {
				JOptionPane.showMessageDialog(this,
						"Please enter rows value between 1 and 100", "Error",
						JOptionPane.ERROR_MESSAGE);
			} else if (colsI <= 0 || colsI > 20) {
				JOptionPane.showMessageDialog(this,
						"Please enter columns value between 1 and 20", "Error",
						JOptionPane.ERROR_MESSAGE);
			} else if ("".equals(name.getText().trim())) {
				JOptionPane.showMessageDialog(this,
						"Please enter input name", "Error",
						JOptionPane.ERROR_MESSAGE);
			} else {
				rowsResult = rowsI;
				colsResult = colsI;
				setVisible(false);
			}
		}

		protected void escapePressed() {
			rowsResult = -1;
			setVisible(false);
		}
	}

	/**
	 * Same row and column rules as NameRowsColsDialog, but with no name; it returns only "rows"
	 * and "cols".
	 */
	private class RowsColsDialog extends EscapeSupportDialog {

		private JTextField rows;
		private JTextField cols;
		private int rowsResult;
		private int colsResult;

		public RowsColsDialog() {
			super(PalbuilderModel.getInstance().getTopFrame(), true);
			setTitle("Tag parameters");
			SpringLayout layout = new SpringLayout();
			JPanel panel = new JPanel(layout);
			panel.setPreferredSize(new Dimension(220, 100));

			JLabel rowsLabel = new JLabel("Table rows:");
			JLabel colsLabel = new JLabel("Table columns:");
			rows = new JTextField(4);
			cols = new JTextField(4);

			JButton ok = new JButton("OK");
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okPressed();
				}
			});

			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					escapePressed();
				}
			});

			layout.putConstraint(SpringLayout.WEST, rowsLabel, 20,
					SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.NORTH, rowsLabel, 10,
					SpringLayout.NORTH, panel);
			layout.putConstraint(SpringLayout.WEST, rows, 40,
					SpringLayout.EAST, rowsLabel);
			layout.putConstraint(SpringLayout.NORTH, rows, -2,
					SpringLayout.NORTH, rowsLabel);

			layout.putConstraint(SpringLayout.SOUTH, cancel, -10,
					SpringLayout.SOUTH, panel);
			layout.putConstraint(SpringLayout.EAST, cancel, -20,
					SpringLayout.EAST, panel);

			layout.putConstraint(SpringLayout.NORTH, ok, 0,
					SpringLayout.NORTH, cancel);
			layout.putConstraint(SpringLayout.EAST, ok, -10,
					SpringLayout.WEST, cancel);

			layout.putConstraint(SpringLayout.WEST, colsLabel, 20,
					SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.NORTH, colsLabel, 10,
					SpringLayout.SOUTH, rowsLabel);
			layout.putConstraint(SpringLayout.WEST,
					cols, 0, SpringLayout.WEST, rows);
			layout.putConstraint(SpringLayout.NORTH, cols, -2,
					SpringLayout.NORTH, colsLabel);

			panel.add(rowsLabel);
			panel.add(rows);
			panel.add(ok);
			panel.add(cancel);
			panel.add(cols);
			panel.add(colsLabel);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(panel, BorderLayout.CENTER);
			pack();
			setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
			setResizable(false);
			getRootPane().setDefaultButton(ok);
		}

		public Map<String, String> showDialog() {
			// As in the other dialogs, -1 marks cancel, so a completed dialog never leaves it at
			// -1 because okPressed accepts only positive values.
			rowsResult = -1;
			setVisible(true);
			if (-1 == rowsResult)
				return null;
			else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("rows", Integer.toString(rowsResult));
				map.put("cols", Integer.toString(colsResult));
				return map;
			}
		}

		private void okPressed() {
			String rowsStr = rows.getText();
			String colsStr = cols.getText();
			int rowsI = -1;
			int colsI = -1;
			try {
				rowsI = Integer.parseInt(rowsStr);
			} catch (Exception e) {
			}
			try {
				colsI = Integer.parseInt(colsStr);
			} catch (Exception e) {
			}
			if (rowsI <= 0 || rowsI > 100) {
				JOptionPane.showMessageDialog(this,
						"Please enter rows value between 1 and 100", "Error",
						JOptionPane.ERROR_MESSAGE);
			} else if (colsI <= 0 || colsI > 20) {
				JOptionPane.showMessageDialog(this,
						"Please enter columns value between 1 and 20", "Error",
						JOptionPane.ERROR_MESSAGE);
			} else {
				rowsResult = rowsI;
				colsResult = colsI;
				setVisible(false);
			}
		}

		protected void escapePressed() {
			rowsResult = -1;
			setVisible(false);
		}
	}

	/**
	 * Wraps the selection, or inserts an empty comment, using the ${selection} slot in its
	 * template.
	 */
	private class CommentSnippet extends Snippet {

		public CommentSnippet() {
			super(HtmlSnippets.this.editor, "<!-- ${selection} -->", "!");
			putValue(NAME, "Comment");
			putValue(SHORT_DESCRIPTION, "Insert comment");
			putValue(SMALL_ICON, IconCache.getInstance().get("snip-xml-comment"));
		}

		/**
		 * Decides whether the comment can be inserted at the caret, or around the current
		 * selection, given where tags fall.
		 */
		protected boolean isApplicable() {
			if (isSelected()) {
				// the selection must not begin or end inside a tag
				Selection sel = getEditorTextArea().getSelection()[0];
				TagElement tag1 = XMLSyntaxUtil.findNextTag(getEditorTextArea(),
						sel.getStart());
				TagElement tag2 = XMLSyntaxUtil.findNextTag(getEditorTextArea(), sel
						.getEnd());
				// The start passes when no tag is found, or the tag starts at or after the
				// selection start, or the tag ends at or before it. For example, a tag spanning 10
				// to 20 with a selection starting at 15 fails. The end passes only when no tag is
				// found or the tag starts at or after the selection end.
				return (tag1 == null || tag1.getStart() >= sel.getStart() || tag1
						.getEnd() <= sel.getStart())
						&& (tag2 == null || tag2.getStart() >= sel.getEnd());

			} else {
				// With no selection, only tokens whose id is one of these three values allow
				// insertion.
				Token token = getCurrentToken();
				return token.id == 0 || token.id == 127
						|| token.id == 10;
			}
		}

		/**
		 * The selection is used as the comment body only when one exists.
		 */
		protected boolean useSelection() {
			return isSelected();
		}
	}

	/**
	 * Returns the internal list of separator indexes, as built by addSeparator.
	 */
	public List<Integer> getSeparators() {
		return separators;
	}

	/**
	 * Collects a signature id, type, role and, for audio, a maximum time, then builds the whole
	 * input tag as the "code" value.
	 */
	private class SignatureDialog extends EscapeSupportDialog {

		private JTextField name;
		private JComboBox type;
		private JComboBox role;
		private JTextField length;
		/**
		 * Holds -1 on cancel. Otherwise it holds the checked number, which is 1 for non-audio
		 * types; showDialog uses it only as the cancel marker.
		 */
		private int result;
		private JButton ok;

		public SignatureDialog() {
			super(PalbuilderModel.getInstance().getTopFrame(), true);
			setTitle("Signature parameters");
			SpringLayout layout = new SpringLayout();
			JPanel panel = new JPanel(layout);
			panel.setPreferredSize(new Dimension(260, 170));

			ok = new JButton("OK");
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okPressed();
				}
			});

			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					escapePressed();
				}
			});

			JLabel nameLabel = new JLabel("Signature ID:");
			name = new JTextField(15);

			layout.putConstraint(SpringLayout.WEST, nameLabel, 20,
					SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.NORTH, nameLabel, 20,
					SpringLayout.NORTH, panel);
			layout.putConstraint(SpringLayout.WEST, name, 40,
					SpringLayout.EAST, nameLabel);
			layout.putConstraint(SpringLayout.NORTH, name, -2,
					SpringLayout.NORTH, nameLabel);
			panel.add(nameLabel);
			panel.add(name);

			JLabel typeLabel = new JLabel("Type:");
			// The display names are lowercased into the cp-sig-type value for non-audio types, so
			// "Image" becomes "image".
			type = new JComboBox(new String[] { "Click", "Image", "Audio" });

			layout.putConstraint(SpringLayout.WEST, typeLabel, 20,
					SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.NORTH, typeLabel, 30,
					SpringLayout.NORTH, nameLabel);
			layout.putConstraint(SpringLayout.WEST, type, 0,
					SpringLayout.WEST, name);
			layout.putConstraint(SpringLayout.NORTH, type, -2,
					SpringLayout.NORTH, typeLabel);
			panel.add(typeLabel);
			panel.add(type);

			JLabel roleLabel = new JLabel("Role:");
			// The role choices are read from the current model's layout each time the dialog is
			// built.
			role = new JComboBox(new Vector(
					PalbuilderModel.getInstance().getPal().getLayout()
							.getRoles()));
			layout.putConstraint(SpringLayout.WEST, roleLabel, 20,
					SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.NORTH, roleLabel, 30,
					SpringLayout.NORTH, typeLabel);
			layout.putConstraint(SpringLayout.WEST, role, 0,
					SpringLayout.WEST, name);
			layout.putConstraint(SpringLayout.NORTH, role, -2,
					SpringLayout.NORTH, roleLabel);
			panel.add(roleLabel);
			panel.add(role);

			final JLabel lengthLabel = new JLabel("Maximum time (sec):");
			length = new JTextField(6);

			layout.putConstraint(SpringLayout.WEST, lengthLabel, 20,
					SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.NORTH, lengthLabel, 30,
					SpringLayout.NORTH, roleLabel);
			layout.putConstraint(SpringLayout.WEST, length, 0,
					SpringLayout.WEST, name);
			layout.putConstraint(SpringLayout.NORTH, length, -2,
					SpringLayout.NORTH, lengthLabel);
			panel.add(lengthLabel);
			panel.add(length);

			layout.putConstraint(SpringLayout.SOUTH, cancel, -10,
					SpringLayout.SOUTH, panel);
			layout.putConstraint(SpringLayout.EAST, cancel, -20,
					SpringLayout.EAST, panel);

			layout.putConstraint(SpringLayout.NORTH, ok, 0,
					SpringLayout.NORTH, cancel);
			layout.putConstraint(SpringLayout.EAST, ok, -10,
					SpringLayout.WEST, cancel);

			panel.add(ok);
			panel.add(cancel);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(panel, BorderLayout.CENTER);
			pack();
			setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
			setResizable(false);

			// Click is the initial selection, so the time row starts hidden. It is hidden after
			// pack, so the packed size already includes room for it.
			lengthLabel.setVisible(false);
			length.setVisible(false);
			// A selection change fires events for the old item and the new one, and the later
			// event, for the newly chosen item, sets the final visibility. Switching from Audio to
			// Image ends with the row hidden.
			type.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					boolean b = "Audio".equals(e.getItem());
					lengthLabel.setVisible(b);
					length.setVisible(b);
				}
			});
		}

		/**
		 * Builds the tag text here rather than in okPressed, so the map always reflects the field
		 * values at close time.
		 */
		public Map<String, String> showDialog() {
			result = -1;
			name.requestFocusInWindow();
			getRootPane().setDefaultButton(ok);
			setVisible(true);
			if (-1 == result)
				return null;
			else {
				// An empty role list gives no selection, and the attribute is then written as an
				// empty string.
				String r = null == role.getSelectedItem() ? "" : role
						.getSelectedItem().toString();
				String code;
				// Audio adds cp-sig-audiomax from the time field. The field text is not trimmed,
				// but okPressed has already made sure it parses as 1 to 99.
				if ("Audio".equals(type.getSelectedItem())) {
					code = "<input type=\"text\" cp-sig-id=\""
							+ name.getText().trim()
							+ "\" cp-sig-type=\"audio\" cp-sig-role=\"" + r
							+ "\" cp-sig-audiomax=\"" + length.getText()
							+ "\"/>";
				} else {
					// For example, id " s1 ", type Click and role R give a tag with
					// cp-sig-id="s1", cp-sig-type="click" and cp-sig-role="R".
					code = "<input type=\"text\" cp-sig-id=\""
							+ name.getText().trim() + "\" cp-sig-type=\""
							+ type.getSelectedItem().toString().toLowerCase()
							+ "\" cp-sig-role=\"" + r + "\"/>";
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("code", code);
				return map;
			}
		}

		private void okPressed() {
			// Non-audio types test the constant "1", so they always pass the number check and only
			// the id is really validated.
			String numStr = "audio".equalsIgnoreCase((String) type
					.getSelectedItem()) ? length.getText() : "1";
			int num = -1;
			try {
				num = Integer.parseInt(numStr);
			} catch (Exception e) {
			}
			// The time limit here is 1 to 99, unlike the 1 to 100 count limit of the other
			// dialogs. For example, "100" is rejected.
			if (num <= 0 || num > 99) {
				JOptionPane.showMessageDialog(this,
						"Please enter value between 1 and 99", "Error",
						JOptionPane.ERROR_MESSAGE);
			} else if ("".equals(name.getText().trim())) {
				JOptionPane.showMessageDialog(this,
						"Please enter signature id", "Error",
						JOptionPane.ERROR_MESSAGE);
			} else {
				// Any accepted value is positive, so it can never be mistaken for the -1 cancel
				// marker.
				result = num;
				setVisible(false);
			}
		}

		/**
		 * Wired to the Cancel button. It makes showDialog return null, so no tag is built.
		 */
		protected void escapePressed() {
			result = -1;
			setVisible(false);
		}
	}
}
