/*
 * Callbacks for pals and resources being added to or removed from a chain of resources.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.pal.PalElement;
import com.veldalor.palbuilder.PalInfoEx;

public interface ChainedResourceListener {

    public void palAdded(PalInfoEx pal);

    public void resourceAdded(PalInfoEx pal, PalElement resource);

    public void resourceRemoved(PalInfoEx pal, PalElement resource);

    public void palRemoved(PalInfoEx pal);
}
