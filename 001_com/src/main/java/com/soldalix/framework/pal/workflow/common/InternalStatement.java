package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

/**
 * An Enterprise statement.
 */
@ApiClass("statement")
@ApiSystem
public interface InternalStatement {
    @ApiDescription("System table name")
    @ApiSince("04-27-2010")
    static final String EnterpriseStatementItem = "EnterpriseStatementItem";

    @ApiDescription("System table name")
    @ApiSince("07-20-2010")
    static final String EnterpriseStatementByEnterprise = "EnterpriseStatementByEnterprise";

    @ApiDescription("System table name")
    @ApiSince("07-20-2010")
    static final String EnterpriseStatementByKey = "EnterpriseStatementByKey";

    @ApiDescription("System table name")
    @ApiSince("04-27-2010")
    static final String EnterpriseStatementDetail = "EnterpriseStatementDetail";

    @ApiDescription("System table name")
    @ApiSince("05-30-2013")
    static final String EnterprisePalStatementDetail = "EnterprisePalStatementDetail";

    @ApiDescription("System table name")
    @ApiSince("06-08-2010")
    static final String EnterpriseStatementAdjustments = "EnterpriseStatementAdjustments";

    /**
     * Returns the statement id
     * 
     * @return id
     */
    @ApiDescription("Returns the statement id")
    @ApiSince("07-15-2010")
    public String getId();

    /**
     * Returns a description of this object.
     * 
     * @return The description of this object.
     */
    @ApiDescription("Returns a description of this object.")
    @ApiSince("04-27-2010")
    public String toString();

    /**
     * Returns information on this statement.
     * 
     * @return the Data object.
     */
    @ApiDescription("Returns information on this statement.")
    @ApiSince("04-27-2010")
    public Data getData();

    /**
     * Returns true if the statement has been paid or marked paid.
     */
    @ApiDescription("Returns true if the statement has been paid or marked paid.")
    @ApiSince("04-27-2010")
    public boolean isPaid();

    /**
     * Returns a list of items for this statement.
     * 
     * @return a SystemDataView object.
     * @throws WorkflowException
     */
    @ApiDescription("Returns a list of items for this statement.")
    @ApiSince("04-27-2010")
    @ApiCriteria("EnterpriseStatementItem")
    public SystemDataView getItems() throws WorkflowException;

    /**
     * Returns a list of details for this statement.
     * 
     * @return a SystemDataView object.
     * @throws WorkflowException
     */
    @ApiDescription("Returns a list of details for this statement.")
    @ApiSince("04-27-2010")
    @ApiCriteria("EnterpriseStatementDetail")
    public SystemDataView getDetails() throws WorkflowException;

    /**
     * Returns a list of pal billing details for this statement.
     * 
     * @return a SystemDataView object
     * @throws WorkflowException
     */
    @ApiDescription("Returns a list of pal billing details for this statement.")
    @ApiSince("05-30-2013")
    @ApiCriteria("EnterprisePalStatementDetail")
    public SystemDataView getPalBillingDetails() throws WorkflowException;

    /**
     * Marks the statement as paid with the given authorization and transactionId.
     * 
     * @param authorization
     * @param transactionId
     * @return true on success
     * @throws WorkflowException
     */
    @ApiDescription("Marks the statement as paid with the given authorization and transactionId.")
    @ApiSince("04-18-2016")
    public boolean processPayment(@ApiParam(name = "authorization", required = true, allowEmpty = false) String authorization,
            @ApiParam(name = "transactionId", required = true, allowEmpty = false) String transactionId) throws WorkflowException;

    /**
     * Marks the statement has having been paid externally. Returns true on
     * success.
     * 
     * @throws WorkflowException
     */
    @ApiDescription("Marks the statement has having been paid externally.  Returns true on success.")
    @ApiSince("06-01-2010")
    public boolean markPaid() throws WorkflowException;

    /**
     * Waives the fees for the entire statement.
     * 
     * @throws WorkflowException
     */
    @ApiDescription("Waives the fees for the entire statement.")
    @ApiSince("08-23-2011")
    public boolean markWaived() throws WorkflowException;

    /**
     * Returns a list of adjustments for this statement.
     * 
     * @throws WorkflowException
     */
    @ApiDescription("Returns a list of adjustments for this statement.")
    @ApiSince("06-08-2010")
    @ApiCriteria("EnterpriseStatementAdjustments")
    public SystemDataView getAdjustments() throws WorkflowException;

    /**
     * Returns true if the statement is set up for auto payment.
     * 
     * @throws WorkflowException
     */
    @ApiDescription("Returns true if the statement is set up for auto payment.")
    @ApiSince("06-09-2010")
    public boolean isAutoInvoice() throws WorkflowException;

    /**
     * Adds a credit entry to the register table for this statement. Description
     * is required. The amount must be > 0. The amount goes in as negative.
     * 
     * @param description
     * @param amount
     * @throws WorkflowException
     */
    @ApiDescription("Adds a credit entry to the register table for this statement. Description is required. The amount must be > 0. The amount goes in as negative.")
    @ApiParams("description,amount")
    @ApiSince("07-15-2010")
    public boolean addCredit(String description, double amount) throws WorkflowException;

    /**
     * Adds a debit entry to the register table for this activation key.
     * Description is required. The amount must be > 0. The amount goes in as
     * positive.
     * 
     * @param description
     * @param amount
     * @throws WorkflowException
     */
    @ApiDescription("Adds a debit entry to the register table for this activation key. Description is required. The amount must be > 0. The amount goes in as positive.")
    @ApiParams("description,amount")
    @ApiSince("07-15-2010")
    public boolean addDebit(String description, double amount) throws WorkflowException;

    /**
     * Returns a list items for this statement grouped by enterprise.
     * 
     * @return a SystemDataView object.
     * @throws WorkflowException
     */
    @ApiDescription("Returns a list items for this statement grouped by enterprise.")
    @ApiSince("07-20-2010")
    @ApiCriteria("EnterpriseStatementByEnterprise")
    public SystemDataView getItemsByEnterprise() throws WorkflowException;

    /**
     * Returns a list items for this statement grouped by key.
     * 
     * @throws WorkflowException
     */
    @ApiDescription("Returns a list items for this statement grouped by key.")
    @ApiSince("07-20-2010")
    @ApiCriteria("EnterpriseStatementByKey")
    public SystemDataView getItemsByKey() throws WorkflowException;

    /**
     * Marks the statement as having failed. A reason is required.
     * 
     * @param reason
     */
    @ApiDescription("Marks the statement as having failed.  A reason is required.")
    @ApiSince("09-11-2012")
    public void markFailed(@ApiParam(name = "reason", required = true, allowEmpty = false, max = 100) String reason) throws WorkflowException;

    /**
     * Resets the statement deleting invoice items except credits and debits.
     * 
     * @throws WorkflowException
     */
    @ApiDescription("Resets the statement deleting invoice items except credits and debits.")
    @ApiSince("02-01-2016")
    public boolean reset(@ApiParam(name = "reason", required = true, allowEmpty = false, max = 100) String reason) throws WorkflowException;

    /**
     * Rebuilds the statement. You must call reset first
     * 
     * @throws WorkflowException
     */
    @ApiDescription("Rebuilds the statement.  You must call reset first")
    @ApiSince("02-01-2016")
    public boolean rebuild() throws WorkflowException;

    /**
     * Returns the enterprise associated with this statement.
     * 
     * @throws WorkflowException
     */
    @ApiDescription("Returns the enterprise associated with this statement.")
    @ApiSince("04-18-2016")
    public InternalEnterprise getEnterprise() throws WorkflowException;
}
