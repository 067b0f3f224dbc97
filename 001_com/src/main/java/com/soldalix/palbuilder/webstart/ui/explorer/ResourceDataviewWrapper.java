/*
 * Plain holder that ties a Dataview to the id and name of the resource Pal it came from.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Dataview;

/**
 * Wrapper for a resource dataview
 */
public class ResourceDataviewWrapper {

    /**
     * Id of the resource Pal that supplies the dataview.
     */
    private String resourcePalId;
    /**
     * Display name of that resource Pal.
     */
    private String resourcePalName;
    /**
     * The wrapped dataview; the explorer reads its name for display and lookups.
     */
    private Dataview dataview;

    public void setResourcePalId(String resourcePalId) {
        this.resourcePalId = resourcePalId;
    }

    public String getResourcePalId() {
        return resourcePalId;
    }

    public void setResourcePalName(String resourcePalName) {
        this.resourcePalName = resourcePalName;
    }

    public String getResourcePalName() {
        return resourcePalName;
    }

    public void setDataview(Dataview dataview) {
        this.dataview = dataview;
    }

    public Dataview getDataview() {
        return dataview;
    }
}
