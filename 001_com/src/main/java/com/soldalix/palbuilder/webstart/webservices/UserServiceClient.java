/*
 * Contract for running a named workflow action with a ServiceRequest and receiving its
 * ServiceResponse.
 */
package com.soldalix.palbuilder.webstart.webservices;

import com.cp.webservice.ServiceRequest;
import com.cp.webservice.ServiceResponse;

public interface UserServiceClient extends ServiceClient {
    ServiceResponse runWorkflow(String workflowName, String action, ServiceRequest request) throws
            WebServiceException;
}
