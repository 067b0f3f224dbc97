/*
 * Explorer tree entry for a resource dataset wrapper, which displays the dataset's name. Parent
 * lookups and shadow matching use the name from before any rename, with the type key "dataset".
 * The deletion check uses the current displayed name instead.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Pal;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.util.List;

/**
 * UserObject to assist in navigation and manipulation of resource datasets
 */
public class ResourceDatasetUserObject extends NodeUserObject<ResourceDatasetWrapper> {
    /**
     * Constructor
     *
     * @param dataset resource dataset
     */
    public ResourceDatasetUserObject(ResourceDatasetWrapper dataset) {
        super(dataset);
    }

    public String toString() {
        return getUserObject().getDataset().getName();
    }

    protected boolean checkOverlap(Pal parentPal) {
        // True when the parent Pal's dataset map has an entry under the dataset's pre-rename name.
        return parentPal.getDatasets().get(PalManager.findOldName("dataset", getUserObject().getDataset().getName())) != null;
    }

    protected boolean checkDeleted(ShadowPal shadowPal) {
        // Uses toString, so the current name is checked rather than the old one.
        return shadowPal.getChanges().isDeleted(toString(), "dataset");
    }

    public ShadowInfo getShadowInfo() {
        PalbuilderModel model = PalbuilderModel.getInstance();
        List<ShadowInfo> list = model.getShadowInfo();
        // Unlike file entries, matching needs the exact old name, not just a prefix.
        String name = PalManager.findOldName("dataset", getUserObject().getDataset().getName());
        if (null != list) {
            for (ShadowInfo shi : list) {
                if (shi.getName().equals(name) && shi.getType().equals("dataset")) {
                    return shi;
                }
            }
        }
        return null;
    }
}
