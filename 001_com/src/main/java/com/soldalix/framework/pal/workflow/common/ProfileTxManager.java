/*
 * Declares the annotated API contract for the active user's workflow transactions. Getters return
 * SystemDataView objects for browsing transactions, and other methods move transactions between
 * groups, take away or give back the user's roles on a transaction, and schedule or cancel
 * permanent deletion. The string constants name system tables, and most of them match the
 * @ApiCriteria value on one view getter. Most write operations come in a single-id form and a
 * String[] form. The interface holds no behaviour, so permission checks and counting belong to
 * whatever implements it.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiAudit;
import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

import java.util.Date;

// ----------------------------------------------------------------------

/**
 * Transaction management interface.
 */
@ApiClass( "profileTxManager" )
public interface ProfileTxManager {
    @ApiDescription("System table name")
    @ApiSince("09-22-2015")
    public static final String TransactionsByRole = "TransactionsByRole";
    @ApiDescription("System table name")
    @ApiSince("09-22-2015")
    public static final String TransactionsByRoles = "TransactionsByRoles";
    @ApiDescription("System table name")
    @ApiSince("09-22-2015")
    public static final String TransactionsByGroup = "TransactionsByGroup";
    @ApiDescription("System table name")
    @ApiSince("09-22-2015")
    public static final String RemovedEnterpriseTransactions = "RemovedEnterpriseTransactions";
    /**
     * Paired with getTransactionViewByScheduledDelete, whose name differs from this table name, so
     * search for this string rather than the method name.
     */
    @ApiDescription("System table name")
    @ApiSince("09-22-2015")
    public static final String ScheduledDeletedTransactions = "ScheduledDeletedTransactions";
    @ApiDescription("System table name")
    @ApiSince("09-22-2015")
    public static final String DeletedTransactions = "DeletedTransactions";
    @ApiDescription("System table name")
    @ApiSince("09-22-2015")
    public static final String RemovedUserTransactions = "RemovedUserTransactions";

    /**
     * Redeclaring toString adds no duty for implementers, because every object already inherits
     * one from Object; here it serves to carry the API annotations.
     */
    @Override
    @ApiSince("09-22-2015")
    @ApiDescription("Returns a description of this object.")
    public String toString();

    /**
     * palId is marked required and not empty, so a caller who wants every pal passes * rather than
     * null.
     */
    @ApiSince("09-22-2015")
    @ApiDescription( "Returns a SystemDataView that can be used for accessing transactions associated with the active user (a role has been assigned to the profile of the user).  This view may include duplicate transaction entries if the user has more than one role.  See ProfilePalManager for a list of pals with transactions." )
    @ApiCriteria( "TransactionsByRoles" )
    public SystemDataView getTransactionViewByRoles( @ApiParam(name="palId", required=true, allowEmpty=false, description="Pass * for all pals") String palId ) throws WorkflowException;

    /**
     * Takes the same palId rule as getTransactionViewByRoles; for example, a user holding two
     * roles on one transaction sees it once in this view and may see it twice in that one.
     */
    @ApiSince("09-22-2015")
    @ApiDescription( "Returns a SystemDataView that can be used for accessing transactions associated with the active user (a role has been assigned to the profile of the user).  This view returns a distinct list of transactions the active user has a role in.  See ProfilePalManager for a list of pals with transactions." )
    @ApiCriteria( "TransactionsByRole" )
    public SystemDataView getTransactionViewByRole( @ApiParam(name="palId", required=true, allowEmpty=false, description="Pass * for all pals") String palId ) throws WorkflowException;

    /**
     * Unlike the two role views, palId here is marked optional and may be empty, which lets null
     * mean all pals while * takes the narrower meaning.
     */
    @ApiSince("09-22-2015")
    @ApiDescription( "Returns a SystemDataView that can be used for accessing transactions associated with the active user (the user belongs to the specified group) and the specified pal.  Pass null for palId to include all pals.  Pass * for palId to include only those transactions that have pals within the specified group.  Pass a specific pal Id to isolate to a single pal." )
    @ApiCriteria( "TransactionsByGroup" )
    public SystemDataView getTransactionViewByGroup( @ApiParam(name="group", required=true, allowEmpty=false) String group,
                                                     @ApiParam(name="palId", required=false, allowEmpty=true) String palId )
		throws WorkflowException;

    @ApiSince("09-22-2015")
    @ApiDescription( "Returns audit logs for transaction. The active user must have permission to access transaction audit logs. Otherwise null returned" )
    @ApiParams( "txId" )
    @ApiKeys( name = "logs", columnNames = "date,event,description,email,role,ip,browser,version" )
    public DataList getTransactionAuditLogs( String txId ) throws WorkflowException;

    /**
     * Takes no group or pal argument, unlike the scheduled-delete view that follows.
     */
    @ApiCriteria( "DeletedTransactions" )
    @ApiSince("09-22-2015")
    @ApiDescription( "Returns a SystemDataView that can be used for accessing transactions that have been deleted." )
        public SystemDataView getDeletedTransactionsView()
		throws WorkflowException;

    /**
     * group is marked required and not empty, and the 'delete transaction' permission named here
     * is the same one that scheduleDeleteTransaction and both cancel methods require.
     */
    @ApiCriteria( "ScheduledDeletedTransactions" )
    @ApiSince("09-22-2015")
    @ApiDescription( "Returns a SystemDataView that can be used for accessing transactions that have been scheduled for deletion for the logged in users' enterprise.   The active user must have the group permission 'delete transaction' for the specified group." )
        public SystemDataView getTransactionViewByScheduledDelete( @ApiParam(name="group", required=true, allowEmpty=false) String group )
		throws WorkflowException;

    /**
     * The three changeTransactionGroup overloads report refusal differently, with false here and
     * -1 from the two int forms, so switching overloads means changing the failure test.
     */
    @ApiSince("09-22-2015")
    @ApiDescription( "Moves group association for the specified transaction from fromGroup to toGroup. Returns false if the user does not have permissions in both groups." )
    @ApiParams( "txId,fromGroup,toGroup" )
    public boolean changeTransactionGroup( String txId, String fromGroup, String toGroup )
		throws WorkflowException;

    /**
     * Takes no id list, so its scope is every transaction tied to fromGroup rather than a chosen
     * set.
     */
    @ApiSince("09-22-2015")
    @ApiDescription( "Moves group association for all transactions from fromGroup to toGroup. Returns -1 if the user does not have permissions in both groups." )
    @ApiParams( "fromGroup,toGroup" )
    public int changeTransactionGroup( String fromGroup, String toGroup )
		throws WorkflowException;

    /**
     * Because the result counts modified records, 0 means nothing was changed, which is a
     * different outcome from the -1 failure value.
     */
    @ApiSince("09-22-2015")
    @ApiDescription( "Moves group association for the specified transactions from fromGroup to toGroup. Returns the number of records modified or -1 on failure, such as if the user does not have permissions in both groups." )
    @ApiParams( "txIds,fromGroup,toGroup" )
    public int changeTransactionGroup( String[] txIds, String fromGroup, String toGroup )
		throws WorkflowException;

    /**
     * Works with the remove and restore methods below, listing transactions on which the active
     * user's roles were removed, limited to the active profile.
     */
    @ApiCriteria( "RemovedUserTransactions" )
    @ApiSince("09-22-2015")
    @ApiDescription( "Returns a SystemDataView that can be used for accessing transactions associated with the logged in user with roles that have been removed.  The view is restricted to the active profile." )
    public SystemDataView getTransactionViewByUserRemoved() throws WorkflowException;

    @ApiSince("09-22-2015")
    @ApiDescription( "Removes the specified role(s) on the given transaction from the active user.  Pass * for role to remove all roles." )
    @ApiParams( "txId,role" )
    @ApiAudit( "true" )
    public int removeUserAccessToTransaction( String txId, String role ) throws WorkflowException;

    /**
     * Array form of the single-id removal, in which one role value, including *, applies to every
     * id in txIds.
     */
    @ApiSince("09-22-2015")
    @ApiDescription( "Removes the specified role(s) on the given transaction(s) from the active user.  Pass * for role to remove all roles." )
    @ApiParams( "txIds,role" )
    @ApiAudit( "true" )
    public int removeUserAccessToTransactions( String[] txIds, String role ) throws WorkflowException;

    /**
     * Takes the same txId and role arguments as removeUserAccessToTransaction, with * again
     * meaning every role.
     */
    @ApiSince("09-22-2015")
    @ApiDescription( "Restores the specified role(s) on the given transaction to the active user.  Pass * for role to restore all roles." )
    @ApiParams( "txId,role" )
    @ApiAudit( "true" )
    public int restoreUserAccessToTransaction( String txId, String role )
		throws WorkflowException;

    /**
     * Array form of restore, applying one role value across all txIds.
     */
    @ApiSince("09-22-2015")
    @ApiDescription( "Restores the specified role(s) on the given transaction(s) to the active user.  Pass * for role to restore all roles." )
    @ApiParams( "txIds,role" )
    @ApiAudit( "true" )
    public int restoreUserAccessToTransactions( String[] txIds, String role )
		throws WorkflowException;

    /**
     * datasetNames is a single comma-separated string rather than an array; for example,
     * "orders,invoices" names two dataSets. Treat a result of 0 as possibly a refusal by the
     * activation key.
     */
    @ApiSince("09-22-2015")
    @ApiDescription( "Schedules this transaction to be permanently deleted on the specified date or immediately if the date is in the past.  If dataSetNames is not null, the related records in the identified dataSets will also be deleted. DataSetNames should be null or a comma separated list of dataSet names. This method returns 0 if the activation key does not permit deletions.  The active user must have the group permission 'delete transaction' for the specified group." )
    @ApiParams( "txId,group,date,datasetNames" )
    public int scheduleDeleteTransaction( String txId, String group, Date date, String datasetNames )
		throws WorkflowException;

    @ApiSince("09-22-2015")
    @ApiDescription( "Schedules the transactions to be deleted on the specified date.  See scheduleDeleteTransaction." )
    public int scheduleDeleteTransactions( @ApiParam(name="ids", required=true) String[] ids,
                                           @ApiParam(name="group") String group,
                                           @ApiParam(name="date", required=true) Date date,
                                           @ApiParam(name="datasetNames", max=200) String datasetNames )
		throws WorkflowException;

    /**
     * Counterpart of scheduleDeleteTransaction that takes the same txId and group pair but no
     * date.
     */
    @ApiSince("09-22-2015")
    @ApiDescription( "Cancels deletion of the specified transaction.  The active user must have the group permission 'delete transaction' for the specified group." )
    @ApiParams( "txId,group" )
    public int cancelDeleteTransaction( String txId, String group )
		throws WorkflowException;

    /**
     * Array counterpart, in which one group applies to all txIds.
     */
    @ApiSince("09-22-2015")
    @ApiDescription( "Cancels deletion of the specified transactions.  The active user must have the group permission 'delete transaction' for the specified group." )
    @ApiParams( "txIds,group" )
    public int cancelDeleteTransactions( String[] txIds, String group )
		throws WorkflowException;
}  // end of public interface ProfileTxManager
//======================================================================
