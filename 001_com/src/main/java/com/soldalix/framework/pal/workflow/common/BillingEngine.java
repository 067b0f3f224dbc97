/*
 * A script API for a Pal's billing ledger: one event is fetched by id, or the latest of a type,
 * while credit and debit each create and return a BillingEvent. getEvents exposes the whole
 * history as a SystemDataView whose queries are tied to the PalBillingEvents system table name
 * below.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

@ApiClass(value="billingEngine", description="Accesses billing information related to this Pal.")
public interface BillingEngine {
    /**
     * System table name
     */
    @ApiDescription("System table name")
    @ApiSince("05-30-2013")
    String PalBillingEvents = "PalBillingEvents";

    /**
     * Returns a description of this object.
     * @return A description of this object
     */
    @ApiDescription("Returns a description of this object.")
    @ApiSince("05-30-2013")
    @Override
    public String toString();

    /**
     * The id must be present and non-empty, as its ApiParam declares.
     */
    @ApiDescription("Returns the event with id.")
    @ApiSince("05-30-2013")
    public BillingEvent getEvent(@ApiParam(name="id", required=true, allowEmpty=false) String id) throws WorkflowException;

    /**
     * When several events share a type, only the most recent is returned, so earlier ones are
     * reached only through getEvents.
     */
    @ApiDescription("Returns the most recent event by type.")
    @ApiSince("12-05-2019")
    public BillingEvent getEventByType(@ApiParam(name="type", required=true, allowEmpty=false) String type) throws WorkflowException;

    /**
     * The type may be at most 50 characters and the description at most 255. The amount must be a
     * positive double, so 0.00 or a negative value falls outside the contract. The direction comes
     * from calling credit or debit, not from the sign of the amount.
     */
    @ApiDescription("Creates a credit.  Amount must be greater than 0.00.")
    @ApiSince("05-30-2013")
    public BillingEvent credit(@ApiParam(name="type", required=true, allowEmpty=false, max=50) String type,
                               @ApiParam(name="description", required=true, allowEmpty=false, max=255) String description,
                               @ApiParam(name="amount", required=true) double amount) throws WorkflowException;

    @ApiDescription("Creates a debit.  Amount must be greater than 0.00.")
    @ApiSince("05-30-2013")
    public BillingEvent debit(@ApiParam(name="type", required=true, allowEmpty=false, max=50) String type,
                              @ApiParam(name="description", required=true, allowEmpty=false, max=255) String description,
                              @ApiParam(name="amount", required=true) double amount) throws WorkflowException;


    @ApiDescription("Provides access to the billing event history")
    @ApiSince("05-30-2013")
    @ApiCriteria(PalBillingEvents)
    public SystemDataView getEvents() throws WorkflowException;

}
