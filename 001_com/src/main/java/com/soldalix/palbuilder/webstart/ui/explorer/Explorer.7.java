package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Folder;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.AddFromPalDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.DeleteFileConfirmDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.DialogUtil;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Panel that shows the Pal contents in a tree and offers the context actions below for its nodes.
 */
public class Explorer extends JPanel implements PalChangeListener {

	private final JTree tree;

	private class UploadAction extends AbstractAction {

		private final FileType type;
		private final String folder;

		UploadAction(FileType type, String folder) {
			super();
			putValue(NAME, "Upload");
			putValue(SMALL_ICON, IconCache.getInstance().get("upload"));
			this.type = type;
			this.folder = folder;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			DialogUtil.getInstance().uploadPalFiles(type.getEditorFileType(), folder);

		}

	}

	private class NewFolderAction extends AbstractAction {
		private final FileType type;
		private final DefaultMutableTreeNode parent;

		NewFolderAction(final FileType type, final DefaultMutableTreeNode parent) {
			super();
			putValue(NAME, "New Folder");
			putValue(SMALL_ICON, IconCache.getInstance().get("folder_add"));
			this.type = type;
			this.parent = parent;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String folderName = JOptionPane.showInputDialog(Explorer.this, "Please enter folder name");
			// A cancelled prompt returns null and does nothing. Names with ".", "\\" or "/" are
			// refused silently, since "/" separates folder path segments.
			if (folderName != null && !folderName.contains(".") && !folderName.contains("\\")
					&& !folderName.contains("/")) {
				String name = folderName;
				Object o = parent.getUserObject();
				if (o instanceof PalFolderUserObject) {
					// Under a folder node the new folder is nested by path, e.g. parent "forms"
					// and input "old" give "forms/old". Under any other node it becomes a
					// top-level folder.
					name = ((PalFolderUserObject) o).getUserObject() + "/" + folderName;
				}
				PalbuilderModel.getInstance().getPalManager().addFolder(name, type);
			}
		}
	}

	private class RenameFolderAction extends AbstractAction {
		private final PalFolderUserObject folder;

		RenameFolderAction(final PalFolderUserObject folder) {
			super();
			putValue(NAME, "Rename Folder");
			putValue(SMALL_ICON, IconCache.getInstance().get("folder_edit"));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
			this.folder = folder;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The regex "\\/" matches a plain slash. Only the last segment is offered for editing,
			// so "a/b/c" renamed to "d" becomes "a/b/d".
			String[] names = folder.getUserObject().split("\\/");
			String folderName = JOptionPane.showInputDialog(Explorer.this, "Please enter folder name",
					names[names.length - 1]);
			if (folderName != null && !folderName.contains(".") && !folderName.contains("\\")
					&& !folderName.contains("/")) {
				names[names.length - 1] = folderName;
				// The separator is added only once newName is non-empty, so an empty leading
				// segment is dropped: "/a" renamed to "x" gives "x".
				String newName = "";
				for (String name : names) {
					if (!"".equals(newName)) {
						newName += "/";
					}
					newName += name;
				}
				Folder f = folder.getFolder();
				// A folder inherited from the parent Pal is renamed only in the parent view. A
				// local folder also renames its matching parent folder first, when one exists, so
				// both keep the same path.
				if (folder.isParent()) {
					PalbuilderModel.getInstance().getPalManager().renameFolderInParent(f, newName);
					tree.repaint();
				} else {
					Folder p = PalbuilderModel.getInstance().getPalManager().findMatchingParentFolder(f);
					if (p != null) {
						PalbuilderModel.getInstance().getPalManager().renameFolderInParent(p, newName);
					}
					PalbuilderModel.getInstance().getPalManager().renameFolder(f, newName);
				}
			}
		}

	}

	private class MoveFolderAction extends AbstractAction {

		private final PalFolderUserObject folder;

		MoveFolderAction(final PalFolderUserObject folder) {
			super();
			putValue(NAME, "Move Folder");
			putValue(SMALL_ICON, IconCache.getInstance().get("document_into"));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
			this.folder = folder;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Folder toFolder = new MoveFolderDialog(PalbuilderModel.getInstance().getPal(), folder.getFolder()).open();
			if (toFolder != null) {
				// The folder keeps its last name element and moves under the chosen folder, e.g.
				// "forms" plus "old" gives "forms/old".
				String newName = toFolder.getName() + "/" + folder.getFolder().getLastElementName();
				// A destination with an empty name yields "/old". The slash is stripped so the
				// folder lands at top level as "old".
				if (newName.startsWith("/")) {
					newName = newName.substring(1);
				}
				Folder f = folder.getFolder();
				if (folder.isParent()) {
					PalbuilderModel.getInstance().getPalManager().renameFolderInParent(f, newName);
					tree.repaint();
				} else {
					Folder p = PalbuilderModel.getInstance().getPalManager().findMatchingParentFolder(f);
					if (p != null) {
						PalbuilderModel.getInstance().getPalManager().renameFolderInParent(p, newName);
					}
					PalbuilderModel.getInstance().getPalManager().renameFolder(f, newName);
				}
			}
		}
	}

	private class DeleteFileAction extends AbstractAction {

		private final PalFileUserObject file;

		DeleteFileAction(PalFileUserObject file) {
			super();
			String type = file.getFileType().getTypeName();
			// Capitalises the type name for the menu label, e.g. "form" becomes "Form". The type
			// name must not be empty.
			type = type.substring(0, 1).toUpperCase() + type.substring(1);
			putValue(NAME, "Delete " + type);
			putValue(SHORT_DESCRIPTION, "Delete " + type);
			putValue(SMALL_ICON, IconCache.getInstance().get("delete"));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			this.file = file;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (!file.isDeleted()) {
				if (file.isParent()) {
					// 0 is JOptionPane.YES_OPTION. Any other answer, including closing the dialog,
					// keeps the file.
					if (0 == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
							"Are you sure you want to delete selected file?", "Delete file", JOptionPane.YES_NO_OPTION)) {
						PalbuilderModel.getInstance().getPalManager().deleteFileInParent(file.getUserObject());
						Explorer.this.repaint();
					}
				} else {
					// A local file is deleted through the shared application action, which
					// receives a null event.
					com.soldalix.palbuilder.webstart.ui.actions.DeleteFileAction.getInstance().actionPerformed(null);
				}
			}
		}

	}

	private class DeleteMultipleAction extends AbstractAction {

		private final List<NodeUserObject> list;

		DeleteMultipleAction(List<NodeUserObject> list) {
			super();
			String type = "Files";
			// The label comes from the first item only, so the list must be non-empty. A mixed
			// selection is labelled after its first item.
			if (list.get(0) instanceof PalFileUserObject) {
				type = ((PalFileUserObject) list.get(0)).getFileType().getCategory();
			}
			if (list.get(0) instanceof DatasetUserObject) {
				type = "Datasets";
			}
			if (list.get(0) instanceof DataviewUserObject) {
				type = "Dataviews";
			}
			if (list.get(0) instanceof DataUserObject) {
				type = "Data";
			}
			if (list.get(0) instanceof DatalistUserObject) {
				type = "Datalists";
			}
			putValue(NAME, "Delete " + type);
			putValue(SHORT_DESCRIPTION, "Delete " + type);
			putValue(SMALL_ICON, IconCache.getInstance().get("delete"));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			this.list = list;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (0 == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
					"Are you sure you want to delete selected items?", "Delete objects", JOptionPane.YES_NO_OPTION)) {
				// One confirmation covers the whole list. Each item is deleted in the parent view
				// or locally according to its own isParent flag.
				for (NodeUserObject o : list) {
					if (o instanceof PalFileUserObject) {
						PalFileUserObject file = (PalFileUserObject) o;
						if (!file.isDeleted()) {
							if (file.isParent()) {
								PalbuilderModel.getInstance().getPalManager().deleteFileInParent(file.getUserObject());
							} else {
								PalbuilderModel.getInstance().getPalManager().deleteFile(file.userObject, true);
							}
						}
					} else if (o instanceof DatasetUserObject) {
						DatasetUserObject dataset = (DatasetUserObject) o;
						if (dataset.isParent()) {
							PalbuilderModel.getInstance().getPalManager().deleteDatasetInParent(dataset.getUserObject());
						} else {
							PalbuilderModel.getInstance().getPalManager().removeDataset(dataset.getUserObject(), true);
						}
					} else if (o instanceof DataviewUserObject) {
						DataviewUserObject dataview = (DataviewUserObject) o;
						if (dataview.isParent()) {
							PalbuilderModel.getInstance().getPalManager()
									.deleteDataviewInParent(dataview.getUserObject());
						} else {
							PalbuilderModel.getInstance().getPalManager().removeDataview(dataview.getUserObject());
						}
					} else if (o instanceof DataUserObject) {
						DataUserObject data = (DataUserObject) o;
						if (data.isParent()) {
							PalbuilderModel.getInstance().getPalManager().deleteDataInParent(data.getUserObject());
						} else {
							PalbuilderModel.getInstance().getPalManager().removeData(data.getUserObject());
						}
					} else if (o instanceof DatalistUserObject) {
						DatalistUserObject datalist = (DatalistUserObject) o;
						if (datalist.isParent()) {
							PalbuilderModel.getInstance().getPalManager()
									.deleteDatalistInParent(datalist.getUserObject());
						} else {
							PalbuilderModel.getInstance().getPalManager().removeDataList(datalist.getUserObject(), true);
						}
					}
				}
				// The tree is repainted once after all deletions, not per item.
				Explorer.this.repaint();
			}
		}

	}

	private class DeleteDataListAction extends AbstractAction {

		private final DatalistUserObject datalist;

		DeleteDataListAction(DatalistUserObject datalist) {
			super();
			putValue(NAME, "Delete Datalist");
			putValue(SHORT_DESCRIPTION, "Delete Datalist");
			putValue(SMALL_ICON, IconCache.getInstance().get("delete"));
			this.datalist = datalist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (0 == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
					"Are you sure you want to delete datalist " + datalist.getUserObject().getName() + "?", "Delete datalist",
					JOptionPane.YES_NO_OPTION)) {
				if (datalist.isParent()) {
					PalbuilderModel.getInstance().getPalManager().deleteDatalistInParent(datalist.getUserObject());
					tree.repaint();
				} else {
					PalManager manager = PalbuilderModel.getInstance().getPalManager();
					// Local datalist removal passes true, the same argument position that dataset
					// removal fills from dialog.isTrash().
					manager = PalbuilderModel.getInstance().getPalManager();
					manager.removeDataList(datalist.getUserObject(), true);
				}
			}
		}

	}

	private class DeleteDataAction extends AbstractAction {

		private final DataUserObject data;

		DeleteDataAction(DataUserObject data) {
			super();
			putValue(NAME, "Delete Data");
			putValue(SHORT_DESCRIPTION, "Delete Data");
			putValue(SMALL_ICON, IconCache.getInstance().get("delete"));
			this.data = data;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (0 == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
					"Are you sure you want to delete data " + data.getUserObject().getName() + "?", "Delete data",
					JOptionPane.YES_NO_OPTION)) {
				if (data.isParent()) {
					PalbuilderModel.getInstance().getPalManager().deleteDataInParent(data.getUserObject());
					tree.repaint();
				} else {
					PalbuilderModel.getInstance().getPalManager().removeData(data.getUserObject());
				}
			}
		}

	}

	private class DeleteDataviewAction extends AbstractAction {

		private final DataviewUserObject dataview;

		DeleteDataviewAction(DataviewUserObject dataview) {
			super();
			putValue(NAME, "Delete Dataview");
			putValue(SHORT_DESCRIPTION, "Delete Dataview");
			putValue(SMALL_ICON, IconCache.getInstance().get("delete"));
			this.dataview = dataview;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// In team mode this action does nothing.
			if (PalbuilderModel.getInstance().isTeam()) {
				return;
			}
			if (0 == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
					"Are you sure you want to delete dataview " + dataview.getUserObject().getName() + "?", "Delete dataview",
					JOptionPane.YES_NO_OPTION)) {
				if (dataview.isParent()) {
					PalbuilderModel.getInstance().getPalManager().deleteDataviewInParent(dataview.getUserObject());
					tree.repaint();
				} else {
					PalbuilderModel.getInstance().getPalManager().removeDataview(dataview.getUserObject());
				}
			}
		}

	}

	private class CopyDataViewAction extends AbstractAction {

		private final DataviewUserObject dataview;

		CopyDataViewAction(DataviewUserObject dataview) {
			super();
			putValue(NAME, "Copy");
			putValue(SHORT_DESCRIPTION, "Copy");
			putValue(SMALL_ICON, IconCache.getInstance().get("copy"));
			this.dataview = dataview;

		}

		@Override
		public void actionPerformed(ActionEvent e) {
			PalbuilderModel.getInstance().getPalManager().copyDataview(dataview.getUserObject());
		}

	}

	private class DeleteDatasetAction extends AbstractAction {

		private final DatasetUserObject dataset;

		DeleteDatasetAction(DatasetUserObject dataset) {
			super();
			putValue(NAME, "Delete Dataset");
			putValue(SHORT_DESCRIPTION, "Delete Dataset");
			putValue(SMALL_ICON, IconCache.getInstance().get("delete"));
			this.dataset = dataset;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// In team mode this action does nothing.
			if (PalbuilderModel.getInstance().isTeam()) {
				return;
			}
			// Inherited datasets get a plain yes/no prompt. Local ones use the shared confirm
			// dialog, whose isTrash() choice is passed to removeDataset.
			DeleteFileConfirmDialog dialog = DeleteFileConfirmDialog.getInstance();
			if (dataset.isParent()) {
				if (0 == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
						"Are you sure you want to delete dataset " + dataset.getUserObject().getName() + "?",
						"Delete dataset", JOptionPane.YES_NO_OPTION)) {
					PalbuilderModel.getInstance().getPalManager().deleteDatasetInParent(dataset.getUserObject());
					tree.repaint();
				}
			} else {
				if (dialog.open(dataset.getUserObject())) {
					PalbuilderModel.getInstance().getPalManager()
							.removeDataset(dataset.getUserObject(), dialog.isTrash());
				}
			}
		}

	}

	private class EditDataListAction extends AbstractAction {

		private final DatalistUserObject datalist;

		EditDataListAction(DatalistUserObject datalist) {
			super();
			this.datalist = datalist;
			putValue(NAME, "Edit");
			putValue(SMALL_ICON, IconCache.getInstance().get("rename-datalist"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// a datalist inherited from the parent Pal is either checked out or opened read-only
			boolean parent = false;
			if (datalist.isParent()) {
				int r = JOptionPane.showOptionDialog(PalbuilderModel.getInstance().getTopFrame(),
						"Do you want to check out this item into this shadow Pal?", "Check out",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						new String[] { "Yes", "Read-only", "Cancel" }, "Yes");
				if (r == 0) {
					try {
						DataList parentValue = PalbuilderModel.getInstance().getPalManager()
								.checkOutDatalistFromParent(datalist.getUserObject());
						// After checkout the node holds the checked-out copy and is no longer
						// marked as inherited, so later actions treat it as local.
						datalist.setUserObject(parentValue);
						datalist.setParent(false);
						updateShadowInfo();
						tree.repaint();
					} catch (Exception ex) {
						Log.error(ex);
						// If checkout fails, the error is logged and nothing is opened.
						return;
					}
				} else {
					if (r == 2) {
						return;
					}
					// Read-only opening keeps the inherited object and tells openDataList it
					// belongs to the parent.
					parent = true;
				}
			}
			PalbuilderModel.getInstance().openDataList(datalist.getUserObject(), parent);
		}

	}

	private class RenameDatalistAction extends AbstractAction {

		private final DatalistUserObject datalist;

		RenameDatalistAction(DatalistUserObject datalist) {
			super("Rename Datalist", IconCache.getInstance().get("properties"));
			this.datalist = datalist;
			putValue(SHORT_DESCRIPTION, getValue(NAME));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (datalist.isParent()) {
				// Any answer other than Yes, including closing the dialog, aborts the rename
				// before a name is asked for.
				if (0 != JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
						"Do you want to check out this item into this shadow Pal?", "Check out",
						JOptionPane.YES_NO_OPTION)) {
					return;
				} else {
					try {
						DataList parentValue = PalbuilderModel.getInstance().getPalManager()
								.checkOutDatalistFromParent(datalist.getUserObject());
						datalist.setUserObject(parentValue);
						datalist.setParent(false);
						tree.repaint();
					} catch (Exception ex) {
						Log.error(ex);
						return;
					}
				}
			}
			String renameTo = null;
			String oldName = datalist.getUserObject().getName();
			PalManager manager = PalbuilderModel.getInstance().getPalManager();
			// Re-prompts until the trimmed name is a valid SQL name not taken by another datalist,
			// or the prompt is cancelled.
			while (true) {
				String name = JOptionPane.showInputDialog("Please enter new datalist name for " + oldName, oldName);
				if (null == name) {
					break;
				}
				name = name.trim();
				if (!PalbuilderUtil.validSQLName(name)) {
					JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(),
							"Please specify correct name. Only a-z,A-Z,0-9, ,-,_ allowed.", "Invalid name",
							JOptionPane.ERROR_MESSAGE);
					continue;
				}
				DataList check = manager.getDataList(name);
				PalbuilderModel model = PalbuilderModel.getInstance();
				// In a shadow Pal a name is also taken if the parent Pal has a datalist with it.
				if (null == check && model.isShadow()) {
					check = (DataList) model.getParentPal().getDatalists().get(name);
				}
				String parentName = PalManager.findOldName("datalist", oldName);
				// A taken name is still accepted when it is this datalist itself or the name
				// findOldName reports for it, so the old name can be restored.
				if (check == null || check == datalist.getUserObject() || parentName.equals(name)) {
					renameTo = name;
					break;
				}

				JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(),
						"DataList with name " + name + " already exist in pal", "Invalid name", JOptionPane.ERROR_MESSAGE);
			}
			renameTo = PalbuilderModel.getInstance().getPalManager().renameFile(datalist.getUserObject(), renameTo);
			// Only an actual change is applied. updateDataList receives the old name so references
			// to it can be matched.
			if (renameTo != null && !renameTo.equals(oldName)) {
				datalist.getUserObject().setName(renameTo);
				manager.updateDataList(datalist.getUserObject(), oldName);
			}
		}
	}

	private class UploadDataListAction extends AbstractAction {

		UploadDataListAction() {
			super();
			putValue(NAME, "Upload");
			putValue(SMALL_ICON, IconCache.getInstance().get("upload"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			DialogUtil.getInstance().uploadSpreadsheet();
		}

	}

	private class FromAnotherAction extends AbstractAction {

		private final FileType type;
		/**
		 * Only set through the two-argument constructor; otherwise it stays null.
		 */
		private String folder;
		private boolean datasets = false;
		private boolean dataviews = false;
		private boolean datalists = false;
		private boolean datas = false;

		FromAnotherAction(FileType type, String folder) {
			this(type);
			this.folder = folder;
		}

		FromAnotherAction(FileType type) {
			super();
			putValue(NAME, "Add From Pal");
			putValue(SMALL_ICON, IconCache.getInstance().get("fromanother"));
			this.type = type;
		}

		/**
		 * Used without a file type. The argument picks which data category the dialog preselects.
		 * An unknown value preselects none, and null throws from the string switch.
		 */
		FromAnotherAction(String defaultTo) {
			super();
			putValue(NAME, "Add From Pal");
			putValue(SMALL_ICON, IconCache.getInstance().get("fromanother"));
			this.type = null;
			switch (defaultTo) {
			case "datasets":
				datasets = true;
				break;
			case "dataviews":
				dataviews = true;
				break;
			case "datas":
				datas = true;
				break;
			case "datalists":
				datalists = true;
				break;
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AddFromPalDialog dialog = new AddFromPalDialog(type, folder);
			dialog.setDefaultDatasets(datasets);
			dialog.setDefaultDataviews(dataviews);
			dialog.setDefaultData(datas);
			dialog.setDefaultDatalist(datalists);

			List<PalFile> list = dialog.openDialog();
			// Each result group is locked and added on its own. If lockTeamFiles returns false,
			// only that group is skipped and the others are still added.
			if (list != null && list.size() > 0) {
				if (PalbuilderModel.getInstance().getPalManager().lockTeamFiles(list)) {
					for (PalFile file : list) {
						PalbuilderModel.getInstance().getPalManager().addPalFile(file, null);
					}
				}
			}
			// Each non-null result list is handed to lockTeamFiles as is, even when empty, unlike
			// the file list above.
			if (dialog.getDatasetResult() != null) {
				if (PalbuilderModel.getInstance().getPalManager().lockTeamFiles(dialog.getDatasetResult())) {
					for (Dataset ds : dialog.getDatasetResult()) {
						PalbuilderModel.getInstance().getPalManager().addDataset(ds);
					}
				}
			}
			if (dialog.getDataviewResult() != null) {
				if (PalbuilderModel.getInstance().getPalManager().lockTeamFiles(dialog.getDataviewResult())) {
					for (Dataview dv : dialog.getDataviewResult()) {
						PalbuilderModel.getInstance().getPalManager().addDataview(dv);
					}
				}
			}
			if (dialog.getDataResult() != null) {
				if (PalbuilderModel.getInstance().getPalManager().lockTeamFiles(dialog.getDataResult())) {
					for (Data data : dialog.getDataResult()) {
						PalbuilderModel.getInstance().getPalManager().addData(data);
					}
				}
			}
			if (dialog.getDatalistResult() != null) {
				if (PalbuilderModel.getInstance().getPalManager().lockTeamFiles(dialog.getDatalistResult())) {
					for (DataList dl : dialog.getDatalistResult()) {
						PalbuilderModel.getInstance().getPalManager().addDataList(dl);
					}
				}
			}
		}

	}

}
