/*
 * Explorer tree entry for a resource dataview wrapper, which displays the dataview's name.
 * Overlap, deletion and shadow lookups all use the "dataset" type key. The overlap check looks in
 * the parent Pal's dataset map, so the dataview is matched against datasets by name.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Pal;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.util.List;

/**
 * UserObject to assist in navigation and manipulation of resource dataviews
 */
public class ResourceDataviewUserObject extends NodeUserObject<ResourceDataviewWrapper> {
    /**
     * Constructor
     *
     * @param dataview resource dataview
     */
    public ResourceDataviewUserObject(ResourceDataviewWrapper dataview) {
        super(dataview);
    }

    public String toString() {
        return getUserObject().getDataview().getName();
    }

    protected boolean checkOverlap(Pal parentPal) {
        // True when the parent's dataset map has an entry under the dataview's pre-rename name.
        return parentPal.getDatasets().get(PalManager.findOldName("dataset", getUserObject().getDataview().getName())) != null;
    }

    protected boolean checkDeleted(ShadowPal shadowPal) {
        // Checks the current name against deletions recorded with the type "dataset".
        return shadowPal.getChanges().isDeleted(toString(), "dataset");
    }

    public ShadowInfo getShadowInfo() {
        PalbuilderModel model = PalbuilderModel.getInstance();
        List<ShadowInfo> list = model.getShadowInfo();
        // Returns the first shadow entry of type "dataset" whose name equals the dataview's old
        // name, or null when none matches.
        String name = PalManager.findOldName("dataset", getUserObject().getDataview().getName());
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
