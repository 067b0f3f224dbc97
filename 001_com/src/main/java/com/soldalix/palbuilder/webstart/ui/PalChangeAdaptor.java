/*
 * Gives empty bodies for PalChangeListener callbacks, so a subclass overrides only the events it
 * handles and silently ignores the rest. The class is abstract, so it is only used through
 * subclasses.
 */
package com.soldalix.palbuilder.webstart.ui;

import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;

/**
 * Implementation of the {@link PalChangeListener} interface that is vacuous.
 * This can be extended to receive selected callbacks.
 */
public abstract class PalChangeAdaptor implements PalChangeListener {
	public PalChangeAdaptor() {
	}

	/**
	 * Several callbacks carry a fromExisting flag; it is passed through unchanged and this class
	 * never reads it.
	 */
	public void palFileAdded(PalFile palFile, boolean fromExisting) {
	}

	public void palFileRemoved(PalFile palFile, boolean fromExisting) {
	}

	/**
	 * Change callbacks for files, folders and data lists receive the object plus its old name,
	 * while datasets, dataviews and data receive both the original and the new object.
	 */
	public void palFileChanged(PalFile palFile, String oldName) {
	}

	public void palFolderAdded(Folder palFolder, boolean fromExisting) {
	}

	public void palFolderRemoved(Folder palFolder) {
	}

	public void palFolderRenamed(Folder palFolder, String oldName) {
	}

	public void palDatasetAdded(Dataset dataset, boolean fromExisting) {
	}

	public void palDatasetRemoved(Dataset dataset, boolean fromExisting) {
	}

	public void palDatasetChanged(Dataset origDataset, Dataset newDataset) {
	}

	public void palDataviewAdded(Dataview dataview, boolean fromExisting) {
	}

	public void palDataviewRemoved(Dataview dataview) {
	}

	public void palDataviewChanged(Dataview origDataview, Dataview newDataview) {
	}

	public void palDataAdded(Data data, boolean fromExisting) {
	}

	public void palDataRemoved(Data data) {
	}

	public void palDataChanged(Data origData, Data newData) {
	}

	public void palDataListAdded(DataList datalist, boolean fromExisting) {
	}

	public void palDataListRemoved(DataList datalist, boolean fromExisting) {
	}

	public void palDataListChanged(DataList datalist, String oldName) {
	}

	/**
	 * The readme and secure fields callbacks carry only the flag, with no object.
	 */
	public void palReadmeAdded(boolean fromExisting) {
	}

	public void palSecureFieldsAdded(boolean fromExisting) {
	}

	public void palClosed(Pal pal) {
	}
	
	public void palOpened(Pal pal) {
	}

	 @Override
	 public void parentUpdated(Pal parent) {
	 }

	@Override
	public void palFileOpened(PalFile palFile) {
	}
}
