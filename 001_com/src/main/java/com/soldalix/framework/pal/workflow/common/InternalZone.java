/*
 * Declares the API contract for one zone: its id, its name and a Data record that is read with
 * getData and replaced with setData, plus the set of pals in the zone, which can be listed,
 * attached, detached or moved to another zone. The annotations give the API name, the parameter
 * rules and the descriptions. The calls that change membership return how many pals they actually
 * affected. getZonePals is bound to its criteria through the SystemZonePals constant.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

@ApiClass(value = "internalZone")
public interface InternalZone {
	/**
	 * The value of this constant is the ApiCriteria key that getZonePals declares, so changing
	 * this string changes which criteria that method is bound to.
	 */
	@ApiDescription(value = "System table name")
	@ApiSince("10-26-2010")
	public static final String SystemZonePals = "SystemZonePals";

	@Override
	@ApiDescription(value = "Returns a description of this object.")
	@ApiSince("10-26-2010")
	public String toString();
	
	@ApiDescription(value = "Returns the id of this zone.")
	@ApiSince("10-26-2010")
	public String getId();

	@ApiDescription(value = "Returns the name of this zone.")
	@ApiSince("10-26-2010")
	public String getName();
	
	@ApiDescription(value = "Returns true if this zone is the default zone for the enterprise.")
	@ApiSince("10-26-2010")
	public boolean isDefaultZone();
	
	@ApiDescription(value = "Returns zone information.")
	@ApiSince("10-26-2010")
	public Data getData();
	
	@ApiDescription(value = "Sets zone information.")
	@ApiSince("10-26-2010")
	public boolean setData(
			@ApiParam(name = "data", required = true, allowEmpty = false)
			Data data) throws WorkflowException;

	@ApiDescription(value = "Returns the pals associated with this zone.")
	@ApiSince("10-26-2010")
	@ApiCriteria(SystemZonePals)
	public SystemDataView getZonePals() throws WorkflowException;

	@ApiDescription(value = "Attaches the specified pal(s) to this zone. Warning- this may have a negative impact on the pal(s).  Returns the number of pals actually attached.")
	@ApiSince("11-25-2013")
	public int attachPals(
            @ApiParam(name = "palIds", required = true, allowEmpty = false)
			String[] palIds) throws WorkflowException;

	@ApiDescription(value = "Removes the specified pal(s) from this zone. Warning- this may have a negative impact on the pal(s).  Returns the number of pals actually detached.")
	@ApiSince("11-25-2013")
	public int detachPals(
            @ApiParam(name = "palIds", required = true, allowEmpty = false)
			String[] palIds) throws WorkflowException;

	@ApiDescription(value = "Removes the specified pal from this zone and places it in the specified zone.  Warning- this may have a negative impact on the pal.")
	@ApiSince("11-25-2013")
	public int movePals(
            @ApiParam(name = "palIds", required = true, allowEmpty = false)
			String[] palIds,
            @ApiParam(name = "zoneId", required = true, allowEmpty = false, silent = false, validator = ValidatorType.ZONE)
			String zoneId) throws WorkflowException;
	
	/**
	 * Callers that change a zone through setData or the membership calls can test this first,
	 * since it reports that the zone cannot be changed.
	 */
	@ApiDescription(value = "Returns true if the zone cannot be changed.")
	@ApiSince("11-11-2010")
	public boolean isReadonly();
		
	@ApiDescription(value = "Returns true if the zone is a system zone.")
	@ApiSince("11-11-2010")
	public boolean isSystem();
}
