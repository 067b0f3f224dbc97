package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;

/**
 * A support record exposed to workflows as "supportIncident" and marked as a system class.
 * consume() deletes the record, so read getId() and getData() before calling it.
 */
@ApiClass("supportIncident")
@ApiSystem
public interface InternalSupportIncident {
    
    /**
     * Returns a description of this object.
     * @return The description of this object.
     */
    @ApiDescription("Returns a description of this object.")
    @ApiSince("04-18-2011")
    public String toString();    
    
    /**
     * Returns id of this incident.
     * @return incident id
     */
    @ApiDescription("Returns id of this incident.")
    @ApiSince("04-18-2011")
    public String getId();
    
    /**
     * Returns information for this support record.
     * @return required info
     */
    @ApiDescription("Returns information for this support record.")
    @ApiSince("04-18-2011")
    public Data getData();
    
    /**
     * Deletes this support record.
     */
    @ApiDescription("Deletes this support record.")
    @ApiSince("04-18-2011")
    public void consume();
    
}
