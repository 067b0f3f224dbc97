/*
 * Callbacks for changes to an open pal: files, folders, datasets, dataviews, data entries and data
 * lists being added, removed or changed, the readme and secure fields being added, the pal being
 * opened or closed, its parent being updated and a file being opened. Change callbacks receive
 * either a previous name or both the old and the new object. PalListenerProxy can wrap an
 * implementation so that these calls are delivered on the Swing event thread.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;

public interface PalChangeListener {

    public void palFileAdded(PalFile file, boolean refreshOnly);

    public void palFileRemoved(PalFile file, boolean refreshOnly);

    public void palFileChanged(PalFile file, String oldName);

    public void palFolderAdded(Folder folder, boolean refreshOnly);

    public void palFolderRemoved(Folder folder);

    public void palFolderRenamed(Folder folder, String oldName);

    public void palDatasetAdded(Dataset dataset, boolean refreshOnly);

    public void palDatasetRemoved(Dataset dataset, boolean refreshOnly);

    /**
     * Receives both the existing and the replacement object, unlike the file, folder and data list
     * changes, which receive only the previous name.
     */
    public void palDatasetChanged(Dataset dataset, Dataset newDataset);

    public void palDataviewAdded(Dataview dataview, boolean refreshOnly);

    public void palDataviewRemoved(Dataview dataview);

    public void palDataviewChanged(Dataview dataview, Dataview newDataview);

    public void palDataAdded(Data data, boolean refreshOnly);

    public void palDataRemoved(Data data);

    public void palDataChanged(Data data, Data newData);

    public void palDataListAdded(DataList datalist, boolean refreshOnly);

    public void palDataListRemoved(DataList datalist, boolean refreshOnly);

    public void palDataListChanged(DataList datalist, String oldName);

    public void palReadmeAdded(boolean refreshOnly);

    public void palSecureFieldsAdded(boolean refreshOnly);

    public void palClosed(Pal pal);

    public void palOpened(Pal pal);

    public void parentUpdated(Pal parent);

    public void palFileOpened(PalFile opened);

}
