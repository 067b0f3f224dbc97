/*
 * Adds to Packet one operation that reassigns the transaction to another Pal. Both the target Pal
 * and a non-empty reason are required, and the boolean return reports whether the change took
 * place.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.transaction.Packet;

@ApiClass("transactionPacket")
public interface TransactionPacket extends Packet
{
	@ApiDescription("Changes the Pal associated with the transaction.  Creates an audit trail entry of the event.")
	@ApiSince("11-27-2012")
	public boolean changePal(@ApiParam(name="pal",description="Pal to switch association to.",required=true)Pal pal, @ApiParam(name="reason",description="Reason for the change",required=true,allowEmpty=false)String reason) throws WorkflowException;

}
