/*
 * Drag-and-drop payload for pal files that carries only names, not the files themselves. Each
 * DataFlavor's presentable name encodes the file's category and filename, optionally prefixed by
 * the GUID of a dependency pal. getTransferData parses that name and looks the file up again in
 * the matching pal through PalbuilderModel. If that lookup fails and the model is in shadow mode,
 * the parent is searched as well.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.palbuilder.PalInfoEx;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class PalFileTransfer implements Transferable {
    private DataFlavor[] fileFlavors;

    /**
     * One flavor per file, named "Category/filename", for example "Pages/home.html".
     */
    public PalFileTransfer(PalFile... files) {
        fileFlavors = new DataFlavor[files.length];
        int i = 0;
        for (PalFile file : files) {
            String name = FileType.getFileType(file).getCategory() + "/" + file.getFilename(); //$NON-NLS-1$
            fileFlavors[i++] = new DataFlavor(PalFile.class, name);
        }
    }

    /**
     * A single flavor named "$guid/Category/filename", so the file is looked up in the dependency
     * with that GUID rather than in the open pal.
     */
    public PalFileTransfer(PalFile file, String palGuid) {
        String name = "$" + palGuid + "/" + FileType.getFileType(file).getCategory() + "/" + file.getFilename(); //$NON-NLS-2$//$NON-NLS-1$
        fileFlavors = new DataFlavor[] { new DataFlavor(PalFile.class, name) };
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return fileFlavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Only the representation class is checked, so any PalFile flavor is accepted and a bad
        // name surfaces later as an IOException.
        return flavor.getRepresentationClass() == PalFile.class;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        PalFile file = null;
        String name = flavor.getHumanPresentableName();
        if (null != name) {
            String guid = null;
            // Only the first slash after the optional GUID separates category from filename, so
            // "Pages/sub/a.html" gives category Pages and filename "sub/a.html".
            int idx = name.indexOf("/"); //$NON-NLS-1$
            if (name.startsWith("$")) { //$NON-NLS-1$
                guid = name.substring(1, idx);
                name = name.substring(idx + 1);
                idx = name.indexOf('/');
            }
            if (idx != -1 && idx < name.length()) {
                String category = name.substring(0, idx);
                String filename = name.substring(idx + 1);
                Pal pal = null;
                if (guid != null) {
                    // A GUID that matches no dependency leaves pal null, so the search moves
                    // straight on to the shadow check.
                    for (PalInfoEx info : PalbuilderModel.getInstance().getSession().getDependencies()) {
                        if (guid.equals(info.getGuid())) {
                            pal = info.getImportPal();
                            break;
                        }
                    }
                } else {
                    pal = PalbuilderModel.getInstance().getPal();
                }
                if (pal != null) {
                    file = FileType.getFileFromPal(pal, FileType.getFileType(category), filename);
                    if (null != file) {
                        return file;
                    }
                }
                if (PalbuilderModel.getInstance().isShadow()) {
                    file = PalbuilderModel.getInstance().getPalManager().checkFileInParent(FileType.getFileType(category), filename);
                    if (null != file) {
                        return file;
                    }
                }
            }

        }
        // Reached for a null name, a name without a slash, or a file found in neither pal nor
        // parent.
        throw new IOException("No file found in pal: " + name); //$NON-NLS-1$
    }


}
