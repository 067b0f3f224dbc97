/*
 * Forwards workflow runs to a UserServiceClient that ServiceFactory supplies for the session.
 * reset swaps in a fresh client, and Session.reset calls it only when sso and product token are
 * set.
 */
package com.soldalix.palbuilder.webstart.webservices;

import com.cp.webservice.ServiceRequest;
import com.cp.webservice.ServiceResponse;

public class UserServiceFacade extends ServiceFacade {

    protected UserServiceClient service;

    public UserServiceFacade(Session sess) {
        super(sess);
        this.service = ServiceFactory.getInstance().getUserServiceClient(sess);
    }

    @Override
    public void reset() {
        this.service = ServiceFactory.getInstance().getUserServiceClient(session);
    }

    public ServiceResponse runWorkflow(String workflow, String action, ServiceRequest request) throws WebServiceException {
        return this.service.runWorkflow(workflow, action, request);
    }
}
