/*
 * Plain serializable holder that pairs a ServiceRequest with workflow, action and sso strings
 * through getters and setters. Java serialization of an instance also needs the ServiceRequest it
 * holds to be serializable.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.cp.webservice.ServiceRequest;

import java.io.Serializable;

/**
 * Holds a ServiceRequest together with its workflow, action and sso
 * parameters for export.
 */
public class ServiceRequestExport implements Serializable {

    /**
     * Every field starts null and changes only through its setter; no value is checked.
     */
    private ServiceRequest request;
    private String workflow;
    private String action;
    private String sso;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ServiceRequest getRequest() {
        return request;
    }

    public void setRequest(ServiceRequest request) {
        this.request = request;
    }

    public String getSso() {
        return sso;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }

    public String getWorkflow() {
        return workflow;
    }

    public void setWorkflow(String workflow) {
        this.workflow = workflow;
    }
}
