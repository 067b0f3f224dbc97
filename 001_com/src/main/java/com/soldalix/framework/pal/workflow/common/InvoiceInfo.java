/*
 * Declares read access to an enterprise's invoicing settings and amounts: the billing day, the
 * invoice method, the auto-invoice flag and two balances. Only the two balance getters declare
 * WorkflowException, so the settings getters are plain reads and the amounts are the calls that
 * can fail.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Represents invoicing and billing information for an enterprise.
 */
@ApiClass(value = "invoiceInfo")
public interface InvoiceInfo {

    @Override
    @ApiDescription(value = "Returns a description of this object.")
    @ApiSince("06-17-2026")
    public String toString();

    @ApiDescription(value = "Returns the day of the month billing occurs for this Enterprise.")
    @ApiSince("06-17-2026")
    public int getBillingDay();

    /**
     * The method is returned as a plain string, so callers compare it against the names listed in
     * the description.
     */
    @ApiDescription(value = "Returns the invoice method: Normal, Free, Bill External.")
    @ApiSince("06-17-2026")
    public String getInvoiceMethod();

    @ApiDescription(value = "Returns true if autoInvoice is enabled.")
    @ApiSince("06-17-2026")
    public boolean isAutoInvoice();

    /**
     * This amount leaves out past-due balances, and getPastDueBalance reports the balance due from
     * unpaid statements as a separate figure.
     */
    @ApiDescription(value = "Returns the estimated balance from the most recent statement, not including any past due balances." +
                            "Note- as of 6/17/2026 this only returns pal billing events.")
    @ApiSince("06-17-2026")
    public double getBalance() throws WorkflowException;

    @ApiDescription(value = "Returns the balance due from all unpaid statements.")
    @ApiSince("06-17-2026")
    public double getPastDueBalance() throws WorkflowException;
}
