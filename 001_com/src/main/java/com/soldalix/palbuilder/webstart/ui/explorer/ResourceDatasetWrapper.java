/*
 * Plain holder that ties a Dataset to the id and name of the resource Pal it came from.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Dataset;

/**
 * Wrapper for a resource dataset
 */
public class ResourceDatasetWrapper {

    /**
     * Id of the resource Pal that supplies the dataset.
     */
    private String resourcePalId;
    /**
     * Display name of that resource Pal.
     */
    private String resourcePalName;
    /**
     * The wrapped dataset; the explorer reads its name for display and lookups.
     */
    private Dataset dataset;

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

    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
    }

    public Dataset getDataset() {
        return dataset;
    }
}
