/*
 * Explorer tree entry for the Pal's Readme. It holds no user object and always shows the label
 * "Readme". Its shadow info is found by a fixed name and type.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Pal;
import com.veldalor.pal.Readme;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.util.List;

/**
 * UserObject to assist in navigation and manipulation of Pal Readme
 */
public class ReadmeUserObject extends NodeUserObject<Readme> {

    /**
     * Set by each constructor call, so it refers to the most recently created instance.
     */
    static ReadmeUserObject instance;


    /**
     * Constructor
     */
    public ReadmeUserObject() {
        super(null);
        instance = this;
    }

    public static ReadmeUserObject getInstance() {
        return instance;
    }

    public String toString() {
        return "Readme";
    }

    /**
     * Always reports an overlap with the parent Pal, whatever the Pal holds.
     */
    protected boolean checkOverlap(Pal parentPal) {
        return true;
    }

    protected boolean checkDeleted(ShadowPal shadowPal) {
        return false;
    }

    public ShadowInfo getShadowInfo() {
        PalbuilderModel model = PalbuilderModel.getInstance();
        List<ShadowInfo> list = model.getShadowInfo();
        // Returns the first entry named exactly "Readme.txt" with type "readme", or null when the
        // list is missing or has no match.
        if (null != list) {
            for (ShadowInfo shi : list) {
                if (shi.getName().equals("Readme.txt") && shi.getType().equals("readme")) {
                    return shi;
                }
            }
        }
        return null;
    }

}
