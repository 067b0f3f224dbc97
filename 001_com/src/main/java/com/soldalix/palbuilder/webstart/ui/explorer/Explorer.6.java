package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.LockResult;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.dialogs.DataDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.DatasetDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.DataviewDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.DialogUtil;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.editors.Navigation;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings("serial")
public class Explorer extends JPanel implements PalChangeListener{
	private final JTree tree;
	/**
	 * Not final; it must point at the datasets branch before EditPalDataviewAction runs, since
	 * that action walks its children to update dataset nodes.
	 */
	private DefaultMutableTreeNode datasetsNode;
	
	private final DatasetDialog datasetDialog;
	private final DataviewDialog dataviewDialog;
	private final DataDialog dataDialog;

	private class NewAction extends AbstractAction {
		private final FileType type;
		/**
		 * Stays null when built with the type-only constructor; the null folder is passed to
		 * createPalFile as is.
		 */
		private String folder;
		
		NewAction(FileType type){
			this.putValue(Action.NAME, "Create");
			this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("create"));
			this.type = type;
		}
		
		/**
		 * Same as the type-only form, but new files are created in the given folder.
		 */
		NewAction(FileType type, String folder){
			this(type);
			this.folder = folder;
		}

		public void actionPerformed(ActionEvent e) {
			PalFile file = DialogUtil.getInstance().createPalFile(type.getEditorFileType(), folder);
			// A null file means the create dialog was cancelled, so no editor is opened.
			if (file != null){
				PalbuilderModel.getInstance().openInEditor(file, false);
			}
		}
	}
	
	private class NewLoginAction extends AbstractAction {
		private final String folder;

		NewLoginAction(String folder){
			this.folder = folder;
			this.putValue(Action.NAME, "Create Login Page");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("create-login"));
		}

		public void actionPerformed(ActionEvent e) {
			PalFile file = DialogUtil.getInstance().createPalFile((short) 5,	folder, true);
			if (file != null){
				PalbuilderModel.getInstance().openInEditor(file, false);
			}
		}
	}

	private class NewNotImplemented extends AbstractAction{
		NewNotImplemented(String menu){
			this.putValue(Action.NAME, menu);
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("warning"));
		}

		public void actionPerformed(ActionEvent e) {
		}
	}

	private class NewDatasetAction extends AbstractAction{
		NewDatasetAction(){
			this.putValue(Action.NAME, "Add Dataset");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("create"));
		}

		public void actionPerformed(ActionEvent e) {
			// The dataset is added to the pal before any sync, so the sync call finds it by name.
			// When both sync and recreate are set, sync wins and recreate is not run.
			datasetDialog.openDialog(null);
			if (!datasetDialog.isCanceled()){
				List<String> names = new ArrayList<String>();
				names.add(datasetDialog.getNewDataset().getName());
				PalbuilderModel.getInstance().getPalManager().addDataset(datasetDialog.getNewDataset());
				if (datasetDialog.isSync()){
					PalbuilderModel.getInstance().getServiceManager().syncDataset(names, false);
				}else if (datasetDialog.isRecreate()){
					PalbuilderModel.getInstance().getServiceManager().syncDataset(names, true);
				}
			}
		}
	}

	private class NewPalDataviewAction extends AbstractAction{
		NewPalDataviewAction(){
			this.putValue(Action.NAME, "Add Pal Dataview");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("dataview"));
		}

		public void actionPerformed(ActionEvent e) {
			Dataview view = dataviewDialog.openDialog(null);
			if (view != null){
				PalbuilderModel.getInstance().getPalManager().addDataview(view);
			}
		}
	}
	
	private class NewDataAction extends AbstractAction{
		NewDataAction(){
			this.putValue(Action.NAME, "Add Data");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("create"));
		}

		public void actionPerformed(ActionEvent e) {
			Data data = dataDialog.openDialog(null);
			if (data != null){
				PalbuilderModel.getInstance().getPalManager().addData(data);
			}
		}
	}	
	
	private class NewDataListAction extends AbstractAction{
		NewDataListAction(){
			this.putValue(Action.NAME, "Add DataList");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("create"));
		}

		public void actionPerformed(ActionEvent e) {
			String renameTo = null;
			// Asks again until the user cancels, which returns null, or gives a trimmed name that
			// is valid and not used by another DataList.
			while (true){
				String name = JOptionPane.showInputDialog(Explorer.this, "Please enter name for new datalist");
				if (null == name){
					break;
				}
				name = name.trim();
				if (!PalbuilderUtil.validSQLName(name)){
					JOptionPane.showMessageDialog(Explorer.this, "Please specify correct name. Only a-z,A-Z,0-9, ,-,_ allowed.", "Invalid name", JOptionPane.ERROR_MESSAGE);
					continue;
				}
				DataList check = PalbuilderModel.getInstance().getPalManager().getDataList(name);
				if (check == null){
					renameTo = name;
					break;
				}else{
					JOptionPane.showMessageDialog(Explorer.this, "DataList with name " + name + " already exist in pal", "Invalid name",
							JOptionPane.ERROR_MESSAGE);
				}
			}
			if (renameTo != null){
				DataList datalist = new DataList();
				datalist.setName(renameTo);
				// The new DataList is added and opened only if its team lock succeeds; otherwise
				// nothing is added.
				LockResult result = PalbuilderModel.getInstance().getPalManager().lockTeamFile(datalist);
				if (result.isSuccess()){
					PalbuilderModel.getInstance().getPalManager().addDataList(datalist);
					PalbuilderModel.getInstance().openDataList(datalist, false);
				}
			}
		}
	}		

	private class SyncDatasetsAction extends AbstractAction{
		SyncDatasetsAction(){
			this.putValue(Action.NAME, "Sync All");
		}

		public void actionPerformed(ActionEvent e) {
			// YES_OPTION is 0; No and closing the dialog (-1) both skip the sync.
			if (0 == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
					"Are you sure you want to sync all datasets changes with database backend?",
					"Synchronize Datasets", JOptionPane.YES_NO_OPTION)) {
				// The key set is copied into a new list, so the names passed on are a snapshot of
				// the datasets at this moment.
				List<String> names = new ArrayList<String>(PalbuilderModel.getInstance().getPal().getDatasets().keySet());
				PalbuilderModel.getInstance().getServiceManager().syncDataset(names, false);
			}
		}
	}

	private class RecreateDatasetsAction extends AbstractAction{
		RecreateDatasetsAction(){
			this.putValue(Action.NAME, "Recreate All");
		}

		public void actionPerformed(ActionEvent e) {
			// Recreate passes true to syncDataset, which the prompt warns destroys test data; only
			// an explicit Yes proceeds.
			if (0 == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
					"Are you sure you want to recreate datasets in database backend?\nWARNING: This will destroy all data in test datasets!",
					"Recreate Datasets", JOptionPane.YES_NO_OPTION)) {
				List<String> names = new ArrayList<String>(PalbuilderModel.getInstance().getPal().getDatasets().keySet());
				PalbuilderModel.getInstance().getServiceManager().syncDataset(names, true);
			}
		}
	}	

	private class EditFileAction extends AbstractAction {
		private final PalFileUserObject file;

		EditFileAction(PalFileUserObject file){
			this.file = file;
			this.putValue(Action.NAME, "Edit");
		}

		public void actionPerformed(ActionEvent e) {
			if (file.isParent()){
				int r;
				// showOptionDialog returns the index of the chosen button: 0 Yes, 1 Read-only, 2
				// Cancel. Closing the window returns -1, which falls to the read-only branch
				// below.
				if (0 == (r = JOptionPane.showOptionDialog(PalbuilderModel.getInstance().getTopFrame(), 
						"Do you want to check out this item into this shadow Pal?", "Check out", 
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						new String[]{"Yes", "Read-only", "Cancel"}, "Yes"))){
					try {
						// Read-only parent editors for the same filename are closed first, so the
						// checked-out copy opens as a fresh editable editor.
						for (AbstractEditor editor : PalbuilderModel.getInstance().getEditors().values()) { 
							if (editor.getFile().getFilename().equals(file.getUserObject().getFilename()) 
									&& !editor.isEditEnabled() && editor.isParent()){
								MainFrame.getInstance().getEditorsView().closeAbstractEditor(editor);
							}
						}
						PalFile parentValue = PalbuilderModel.getInstance().getPalManager().checkOutFileFromParent(file.getUserObject());
						// Later actions on this node now act on the local copy, not the parent
						// item.
						file.setUserObject(parentValue);
						file.setParent(false);
						updateShadowInfo();
						tree.repaint();
					}catch (Exception ex) {
						Log.error(ex);
						return;
					}
				}else if (2 == r){
					return;
				}else{
					// In read-only mode, content is fetched from the repository only when it is
					// not loaded yet. The editor below is opened even if the fetch fails.
					if (file.getUserObject().getContent() == null){
						try {
							ComposerResult res = PalbuilderModel.getInstance().getServiceManager()
							.checkOutRepositoryFile(
									file.getUserObject().getFilename(), 
									FileType.getFileType(file.getUserObject()).getTypeName(), 
									PalbuilderModel.getInstance().getParentId());
							if (res.isSuccess() && res.getPalFile() != null && res.getPalFile().getContent() != null){
								file.getUserObject().setContent(res.getPalFile().getContent());
							}else{
								clipboardItems = null;
							}
						}catch (Exception ex) {
							Log.error(ex);
							clipboardItems = null;
						}	
					}
				}
			}
			// The current editor is captured before opening, so navigation can register where the
			// user came from. The new text editor is then registered at position 0.
			AbstractEditor current = PalbuilderModel.getInstance().getWorkbench().getEditorsView().getCurrentEditor();
			AbstractEditor editor = PalbuilderModel.getInstance().openInEditor(file.getUserObject(), file.isParent());
			if (editor instanceof TextEditor){
				if (current instanceof TextEditor){
					Navigation.getInstance().register((TextEditor)current);
				}
				Navigation.getInstance().register((TextEditor)editor, 0);
			}
		}
	}
	
	private class FilePropertiesAction extends AbstractAction {
		private final PalFileUserObject file;
		
		FilePropertiesAction(PalFileUserObject file){
			this.file = file;
			this.putValue(Action.NAME, "Properties");
			this.putValue(Action.SHORT_DESCRIPTION, "File properties");
			this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("properties"));
		}
	
		public void actionPerformed(ActionEvent e) {
			if (file.isParent()){
				// Only Yes proceeds; No or closing the dialog leaves the parent item untouched.
				if (0 != JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(), 
						"Do you want to check out this item into this shadow Pal?", "Check out", 
						JOptionPane.YES_NO_OPTION)){
					return;
				}
				try {
					PalFile parentValue = PalbuilderModel.getInstance().getPalManager().checkOutFileFromParent(file.getUserObject());
					file.setUserObject(parentValue);
					file.setParent(false);
					tree.repaint();
				}catch (Exception ex) {
					Log.error(ex);
					return;
				}
			}
			// After any checkout, the shared properties action is run with a null event.
			com.soldalix.palbuilder.webstart.ui.actions.FilePropertiesAction.getInstance().actionPerformed(null);
		}
	}

	private class ViewDatasetAction extends AbstractAction {
		private final DatasetUserObject dataset;
		
		ViewDatasetAction(DatasetUserObject dataset){
			this.dataset = dataset;
			this.putValue(Action.NAME, "View");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("view"));
			this.putValue("DatasetAction", "view");
		}
	
		public void actionPerformed(ActionEvent e) {
			PalbuilderModel.getInstance().viewDataset(dataset.getUserObject(), dataset.isParent());
		}
	}

	private class EditDatasetAction extends AbstractAction {
		private final DatasetUserObject dataset;
		
		EditDatasetAction(DatasetUserObject dataset){
			this.dataset = dataset;
			this.putValue(Action.NAME, "Edit");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("properties"));
		}
	
		public void actionPerformed(ActionEvent e) {
			boolean parent = false;
			// Read-only keeps parent true, so the dialog gets the item as a parent-pal item;
			// Cancel (2) returns without opening it.
			if (dataset.isParent()){
				int r;
				if (0 == (r = JOptionPane.showOptionDialog(PalbuilderModel.getInstance().getTopFrame(), 
						"Do you want to check out this item into this shadow Pal?", "Check out", 
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						new String[]{"Yes", "Read-only", "Cancel"}, "Yes"))){
					
					try {
						Dataset parentValue = PalbuilderModel.getInstance().getPalManager().checkOutDatasetFromParent(dataset.getUserObject());
						dataset.setUserObject(parentValue);
						dataset.setParent(false);
						updateShadowInfo();
						tree.repaint();
					}catch (Exception ex) {
						Log.error(ex);
						return;
					}
				}else if (2 == r){
					return;
				}else{
					parent = true;
				}
			}
			datasetDialog.openDialog(dataset.getUserObject(), parent);
			if (!datasetDialog.isCanceled()){
				// The update runs before the sync so the sync works on the new name, which may
				// differ from the original.
				PalbuilderModel.getInstance().getPalManager().updateDataset(datasetDialog.getOriginalDataset(), datasetDialog.getNewDataset());
				List<String> names = new ArrayList<String>();
				names.add(datasetDialog.getNewDataset().getName());
				if (datasetDialog.isSync()){
					PalbuilderModel.getInstance().getServiceManager().syncDataset(names, false);
				}else if (datasetDialog.isRecreate()){
					PalbuilderModel.getInstance().getServiceManager().syncDataset(names, true);
				}
			}
		}
	}
	
	private class ViewDataviewAction extends AbstractAction {
		private final DataviewUserObject dataview;
		
		ViewDataviewAction(DataviewUserObject dataview){
			this.dataview = dataview;
			this.putValue(Action.NAME, "View");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("view"));
			this.putValue("DataviewAction", "view");
		}
	
		public void actionPerformed(ActionEvent e) {
			PalbuilderModel.getInstance().viewDataview(dataview.getUserObject(), dataview.isParent());
		}
	}

	private class EditPalDataviewAction extends AbstractAction {
		private final DataviewUserObject dataview;
		
		EditPalDataviewAction(DataviewUserObject dataview){
			this.dataview = dataview;
			this.putValue(Action.NAME, "Edit");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("properties"));
		}
	
		public void actionPerformed(ActionEvent e) {
			boolean parent = false;
			if (dataview.isParent()){
				int r;
				if (0 == (r = JOptionPane.showOptionDialog(PalbuilderModel.getInstance().getTopFrame(), 
						"Do you want to check out this item into this shadow Pal?", "Check out", 
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						new String[]{"Yes", "Read-only", "Cancel"}, "Yes"))){
					
					try {
						Dataview parentValue = PalbuilderModel.getInstance().getPalManager().checkOutDataviewFromParent(dataview.getUserObject());
						dataview.setUserObject(parentValue);
						dataview.setParent(false);
						// getDatasets() values are dataset names. Each dataset node with a
						// matching name that is still a parent item is switched to the local pal's
						// dataset of that name.
						for (String ds : parentValue.getDatasets().values()){
							//mark datasets in this dataview as checked out too
							Enumeration dsNodes = datasetsNode.children();
							while (dsNodes.hasMoreElements()){
								DefaultMutableTreeNode dsNode = (DefaultMutableTreeNode)dsNodes.nextElement();
								DatasetUserObject dsObject = (DatasetUserObject)dsNode.getUserObject();
								if (ds.equals(dsObject.getUserObject().getName()) && dsObject.isParent()){
									dsObject.setParent(false);
									dsObject.setUserObject((Dataset)PalbuilderModel.getInstance().getPal().getDatasets().get(ds));
								}
							}
						}
						tree.repaint();
					}catch (Exception ex) {
						Log.error(ex);
						return;
					}
				}else if (2 == r){
					return;
				}else{
					parent = true;
				}
			}
			Dataview view = dataviewDialog.openDialog(dataview.getUserObject(), parent);
			if (view != null){
				PalbuilderModel.getInstance().getPalManager().updateDataview(dataview.getUserObject(), view);
			}
		}
	}
	
	private class EditDataAction extends AbstractAction {
		private final DataUserObject data;
		
		EditDataAction(DataUserObject data){
			this.data = data;
			this.putValue(Action.NAME, "Edit");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("rename-datalist"));
		}
	
		public void actionPerformed(ActionEvent e) {
			boolean parent = false;
			if (data.isParent()){
				int r;
				if (0 == (r = JOptionPane.showOptionDialog(PalbuilderModel.getInstance().getTopFrame(), 
						"Do you want to check out this item into this shadow Pal?", "Check out", 
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						new String[]{"Yes", "Read-only", "Cancel"}, "Yes"))){
					try {
						Data parentValue = PalbuilderModel.getInstance().getPalManager().checkOutDataFromParent(data.getUserObject());
						data.setUserObject(parentValue);
						data.setParent(false);
						updateShadowInfo();
						tree.repaint();
					}catch (Exception ex) {
						Log.error(ex);
						return;
					}
				}else if (2 == r){
					return;
				}else{
					parent = true;
				}
			}
			// The dialog edits the server object returned by the team lock, not the tree's copy.
			// The update replaces the tree's object with the dialog result.
			LockResult result = PalbuilderModel.getInstance().getPalManager().lockTeamFile(data.getUserObject());
			Data newData = dataDialog.openDialog((Data)result.getServerObject(), parent);
			if (newData != null){
				PalbuilderModel.getInstance().getPalManager().updateData(data.getUserObject(), newData);
			}
		}
	}	
	
	private class RenameDataAction extends AbstractAction {
		private final DataUserObject data;
		
		RenameDataAction(DataUserObject data){
			super("Rename Data");
			this.data = data;
			this.putValue(Action.SHORT_DESCRIPTION, this.getValue(NAME));
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("properties"));
		}
		
		public void actionPerformed(ActionEvent e) {
			if (data.isParent()){
				if (0 != JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(), 
						"Do you want to check out this item into this shadow Pal?", "Check out", 
						JOptionPane.YES_NO_OPTION)){
					return;
				}
				try {
					Data parentValue = PalbuilderModel.getInstance().getPalManager().checkOutDataFromParent(data.getUserObject());
					data.setUserObject(parentValue);
					data.setParent(false);
					tree.repaint();
				}catch (Exception ex) {
					Log.error(ex);
					return;
				}
			}			
			String renameTo = null;
			String oldName = data.getUserObject().getName();
			PalManager manager = PalbuilderModel.getInstance().getPalManager();
			while (true){
				// Cancel returns null and ends the loop with no rename; the old name is offered as
				// the default.
				String name = JOptionPane.showInputDialog("Please enter new data name for " +	oldName, oldName);
				if (null == name){
					break;
				}
				name = name.trim();
				if (!PalbuilderUtil.validSQLName(name)){
					JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "Please specify correct name. Only a-z,A-Z,0-9, ,-,_ allowed.",
							"Invalid name", JOptionPane.ERROR_MESSAGE);
					continue;
				}
				// In a shadow pal, the name must also be free in the parent pal.
				Data check = manager.getData(name);
                PalbuilderModel model = PalbuilderModel.getInstance();
				if (null == check && model.isShadow()) {
					check = (Data)model.getParentPal().getData().get(name);
				}
				String parentName = PalManager.findOldName("data", oldName);
				// A clash is accepted when it is this same object, or when the name equals what
				// findOldName gives for oldName. This lets a name return to its earlier form.
				if (check == null || check == data.getUserObject() || parentName.equals(name)){
					renameTo = name;
					break;
				}else{
					JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "Data with name " + name + " already exist in pal", "Invalid name",
							JOptionPane.ERROR_MESSAGE);
				}
			}
			// Renaming to the current name changes nothing.
			if (renameTo != null && !renameTo.equals(oldName)){
				// renameFile may return a different name than requested; that returned name is the
				// one set on the data. The data is renamed before renameData, which gets the old
				// name for lookup.
				renameTo = PalbuilderModel.getInstance().getPalManager().renameFile(data.getUserObject(),renameTo);
				data.getUserObject().setName(renameTo);
				manager.renameData(data.getUserObject(), oldName);
			}
		}
	}	
	
	private List<FileClipboardItem> clipboardItems;


}
