/*
 * Declares the outcome of a DataSet write: the ValidityCheck results together with the record that
 * was inserted or updated.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("dataSetResult")
public interface DataSetResult extends ValidityCheck {
    @ApiDescription("Returns the associated record- new or updated.")
    @ApiSince("08-04-2012")
    public DataSetRecord getRecord();
}
