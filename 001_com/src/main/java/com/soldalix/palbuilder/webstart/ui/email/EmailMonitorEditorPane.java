/*
 * Shows the emails that the service manager reports, grouped by recipient in a tree, with a
 * sortable message table, an HTML preview and attachment export. reset() clears the tree, the
 * table and the recipient map, then loadList() fetches the full list, caches it in
 * lastRetrievedEntries and lets refresh() add recipient nodes and rows. Picking a tree node calls
 * select(), which refilters that cache without a server call. Selecting a table row calls
 * previewEmailEntry(), which fetches the content, saves it in EmailStoreManager, fills the
 * attachment combo and shows the hosted preview. exportAttachment() later reads that stored
 * content back for the last selected entry.
 */
package com.soldalix.palbuilder.webstart.ui.email;

import com.veldalor.NameValue;
import com.veldalor.pal.PalFile;
import com.veldalor.palbuilder.EmailEntry;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.email.EmailStoreManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.http.WebServer;
import com.soldalix.palbuilder.webstart.ui.GUIUtil;
import com.soldalix.palbuilder.webstart.ui.Operation;
import com.soldalix.palbuilder.webstart.ui.OperationCallback;
import com.soldalix.palbuilder.webstart.ui.ProgressMonitor;
import com.soldalix.palbuilder.webstart.ui.SwingEditorViewPane;
import com.soldalix.palbuilder.webstart.ui.editors.HtmlViewerPane;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CancellationException;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Builds its whole UI in the constructor. The tree and table stay empty until reset() runs, for
 * example through the refresh toolbar action.
 */
public class EmailMonitorEditorPane extends SwingEditorViewPane {
	
	private JTree emailsTree;
	
	private DefaultTreeModel treeModel;
	
	private DefaultMutableTreeNode rootNode;
	
	private JTable itemsTable;
	
	private DefaultTableModel tableModel;
	
	private JPanel viewerPane;
	
	private JPanel htmlViewerPane;
	
	private JComboBox attachmentsCombo;
	
	private JFileChooser exportFileChooser;
	
	/**
	 * Holds the id of the last content fetched without error, and is cleared by reset().
	 * exportAttachment() does nothing while it is null.
	 */
	private String currentItemId;
	
	/**
	 * Maps each recipient string, compared case-sensitively, to its tree node, so refresh() adds
	 * one node per distinct address. Two addresses that differ only in case get separate nodes,
	 * and selecting either one shows rows for both, because the filter ignores case.
	 */
	private Map<String, DefaultMutableTreeNode> emailNodes;
	
	private HtmlViewerPane htmlViewer;
	
	private JSplitPane viewSplit;
	
	/**
	 * Flips between +1 and -1 on each embedded preview, so the divider moves one pixel and back
	 * (280 to 281 to 280) and its net position does not drift.
	 */
	private int repaintDelta = 1;
	
	/**
	 * Each constructor call overwrites this, so getInstance() returns the most recently built
	 * pane, or null before any exists.
	 */
	private static EmailMonitorEditorPane instance;
	
	/**
	 * Updated only by the table selection listener, not by double-click or the open action.
	 * reset() does not clear it. exportAttachment() uses it to find stored content.
	 */
	private EmailEntry lastEmailEntrySelected = null;
	
	/**
	 * This caches the last server list. select() refilters it without another server
	 * call.
	 */
	private EmailEntry[] lastRetrievedEntries = null;
	
	public EmailMonitorEditorPane() {
		super();
		instance = EmailMonitorEditorPane.this;
		setLayout(new BorderLayout());
		
		JToolBar toolBar = new JToolBar();
		toolBar.setRollover(true);
		EmailMonitorEditorPane.RefreshAction refreshAction = new RefreshAction();
		toolBar.add(refreshAction);
		toolBar.addSeparator();
		
		EmailMonitorEditorPane.OpenExternalAction openExternalAction = new OpenExternalAction();
		toolBar.add(openExternalAction);
		toolBar.addSeparator();
		
		EmailMonitorEditorPane.RemoveEmailsAction removeEmailsAction = new RemoveEmailsAction();
		toolBar.add(removeEmailsAction);
		add(toolBar, BorderLayout.NORTH);
		
		final JSplitPane treeSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		rootNode = new DefaultMutableTreeNode("All Emails");
		treeModel = new DefaultTreeModel(rootNode);
		emailsTree = new JTree(treeModel);
		treeSplit.setLeftComponent(new JScrollPane(emailsTree));
		viewSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		treeSplit.setRightComponent(viewSplit);
		
		// Column 0 is the only editable cell and holds the Boolean checkbox that
		// RemoveEmailsAction reads. Column 1 holds the whole EmailEntry, so listeners can get it
		// back, and it is drawn as the sender. Column 3 is typed Date so the date renderer and
		// natural sorting apply.
		tableModel = new DefaultTableModel(new String[] { "", "From", "Subject", "Sent", "To" }, 0) {
			public boolean isCellEditable(int row, int column) {
				if (column == 0) { return true; }
				return false;
			}
			public Class<?> getColumnClass(int columnIndex) {
				switch (columnIndex) {
					case 0:
						return Boolean.class;
					case 1:
						return EmailEntry.class;
					case 3:
						return Date.class;
					default:
						return super.getColumnClass(columnIndex);
				}
			};
		};
		itemsTable = new JTable(tableModel);
		itemsTable.getTableHeader().setReorderingAllowed(false);
		itemsTable.getColumnModel().getColumn(0).setMaxWidth(30);
		itemsTable.getColumnModel().getColumn(0).setMinWidth(30);
		itemsTable.setDefaultRenderer(EmailEntry.class, new DefaultTableCellRenderer() {
			public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				value = ((EmailEntry) value).getFrom();
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			};
		});
		// Month-first pattern on a 12-hour clock with an AM/PM marker. The format instance is
		// shared by every render of the Sent column.
		final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
		itemsTable.setDefaultRenderer(Date.class, new DefaultTableCellRenderer() {
			public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				value = sdf.format((Date) value);
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			};
		});
		// Column 1 holds EmailEntry objects, so this comparator sorts them by sender string. The
		// Date column sorts by its own natural order.
		TableRowSorter sorter = new TableRowSorter(tableModel);
		sorter.setComparator(1, new Comparator<EmailEntry>() {
			public int compare(EmailEntry o1, EmailEntry o2) {
				return o1.getFrom().compareTo(o2.getFrom());
			};
		});
		itemsTable.setRowSorter(sorter);
		itemsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// JTable.getValueAt takes view indices, so the entry matches the selected row even after
		// sorting. Adjusting events are skipped so each finished selection change triggers one
		// content fetch.
		itemsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int row = itemsTable.getSelectedRow();
				if ( -1 != row && !e.getValueIsAdjusting()) {
					EmailEntry entry = (EmailEntry) itemsTable.getValueAt(row, 1);
					lastEmailEntrySelected = entry;
					previewEmailEntry(entry, false);
				}
			}
		});
		// The first click of a double-click has usually already selected the row and fetched
		// content for the embedded view. This handler fetches it again for the browser.
		itemsTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
					int row = itemsTable.getSelectedRow();
					if ( -1 != row) {
						EmailEntry entry = (EmailEntry) itemsTable.getValueAt(row, 1);
						previewEmailEntry(entry, true);
					}
				}
			};
		});
		GUIUtil.attachDefaultPopup(itemsTable, true);
		viewSplit.setTopComponent(new JScrollPane(itemsTable));
		viewerPane = new JPanel(new BorderLayout());
		htmlViewerPane = new JPanel(new BorderLayout());
		htmlViewer = new HtmlViewerPane();
		if (null != htmlViewer) {
			htmlViewerPane.add(htmlViewer);
		} else {
			htmlViewerPane.add(new JLabel("No internal preview available. Use external browser to view email body"));
		}
		viewerPane.add(new JScrollPane(htmlViewerPane), BorderLayout.CENTER);
		JPanel attachmentsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		attachmentsPanel.add(new JLabel("Attachments: "));
		// Items are NameValue pairs of short name and full file name. The renderer shows only the
		// name, and exportAttachment() matches on the value.
		attachmentsPanel.add(attachmentsCombo = new JComboBox());
		attachmentsCombo.setPreferredSize(new Dimension(250, 22));
		attachmentsCombo.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				if (value instanceof NameValue) {
					value = ((NameValue) value).getName();
				}
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			};
		});
		JButton saveButton = new JButton("Save as...");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportAttachment();
			};
		});
		attachmentsPanel.add(saveButton);
		viewerPane.add(attachmentsPanel, BorderLayout.SOUTH);
		viewSplit.setBottomComponent(viewerPane);
		add(treeSplit, BorderLayout.CENTER);
		
		emailNodes = new HashMap<String, DefaultMutableTreeNode>();
		// Any tree selection change, including the one refresh() restores, rebuilds the table from
		// the cached list rather than asking the server.
		emailsTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				select();
			}
		});
		
		treeSplit.setDividerLocation(230);
		viewSplit.setDividerLocation(280);
		
		exportFileChooser = new JFileChooser();
		
	}
	
	public static EmailMonitorEditorPane getInstance() {
		return instance;
	}
	
	public EmailEntry getSelectedEmailEntry() {
		return lastEmailEntrySelected;
	};
	
	/**
	 * The tree and emailNodes are cleared together so refresh() can recreate every recipient node.
	 * Clearing currentItemId disables export until the next preview, and loadList() then fetches
	 * the list again.
	 */
	public void reset() {
		rootNode.removeAllChildren();
		treeModel.nodeStructureChanged(rootNode);
		emailNodes.clear();
		tableModel.setRowCount(0);
		currentItemId = null;
		loadList();
	}
	
	/**
	 * Rows are added only for entries matching the selected recipient. The root, or no selection,
	 * shows all entries. New recipients get tree nodes whatever the filter.
	 */
	private void refresh(EmailEntry... entries) {
		TreePath selection = emailsTree.getSelectionPath();
		tableModel.setRowCount(0);
		// A selection path of count 1 is the root, so it means no filter. For example, selecting
		// the node "a@x" gives the filter "a@x", while selecting "All Emails" gives null.
		String filter = null != selection && selection.getPathCount() != 1 ? ((DefaultMutableTreeNode) selection.getLastPathComponent()).getUserObject().toString() : null;
		boolean treeChanged = false;
		for (EmailEntry entry : entries) {
			String to = entry.getTo();
			// Recipients already present in the map are skipped, so repeated entries to one
			// address share a single node.
			if ( !emailNodes.containsKey(to)) {
				DefaultMutableTreeNode toNode = new DefaultMutableTreeNode(to);
				rootNode.add(toNode);
				emailNodes.put(to, toNode);
				treeChanged = true;
			}
			if (null == filter || filter.equalsIgnoreCase(to)) {
				tableModel.addRow(new Object[] { Boolean.FALSE, entry, entry.getSubject(), entry.getSent(), to });
			}
		}
		itemsTable.repaint();
		// Notifying the model drops the tree's expansion and selection. The root is expanded again
		// so new nodes show, and the saved path is re-selected, which fires select().
		if (treeChanged) {
			treeModel.nodeStructureChanged(rootNode);
			emailsTree.expandPath(new TreePath(rootNode.getPath()));
			if (null != selection) {
				emailsTree.setSelectionPath(selection);
			}
		}
	}
	
	/**
	 * Returns with an empty table when no list has been cached yet. It repeats refresh()'s filter
	 * test but never touches the tree.
	 */
	private void select() {
		tableModel.setRowCount(0);
		TreePath selection = emailsTree.getSelectionPath();
		EmailEntry[] entries = lastRetrievedEntries;
		if (null == entries) {
			return;
		}
		String filter = null != selection && selection.getPathCount() != 1 ? ((DefaultMutableTreeNode) selection.getLastPathComponent()).getUserObject().toString() : null;
		for (EmailEntry entry : entries) {
			String to = entry.getTo();
			if (null == filter || filter.equalsIgnoreCase(to)) {
				tableModel.addRow(new Object[] { Boolean.FALSE, entry, entry.getSubject(), entry.getSent(), to });
			}
		}
		itemsTable.repaint();
	}
	
	/**
	 * ProgressMonitor.run surfaces a user cancel as CancellationException, which shows a message.
	 * Any other failure is only logged, and the previous cache is kept.
	 */
	private void loadList() {
		try {
			EmailEntry[] entries = ProgressMonitor.run(new Operation<EmailEntry[]>() {
				public String getDescription() {
					return "Retrieving email list";
				}
				public EmailEntry[] run(OperationCallback callback) throws Exception {
					return PalbuilderModel.getInstance().getServiceManager().getEmailEntries(null);
				}
			});
			// On a null or empty result the cache is replaced by that result and the table stays as
			// reset() left it.
			// This must come before refresh(), because refresh can re-select a tree path, and
			// select() reads this cached array.
			lastRetrievedEntries = entries;
			if (null != entries && entries.length > 0) {
				refresh(entries);
			}
		} catch (CancellationException ex) {
			JOptionPane.showMessageDialog(EmailMonitorEditorPane.this, "Cancelled by user", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (Exception ex) {
			Log.error(ex);
		}
	}
	
	/**
	 * Fetches full content by id, then stores it so exportAttachment() can read its attachment
	 * bytes later. After a cancel, content stays null and the UI update below is skipped. After
	 * any other error the method returns at once.
	 */
	private void previewEmailEntry(final EmailEntry entry, boolean external) {
		EmailEntry content = null;
		try {
			content = ProgressMonitor.run(new Operation<EmailEntry>() {
				public String getDescription() {
					return "Retrieving email content";
				}
				public EmailEntry run(OperationCallback callback) throws Exception {
					return PalbuilderModel.getInstance().getServiceManager().getEmailEntryContent(entry.getId());
				}
			});
			EmailStoreManager.getInstance().saveEmailEntryContent(content);
		} catch (CancellationException ex) {
			JOptionPane.showMessageDialog(EmailMonitorEditorPane.this, "Cancelled by user", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (Exception ex) {
			Log.error(ex);
			return;
		}
		if (null != content) {
			currentItemId = content.getId();
			Vector<NameValue> attachmentNames = new Vector<NameValue>();
			// With no attachments the combo gets an empty model, so Save as... finds no selected
			// item and does nothing.
			if (null != content.getAttachments() && content.getAttachments().length > 0) {
				for (PalFile file : content.getAttachments()) {
					attachmentNames.add(new NameValue(file.getShortFileName(), file.getFilename()));
				}
			}
			// The combo and currentItemId are updated before branching, so they reflect this email
			// in both the embedded and the external mode.
			attachmentsCombo.setModel(new DefaultComboBoxModel<NameValue>(attachmentNames));
			if (external) {
				try {
					// The browser receives the URL that the local WebServer hosts for this email
					// id. A failure to launch is logged only.
					PalbuilderUtil.launchBrowser(WebServer.getInstance().hostEmailPreview(content.getId()).toString());
				} catch (IOException ex) {
					Log.error(ex);
				}
			} else {
				if (null != htmlViewer) {
					try {
						URL url = WebServer.getInstance().hostEmailPreview(content.getId());
						htmlViewer.setPage(url);
						// Nudge the divider back and forth to force the viewer to repaint
						viewSplit.setDividerLocation(viewSplit.getDividerLocation() + repaintDelta);
						repaintDelta = -repaintDelta;
					} catch (IOException e) {
						Log.error(e);
					}
				}
			}
		}
	}
	
	public String getViewName() {
		return "Email Monitor";
	}
	
	public Icon getViewIcon() {
		return IconCache.getInstance().get("email");
	}
	
	public boolean isDistinct() {
		return true;
	}
	
	public JPanel getUIContent() {
		return EmailMonitorEditorPane.this;
	}
	
	public void setEditEnabled(boolean enabled) {}
	
	/**
	 * Requires a previewed item and a chosen attachment. It looks up the stored content of the
	 * last selected entry and matches the combo value against each attachment's full file name.
	 * The save dialog is pre-filled with the short name.
	 */
	private void exportAttachment() {
		NameValue nv = (NameValue) attachmentsCombo.getSelectedItem();
		if (null != currentItemId && null != nv) {
			EmailEntry entry = lastEmailEntrySelected;
			if (null != entry) {
				EmailEntry content = EmailStoreManager.getInstance().getEmailEntryContent(entry);
				if (null != content && null != content.getAttachments() && content.getAttachments().length > 0) {
					for (PalFile file : content.getAttachments()) {
						if (nv.getValue().equals(file.getFilename())) {
							exportFileChooser.setSelectedFile(new File(file.getShortFileName()));
							if (exportFileChooser.showSaveDialog(EmailMonitorEditorPane.this) == JFileChooser.APPROVE_OPTION) {
								FileOutputStream os = null;
								try {
									File outFile = exportFileChooser.getSelectedFile();
									// Writes the attachment bytes as they are and overwrites any
									// existing file. The finally block closes the stream whether
									// or not the write failed.
									os = new FileOutputStream(outFile);
									os.write(file.getContent());
									os.flush();
								} catch (Exception ex) {
									Log.error(ex);
								} finally {
									if (null != os) {
										try {
											os.close();
										} catch (IOException ex) {
											Log.error(ex);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Performs a full reset(), which clears everything and fetches the list from the server again.
	 */
	private class RefreshAction extends AbstractAction {
		public RefreshAction() {
			putValue(NAME, "Update Email List");
			putValue(SHORT_DESCRIPTION, "Update Email List from Server");
			putValue(SMALL_ICON, IconCache.getInstance().get("refresh"));
		}
		public void actionPerformed(ActionEvent e) {
			reset();
		}
	}
	
	/**
	 * Uses the selected view row, the same way the double-click handler does, and does nothing
	 * when no row is selected.
	 */
	private class OpenExternalAction extends AbstractAction {
		public OpenExternalAction() {
			putValue(NAME, "Open in Browser");
			putValue(SHORT_DESCRIPTION, "Open Email in Browser");
			putValue(SMALL_ICON, IconCache.getInstance().get("view"));
		}
		public void actionPerformed(ActionEvent e) {
			int row = itemsTable.getSelectedRow();
			if ( -1 != row) {
				EmailEntry entry = (EmailEntry) itemsTable.getValueAt(row, 1);
				previewEmailEntry(entry, true);
			}
		}
	}
	
	/**
	 * Collects the ids of checked rows into a comma-separated string, so checked ids 7 and 9 give
	 * "7,9". It scans model rows, which holds only the rows the current tree filter shows, and
	 * their checkboxes start unchecked after every rebuild.
	 */
	private class RemoveEmailsAction extends AbstractAction {
		public RemoveEmailsAction() {
			putValue(NAME, "Remove Selected Email(s)");
			putValue(SHORT_DESCRIPTION, "Remove Selected Email(s)");
			putValue(SMALL_ICON, IconCache.getInstance().get("x"));
		}
		public void actionPerformed(ActionEvent e) {
			String selectedEmailsJoin = "";
			for (int i = 0; i < tableModel.getRowCount(); i++) {
				if ((Boolean)tableModel.getValueAt(i, 0) == true) {
					if (selectedEmailsJoin.length() > 0) { 
						selectedEmailsJoin += ",";
					}
					EmailEntry emailEntry = (EmailEntry)tableModel.getValueAt(i, 1);
					selectedEmailsJoin += emailEntry.getId();
				}
			}
			try {
				PalbuilderModel.getInstance().getServiceManager().removeEmails(selectedEmailsJoin);
				// reset() runs after both success and failure, so the list is reloaded from the
				// server either way.
				reset();
			} catch (Exception ex) {
				Log.error(ex);
				JOptionPane.showMessageDialog(EmailMonitorEditorPane.this, "Could not remove the selected email(s)", "Error", JOptionPane.ERROR_MESSAGE);
				reset();
			}
		};
	}

	@Override
	public boolean isRecreateForDistinct() {
		return false;
	}

}
