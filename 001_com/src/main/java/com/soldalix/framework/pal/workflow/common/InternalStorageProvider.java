package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Storage provider that also exposes its provider data.
 */
@ApiClass("internalStorageProvider")
public interface InternalStorageProvider extends StorageProvider {

    /**
     * Returns provider data
     */
    @ApiDescription("Returns provider data")
    @ApiSince("02-10-2012")
    public Data getData();
}
