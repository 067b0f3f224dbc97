/*
 * Mutable bean that pairs a workflow name with a Payload, through plain getters and setters and no
 * checks.
 */
package com.soldalix.palbuilder.webstart.services;

import com.veldalor.Payload;

public class SystemRequest {
	private String workflow;
	private Payload payload;
	
	public String getWorkflow() {
		return workflow;
	}
	public void setWorkflow(String workflow) {
		this.workflow = workflow;
	}
	public Payload getPayload() {
		return payload;
	}
	public void setPayload(Payload payload) {
		this.payload = payload;
	}
	

}
