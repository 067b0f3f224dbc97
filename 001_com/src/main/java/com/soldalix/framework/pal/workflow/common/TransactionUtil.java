/*
 * Groups transaction utilities behind one scripting object. They cover a system data view of the
 * transactions tied to a profile, a pair of packet analysis and repair calls, and bulk
 * reassignment of unassigned transactions to a group. The TransactionsByProfile constant names the
 * system table that the view method's criteria refer to.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;
import com.soldalix.framework.pal.workflow.transaction.Packet;

@ApiClass("txUtil")
public interface TransactionUtil
{
	/**
	 * Its value matches the ApiCriteria name on getTransactionViewByProfile, so renaming one
	 * without the other breaks that link.
	 */
	@ApiDescription("System table name")
	@ApiSince("12-14-2009")
	public static final String TransactionsByProfile = "TransactionsByProfile";
	
	@ApiDescription("Returns a description of this object.")
	@ApiSince("12-14-2009")
	public String toString();
	
	@ApiDescription("Returns a SystemDataView that can be used for accessing transactions associated with the specified profile (a role has been assigned to the profile).")
	@ApiSince("12-14-2009")
	@ApiCriteria("TransactionsByProfile")
	@ApiParams("group,profileId")
	public SystemDataView getTransactionViewByProfile(String group,String profileId) throws WorkflowException;
	
	@ApiDescription("This method analyzes the given transaction packet for documents that have been disconnected by bug CTP-8067.  Please contact Examplesoft support for assistance using this method.  This method will eventually be deprecated and removed once we have designed a permanent fix.")
	@ApiSince("09-22-2015")
	@ApiKeys(name="documents", columnNames = "name,docSize,repairNeeded")
	public DataList analyzePacket(@ApiParam(name="packet",required=true,allowEmpty=false)Packet packet) throws WorkflowException;
	
	@ApiDescription("This method repairs the given transaction packet and attempts to reconnect orphaned documents that have been disconnected by bug CTP-8067.  Documents with the same name are labeled doc-duplicate-index.  No documents are deleted.  Please contact Examplesoft support for assistance using this method.  This method will eventually be deprecated and removed once we have designed a permanent fix.")
	@ApiSince("09-22-2015")
	@ApiKeys(name="documents", columnNames = "name,docSize,repairNeeded")
	public DataList repairPacket(@ApiParam(name="packet",required=true,allowEmpty=false)Packet packet,@ApiParam(name="docname",required=true,allowEmpty=false)String docname)  throws WorkflowException;
	
	@ApiDescription("Assigns the specified unassigned transactions to the specified group. Returns the number of records modified or -1 on failure, such as if the user does not have the necessary permissions.")
	@ApiSince("01-22-2010")
	@ApiParams("txIds,toGroup")
	public int moveUnassignedTransactions(String[] txIds,String toGroup)  throws WorkflowException;
}
