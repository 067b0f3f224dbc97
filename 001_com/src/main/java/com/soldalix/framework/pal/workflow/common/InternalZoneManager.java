/*
 * Declares the entry point for managing zones: creating one from a Data record, checking that a
 * name is unique, fetching or deleting a zone by id, and listing zones or the pals that have no
 * zone. createZone and getZone return InternalZone objects, and a single zone's data and pals are
 * handled through those. The two listing calls return SystemDataView results that are bound by
 * name to the SystemZones and NoZonePals criteria constants.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

@ApiClass(value = "internalZoneManager")
public interface InternalZoneManager {
	/**
	 * getZones uses this constant as its ApiCriteria key, so the string value is what binds that
	 * method to its criteria.
	 */
	@ApiDescription(value = "System table name")
	@ApiSince("10-26-2010")
	public static final String SystemZones = "SystemZones";

	/**
	 * getPalsWithoutZone uses this constant as its criteria key, which ties that listing to zone
	 * membership as the InternalZone calls change it.
	 */
	@ApiDescription(value = "System table name")
	@ApiSince("10-26-2010")
	public static final String NoZonePals = "NoZonePals";
	
	@Override
	@ApiDescription(value = "Returns a description of this object.")
	@ApiSince("10-26-2010")
	public String toString();

	@ApiDescription(value = "Creates a new Zone.  The zone name must be unique for the enterprise.")
	@ApiSince("10-26-2010")
	public InternalZone createZone(
            @ApiParam(name = "data", required = true, allowEmpty = false, silent = false)
    		Data data) throws WorkflowException;
	
	@ApiDescription(value = "Returns true if the zone name is unique for the enterprise.")
	@ApiSince("10-26-2010")
	public boolean isZoneNameUnique(
            @ApiParam(name = "name", required = true, allowEmpty = false, silent = false)
			String name) throws WorkflowException;

	@ApiDescription(value = "Returns specified zone.")
	@ApiSince("10-26-2010")
	public InternalZone getZone(
            @ApiParam(name = "zoneId", required = true, allowEmpty = false, silent = false, validator = ValidatorType.ZONE)
			String zoneId) throws WorkflowException;

	@ApiDescription(value = "Deletes specified zone.")
	@ApiSince("10-26-2010")
	public boolean deleteZone(
            @ApiParam(name = "zoneId", required = true, allowEmpty = false, silent = false, validator = ValidatorType.ZONE)
			String zoneId) throws WorkflowException;
	
	@ApiDescription(value = "Returns the zones for the specified enterprise.")
	@ApiSince("10-26-2010")
	@ApiCriteria(SystemZones)
	public SystemDataView getZones() throws WorkflowException;

	@ApiDescription(value = "Returns the pals for the specified enterprise that do not belong to a zone.")
	@ApiSince("10-26-2010")
	@ApiCriteria(NoZonePals)
	public SystemDataView getPalsWithoutZone() throws WorkflowException;
}
