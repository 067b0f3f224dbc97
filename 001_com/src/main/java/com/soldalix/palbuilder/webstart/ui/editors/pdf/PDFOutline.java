/*
 * Builds a tree of a PDF's form fields and lets the user copy selected fields to the system
 * clipboard as HTML form markup. reparse reads the editor's file bytes once, keeps only checkbox,
 * radio, text and choice fields, and caches them as PDFOutlineItem objects in items. A right-click
 * captures the selected items into selectedItems and opens a popup whose eight actions call one of
 * four copy methods, with or without field values. Each copy method wraps the markup from
 * getItemAsInput in its own layout and passes the string to copyToClipboard.
 */
package com.soldalix.palbuilder.webstart.ui.editors.pdf;

import com.soldalix.core.pdf.PdfChoiceField;
import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.PdfField;
import com.soldalix.core.pdf.PdfReader;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.palbuilder.webstart.ui.editors.Outline;
import com.soldalix.palbuilder.webstart.ui.editors.OutlineItem;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * An outline of the form fields of a PDF
 */
public class PDFOutline extends Outline implements ClipboardOwner {

	/**
	 * Cached field list; once it is non-null, reparse returns it without reading the file again.
	 */
	protected List<OutlineItem> items;
	private JPopupMenu popup;
	/**
	 * Items captured when the popup opened. The copy actions read this captured list rather than
	 * the live tree selection, and do nothing while it is still null.
	 */
	private List<PDFOutlineItem> selectedItems;

	public PDFOutline(PDFEditor editor) {
		super(editor);
		rootNode.setUserObject("Fields for " + editor.getFile().getName());
		// Allows several separate rows to be selected, so one copy action can cover many fields.
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				TreePath path =
						tree.getPathForLocation(e.getX(), e.getY());
				if (null != path && SwingUtilities.isRightMouseButton(e)) {
					// Right-clicking an unselected row replaces the selection with that row, while
					// right-clicking a row that is already part of a multi-selection keeps the
					// whole selection.
					if (!tree.isPathSelected(path)) {
						tree.setSelectionPath(path);
					}
					showPopup(e.getPoint());
				}
			}

		});

		popup = new JPopupMenu("Copy PDF fields to clipboard");
		popup.add(new AbstractAction("Copy as Input elements") {

			@Override
			public void actionPerformed(ActionEvent e) {
				copyAsHtmlInputs(false);
			}

		});
		popup.add(new AbstractAction("Copy as table cells") {

			@Override
			public void actionPerformed(ActionEvent e) {
				copyAsCells(false);
			}

		});
		popup.add(new AbstractAction("Copy as table rows") {

			@Override
			public void actionPerformed(ActionEvent e) {
				copyAsRows(false);
			}

		});
		popup.add(new AbstractAction("Copy as table") {

			@Override
			public void actionPerformed(ActionEvent e) {
				copyAsTable(false);
			}

		});
		popup.addSeparator();
		// The second group passes true, so field values and choice options are written into the
		// markup.
		popup.add(new AbstractAction("Copy as Input elements with values") {

			@Override
			public void actionPerformed(ActionEvent e) {
				copyAsHtmlInputs(true);
			}

		});
		popup.add(new AbstractAction("Copy as table cells with values") {

			@Override
			public void actionPerformed(ActionEvent e) {
				copyAsCells(true);
			}

		});
		popup.add(new AbstractAction("Copy as table rows with values") {

			@Override
			public void actionPerformed(ActionEvent e) {
				copyAsRows(true);
			}

		});
		popup.add(new AbstractAction("Copy as table with values") {

			@Override
			public void actionPerformed(ActionEvent e) {
				copyAsTable(true);
			}

		});
	}

	/**
	 * Rebuilds selectedItems from the selected nodes and skips nodes whose user object is not a
	 * PDFOutlineItem, such as the root label. The menu is shown only when at least one field was
	 * found.
	 */
	protected void showPopup(Point point) {
		TreePath[] selections = tree.getSelectionPaths();
		if (null != selections && selections.length > 0) {
			selectedItems = new ArrayList<PDFOutlineItem>();
			for (TreePath selection : selections) {
				DefaultMutableTreeNode node =
						(DefaultMutableTreeNode)selection.getLastPathComponent();
				if (node.getUserObject() instanceof PDFOutlineItem) {
					selectedItems.add((PDFOutlineItem)node.getUserObject());
				}
			}
			if (selectedItems.size() > 0) {
				popup.show(tree, (int)point.getX(), (int)point.getY());
			}
		}
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		// Ignore when we lose the clipboard
	}

	protected void copyToClipboard(String text) {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection textContent = new StringSelection(text);
		// Passing this as the owner means lostOwnership is called when another application
		// replaces the clipboard contents.
		clipboard.setContents(textContent, this);
	}

	private void copyAsHtmlInputs(boolean withValue) {
		if (null != selectedItems) {
			StringBuffer b = new StringBuffer();
			for (PDFOutlineItem item : selectedItems) {
				b.append(getItemAsInput(item, withValue));
				// A line break follows every item only when more than one is selected: two fields
				// each end with a newline, while a single field gets none.
				if (selectedItems.size() > 1) {
					b.append("\n");
				}
			}
			copyToClipboard(b.toString());
		}
	}

	private void copyAsCells(boolean withValue) {
		if (null != selectedItems) {
			StringBuffer b = new StringBuffer();
			for (PDFOutlineItem item : selectedItems) {
				b.append("<td>");
				b.append(getItemAsInput(item, withValue));
				b.append("</td>");
				if (selectedItems.size() > 1) {
					b.append("\n");
				}
			}
			copyToClipboard(b.toString());
		}
	}

	private void copyAsRows(boolean withValue) {
		if (null != selectedItems) {
			StringBuffer b = new StringBuffer();
			for (PDFOutlineItem item : selectedItems) {
				b.append("<tr>");
				b.append("<td>");
				// Each row pairs the field name, as a label cell, with the cell holding its
				// control.
				b.append(item.getName());
				b.append("</td>");
				b.append("<td>");
				b.append(getItemAsInput(item, withValue));
				b.append("</td>");
				b.append("</tr>");
				if (selectedItems.size() > 1) {
					b.append("\n");
				}
			}
			copyToClipboard(b.toString());
		}
	}

	private void copyAsTable(boolean withValue) {
		if (null != selectedItems) {
			// Unlike the other layouts, each row here is indented and always ends with a newline,
			// and the rows are wrapped in a table element.
			StringBuffer b = new StringBuffer("<table>\n");
			for (PDFOutlineItem item : selectedItems) {
				b.append("    <tr>");
				b.append("<td>");
				b.append(item.getName());
				b.append("</td>");
				b.append("<td>");
				b.append(getItemAsInput(item, withValue));
				b.append("</td>");
				b.append("</tr>");
				b.append("\n");
			}
			b.append("</table>\n");
			copyToClipboard(b.toString());
		}
	}

	/**
	 * Choice fields become a select element, and every other type becomes an input whose type
	 * attribute comes from the item type, with unknown codes falling back to text. Example: a
	 * checkbox named agree with value Yes and withValue true gives an input of type checkbox, name
	 * agree and value Yes.
	 */
	private String getItemAsInput(PDFOutlineItem item, boolean withValue) {
		StringBuilder b = new StringBuilder();
		if (item.getType() == PDFOutlineItem.TYPE_CHOICE) {
			b.append("<select name='").append(item.getName()).append("'>\n");
			// For choices, withValue decides whether option elements are written at all; each
			// option uses the export string as its value and the display string as its text.
			if (withValue && item.getOptions() != null) {
				for (String[] s : item.getOptions()) {
					b.append("<option value='").append(s[0]).append("'>");
					b.append(s[1]);
					b.append("</option>\n");
				}
			}
			b.append("</select>");
		} else {
			b.append("<input type='");
			switch (item.getType()) {
			case PDFOutlineItem.TYPE_CHECKBOX:
				b.append("checkbox");
				break;
			case PDFOutlineItem.TYPE_RADIO:
				b.append("radio");
				break;
			default:
				b.append("text");
				break;
			}
			b.append("' name='");
			b.append(item.getName());
			b.append("' value='");
			// Without withValue, or when the value is null, the value attribute is still written
			// but left empty.
			if (withValue && item.getValue() != null) {
				b.append(item.getValue());
			}
			b.append("'/>");
		}
		return b.toString();
	}

	@Override
	protected List<OutlineItem> reparse() {
		// Parsing happens only on the first call; later calls return the cached list.
		if (null == items) {
			items = new ArrayList<OutlineItem>();
			try {
				PdfReader reader;
				reader = new PdfReader(new ByteArrayInputStream(
						editor.getFile().getContent()));
				PdfDocument pdfdoc = PdfDocument.parseDocument(reader);
				Iterator<PdfField> i = pdfdoc.getForm().fieldIterator();
				while (i.hasNext()) {
					PdfField field = i.next();

					// Only checkbox (3), radio (4), text (1) and choice (2) fields are listed
					if (field.getType() != 3 &&
							field.getType() != 4 &&
							field.getType() != 1 &&
							field.getType() != 2)

					{
						continue;
					}

					// PDF field type numbers differ from the PDFOutlineItem constants, so the
					// switch below maps 3 to checkbox, 4 to radio and 2 to choice, and sends the
					// remaining type 1 to text.
					PDFOutlineItem item = new PDFOutlineItem();
					item.setName(field.getName());
					item.setValue(field.getValue());

					switch (field.getType()) {
					case 3:
						item.setType(PDFOutlineItem.TYPE_CHECKBOX);
						break;
					case 4:
						item.setType(PDFOutlineItem.TYPE_RADIO);
						break;
					case 2:
						item.setType(PDFOutlineItem.TYPE_CHOICE);
						COSObject obj = field.getPdfObject();
						// The options entry is loaded from the field's own object. If it is
						// absent, the item keeps null options and its select element is written
						// with no options.
						COSObject objOptions = obj.loadObject(pdfdoc, PdfChoiceField.PDNAME_OPTIONS);
						if (objOptions != null) {
							COSArray options = (COSArray)objOptions.getBase();
							// Each entry is either a two-element array of export value and display
							// text, or a single string used for both. Example: the entries A and
							// [b, Bee] give {{A, A}, {b, Bee}}.
							String[][] strings = new String[options.size()][2];
							for (int j = 0, len = options.size(); j < len; j++) {
								COSBase base = options.get(j);
								if (base instanceof COSArray) {
									strings[j][0] = ((COSString)((COSArray)base).get(0)).stringValue();
									strings[j][1] = ((COSString)((COSArray)base).get(1)).stringValue();
								} else {
									strings[j][0] = ((COSString)base).stringValue();
									strings[j][1] = strings[j][0];
								}
							}
							item.setOptions(strings);
						}
						break;
					default:
						item.setType(PDFOutlineItem.TYPE_TEXTFIELD);
						break;
					}
					items.add(item);
				}
			} catch (PdfException e) {
			}
		}
		// If parsing throws PdfException, the fields added before the failure stay in the list,
		// and that list is cached and returned.
		return items;
	}
}
