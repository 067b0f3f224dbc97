/*
 * Extends DataViewFilter with a single read-only query, so callers can tell read-only system
 * filters apart from editable ones.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Filter for system data views
 * 
 */
@ApiClass(value="systemDataViewFilter",description="Filter for system data views")
public interface SystemDataViewFilter extends DataViewFilter
{
	@ApiDescription("Returns true if this is a read-only filter.")
	@ApiSince("06-13-2013")
	public boolean isReadOnly();
}
