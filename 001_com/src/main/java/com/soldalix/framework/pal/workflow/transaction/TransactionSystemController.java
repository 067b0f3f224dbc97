/*
 * Declares a narrower controller that reaches only the transaction's packet and creates emails. It
 * has no action, request, page, Ajax or navigation members, so workflow using it cannot redirect
 * the user or read posted data through it.
 */
package com.soldalix.framework.pal.workflow.transaction;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.SecureController;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * Its createEmail overloads take the same arguments as TransactionController's, so email-building
 * code can move between the two unchanged.
 */
@ApiClass("c")
public interface TransactionSystemController extends SecureController {
   @Override
   @ApiDescription ("Returns a description of this object.")
   @ApiSince("06-14-07")
   String toString();
   
   @ApiDescription ("Returns the Packet object associated with this transaction.")
   @ApiSince("06-14-07")
   Packet getPacket();
        
   @ApiDescription ("Creates an Email object using the specified template.")
   @ApiParams("name")
   @ApiSince("06-14-07")
   Email createEmail(String name) throws WorkflowException;
   
   /**
    * Both the template name and the settings id are declared required and non-empty.
    */
   @ApiDescription("Creates an Email container using the specified template and specified enterprise email settings.")
   @ApiSince("02-11-2011")
   Email createEmail(@ApiParam(name="emailName", description="email template name", required=true, allowEmpty=false) String emailName,
         @ApiParam(name="emailSettingsId", description="if of enterprise email settings", required=true, allowEmpty=false) String emailSettingsId) throws WorkflowException;
}
