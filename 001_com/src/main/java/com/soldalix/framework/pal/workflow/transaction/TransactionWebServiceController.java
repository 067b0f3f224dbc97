/*
 * Declares the controller for a transaction handled as a web service call. Beside the packet and
 * email creation shared with the other controllers, it returns a web-service request and a
 * response object in place of page, Ajax and navigation members. Workflow reads the incoming call
 * through getRequest and builds its reply on the object from getResponse.
 */
package com.soldalix.framework.pal.workflow.transaction;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.SecureController;
import com.soldalix.framework.pal.workflow.common.WebServiceResponse;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

@ApiClass("c")
public interface TransactionWebServiceController extends SecureController {
   @Override
   @ApiDescription ("Returns a description of this object.")
   @ApiSince("06-14-07")
   String toString();
   
   @ApiDescription ("Returns the Packet object associated with this transaction.")
   @ApiSince("06-14-07")
   Packet getPacket();
        
   /**
    * Unlike the one-argument forms on the other controllers, this one marks the template name as
    * required and non-empty. It also publishes the name as emailName, though the Java parameter is
    * called name.
    */
   @ApiDescription ("Creates an Email object using the specified template.")
   @ApiParams("name")
   @ApiSince("06-14-07")
   Email createEmail(@ApiParam(name="emailName", description="email template name", required=true, allowEmpty=false) String name) throws WorkflowException;
   
   @ApiDescription("Creates an Email container using the specified template and specified enterprise email settings.")
   @ApiSince("02-11-2011")
   Email createEmail(@ApiParam(name="emailName", description="email template name", required=true, allowEmpty=false) String emailName,
         @ApiParam(name="emailSettingsId", description="if of enterprise email settings", required=true, allowEmpty=false) String emailSettingsId) throws WorkflowException;
   
   /**
    * Returns WebServiceRequest rather than Request, so code written against
    * TransactionController.getRequest does not carry over unchanged.
    */
   @ApiDescription ("Returns the current Request.")
   @ApiSince("05-31-07")
   WebServiceRequest getRequest();

   /**
    * TransactionController has no matching getter, so only this controller exposes a response
    * object directly.
    */
   @ApiDescription ("Returns the Response object.")
   @ApiSince("05-31-07")
   WebServiceResponse getResponse();

}
