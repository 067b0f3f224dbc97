/*
 * Wraps a TunnelServiceClient that ServiceFactory supplies for the session and forwards
 * runWorkflow calls to it; reset fetches a fresh client for the same session.
 */
package com.soldalix.palbuilder.webstart.webservices;

/**
 * Facade for Tunnel service
 */
public class TunnelServiceFacade extends ServiceFacade {

    protected TunnelServiceClient service;

    public TunnelServiceFacade(Session sess) {
        super(sess);
        service = ServiceFactory.getInstance().getTunnelServiceClient(sess);
    }

    @Override
    public void reset() {
        this.service = ServiceFactory.getInstance().getTunnelServiceClient(session);
    }

    public byte[] runWorkflow(String workflow, String action, byte[] content) throws WebServiceException {
        return this.service.runWorkflow(workflow, action, content);
    }

}
