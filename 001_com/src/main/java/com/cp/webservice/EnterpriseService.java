package com.cp.webservice;

/**
 * This is distinct from com.veldalor.services.EnterpriseService despite the shared simple name.
 */
public interface EnterpriseService {

	public ServiceResponse runWorkflow(String transactionId, String wsLog, Payload payload);

}
