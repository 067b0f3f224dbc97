/*
 * Opens one shared cube viewer editor pane, which is created when the eagerly built singleton is
 * constructed. Each invocation first resets the pane if a pal has closed since the last reset,
 * then asks the workbench's editors view to open it. As a pal change listener, only palClosed has
 * an effect, by raising the refresh flag; every other callback is empty. The action cannot be
 * enabled while the model is in offline mode.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.cubes.CubeViewerEditorPane;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class CubeViewerAction extends SwingSupportAction implements PalChangeListener {
	/**
	 * Starts true so the first invocation resets the pane. It is cleared after each reset and set
	 * again by palClosed, so a pane that still shows a closed pal is reset before it is shown
	 * again.
	 */
	private boolean needsRefresh;
	/**
	 * Built at class load, which also creates the editor pane.
	 */
	private static CubeViewerAction instance = new CubeViewerAction();

	public static CubeViewerAction getInstance() {
		return instance;
	}

	private CubeViewerEditorPane pane;

	private CubeViewerAction() {
		putValue(Action.NAME, "Cube Viewer");
		putValue(Action.SHORT_DESCRIPTION, "Cubes");
		setIcon("cube32");
		needsRefresh = true;
		pane = new CubeViewerEditorPane();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The reset happens here rather than in palClosed, so a closed pal costs nothing until the
		// viewer is next opened.
		if (needsRefresh) {
			pane.reset();
			needsRefresh = false;
		}
		PalbuilderModel.getInstance().getWorkbench().getEditorsView().openEditorView(pane);
	}

	@Override
	public void palFileAdded(PalFile file, boolean parent) {
	}

	@Override
	public void palFileRemoved(PalFile file, boolean trash) {
	}

	@Override
	public void palFileChanged(PalFile file, String oldName) {
	}

	@Override
	public void palFileOpened(PalFile file) {
	}

	@Override
	public void palFolderAdded(Folder folder, boolean parent) {
	}

	@Override
	public void palFolderRemoved(Folder folder) {
	}

	@Override
	public void palFolderRenamed(Folder folder, String oldName) {
	}

	@Override
	public void palDatasetAdded(Dataset dataset, boolean parent) {
	}

	@Override
	public void palDatasetRemoved(Dataset dataset, boolean trash) {
	}

	@Override
	public void palDatasetChanged(Dataset oldDataset, Dataset newDataset) {
	}

	@Override
	public void palDataviewAdded(Dataview dataview, boolean parent) {
	}

	@Override
	public void palDataviewRemoved(Dataview dataview) {
	}

	@Override
	public void palDataviewChanged(Dataview oldDataview, Dataview newDataview) {
	}

	@Override
	public void palDataAdded(Data data, boolean parent) {
	}

	@Override
	public void palDataRemoved(Data data) {
	}

	@Override
	public void palDataChanged(Data oldData, Data newData) {
	}

	@Override
	public void palDataListAdded(DataList datalist, boolean parent) {
	}

	@Override
	public void palDataListRemoved(DataList datalist, boolean trash) {
	}

	@Override
	public void palDataListChanged(DataList datalist, String oldName) {
	}

	@Override
	public void palClosed(Pal pal) {
		needsRefresh = true;
	}

	@Override
	public void palOpened(Pal pal) {
	}

	@Override
	public void parentUpdated(Pal parent) {
	}

	@Override
	public void palReadmeAdded(boolean parent) {
	}

	@Override
	public void palSecureFieldsAdded(boolean parent) {
	}

	@Override
	public void setEnabled(boolean newValue) {
		// Only a request to enable is changed. While offline, setEnabled(true) becomes
		// super.setEnabled(false), so the action stays disabled, and setEnabled(false) always
		// passes through unchanged.
		if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
			newValue = false;
		}
		super.setEnabled(newValue);
	}
}
