/*
 * A read-only record of one billing event, as BillingEngine returns it: its id, whether it is a
 * credit or a debit, its type, description and creation date, plus getData holding all of its
 * properties in one Data object.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

@ApiClass(value="billingEvent", description="Information on an individual billing event.")
public interface BillingEvent {

    /**
     * Returns a description of this object.
     * @return A description of this object
     */
    @ApiDescription("Returns a description of this object.")
    @ApiSince("05-30-2013")
    @Override
    public String toString();

    @ApiDescription("Returns the event id.")
    @ApiSince("05-30-2013")
    public String getId();

    /**
     * Direction is read from isCredit or isDebit, not from a signed amount. No amount getter is
     * declared, so getData is where the amount and any other property are read.
     */
    @ApiDescription("Returns true if credit.")
    @ApiSince("05-30-2013")
    public boolean isCredit();

    @ApiDescription("Returns true if debit.")
    @ApiSince("05-30-2013")
    public boolean isDebit();

    @ApiDescription("Returns the type.")
    @ApiSince("05-30-2013")
    public String getType();

    @ApiDescription("Returns description.")
    @ApiSince("05-30-2013")
    public String getDescription();

    @ApiDescription("Returns the date this event was created.")
    @ApiSince("05-30-2013")
    public Date getCreateDate();

    @ApiDescription("Returns all properties as a Data object.")
    @ApiSince("05-30-2013")
    public Data getData();

}
